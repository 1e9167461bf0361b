/*
 * Handles every call on a dynamic proxy. Object's own methods run on this handler, and all other
 * calls run on a Retrofit-built ApiService.
 */
package http

import api.ApiService
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import retrofit2.Retrofit

/**
 * Forwards the service proxy's calls to Retrofit's implementation of [ApiService].
 */
class ApiInvocationHandler(val retrofit: Retrofit) : InvocationHandler {
    /**
     * Built by Retrofit on the first forwarded call and reused after that.
     */
    private val service: ApiService by lazy { retrofit.create(ApiService::class.java) }

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        if (method.declaringClass == Any::class.java) return method.invoke(this, *(args ?: emptyArray()))
        return method.invoke(service, *(args ?: emptyArray()))
    }
}
