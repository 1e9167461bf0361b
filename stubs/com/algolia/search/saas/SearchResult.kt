// Stand-in for the Algolia Android client: a search answer or its error.
package com.algolia.search.saas

import org.json.JSONObject

class SearchResult(@JvmField val content: JSONObject?, @JvmField val error: AlgoliaException?)
