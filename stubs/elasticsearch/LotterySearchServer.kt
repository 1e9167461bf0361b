// Stand-in for the lotérica search server (Elasticsearch, the remote-config setting "elasticurl" with the
// user "elasticu" and password "elasticp"), written from what the lotérica list sends and reads: POST
// <url>autocomplete with basic authentication and {"request":{"query":{"fields":[..],"query":TEXT}}} is answered
// with {"data":{"lotteries":[{"info":{"name","address","city","state"},"code"}]}}: the lotéricas of the Firestore
// stand-in (collection "lotteries") with a word in their name that starts with each word of TEXT, in any case and
// with or without accents. It runs on this machine (the start runs it and points the setting at it).
package elasticsearch

import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.Normalizer
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

class LotterySearchServer(private val user: String, private val password: String) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL to give the app as "elasticurl". */
    val url: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun start(): LotterySearchServer {
        server.createContext("/autocomplete") { exchange -> exchange.use { answer(it) } }
        server.start()
        return this
    }

    private fun answer(exchange: HttpExchange) {
        val login = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
        if (exchange.requestMethod != "POST") return exchange.sendResponseHeaders(405, -1)
        if (exchange.requestHeaders.getFirst("Authorization") != login) return exchange.sendResponseHeaders(401, -1)
        val text = JSONObject(exchange.requestBody.bufferedReader().readText())
            .getJSONObject("request").getJSONObject("query").getString("query")
        val body = JSONObject().put("data", JSONObject().put("lotteries", search(text))).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** The stored lotéricas whose name has, for each word of [text], a word that starts with it. */
    private fun search(text: String): JSONArray {
        val wanted = words(text)
        val found = JSONArray()
        for (record in Tasks.await(FirebaseFirestore.getInstance().collection("lotteries").get())) {
            val name = record.getString("nomeFantasia") ?: continue
            val nameWords = words(name)
            if (wanted.isEmpty() || !wanted.all { w -> nameWords.any { it.startsWith(w) } }) continue
            val info = JSONObject().put("name", name).put("address", record.getString("endereco"))
                .put("city", record.getString("cidade")).put("state", record.getString("uf"))
            found.put(JSONObject().put("info", info).put("code", record.getString("codigo") ?: record.id))
        }
        return found
    }

    private fun words(text: String): List<String> =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()
            .split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
}
