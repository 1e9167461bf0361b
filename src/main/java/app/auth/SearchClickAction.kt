/*
 * Handles two buttons of the lottery list screen, selected by the action code given at
 * construction. Action 0 leaves the screen, opening the game screen first when a game is selected.
 * Any other code runs a name search. Offline or empty input stops with a message, and a name for
 * which LotteryHelper.parseGame returns a result gets a message instead of a search. Otherwise the
 * query goes either to an Algolia index or to an Elasticsearch autocomplete endpoint, chosen by
 * the use_algolia remote config flag. Results come back asynchronously to the activity's
 * callbacks.
 */
package app.auth

import com.algolia.search.saas.Client as AlgoliaClient
import com.algolia.search.saas.Index as AlgoliaIndex
import com.algolia.search.saas.Query as AlgoliaQuery
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import api.ApiService
import base.SearchRequestBuilder
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import descriptor.extension.LotteryListCallback
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import app.ads.RemoteConfigManager
import retrofit2.converter.gson.GsonConverterFactory
import app.core.AppLogger
import app.model.GameInfo
import elastic.BasicAuthInterceptor
import http.ApiInvocationHandler
import okhttp3.OkHttpClient
import retrofit2.Call
import app.services.AppLog
import app.catalog.LotteryHelper
import api.LotteryResponse
import network.ConnectivityUtils
import query.AutocompleteQuery
import query.AutocompleteRequest
import request.AutocompleteRequestBody
import com.algolia.search.saas.SearchTask as AlgoliaSearchTask
import ui.ButtonBinder
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Collections

class SearchClickAction(
    @JvmField val action: Int,
    @JvmField val activity: ListOfLotteryActivity,
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?): Unit {
        val view = arg as View?
        when (action) {
            0 -> {
                // The screen finishes in both cases; a null or blank selectedGame only skips
                // starting LoteriaActivity.
                if (!activity.selectedGame.isNullOrBlank()) {
                    activity.startActivity(Intent(activity, LoteriaActivity::class.java))
                }
                activity.finish()
                return
            }

            else -> {
                if (ConnectivityUtils.isOnline(activity)) {
                    val editText = activity.findViewById<AppCompatEditText>(
                        R.id.name_search,
                    )
                    val query = editText.text.toString()
                    // Empty input resets the list and marks the field. Whitespace-only text is not
                    // empty and still searches.
                    if (query.length == 0) {
                        activity.setupRecyclerView(true)
                        val string = activity.getString(R.string.input_required)
                        editText.setError(string)
                        return
                    }
                    val nameSearch = query
                    // Only a null result from parseGame leads to a remote search; a non-null
                    // result falls to the message branch further down.
                    if (LotteryHelper.parseGame(GameInfo.helper, nameSearch) == null) {
                        if (activity.remoteConfigHelper.getRemoteConfig().getBoolean("use_algolia")) {
                            // The Algolia credentials and index name are read from remote config
                            // on every search, and a new client is built each time.
                            val searchKey = activity.remoteConfigHelper.getNonBlankString("algolia_seach_key")
                            val indexName = activity.remoteConfigHelper.getNonBlankString("algolia_index_name")
                            val appId = activity.remoteConfigHelper.getNonBlankString("algolia_app_id")
                            val currentUser = FirebaseAuth.getInstance().getUid()
                            val algoliaClient = AlgoliaClient(appId, searchKey)
                            val headers = algoliaClient.headers
                            // When someone is signed in, their Firebase uid is sent as the Algolia
                            // user token header; otherwise the header is removed from the client's
                            // headers.
                            if (currentUser == null) {
                                headers.remove("X-Algolia-UserToken")
                            } else {
                                headers.put("X-Algolia-UserToken", currentUser)
                            }
                            // indexes are cached weakly per index name
                            val indexes = algoliaClient.indexes
                            // The indexes map holds weak references, so an entry may exist whose
                            // index was already collected. A missing entry and a cleared reference
                            // both lead to a new index, which is then stored.
                            val reference = indexes.get(indexName) as WeakReference<*>?
                            var index: AlgoliaIndex? = null
                            if (reference != null) {
                                index = reference.get() as AlgoliaIndex?
                            }
                            if (index == null) {
                                index = AlgoliaIndex(algoliaClient, indexName)
                                indexes.put(indexName, WeakReference(index))
                            }
                            val algoliaQuery = AlgoliaQuery()
                            algoliaQuery.parameters.put("query", query)
                            val callback = com.google.gson.internal.ResultHandler(activity, 11)
                            // The task receives a Query built from the one holding the search
                            // text. It runs its request on its own executor, and
                            // ResultHandler(activity, 11) receives the outcome.
                            val searchParams = AlgoliaQuery(algoliaQuery)
                            val task = AlgoliaSearchTask(index, index.client, callback, searchParams)
                            task.executor.execute(task.request)
                        } else {
                            val elasticSearch = activity.elasticSearch
                            // The adapter is built on the first Elasticsearch search and reused
                            // after that, since it stays on activity.elasticSearch. The user,
                            // password and base URL come from freshly loaded remote config. The
                            // interceptor adds Basic auth to each request, and Gson maps
                            // snake_case JSON names to camelCase fields.
                            if (elasticSearch.restAdapter == null) {
                                try {
                                    val application = AppLogger.application
                                    elasticSearch.remoteConfigUtil = RemoteConfigManager(application, true).load()
                                    val user = elasticSearch.remoteConfigUtil.getNonBlankString("elasticu")
                                    val password = elasticSearch.remoteConfigUtil.getNonBlankString("elasticp")
                                    val url = elasticSearch.remoteConfigUtil.getNonBlankString("elasticurl")
                                    val clientBuilder = OkHttpClient.Builder()
                                    val interceptor = BasicAuthInterceptor(user, password)
                                    clientBuilder.interceptors().add(interceptor)
                                    val client = clientBuilder.build()
                                    val gsonBuilder = GsonBuilder()
                                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                    val converterFactory = GsonConverterFactory.create(gsonBuilder.create())
                                    val requestBuilder = SearchRequestBuilder(6)
                                    requestBuilder.baseUrl(url)
                                    requestBuilder.client = client
                                    requestBuilder.converterFactories.add(converterFactory)
                                    val apiResponse = requestBuilder.build()
                                    elasticSearch.restAdapter = apiResponse
                                } catch (e: Throwable) {
                                    kotlinx.serialization.json.internal.ErrorLogger.log(
                                        "Erro ao carregar retroficelastic",
                                        e,
                                        AppLog,
                                    )
                                    throw e
                                }
                            }
                            val retroInstance = elasticSearch.restAdapter
                            var serviceInterface: ApiService? = null
                            if (retroInstance != null) {
                                // builds the service proxy; generic interfaces are rejected
                                if (!ApiService::class.java.isInterface) {
                                    throw IllegalArgumentException("API declarations must be interfaces.")
                                }
                                val deque = ArrayDeque<Class<*>>(1)
                                deque.add(ApiService::class.java)
                                while (!deque.isEmpty()) {
                                    val type = deque.removeFirst()
                                    if (type.getTypeParameters().size != 0) {
                                        val sBuilder = StringBuilder("Type parameters are unsupported on ")
                                        sBuilder.append(type.getName())
                                        if (type != ApiService::class.java) {
                                            sBuilder.append(" which is an interface of ")
                                            sBuilder.append(ApiService::class.java.getName())
                                        }
                                        throw IllegalArgumentException(sBuilder.toString())
                                    }
                                    Collections.addAll(deque, *type.getInterfaces())
                                }
                                // Each call on the resulting ApiService is handled by
                                // ApiInvocationHandler with the adapter. If the adapter is null,
                                // the service and the call stay null and nothing is sent.
                                val proxy = Proxy.newProxyInstance(
                                    ApiService::class.java.getClassLoader(),
                                    arrayOf<Class<*>>(ApiService::class.java),
                                    ApiInvocationHandler(retroInstance),
                                )
                                serviceInterface = proxy as ApiService
                            }
                            // The query is matched against the nome.autocomplete field, and the
                            // response is delivered to a LotteryListCallback on the activity.
                            val autoQueryObj = AutocompleteQuery(arrayOf("nome.autocomplete"), query)
                            val autoRequestObj = AutocompleteRequest(autoQueryObj)
                            val autoRequestBodyObj = AutocompleteRequestBody(autoRequestObj)
                            var call: Call<LotteryResponse>? = null
                            if (serviceInterface != null) {
                                call = serviceInterface.autocomplete(autoRequestBodyObj)
                            }
                            if (call != null) {
                                call.enqueue(LotteryListCallback(activity))
                            }
                        }
                        return
                    }
                    // Reached when parseGame returns a result: the list is reset, a short toast is
                    // shown and the field is marked with an error.
                    activity.setupRecyclerView(true)
                    val notFound = activity.getString(R.string.restored_lottery_notfound)
                    ButtonBinder.showMessage(activity, notFound, Toast.LENGTH_SHORT)
                    editText.setError(activity.getString(R.string.lottery_name))
                    return
                }
                // An offline search only shows the network message; action 0 does not check
                // connectivity.
                val netRequire = activity.getString(R.string.net_require)
                ButtonBinder.showMessage(activity, netRequire, Toast.LENGTH_SHORT)
                return
            }
        }
    }
}
