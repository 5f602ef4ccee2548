/*
 * Hosts the whole Compose UI in a single activity and chooses which screen to draw from
 * MainViewModel state whenever the content recomposes. The quotes page takes priority over
 * everything else. After it comes the splash screen, then an overlay-permission gate, and only
 * then does the authentication step choose between login, subscription and the main app. The view
 * model comes from viewModels(), so it survives configuration changes, while the
 * notificationPermissionAsked flag lives only as long as the activity instance. onResume rechecks
 * overlay permission on every resume and, on Android 13 and later, may request notification
 * permission.
 */
package com.ixlaro.tradenestea

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import com.ixlaro.tradenestea.ui.LoginScreen
import com.ixlaro.tradenestea.ui.OverlayPermissionScreen
import com.ixlaro.tradenestea.ui.QuotesView
import com.ixlaro.tradenestea.ui.SplashScreen
import com.ixlaro.tradenestea.ui.SubscriptionScreen
import com.ixlaro.tradenestea.ui.home.VideoBackground
import com.ixlaro.tradenestea.ui.theme.TradenesteaTheme

class MainActivity : ComponentActivity() {
    private val viewModel: MainViewModel by viewModels()
    /**
     * Not saved in the bundle, so a recreated activity, for example after rotation, may ask for
     * notification permission again.
     */
    private var notificationPermissionAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            TradenesteaTheme(
                themeConfig = viewModel.themeColor
            ) {
                // Checked first, so while this flag is true the splash, the permission gate and
                // the auth flow are never shown.
                if (viewModel.showQuotesPage) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // Background for QuotesView
                        viewModel.backgroundUri?.let { uriStr ->
                            val uri = if (viewModel.isBackgroundResource) {
                                Uri.parse("android.resource://${LocalContext.current.packageName}/$uriStr")
                            } else {
                                // Otherwise the stored string is taken to be a complete URI and is
                                // parsed unchanged.
                                Uri.parse(uriStr)
                            }

                            // Both kinds fill the Box; the image uses ContentScale.Crop to cover
                            // it without distortion.
                            if (viewModel.isBackgroundVideo) {
                                VideoBackground(uri)
                            } else {
                                AsyncImage(
                                    model = uri,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                            
                            // Dim overlay over the background
                            Box(modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.45f)))
                        }

                        // Placed after the background and the dim layer in the same Box, so it is
                        // drawn on top; onBack only clears the flag, letting the other branches
                        // take over.
                        QuotesView(
                            viewModel = viewModel,
                            onBack = { viewModel.showQuotesPage = false }
                        )
                    }
                } else if (viewModel.showSplash) {
                    // Custom splash screen
                    SplashScreen(onComplete = { viewModel.onSplashComplete() })
                } else {
                    // Overlay permission gates every auth step, so no login or app screen appears
                    // until it is granted.
                    if (!viewModel.hasOverlayPermission) {
                        OverlayPermissionScreen(
                            onRequestPermission = { viewModel.requestOverlayPermission() }
                        )
                    } else {
                        // Welcome and login share LoginScreen, which gets its error text and
                        // loading state from the view model; subscription and done each have their
                        // own screen.
                        when (viewModel.authStep) {
                            "welcome", "login" -> LoginScreen(
                                onMentorVerified = { mentorId, email ->
                                    viewModel.onLogin(mentorId, email)
                                },
                                onBack = { viewModel.onBackToWelcome() },
                                errorMessage = viewModel.loginError,
                                isLoading = viewModel.isCheckingStatus
                            )
                            "subscription" -> SubscriptionScreen(viewModel = viewModel)
                            "done" -> TradenesteaApp(viewModel = viewModel)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user returns from a permission dialog or a
        // settings screen.
        viewModel.checkOverlayPermission()
        
        // Explicitly check/request notification permission for Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val perm = Manifest.permission.POST_NOTIFICATIONS
            // POST_NOTIFICATIONS exists only from API 33, which is why the TIRAMISU guard above is
            // needed.
            if (!notificationPermissionAsked && checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                // Asked once: the request itself pauses and resumes the activity, so asking on
                // every resume while denied would loop.
                notificationPermissionAsked = true
                // The request is asynchronous; its result comes back through the activity's
                // permission-result callback with 101 as the request code.
                requestPermissions(arrayOf(perm), 101)
            }
        }
    }
}
