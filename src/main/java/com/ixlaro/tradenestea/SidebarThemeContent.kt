/*
 * Renders a sidebar panel whose controls read from and write to MainViewModel. A switch mirrors
 * viewModel.hideHeroImage, and a grid of circular swatches is built from ThemeConfig.map. Each
 * swatch is marked selected by comparing its accent with viewModel.themeColor.accent, and a tap
 * passes that config and its map key to updateTheme.
 */
package com.ixlaro.tradenestea

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Sidebar section with the hero image toggle and the glow color picker.
@Composable
internal fun SidebarThemeContent(themeAccent: Color, viewModel: MainViewModel) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this text column all the width the Switch leaves, so long labels
            // wrap rather than push the switch out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Hide Hero Image",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Shows robot backdrop only",
                    color = Color.White.copy(alpha = 0.4f),
                    fontSize = 10.sp
                )
            }
            // The switch keeps no local state: checked is read from viewModel.hideHeroImage when
            // this composes, and each toggle writes the new value back to that property.
            Switch(
                checked = viewModel.hideHeroImage,
                onCheckedChange = { viewModel.hideHeroImage = it },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = themeAccent,
                    checkedTrackColor = themeAccent.copy(alpha = 0.3f),
                    uncheckedThumbColor = Color.Gray,
                    uncheckedTrackColor = Color.DarkGray
                )
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            "Glow Color",
            color = themeAccent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 1.sp
        )
        Spacer(Modifier.height(10.dp))
        // toList turns the map into name-to-config pairs in the map's own iteration order, and
        // that order sets the swatch order.
        val themes = ThemeConfig.map.toList()
        // chunked(6) yields full rows of six and a shorter last row. For example, 14 themes give
        // rows of 6, 6 and 2, and SpaceBetween pushes the last two swatches to opposite edges.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Six swatches per row
            themes.chunked(6).forEach { rowThemes ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Selection compares accent colors, not names, so any two configs sharing an
                    // accent would both show as selected.
                    rowThemes.forEach { (name, config) ->
                        val isSelected = viewModel.themeColor.accent == config.accent
                        // A 0.dp border draws no ring on unselected swatches, and the glow
                        // modifier is appended only for the selected one.
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .background(config.accent, CircleShape)
                                .border(if (isSelected) 2.dp else 0.dp, Color.White, CircleShape)
                                .clickable { viewModel.updateTheme(config, name) }
                                .then(if (isSelected) Modifier.glow(config.accent, 6.dp) else Modifier)
                        )
                    }
                }
            }
        }
    }
}
