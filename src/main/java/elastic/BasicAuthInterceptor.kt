/*
 * Copies each outgoing request with an Authorization header built from the stored user and
 * password, then sends it on.
 */
package elastic

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the Elasticsearch user's basic authentication to every request.
 */
class BasicAuthInterceptor(val user: String, val password: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any Authorization header already on the request.
        val request = chain.request().newBuilder()
            .header("Authorization", Credentials.basic(user, password))
            .build()
        return chain.proceed(request)
    }
}
