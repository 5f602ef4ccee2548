/*
 * Declares the MetaTrader bridge's calls for Retrofit with Gson conversion, and every parameter is
 * sent as a query string. MainViewModel calls connect first and keeps the returned token. It then
 * passes that token as id to getAccount and orderSendSafe.
 */
package com.ixlaro.tradenestea.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The MetaTrader bridge: connect trades the account login for a session token that every other
 * call passes as id; an unknown token is answered with HTTP 401.
 */
interface MtApiService {

    @GET("Connect")
    suspend fun connect(
        @Query("user") user: String,
        @Query("password") password: String,
        @Query("server") server: String
    ): String

    /**
     * token must come from an earlier connect.
     */
    @GET("Account")
    suspend fun getAccount(@Query("id") token: String): AccountResponse

    /** Answers the ticket of the placed order. */
    @POST("OrderSend")
    suspend fun orderSend(
        @Query("id") token: String,
        @Query("symbol") symbol: String,
        @Query("operation") operation: Int,
        @Query("volume") volume: Double,
        @Query("price") price: Double = 0.0,
        @Query("slippage") slippage: Int = 20,
        @Query("stoploss") sl: Double = 0.0,
        @Query("takeprofit") tp: Double = 0.0,
        @Query("comment") comment: String = ""
    ): Long

    /**
     * Takes the same parameters as orderSend. MainViewModel sends operation 0 for buy and passes
     * sl, tp and comment by name, so price stays 0.0 and slippage stays 20.
     */
    @POST("OrderSendSafe")
    suspend fun orderSendSafe(
        @Query("id") token: String,
        @Query("symbol") symbol: String,
        @Query("operation") operation: Int,
        @Query("volume") volume: Double,
        @Query("price") price: Double = 0.0,
        @Query("slippage") slippage: Int = 20,
        @Query("stoploss") sl: Double = 0.0,
        @Query("takeprofit") tp: Double = 0.0,
        @Query("comment") comment: String = ""
    ): Long

    companion object {
        /**
         * Uses the same pattern as ApiService: a system property if one is set, otherwise the
         * default.
         */
        private val BASE_URL: String get() = System.getProperty("tradenestea.mt.url", "https://mtapi.example/")

        fun create(): MtApiService = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MtApiService::class.java)
    }
}
