/*
 * Starts TradeActivity from an intent naming a symbol and platform, then finds the single WebView
 * in its window and checks the first URL it loaded. The test then calls the WebViewClient's
 * onPageFinished by hand for several URLs and inspects the last JavaScript the view evaluated. An
 * http page on the same host and a look-alike host both get a script without the password. Only
 * the https mql5 page gets the stored account and password as quoted strings.
 */
package com.ixlaro.tradenestea

import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The web terminal: it loads the MT5 page and fills the saved login only into mql5 pages. */
@RunWith(AndroidJUnit4::class)
class TradeActivityTest {
    // Holds Compose's frame clock, which the terminal's progress bar would otherwise spin until a page's script answers
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun webTerminalGetsTheSavedLoginOnlyOnMql5Pages() {
        freshApp {
            it[PrefsManager.MT5_ACCOUNT_KEY] = "user@mail"
            it[PrefsManager.MT5_PASSWORD_KEY] = "pa55"
        }
        val intent = Intent(app, TradeActivity::class.java).putExtra("symbol", "EURUSD").putExtra("platform", "MT5")
        // use() closes the scenario, which destroys the activity when the block ends.
        ActivityScenario.launch<TradeActivity>(intent).use { scenario ->
            rule.waitForIdle()
            lateinit var web: WebView
            // single() fails the test if the window holds no WebView or more than one.
            scenario.onActivity { web = allViews(it.window.decorView).filterIsInstance<WebView>().single() }
            // With platform "MT5", this is the first URL the terminal loads.
            assertEquals("https://www.mql5.com/en/terminal/mt5", shadowOf(web).lastLoadedUrl)

            // Off mql5 the script is built at once and carries no credentials
            for (url in listOf("http://www.mql5.com/en/accounts/login", "https://notmql5.com/accounts/login")) {
                // Robolectric loads no real pages, so the test calls the client's onPageFinished
                // itself.
                shadowOf(web).webViewClient.onPageFinished(web, url)
                rule.waitForIdle()
                // The URL is the assertion message, naming the page that leaked. The http case
                // shows that the scheme counts and not only the host.
                assertEquals(url, false, shadowOf(web).lastEvaluatedJavascript.contains("pa55"))
            }
            shadowOf(web).webViewClient.onPageFinished(web, "https://www.mql5.com/en/accounts/login")
            // On the mql5 page the script arrives later than a single waitForIdle, so the test
            // polls until both values appear as double-quoted literals.
            waitFor { shadowOf(web).lastEvaluatedJavascript.let { it.contains("\"user@mail\"") && it.contains("\"pa55\"") } }
        }
    }
}
