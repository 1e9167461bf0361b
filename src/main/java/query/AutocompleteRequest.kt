package query

/** `{query: {...}}` */
class AutocompleteRequest(val query: AutocompleteQuery)
