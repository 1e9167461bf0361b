// Stand-in for the Algolia Android client: an index of a Client.
package com.algolia.search.saas

class Index(val client: Client, val indexName: String)
