/*
 * Draws the app logo inside a dark rounded tile, and builds a full-screen black layout around it.
 * LogoScreen calls MobiLogo at a fixed size and then places the caller's content beneath it in one
 * centred column.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixlaro.tradenestea.R

@Composable
fun MobiLogo(size: Dp = 100.dp, cornerRadius: Dp = 22.dp) {
    val neonRed = Color(0xFFFF0000)
    // Clip comes before background, so the dark fill follows the rounded corners. The border uses
    // the same radius, so its outline matches the clipped edge.
    Box(
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(cornerRadius))
            .background(Color(0xFF0A0A0A))
            .border(1.dp, neonRed.copy(alpha = 0.4f), RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.Center
    ) {
        // ContentScale.Fit keeps the logo's aspect ratio inside a box 90% of the tile. At the
        // default 100.dp that box is 90.dp, leaving 5.dp on each side.
        Image(
            painter = painterResource(id = R.drawable.app_logo),
            contentDescription = "MOBI EA HOST Logo",
            modifier = Modifier.size(size * 0.9f),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * A black screen with the logo over centred content, shared by the steps before the main app.
 */
@Composable
internal fun LogoScreen(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image here is 96 × 0.9 = 86.4.dp.
        MobiLogo(96.dp, 24.dp)
        Spacer(Modifier.height(20.dp))
        // The content runs in the Column's scope, so it stacks under the spacer and is centred
        // horizontally like the logo.
        content()
    }
}
