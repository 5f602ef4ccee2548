/*
 * Checks a user's subscription for a mentor ID and email by trying six API calls in a fixed order,
 * then records the outcome on the shared MainViewModel. The first call that answers with success
 * supplies the activation flag. The profile and auth step are then written both to the view model
 * and to prefsManager. If every call fails, loginError is set instead, and isCheckingStatus is
 * cleared whatever happens.
 */
package com.ixlaro.tradenestea

import android.util.Log
import com.ixlaro.tradenestea.api.SubscriptionRequest
import com.ixlaro.tradenestea.api.SubscriptionResponse
import com.ixlaro.tradenestea.model.UserProfile
import kotlin.coroutines.cancellation.CancellationException

internal class LoginCheck(private val email: String, private val mentorId: String, private val model: MainViewModel) {
    suspend fun run() {
        try {
            Log.d("LOGIN", "Attempting login for: $email with Mentor: $mentorId")
            
            // Stays null until some call returns success; a reply with success false is treated
            // like a thrown error, so the next endpoint is tried.
            var response: SubscriptionResponse? = null
            
            // Each endpoint is tried in turn until one answers with success
            try { val resp = model.apiService.checkSubscriptionPhp(mentorId, email); if (resp.success) response = resp } catch (e: Exception) { if (e is CancellationException) throw e; Log.d("LOGIN", "PHP GET failed: ${e.message}") }
            if (response == null) { try { val resp = model.apiService.checkSubscription(mentorId, email); if (resp.success) response = resp } catch (e: Exception) { if (e is CancellationException) throw e; Log.d("LOGIN", "Public GET failed: ${e.message}") } }
            if (response == null) { try { val resp = model.apiService.checkSubscriptionPost(SubscriptionRequest(mentorId, email)); if (resp.success) response = resp } catch (e: Exception) { if (e is CancellationException) throw e; Log.d("LOGIN", "PHP POST failed: ${e.message}") } }
            
            // The status calls give only an activation flag, so a success is wrapped as
            // SubscriptionResponse(true, resp.isActivated) to share the handling below.
            if (response == null) { try { val resp = model.apiService.checkUserStatus(email); if (resp.success) response = SubscriptionResponse(true, resp.isActivated) } catch (e: Exception) { if (e is CancellationException) throw e; Log.d("LOGIN", "Status GET failed: ${e.message}") } }
            if (response == null) { try { val resp = model.apiService.checkStatusDirect(email); if (resp.success) response = SubscriptionResponse(true, resp.isActivated) } catch (e: Exception) { if (e is CancellationException) throw e; Log.d("LOGIN", "Direct Status failed: ${e.message}") } }
            if (response == null) { try { val resp = model.apiService.checkStatusAdmin(email); if (resp.success) response = SubscriptionResponse(true, resp.isActivated) } catch (e: Exception) { if (e is CancellationException) throw e; Log.d("LOGIN", "Admin Root failed: ${e.message}") } }

            if (response != null) {
                // The profile is saved even when the account is not activated, so mentor ID and
                // email persist for the subscription step.
                val profile = UserProfile(mentorId, email, response.activated)
                model.userProfile = profile
                model.prefsManager.saveUserProfile(profile)
                
                if (response.activated) {
                    model.authStep = "done"
                    model.prefsManager.saveAuthStep("done")
                } else {
                    model.authStep = "subscription"
                    model.prefsManager.saveAuthStep("subscription")
                }
            } else {
                // Reached only when all six calls threw or returned success false.
                model.loginError = "Account not found or connection error. Please verify your Mentor ID and Email."
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("LOGIN_ERROR", "Unexpected error", e)
            model.loginError = "Connection failed: ${e.localizedMessage}"
        } finally {
            // Runs after success, failure and cancellation alike, so the flag never stays set once
            // run ends.
            model.isCheckingStatus = false
        }
    }
}
