/*
 * Drives MainActivity through its first screens with Robolectric and the Compose test rule: the
 * splash, the overlay permission gate, mentor login, the subscription screen, and login fallback
 * across subscription endpoints. Each test starts the app through launchApp with optional preset
 * preferences and steps the Compose clock past the splash. Because answers from SubscriptionStub
 * arrive asynchronously, tests then wait on visible text or stored preference values.
 */
package com.ixlaro.tradenestea

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ixlaro.tradenestea.stubs.SubscriptionStub
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.datastore.preferences.core.MutablePreferences
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** Start, overlay gate, login and subscription, through MainActivity as a user goes. */
@RunWith(AndroidJUnit4::class)
class AppFlowTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Records the scenario so close can shut it after each test, even when the test fails.
     */
    private fun launch(overlay: Boolean = true, prefs: (MutablePreferences) -> Unit = {}) =
        launchApp(overlay, prefs).also { scenario = it }

    @After
    fun close() { scenario?.close() }

    /**
     * Waits up to 10 s for at least one node with exactly this text, for screens reached only
     * after asynchronous work.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun login(mentorId: String, email: String) {
        rule.onNodeWithText("Mentor ID").performTextInput(mentorId)
        rule.onNodeWithText("Email").performTextInput(email)
        rule.onNodeWithText("VERIFY ACCOUNT").performClick()
    }

    @Test
    fun splashThenOverlayGateOpensSettingsAndResumeRechecks() {
        val scenario = launch(overlay = false)
        rule.onNodeWithText("AUTO TRADING SYSTEM").assertExists()
        // Moves the Compose clock 3.3 s, past the splash checked just above.
        rule.mainClock.advanceTimeBy(3_300)
        rule.onNodeWithText("GRANT PERMISSION").performClick()
        // Drains every activity start Robolectric recorded and splits runtime permission requests
        // from the rest. The tap must have started exactly one other activity: the overlay
        // settings page for this package.
        val (asks, others) = generateSequence { shadowOf(app).nextStartedActivity }.partition { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val intent = others.single()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:${app.packageName}", intent.dataString)

        // The notification permission, asked once at launch, is denied; the resume after it doesn't ask again
        scenario.onActivity { shadowOf(it).receiveResult(asks.single(), Activity.RESULT_CANCELED, null) }
        // Granting the overlay and then moving the activity back to RESUMED stands for the user
        // returning from settings. The gate re-checks on resume and moves on to login without
        // starting any activity.
        ShadowSettings.setCanDrawOverlays(true)
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithText("MENTOR LOGIN").assertExists()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun loginSavesProfileAndStepThatSurviveARestartAndBackForgetsThem() {
        launch()
        rule.mainClock.advanceTimeBy(3_300)
        login("m1", "inactive@test")
        waitForText("ACCOUNT NOT ACTIVATED")
        waitFor { stored()[PrefsManager.AUTH_STEP_KEY] == "subscription" }

        // A second model reads what the first saved; it is cleared before going back, so its own re-check can't write after that.
        val restarted = ViewModelStore()
        // A fresh ViewModelStore gives a second MainViewModel that can learn the profile and step
        // only from stored preferences, as after a restart.
        val model = ViewModelProvider(restarted, ViewModelProvider.AndroidViewModelFactory(app))[MainViewModel::class.java]
        waitFor { model.userProfile?.email == "inactive@test" && model.authStep == "subscription" }
        restarted.clear()

        rule.onNodeWithText("BACK TO WELCOME").performClick()
        waitForText("MENTOR LOGIN")
        // Going back to welcome must both reset the step and remove the stored profile.
        waitFor { stored()[PrefsManager.AUTH_STEP_KEY] == "welcome" && stored()[PrefsManager.USER_PROFILE_KEY] == null }
    }

    @Test
    fun subscriptionRecheckFindsTheActivationAndOpensTheApp() {
        // Presets the state left by an app closed on the subscription screen: step subscription
        // and an inactive profile as JSON.
        launch {
            it[PrefsManager.AUTH_STEP_KEY] = "subscription"
            it[PrefsManager.USER_PROFILE_KEY] = """{"mentorId":"m2","email":"later@test","isActivated":false}"""
        }
        rule.mainClock.advanceTimeBy(3_300)
        waitForText("CHECK AGAIN")
        SubscriptionStub.activate("later@test")
        rule.onNodeWithText("CHECK AGAIN").performClick()
        waitForText("START ROBOT")
        waitFor { stored()[PrefsManager.AUTH_STEP_KEY] == "done" }
    }

    @Test
    fun loginFallsThroughFailingEndpointsAndReportsWhenAllFail() {
        // These are the endpoint paths the stub is told to fail. With every one failing, login
        // must show the combined error.
        val all = listOf("check_subscription.php", "subscription/check", "user/status", "status.php", "admin/status")
        try {
            SubscriptionStub.failing += all
            launch()
            rule.mainClock.advanceTimeBy(3_300)
            login("m3", "fallback@test")
            waitForText("Account not found or connection error. Please verify your Mentor ID and Email.")

            // Only the last endpoint answers, with its isActivated flag
            SubscriptionStub.failing -= "admin/status"
            SubscriptionStub.activate("fallback@test")
            rule.onNodeWithText("VERIFY ACCOUNT").performClick()
            waitForText("START ROBOT")
        } finally {
            // SubscriptionStub is shared by all tests, so its failing list is cleared even when
            // this test fails.
            SubscriptionStub.failing.clear()
        }
    }
}
