// Stand-in for the Algolia Android client: one asynchronous search (Index.searchAsync). The request runs on
// [executor] and hands its result to [handler] on the main thread unless cancelled. The records searched are
// the lotéricas of the Firestore stand-in (collection "lotteries"); no request leaves the machine.
package com.algolia.search.saas

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONArray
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

    /** The records whose "nome" contains the query (any case), as Algolia hits. */
    private fun search(): JSONObject {
        val text = owner.query.parameters["query"] ?: ""
        val hits = JSONArray()
        // Unlike the real client, no HTTP request is made: every lotteries document is read and
        // filtered here, on the executor thread.
        for (record in Tasks.await(FirebaseFirestore.getInstance().collection("lotteries").get())) {
            val name = record.getString("nomeFantasia") ?: continue
            if (!name.contains(text, ignoreCase = true)) continue
            hits.put(
                JSONObject().put("codigo", record.getString("codigo") ?: record.id).put("nome", name)
                    .put("endereco", record.getString("endereco")).put("uf", record.getString("uf"))
                    .put("cidade", record.getString("cidade"))
            )
        }
        return JSONObject().put("hits", hits)
    }
}
