/*
 * Draws the fundamentals page header: a back arrow that calls onBack and a title, both tinted with
 * the theme accent.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlaro.tradenestea.MainViewModel

/**
 * It reads only viewModel.themeColor, which is Compose state, so the header recolours when the
 * theme changes.
 */
@Composable
fun FundamentalsView(viewModel: MainViewModel, onBack: () -> Unit) {
    Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = viewModel.themeColor.accent) }
        Text("FUNDAMENTALS", color = viewModel.themeColor.accent, fontSize = 18.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
    }
}
