/*
 * Draws the settings page in one scrolling column: theme controls, background picking and a neon
 * brightness slider. Picks from two system content pickers, and the clear button, all go through
 * one local helper that saves them with the view model's prefs manager. The brightness lives in
 * TradeRepository while dragging and is written to prefs only when the drag ends.
 */
package com.ixlaro.tradenestea.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.ixlaro.tradenestea.MainViewModel
import com.ixlaro.tradenestea.SidebarThemeContent
import com.ixlaro.tradenestea.TradeRepository
import kotlinx.coroutines.launch

/**
 * Theme, background (an image or a video from the system picker, or none) and neon brightness.
 */
@Composable
fun SettingsView(viewModel: MainViewModel) {
    val accent = viewModel.themeColor.accent
    // Runs the save on viewModelScope rather than a composition scope, so it completes even if the
    // page leaves the screen right after a pick. A null uri with isVideo false is how the
    // background is cleared.
    fun saveBackground(uri: Uri?, isVideo: Boolean) {
        viewModel.viewModelScope.launch { viewModel.prefsManager.saveBackground(uri?.toString(), isVideo, false) }
    }
    // A cancelled picker returns null, which is ignored, so cancelling keeps the current
    // background.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { saveBackground(it, false) } }
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { saveBackground(it, true) } }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 8.dp)) {
        Text("SETTINGS", modifier = Modifier.padding(horizontal = 16.dp), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
        SidebarThemeContent(accent, viewModel)

        Column(Modifier.padding(16.dp)) {
            Text("Background", color = accent, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
            Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { pickImage.launch("image/*") }) { Text("IMAGE", color = Color.White) }
                OutlinedButton(onClick = { pickVideo.launch("video/*") }) { Text("VIDEO", color = Color.White) }
                OutlinedButton(onClick = { saveBackground(null, false) }) { Text("CLEAR", color = Color.White) }
            }
            Text("Neon Brightness", modifier = Modifier.padding(top = 20.dp), color = accent, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
            // The slider shows whatever neonBrightness holds at composition, so the thumb follows
            // a drag only if that property is read as Compose state. Each step writes it at once
            // for a live preview, but only the finished gesture saves it. The range is the default
            // 0 to 1, so a setting of 0.25 is stored as 0.25f.
            Slider(
                value = TradeRepository.neonBrightness,
                onValueChange = { TradeRepository.neonBrightness = it },
                onValueChangeFinished = {
                    viewModel.viewModelScope.launch { viewModel.prefsManager.saveNeonBrightness(TradeRepository.neonBrightness) }
                },
                colors = SliderDefaults.colors(thumbColor = accent, activeTrackColor = accent)
            )
        }
    }
}
