/*
 * Declares suspend Retrofit calls to the signal host for authentication, app lookup by email, and
 * symbols and signals keyed by phone_secret; every call returns an unparsed JsonElement inside a
 * Response.
 */
package com.ixlaro.tradenestea.api.bellyforex

import com.google.gson.JsonElement
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BellyApiService {

    /**
     * Gson serializes authBody as a flat JSON object of string pairs.
     */
    @POST("auth/")
    suspend fun authenticate(@Body authBody: Map<String, String>): Response<JsonElement>

    @GET("auth/app/")
    suspend fun getApp(
        @Query("email") email: String,
        @Query("use") use: Boolean
    ): Response<JsonElement>

    @GET("symbols/")
    suspend fun getSymbols(@Query("phone_secret") phoneSecret: String): Response<JsonElement>

    @GET("signals/")
    suspend fun getSignals(@Query("phone_secret") phoneSecret: String): Response<JsonElement>

    companion object {
        // A getter, so the system property is read on each access and create() uses whatever value
        // is set when it runs.
        private val BASE_URL: String get() = System.getProperty("tradenestea.signal.url", "https://signalhost.example/admin/api/")

        fun create(): BellyApiService {
            val retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            return retrofit.create(BellyApiService::class.java)
        }
    }
}
