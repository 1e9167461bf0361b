// Stand-in for the Algolia Android client: one asynchronous search (Index.searchAsync). The request runs on
// [executor] and hands its result to [handler] on the main thread unless cancelled.
package com.algolia.search.saas

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONObject

class SearchTask(val index: Index, val client: Client, val handler: CompletionHandler, val query: Query) {
    val executor: Executor = EXECUTOR
    val request: SearchRequest = SearchRequest(this)

    companion object {
        private val EXECUTOR: Executor = Executors.newSingleThreadExecutor()
    }
}

class SearchRequest(val owner: SearchTask) : Runnable {
    @Volatile
    var isCancelled: Boolean = false

    fun cancel() {
        isCancelled = true
    }

    override fun run() {
        val result = try {
            SearchResult(search(), null)
        } catch (e: Exception) {
            SearchResult(null, AlgoliaException(e.message, e))
        }
        Handler(Looper.getMainLooper()).post {
            if (!isCancelled) owner.handler.requestCompleted(result.content, result.error)
        }
    }

    private fun search(): JSONObject {
        val client = owner.client
        val params = owner.query.parameters.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val url = URL(client.host + "/1/indexes/" + URLEncoder.encode(owner.index.indexName, "UTF-8") + "/query")
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("X-Algolia-Application-Id", client.applicationID)
            connection.setRequestProperty("X-Algolia-API-Key", client.apiKey)
            for ((key, value) in client.headers) connection.setRequestProperty(key, value)
            connection.outputStream.use { it.write(JSONObject().put("params", params).toString().toByteArray()) }
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            if (code !in 200..299) throw AlgoliaException("HTTP $code: $body")
            return JSONObject(body)
        } finally {
            connection.disconnect()
        }
    }
}
