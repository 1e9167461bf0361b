package request

import query.AutocompleteRequest

/** The request body of [api.ApiService.autocomplete]. */
class AutocompleteRequestBody(val request: AutocompleteRequest)
