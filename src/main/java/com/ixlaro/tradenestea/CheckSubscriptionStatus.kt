/*
 * Checks a user's subscription by trying three API calls in turn and stopping at the first that
 * reports success. It then saves the activation flag and the next auth step, both on the view
 * model and in preferences.
 */
package com.ixlaro.tradenestea

import android.util.Log
import com.ixlaro.tradenestea.api.SubscriptionRequest
import com.ixlaro.tradenestea.api.SubscriptionResponse
import com.ixlaro.tradenestea.model.UserProfile

suspend fun MainViewModel.checkSubscriptionStatus(profile: UserProfile) {
    try {
        Log.d("STATUS_CHECK", "Checking status for email: ${profile.email}")
        
        // Stays null unless a call returns success; an exception in any attempt is swallowed so
        // the next attempt still runs.
        var result: SubscriptionResponse? = null
        
        // Attempt 1 (PHP endpoint)
        try {
            val res = apiService.checkSubscriptionPhp(mentorId = profile.mentorId, email = profile.email)
            if (res.success) result = res
        } catch (_: Exception) {}
        
        // Attempt 2
        if (result == null) {
            try {
                val res = apiService.checkSubscription(mentorId = profile.mentorId, email = profile.email)
                if (res.success) result = res
            } catch (_: Exception) {}
        }

        // Attempt 3 (POST)
        if (result == null) {
            try {
                // The POST body sends the mentor id under admin_id.
                val res = apiService.checkSubscriptionPost(request = SubscriptionRequest(admin_id = profile.mentorId, email = profile.email))
                if (res.success) result = res
            } catch (_: Exception) {}
        }

        // If every attempt fails, the profile and auth step are left unchanged.
        if (result != null && result.success) {
            val updatedProfile = profile.copy(isActivated = result.activated)
            userProfile = updatedProfile
            prefsManager.saveUserProfile(updatedProfile)
            
            // Activated users finish with "done"; others are sent to the "subscription" step.
            if (result.activated) {
                authStep = "done"
                prefsManager.saveAuthStep("done")
            } else {
                authStep = "subscription"
                prefsManager.saveAuthStep("subscription")
            }
        }
    } catch (e: Exception) {
        Log.e("STATUS_CHECK", "Failed to check status", e)
    } finally {
        // Cleared on every path, including failure.
        isCheckingStatus = false
    }
}
