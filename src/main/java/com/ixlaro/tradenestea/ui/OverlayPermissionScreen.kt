/*
 * Explains the overlay permission inside the shared LogoScreen layout and offers one button that
 * calls onRequestPermission. The screen holds no state and never checks the permission itself.
 * Whether it shows again after the user returns depends on the caller re-reading the permission.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The gate before login: the bot draws over other apps, so the user grants that first.
 */
@Composable
fun OverlayPermissionScreen(onRequestPermission: () -> Unit) {
    LogoScreen {
        Text("PERMISSION REQUIRED", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
        Text(
            "Allow MOBI EA HOST to display over other apps so the trading robot can stay on screen.",
            modifier = Modifier.padding(top = 12.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(28.dp))
        // Uses MaterialTheme's primary colour with black text, the same as the login button.
        Button(
            onClick = onRequestPermission,
            modifier = Modifier.fillMaxWidth().height(54.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
        ) {
            Text("GRANT PERMISSION", color = Color.Black, fontWeight = FontWeight.Black)
        }
    }
}
