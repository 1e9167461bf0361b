/*
 * Retrofit service: autocomplete posts an AutocompleteRequestBody to the relative path
 * autocomplete and returns a deferred Call.
 */
package api

import request.AutocompleteRequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Elasticsearch lotérica search.
 */
interface ApiService {
    @POST("autocomplete")
    fun autocomplete(@Body body: AutocompleteRequestBody): Call<LotteryResponse>
}
