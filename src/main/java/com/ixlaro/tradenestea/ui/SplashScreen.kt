/*
 * Draws a full-screen black splash with two pulsing circular outlines behind a centered logo,
 * title lines and a bar that fills from left to right, then calls back after a fixed wait. One
 * infinite transition drives both rings' scale and alpha, a separate Animatable drives the bar,
 * and a LaunchedEffect keyed on Unit times the exit, so the three timings run independently of
 * each other.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * onComplete runs 3200 ms after the screen enters composition; if it leaves composition sooner,
 * the coroutine is cancelled and onComplete is not called.
 */
@Composable
fun SplashScreen(onComplete: () -> Unit) {
    val infiniteTransition = rememberInfiniteTransition(label = "rings")
    // Scale and alpha share the 2500 ms period, but scale reverses (0.9 to 1.1 and back) while
    // alpha restarts, so the fade jumps back to 0.3 each cycle whichever way the scale is moving.
    val ring1Scale by infiniteTransition.animateFloat(
        initialValue = 0.9f, targetValue = 1.1f,
        animationSpec = infiniteRepeatable(tween(2500, easing = LinearOutSlowInEasing), RepeatMode.Reverse),
        label = "ring1"
    )
    val ring1Alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f, targetValue = 0f,
        animationSpec = infiniteRepeatable(tween(2500, easing = LinearOutSlowInEasing), RepeatMode.Restart),
        label = "ring1Alpha"
    )

    // Keying on Unit stops recomposition from restarting the timer. The 3200 ms wait outlasts the
    // 2000 ms bar fill, so the full bar shows for about 1.2 s.
    LaunchedEffect(Unit) {
        delay(3200)
        onComplete()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // Animated rings using scale/alpha
        Box(modifier = Modifier.size(180.dp).scale(ring1Scale).alpha(ring1Alpha).border(1.dp, Color.White.copy(alpha = 0.06f), CircleShape))
        // The outer ring multiplies the shared values: at scale 1.1 it draws at 240 dp × 1.21 ≈
        // 290 dp, and its alpha peaks at 0.3 × 0.8 = 0.24.
        Box(modifier = Modifier.size(240.dp).scale(ring1Scale * 1.1f).alpha(ring1Alpha * 0.8f).border(1.dp, Color.White.copy(alpha = 0.06f), CircleShape))

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            MobiLogo(148.dp, 36.dp)
            Spacer(Modifier.height(22.dp))
            Text("MOBI EA HOST", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold, letterSpacing = 8.sp)
            Text("AUTO TRADING SYSTEM", modifier = Modifier.padding(top = 10.dp), color = Color.White.copy(alpha = 0.3f), fontSize = 10.sp, letterSpacing = 4.sp)
            Spacer(Modifier.height(40.dp))
            // Progress bar
            Box(
                modifier = Modifier.width(160.dp).height(2.dp).background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(4.dp))
            ) {
                // remember keeps the Animatable across recompositions, so the bar is not reset to
                // 0 each time the rings redraw.
                val progressAnim = remember { Animatable(0f) }
                LaunchedEffect(Unit) { progressAnim.animateTo(1f, tween(2000, easing = LinearEasing)) }
                // fillMaxWidth takes a fraction, so at value 0.5 the bar spans 80 of the 160 dp
                // track; reading value here recomposes this box on every frame.
                Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(progressAnim.value)
                    .background(Brush.horizontalGradient(listOf(Color(0xFFFF2D55), Color(0xFFF472B6), Color(0xFFFF2D55))), RoundedCornerShape(4.dp)))
            }
        }
    }
}
