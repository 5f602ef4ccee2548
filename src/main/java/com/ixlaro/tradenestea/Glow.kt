/*
 * Adds a Compose modifier that paints a soft colored glow behind its content: a rounded rectangle
 * the element's size, drawn with a platform shadow layer.
 */
package com.ixlaro.tradenestea

import android.graphics.Paint
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.glow(
    color: Color,
    radius: Dp = 20.dp,
    alpha: Float = 0.5f,
) = this.drawBehind {
    // Converted once and used as both blur and corner radius; 20.dp at density 2 gives 40px.
    val radiusPx = radius.toPx()
    drawContext.canvas.nativeCanvas.apply {
        val paint = Paint().apply {
            isAntiAlias = true
            this.color = color.copy(alpha = alpha).toArgb()
            // Zero offsets center the blur, so the glow spreads evenly on all sides.
            this.setShadowLayer(
                radiusPx,
                0f,
                0f,
                color.copy(alpha = alpha).toArgb()
            )
        }
        drawRoundRect(0f, 0f, size.width, size.height, radiusPx, radiusPx, paint)
    }
}
