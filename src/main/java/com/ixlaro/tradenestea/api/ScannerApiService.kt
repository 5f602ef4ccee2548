/*
 * Declares the chart scanner's single endpoint for Retrofit. The request is a free-form map that
 * Gson serializes, and the answer is parsed into AnalyzeResponse.
 */
package com.ixlaro.tradenestea.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The chart scanner: takes the symbol, trade style, licence key and an optional base64 chart and
 * answers its analysis.
 */
interface ScannerApiService {

    @POST("analyze")
    suspend fun analyzeChart(@Body request: Map<String, @JvmSuppressWildcards Any?>): AnalyzeResponse

    companion object {
        private val BASE_URL: String get() = System.getProperty("tradenestea.scanner.url", "https://scanner.example/")

        fun create(): ScannerApiService = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ScannerApiService::class.java)
    }
}
