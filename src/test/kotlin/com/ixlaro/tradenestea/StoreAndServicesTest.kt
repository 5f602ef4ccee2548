/*
 * Checks that PrefsManager's savers write where the standalone flow readers and PrefsManager's own
 * flows look, what each reader yields on an empty store, and that malformed stored JSON reads as
 * empty or null. It also checks BellyApiService's calls against SignalHostStub. Every test begins
 * with freshApp, because the DataStore instance and its contents outlive a single test.
 */
package com.ixlaro.tradenestea

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixlaro.tradenestea.api.bellyforex.BellyApiService
import com.ixlaro.tradenestea.stubs.SignalHostStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** The store's saves and readers and the signal host client. */
@RunWith(AndroidJUnit4::class)
class StoreAndServicesTest {
    /**
     * A getter, so each use builds a new PrefsManager; all of them read and write the same
     * app-wide DataStore.
     */
    private val prefs get() = PrefsManager(app)

    @Test
    fun savesAreReadBackByEveryReaderWithTheirDefaults() = runBlocking {
        freshApp()
        val data = app.prefsDataStore.data
        // These are the defaults on a cleared store. The MT5 and MT4 account readers give empty
        // strings, not null.
        assertEquals(listOf("welcome", "red", "v6plus", "cyber", "terminal", "image1_circle", "", ""),
            listOf(prefs.authStepFlow.first(), ThemeNameFlow(data).first(), InterfaceModeFlow(data).first(), CircleStyleFlow(data).first(),
                CardStyleFlow(data).first(), HomeLayoutFlow(data).first(), MT5AccountFlow(data).first(), prefs.mt4AccountFlow.first()))
        // Neon brightness defaults to full strength, 1f.
        assertEquals(1f, NeonBrightnessFlow(data).first())
        // getMql5Credentials answers the saved MT5 account and password ("111" to "pw5" after the
        // saves below), so both are null before any save.
        assertEquals(null to null, prefs.getMql5Credentials())

        prefs.saveMt5Credentials("111", "pw5", "srv5")
        prefs.saveMt4Credentials("222", "pw4", "srv4")
        // One saveBackground call fills three keys: the URI, read by BgUriFlow, plus the video and
        // resource flags read by BgVideoFlow and BgResFlow.
        prefs.saveBackground("content://bg.mp4", isVideo = true, isResource = false)
        prefs.saveCardStyle("glass")
        prefs.saveMt5Token("tok")
        assertEquals(listOf("111", "pw5", "srv5", "222", "pw4", "srv4", "glass", "tok", "content://bg.mp4"),
            listOf(MT5AccountFlow(data).first(), MT5PasswordFlow(data).first(), MT5ServerFlow(data).first(), prefs.mt4AccountFlow.first(),
                prefs.mt4PasswordFlow.first(), prefs.mt4ServerFlow.first(), CardStyleFlow(data).first(), MT5TokenFlow(data).first(), BgUriFlow(data).first()))
        assertEquals(true to false, BgVideoFlow(data).first() to BgResFlow(data).first())
        assertEquals("111" to "pw5", prefs.getMql5Credentials())

        // Saving null removes the URI and the token, so their readers give null rather than
        // falling back to a default.
        prefs.saveBackground(null, isVideo = false, isResource = false)
        prefs.saveMt5Token(null)
        assertNull(BgUriFlow(data).first())
        assertNull(MT5TokenFlow(data).first())
    }

    @Test
    fun unreadableStoredJsonReadsAsNothing() = runBlocking {
        // The lambda runs inside freshApp's edit after the clear, so these raw strings reach the
        // store without going through PrefsManager's savers.
        freshApp {
            it[PrefsManager.EAS_KEY] = "{not json"
            it[PrefsManager.USER_PROFILE_KEY] = "[1,2"
        }
        // Broken JSON makes easFlow emit an empty list and userProfileFlow emit null; neither flow
        // fails.
        assertEquals(emptyList<Any>(), prefs.easFlow.first())
        assertNull(prefs.userProfileFlow.first())
    }

    @Test
    fun signalHostServesPostedSymbolsAndSignalsAndRefusesSignIn() = runBlocking {
        freshApp()
        // Symbols and signals are kept per phone secret. A different secret gets "[]", as the
        // "other" call below shows.
        SignalHostStub.postSymbols("PS-1", """["EURUSD","XAUUSD"]""")
        SignalHostStub.postSignals("PS-1", """[{"id":3,"symbol":"XAUUSD","direction":"SELL","tp":1900.0,"sl":1950.0}]""")
        val api = BellyApiService.create()
        assertEquals(2, api.getSymbols("PS-1").body()!!.asJsonArray.size())
        assertEquals("XAUUSD", api.getSignals("PS-1").body()!!.asJsonArray[0].asJsonObject["symbol"].asString)
        assertEquals(0, api.getSignals("other").body()!!.asJsonArray.size())
        // Both sign-in routes answer 401 here. A Retrofit Response return type hands a non-2xx
        // status back through code() instead of throwing.
        assertEquals(401, api.authenticate(mapOf("license_key" to "K")).code())
        assertEquals(401, api.getApp("a@b", true).code())
    }
}
