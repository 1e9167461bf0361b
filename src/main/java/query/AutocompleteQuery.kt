package query

/** `{fields: [...], query: text}` */
class AutocompleteQuery(val fields: Array<String>, val query: String)
