/*
 * Shows a full-screen WebView that opens the MQL5 web terminal and runs a script after every
 * finished page load. The script fills the login form with stored credentials and reports the page
 * state. Trade values come from the launching intent. The platform value picks which terminal URL
 * loads, while symbol, direction and platform also label the status line. Credentials are read
 * through PrefsManager inside a lifecycle coroutine and are only released when isMql5Url accepts
 * the loaded URL; the script checks the host again inside the page. The script's result updates
 * Compose state that drives the status text and hides the progress bar.
 */
package com.ixlaro.tradenestea

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class TradeActivity : ComponentActivity() {

    /**
     * Assigned in onCreate before setContent, so the page-load callback that reads it later finds
     * it initialised.
     */
    lateinit var prefsManager: PrefsManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefsManager = PrefsManager(this)

        // Missing extras fall back to XAUUSD, BUY and MT5.
        val symbol = intent.getStringExtra("symbol") ?: "XAUUSD"
        val direction = intent.getStringExtra("direction") ?: "BUY"
        val lotSize = intent.getStringExtra("lotSize")
        val platform = intent.getStringExtra("platform") ?: "MT5"

        setContent {
            val activity = this@TradeActivity
            // Remembered Compose state; the JavaScript callback writes both values, which
            // recomposes the column.
            var logMessage by remember { mutableStateOf("Opening MetaTrader Terminal...") }
            var isLoading by remember { mutableStateOf(true) }

            Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                
                // Shown only until the first script result arrives; nothing sets it back to true,
                // so later page loads show no bar.
                if (isLoading) LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF03A9F4)
                )
                
                Text(
                    text = logMessage,
                    modifier = Modifier.padding(16.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.bodySmall
                )

                // The factory runs when the view first enters composition, so the WebView, its
                // client and the initial load are not recreated on each recomposition.
                AndroidView(
                    factory = { ctx ->
                        WebView(ctx).apply {
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            settings.useWideViewPort = true
                            settings.loadWithOverviewMode = true
                            
                            // Reports a desktop Windows browser user agent instead of the WebView
                            // default.
                            settings.userAgentString = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36"

                            webViewClient = object : WebViewClient() {
                                override fun onPageFinished(view: WebView?, url: String?) {
                                    super.onPageFinished(view, url)
                                    
                                    // Decided from the URL the WebView reports, before the
                                    // coroutine starts.
                                    val onMql5 = activity.isMql5Url(url)
                                    // Runs in the activity's lifecycle scope, so the lookup and
                                    // script are cancelled together with the activity.
                                    activity.lifecycleScope.launch {
                                        // Stored credentials are only handed to pages served from mql5.com over https
                                        val credentials = if (onMql5) activity.prefsManager.getMql5Credentials() else null
                                        // Quoted as JS string literals so stored values cannot break out of the script
                                        val email = JSONObject.quote(credentials?.first.toString())
                                        // When credentials is null, toString gives the text null
                                        // and quote turns it into a JS "null" literal; the
                                        // script's !== "null" test then skips that field, so with
                                        // no stored login both inputs stay untouched.
                                        val password = JSONObject.quote(credentials?.second.toString())
                                        
                                        // The script returns Attempting Login... on an mql5
                                        // accounts/login path, Terminal Ready when the URL
                                        // contains mt5, and Waiting for session... otherwise. It
                                        // dispatches input events so the page registers the filled
                                        // values, and it clicks submit after 500 ms only when the
                                        // button and both inputs exist.
                                        val jsCode = """
                                            (function() {
                                                var onMql5 = window.location.protocol === 'https:' &&
                                                    (window.location.hostname === 'mql5.com' || window.location.hostname.endsWith('.mql5.com'));
                                                if (onMql5 && window.location.pathname.includes('accounts/login')) {
                                                    var emailInput = document.querySelector('input[type="email"]');
                                                    var passInput = document.querySelector('input[type="password"]');
                                                    
                                                    if (emailInput && $email !== "undefined" && $email !== "null") {
                                                        emailInput.value = $email;
                                                        emailInput.dispatchEvent(new Event('input', {bubbles:true}));
                                                    }
                                                    
                                                    if (passInput && $password !== "undefined" && $password !== "null") {
                                                        passInput.value = $password;
                                                        passInput.dispatchEvent(new Event('input', {bubbles:true}));
                                                    }
                                                    
                                                    var btn = document.querySelector('button[type="submit"]');
                                                    if(btn && emailInput && passInput) {
                                                        setTimeout(function(){
                                                            btn.click();
                                                            return "Logging in...";
                                                        }, 500);
                                                    }
                                                    return "Attempting Login...";
                                                }
                                                
                                                if (window.location.href.includes('mt5')) {
                                                    return "Terminal Ready";
                                                }
                                                return "Waiting for session...";
                                            })()
                                        """.trimIndent()

                                        // evaluateJavascript delivers the result JSON-encoded, so
                                        // a returned string arrives wrapped in quotes, and those
                                        // quotes are stripped before display, for example MT5 BUY
                                        // XAUUSD: Terminal Ready.
                                        view?.evaluateJavascript(jsCode) { result ->
                                            logMessage = "$platform $direction $symbol: " + result.replace("\"", "")
                                            isLoading = false
                                        }
                                    }
                                }
                            }
                            
                            // Any platform value other than exactly MT5, including lowercase mt5,
                            // loads the generic terminal page.
                            val mtUrl = if (platform == "MT5") {
                                "https://www.mql5.com/en/terminal/mt5"
                            } else {
                                "https://www.mql5.com/en/terminal"
                            }
                            loadUrl(mtUrl)
                        }
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }

    /**
     * Accepts only https URLs whose lowercased host is mql5.com or ends in .mql5.com. A null URL,
     * a URL without a host, or a host that only ends in mql5.com without the leading dot returns
     * false.
     */
    private fun isMql5Url(url: String?): Boolean {
        if (url == null) return false
        val uri = Uri.parse(url)
        val host = uri.host?.lowercase() ?: return false
        return uri.scheme.equals("https", ignoreCase = true) &&
            (host == "mql5.com" || host.endsWith(".mql5.com"))
    }
}
