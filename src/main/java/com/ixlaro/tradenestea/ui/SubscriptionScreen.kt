/*
 * Shows the not-activated screen inside LogoScreen: the profile's email in the message, a button
 * that re-checks the subscription, and a way back to the welcome step. The re-check runs
 * checkSubscriptionStatus on viewModelScope with the saved profile. Its outcome reaches this
 * screen only through view model state.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.ixlaro.tradenestea.MainViewModel
import com.ixlaro.tradenestea.checkSubscriptionStatus
import kotlinx.coroutines.launch

/**
 * Shown while the saved profile is not activated; the re-check asks the subscription server again.
 */
@Composable
fun SubscriptionScreen(viewModel: MainViewModel) {
    val accent = viewModel.themeColor.accent
    LogoScreen {
        Text("ACCOUNT NOT ACTIVATED", color = Color(0xFFFF3355), fontSize = 18.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
        // Without a saved profile the message falls back to "this account".
        Text(
            "Your subscription for ${viewModel.userProfile?.email ?: "this account"} is not active yet. Ask your mentor to activate it, then check again.",
            modifier = Modifier.padding(top = 12.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(28.dp))
        // isCheckingStatus is set before the launch, so the button is disabled on the very next
        // frame and a second tap can't start another check. This screen never sets it back, so the
        // button stays on CHECKING… until something else clears it. With no profile the tap does
        // nothing.
        Button(
            onClick = {
                viewModel.userProfile?.let { profile ->
                    viewModel.isCheckingStatus = true
                    viewModel.viewModelScope.launch { viewModel.checkSubscriptionStatus(profile) }
                }
            },
            enabled = !viewModel.isCheckingStatus,
            modifier = Modifier.fillMaxWidth().height(54.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accent)
        ) {
            Text(if (viewModel.isCheckingStatus) "CHECKING…" else "CHECK AGAIN", color = Color.Black, fontWeight = FontWeight.Black)
        }
        TextButton(onClick = { viewModel.onBackToWelcome() }) { Text("BACK TO WELCOME", color = Color.White.copy(alpha = 0.6f)) }
    }
}
