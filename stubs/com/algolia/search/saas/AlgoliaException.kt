// Stand-in for the Algolia Android client: a failed request.
package com.algolia.search.saas

class AlgoliaException(message: String?, cause: Throwable? = null) : Exception(message, cause)
