// Stand-in for the Algolia Android client: search parameters.
package com.algolia.search.saas

class Query() {
    val parameters: MutableMap<String, String> = LinkedHashMap()

    constructor(other: Query) : this() {
        parameters.putAll(other.parameters)
    }
}
