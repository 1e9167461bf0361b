// Stand-in for the Algolia Android client (com.algolia:algoliasearch-android), which no registry serves:
// only the members the app calls. Searches run locally (SearchTask).
package com.algolia.search.saas

import java.lang.ref.WeakReference

class Client(val applicationID: String, val apiKey: String) {
    val headers: MutableMap<String, String> = HashMap()
    val indexes: MutableMap<String, WeakReference<Index>> = HashMap()
}
