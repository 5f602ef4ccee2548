/*
 * Shows a dialog with one text field for a licence key, passes the trimmed key to the view model's
 * submitLicenseKey, and shows licenseError under the field. The dialog never closes itself: it
 * stays until the caller sets open to false, and submitting neither clears the field nor dismisses
 * it.
 */
package com.ixlaro.tradenestea.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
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
import com.ixlaro.tradenestea.MainViewModel

/**
 * Asks the signal host to authenticate a licence key; an accepted key adds its EA.
 */
@Composable
fun LicenseKeyModal(viewModel: MainViewModel, open: Boolean, onDismiss: () -> Unit) {
    // The key state is remembered after this return, so closing drops it and the field starts
    // empty the next time the dialog opens.
    if (!open) return
    var key by remember { mutableStateOf("") }
    val accent = viewModel.themeColor.accent
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = Color(0xFF101418),
        title = { Text("ADD LICENCE KEY", color = Color.White, fontWeight = FontWeight.Black) },
        text = {
            Column {
                // Whitespace-only input keeps ACTIVATE disabled, and spaces around the key are
                // trimmed before submit, so " K-GOLD " is sent as K-GOLD.
                OutlinedTextField(
                    value = key,
                    onValueChange = { key = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Licence key") },
                    singleLine = true
                )
                // A refused key, such as NOT-A-KEY in MainAppTest, shows its error here and leaves
                // the saved EAs unchanged.
                viewModel.licenseError?.let { Text(it, Modifier.padding(top = 8.dp), color = Color(0xFFFF3355), fontSize = 12.sp) }
            }
        },
        confirmButton = {
            Button(
                onClick = { viewModel.submitLicenseKey(key.trim()) },
                enabled = key.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = accent)
            ) { Text("ACTIVATE", color = Color.Black, fontWeight = FontWeight.Black) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("CANCEL", color = Color.White) } }
    )
}
