package base

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Collects the Elasticsearch client's base URL, HTTP client and converters, then builds Retrofit;
 * answers arrive on the main thread, as Retrofit does on Android.
 */
class SearchRequestBuilder(@JvmField val kind: Int) {
    private var baseUrl: String? = null
    var client: OkHttpClient? = null
    val converterFactories: MutableList<Converter.Factory> = ArrayList()

    fun baseUrl(url: String): SearchRequestBuilder {
        baseUrl = url
        return this
    }

    fun build(): Retrofit {
        // The base URL must be set first; a null one makes build throw a NullPointerException.
        val builder = Retrofit.Builder().baseUrl(baseUrl!!)
        client?.let { builder.client(it) }
        // Every callback is posted to the main looper, so it may touch views.
        builder.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        // Converters are added in list order, and Retrofit uses the first one that accepts a type.
        for (factory in converterFactories) builder.addConverterFactory(factory)
        return builder.build()
    }
}
