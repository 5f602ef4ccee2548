/*
 * Draws the home screen: the selected EA's optional hero image and name, the robot state, the
 * saved EAs, and buttons for licence keys, start or stop, quotes and the menu. An optional
 * draggable bot icon sits over everything. Most actions don't change the screen directly; they set
 * view model flags or write preferences, and the screen redraws from the view model's state.
 * Picking an EA writes its id to prefs and selectedEA follows, as MainAppTest checks.
 */
package com.ixlaro.tradenestea.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import coil.compose.AsyncImage
import com.ixlaro.tradenestea.MainViewModel
import com.ixlaro.tradenestea.glow
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The selected EA, the saved EAs to pick from, and the bot's controls; onNavigate opens the menu.
 */
@Composable
fun HomeView(viewModel: MainViewModel, onNavigate: () -> Unit) {
    val accent = viewModel.themeColor.accent
    val ea = viewModel.selectedEA
    // This is read once per composition. The status text, button label, glow and enabled state
    // follow it only when the screen recomposes.
    val running = viewModel.isTradeServiceRunning()

    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding().padding(horizontal = 20.dp, vertical = 80.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The image shows only when the EA has a non-blank image and the hero isn't hidden. An
            // empty image string, as on the ea1 test EA, shows nothing.
            ea?.image?.takeIf { it.isNotBlank() && !viewModel.hideHeroImage }?.let { image ->
                AsyncImage(
                    model = image,
                    contentDescription = ea.name,
                    modifier = Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(16.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            // Without a selected EA the title reads NO EA SELECTED and Start is disabled.
            Text(ea?.name?.uppercase() ?: "NO EA SELECTED", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
            Text(
                if (running) "ROBOT RUNNING" else "ROBOT STOPPED",
                color = if (running) Color(0xFF00E676) else Color(0xFFFF3355),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp
            )

            // Saved EAs: the selected one is outlined in the accent colour.
            viewModel.eas.forEach { item ->
                val selected = item.id == ea?.id
                // Tapping only saves the id. The outline moves once selectedEA reports the new id,
                // since selected compares item ids with it.
                Row(
                    Modifier.fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
                        .border(1.dp, if (selected) accent else Color.Transparent, RoundedCornerShape(12.dp))
                        .clickable { viewModel.viewModelScope.launch { viewModel.prefsManager.saveSelectedEaId(item.id) } }
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(item.name, Modifier.weight(1f), color = Color.White, fontWeight = FontWeight.Bold)
                    // An EA without a version shows PRO.
                    Text(item.version ?: "PRO", color = accent, fontSize = 11.sp, fontWeight = FontWeight.Black)
                }
            }

            OutlinedButton(onClick = { viewModel.isLicenseModalOpen = true }, modifier = Modifier.fillMaxWidth()) {
                Text("ADD LICENCE KEY", color = Color.White, fontWeight = FontWeight.Bold)
            }
            // Start needs a selected EA, but Stop stays available while running. With no EA and
            // the robot stopped the button is disabled; with no EA and the robot running it is an
            // enabled STOP ROBOT.
            Button(
                onClick = { if (running) viewModel.stopTradeService() else viewModel.startTradeService() },
                enabled = ea != null || running,
                modifier = Modifier.fillMaxWidth().height(54.dp).then(if (running) Modifier.glow(accent, 12.dp, 0.4f) else Modifier),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accent)
            ) {
                Text(if (running) "STOP ROBOT" else "START ROBOT", color = Color.Black, fontWeight = FontWeight.Black)
            }
            // Opening quotes only sets showQuotesPage; the page is shown wherever that flag is
            // read.
            OutlinedButton(onClick = { viewModel.showQuotesPage = true }, modifier = Modifier.fillMaxWidth()) {
                Text("QUOTES", color = Color.White, fontWeight = FontWeight.Bold)
            }
            TextButton(onClick = onNavigate) { Text("MENU", color = accent) }
        }

        // The offset is remembered inside this branch, so hiding the icon drops it and showing the
        // icon again puts it back at its corner.
        if (viewModel.showDraggableIcon) {
            var offset by remember { mutableStateOf(Offset.Zero) }
            // Order matters here. The offset moves the whole icon in pixels, rounded to whole
            // pixels, before padding and size apply. Each drag move is consumed and added to the
            // offset, and a tap opens the bot popup.
            Box(
                Modifier
                    .align(Alignment.BottomEnd)
                    .offset { IntOffset(offset.x.roundToInt(), offset.y.roundToInt()) }
                    .padding(16.dp)
                    .size(56.dp)
                    .background(accent, CircleShape)
                    .pointerInput(Unit) { detectDragGestures { change, drag -> change.consume(); offset += drag } }
                    .clickable { viewModel.showBotPopup = true },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.SmartToy, "Bot status", tint = Color.Black)
            }
        }
    }
}
