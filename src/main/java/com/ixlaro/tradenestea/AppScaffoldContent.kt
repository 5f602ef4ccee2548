/*
 * Builds the app's root screen as one full-size Box whose layers are drawn in order: a background,
 * then the active tab's view, then overlays, then a corner button. The background is a video or
 * image taken from the view model's background settings. If no background is set, the selected
 * EA's image is used instead. Every layer reads shared state on the view model, and some callbacks
 * write that state back, such as closing a modal, clearing a signal or switching tabs.
 */
package com.ixlaro.tradenestea

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixlaro.tradenestea.ui.FundamentalsView
import com.ixlaro.tradenestea.ui.MetaTraderView
import com.ixlaro.tradenestea.ui.SettingsView
import com.ixlaro.tradenestea.ui.home.BotStatusPopup
import com.ixlaro.tradenestea.ui.home.HomeView
import com.ixlaro.tradenestea.ui.home.LicenseKeyModal
import com.ixlaro.tradenestea.ui.home.SignalTradePanel
import com.ixlaro.tradenestea.ui.home.VideoBackground
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The scope is needed because DrawerState.open suspends, so drawer opening is launched in it
 * rather than called from click handlers directly.
 */
@Composable
fun AppScaffoldContent(
    viewModel: MainViewModel,
    innerPadding: PaddingValues,
    scope: CoroutineScope,
    drawerState: DrawerState
) {
    // Later children paint over earlier ones, so the order here sets the stacking from background
    // at the bottom to the settings button on top.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        viewModel.backgroundUri?.let { uriStr ->
            val uri = if (viewModel.isBackgroundResource) {
                Uri.parse("android.resource://${LocalContext.current.packageName}/$uriStr")
            } else {
                Uri.parse(uriStr)
            }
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
            // This dims whichever media was drawn just above it, so tab content stays on a darker
            // layer.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.45f)))
        } ?: run {
            // This runs only when backgroundUri is null; if the selected EA is null or its image
            // is blank, no background layer is drawn at all.
            viewModel.selectedEA?.image?.takeIf { it.isNotBlank() }?.let { imgUrl ->
                AsyncImage(model = imgUrl, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.55f)))
            }
        }

        // Only HOME is drawn without innerPadding, so it can extend under the bars, while the
        // other tabs are inset.
        when (viewModel.activeTab) {
            AppDestinations.HOME -> HomeView(viewModel = viewModel, onNavigate = { scope.launch { drawerState.open() } })
            AppDestinations.METATRADER -> Box(Modifier.padding(innerPadding)) { MetaTraderView(viewModel) }
            // The back callback of this view returns straight to HOME by setting activeTab.
            AppDestinations.FUNDAMENTALS -> Box(Modifier.padding(innerPadding)) { FundamentalsView(viewModel) { viewModel.activeTab = AppDestinations.HOME } }
            AppDestinations.SETTINGS -> Box(Modifier.padding(innerPadding)) { SettingsView(viewModel) }
        }

        // The modal is composed on every pass, and the open flag decides whether it shows;
        // dismissing only clears that flag.
        LicenseKeyModal(viewModel = viewModel, open = viewModel.isLicenseModalOpen, onDismiss = { viewModel.isLicenseModalOpen = false })

        // Bot status popup, centered in a full-screen Box
        if (viewModel.showBotPopup && viewModel.showDraggableIcon) {
            // The popup needs both showBotPopup and showDraggableIcon to be true; closing it
            // clears only showBotPopup.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                BotStatusPopup(viewModel) { viewModel.showBotPopup = false }
            }
        }

        // Signal trade panel overlay
        viewModel.pendingSignal?.let { signal ->
            SignalTradePanel(
                signal = signal,
                themeColor = viewModel.themeColor,
                onExecute = {
                    viewModel.pendingSignal = null
                    viewModel.showDraggableIcon = true
                },
                onCancel = { viewModel.pendingSignal = null }
            )
        }

        // This button is drawn last, so on HOME it sits above any open overlay, and it opens the
        // same drawer as HomeView's onNavigate.
        if (viewModel.activeTab == AppDestinations.HOME) {
            IconButton(
                onClick = { scope.launch { drawerState.open() } },
                modifier = Modifier
                    .padding(16.dp)
                    .statusBarsPadding()
                    .size(45.dp)
                    .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
            ) { Icon(Icons.Rounded.Settings, null, tint = Color.White) }
        }
    }
}
