/*
 * Declares the subscription server's HTTP endpoints for Retrofit, and Gson parses the answers into
 * SubscriptionResponse or UserStatusResponse. The mentor id goes out as the admin_id query
 * parameter, while the status endpoints take only the email. check_subscription.php is reached two
 * ways: by GET with query parameters and by POST with a JSON body.
 */
package com.ixlaro.tradenestea.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The subscription server. LoginCheck and checkSubscriptionStatus try these endpoints in turn
 * until one answers with success.
 */
interface ApiService {

    @GET("check_subscription.php")
    suspend fun checkSubscriptionPhp(
        @Query("admin_id") mentorId: String,
        @Query("email") email: String
    ): SubscriptionResponse

    @GET("subscription/check")
    suspend fun checkSubscription(
        @Query("admin_id") mentorId: String,
        @Query("email") email: String
    ): SubscriptionResponse

    @POST("check_subscription.php")
    suspend fun checkSubscriptionPost(@Body request: SubscriptionRequest): SubscriptionResponse

    @GET("user/status")
    suspend fun checkUserStatus(@Query("email") email: String): UserStatusResponse

    @GET("status.php")
    suspend fun checkStatusDirect(@Query("email") email: String): UserStatusResponse

    @GET("admin/status")
    suspend fun checkStatusAdmin(@Query("email") email: String): UserStatusResponse

    companion object {
        /**
         * The getter reads the system property on each access, so a value set before create() is
         * used; otherwise the default applies.
         */
        private val BASE_URL: String get() = System.getProperty("tradenestea.subscription.url", "https://subscriptions.example/")

        /**
         * Each call builds a new Retrofit client and proxy.
         */
        fun create(): ApiService = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
