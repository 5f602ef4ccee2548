/*
 * Collects a mentor ID and an email in local state and passes both, trimmed, to onMentorVerified.
 * The caller runs the check and feeds back errorMessage and isLoading. The screen sits inside
 * LogoScreen and takes its accent from MaterialTheme rather than from a view model.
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Mentor ID and email go to onMentorVerified; while the check runs the button shows progress.
 */
@Composable
fun LoginScreen(
    onMentorVerified: (String, String) -> Unit,
    onBack: () -> Unit,
    errorMessage: String?,
    isLoading: Boolean
) {
    val accent = MaterialTheme.colorScheme.primary
    // Plain remember keeps the typed text across recompositions only.
    var mentorId by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    // Focused fields show the accent border; unfocused ones show a faint white outline.
    val fieldColors = OutlinedTextFieldDefaults.colors(focusedBorderColor = accent, unfocusedBorderColor = Color.White.copy(alpha = 0.1f))

    LogoScreen {
        Text("MENTOR LOGIN", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black, letterSpacing = 4.sp)
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = mentorId,
            onValueChange = { mentorId = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Mentor ID") },
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = fieldColors
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Email") },
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = fieldColors
        )
        // Drawn only when the caller passes a non-null message.
        errorMessage?.let {
            Text(it, color = Color(0xFFFF3355), fontSize = 12.sp, modifier = Modifier.padding(top = 12.dp))
        }
        Spacer(Modifier.height(24.dp))
        // Enabled only when idle and when both fields hold non-whitespace text. A field of only
        // spaces keeps the button off, and a running check cannot be sent twice.
        Button(
            onClick = { onMentorVerified(mentorId.trim(), email.trim()) },
            enabled = !isLoading && mentorId.isNotBlank() && email.isNotBlank(),
            modifier = Modifier.fillMaxWidth().height(54.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accent)
        ) {
            // The label shows progress while isLoading is true.
            Text(if (isLoading) "CHECKING…" else "VERIFY ACCOUNT", color = Color.Black, fontWeight = FontWeight.Black)
        }
        TextButton(onClick = onBack) { Text("BACK", color = Color.White.copy(alpha = 0.6f)) }
    }
}
