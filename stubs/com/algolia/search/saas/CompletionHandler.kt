// Stand-in for the Algolia Android client: receives a search answer on the main thread.
package com.algolia.search.saas

import org.json.JSONObject

interface CompletionHandler {
    fun requestCompleted(content: JSONObject?, error: AlgoliaException?)
}
