/*
 * Holds an accent colour and, when invoked as a composable, draws the LINK MT5 label in it with
 * its padding; it draws only the text, so any click handling comes from whatever wraps it.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class QuotesViewSurfaceContent(
    private val accent: Color
) {
    // Label of the link button that leads to the MetaTrader tab
    @Composable
    operator fun invoke() {
        Text(
            "LINK MT5",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 1.sp
        )
    }
}
