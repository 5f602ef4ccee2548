/*
 * Renders a form for a MetaTrader 5 server, account number and password, and on tap passes them to
 * the view model and starts a connection. Every input value and the password-visibility flag live
 * in MutableState objects owned by the caller, so the form keeps no state of its own and the
 * values survive recomposition as long as the caller keeps those objects. Text fields write into
 * these states on each keystroke. The button reads them only at click time and pushes them into
 * the view model before calling connectMt5.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlaro.tradenestea.MainViewModel

/**
 * Each state is read during composition, so any change the caller makes to a state, or a keystroke
 * here, recomposes the form with the new value. Nothing is trimmed, validated or checked for
 * emptiness before it reaches the view model, so an empty server or login is passed through as an
 * empty string.
 */
@Composable
internal fun ConnectMetaTraderSection(
    accent: Color,
    viewModel: MainViewModel,
    serverState: MutableState<String>,
    loginState: MutableState<String>,
    passwordState: MutableState<String>,
    showPasswordState: MutableState<Boolean>
): Unit = Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    Text("CONNECT TO METATRADER 5", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
    Text("Connect your MetaTrader 5 account to enable automated trading.", color = Color.Gray, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
    Spacer(Modifier.height(24.dp))

    Text("Server", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    // The search icon is decorative only: it has no click handler and no content description, so
    // screen readers skip it.
    OutlinedTextField(
        value = serverState.value,
        onValueChange = { serverState.value = it },
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        placeholder = { Text("Broker server", color = Color.Gray) },
        trailingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null, tint = Color.Gray) },
        shape = RoundedCornerShape(10.dp),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = accent, unfocusedBorderColor = Color.White.copy(alpha = 0.1f))
    )

    Spacer(Modifier.height(16.dp))

    Text("Login / Account", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    // The login field sets no keyboard type or filter, so letters and spaces are accepted and sent
    // as the account value.
    OutlinedTextField(
        value = loginState.value,
        onValueChange = { loginState.value = it },
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        placeholder = { Text("Account number", color = Color.Gray) },
        shape = RoundedCornerShape(10.dp),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = accent, unfocusedBorderColor = Color.White.copy(alpha = 0.1f))
    )

    Spacer(Modifier.height(16.dp))

    Text("Password", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    // Masking depends on showPasswordState. Tapping the trailing button flips that flag, which
    // recomposes both the icon and the visual transformation, so the field switches between dots
    // and plain text without changing the stored password.
    OutlinedTextField(
        value = passwordState.value,
        onValueChange = { passwordState.value = it },
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        placeholder = { Text("Password", color = Color.Gray) },
        trailingIcon = {
            IconButton(onClick = {
                showPasswordState.value = !showPasswordState.value
            }) {
                // The icon shows the action a tap will take: when the password is visible it shows
                // VisibilityOff and the "Hide password" label, otherwise Visibility and "Show
                // password".
                Icon(
                    imageVector = if (showPasswordState.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                    contentDescription = if (showPasswordState.value) "Hide password" else "Show password",
                    tint = Color.Gray
                )
            }
        },
        visualTransformation = if (showPasswordState.value) VisualTransformation.None else PasswordVisualTransformation(),
        shape = RoundedCornerShape(10.dp),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = accent, unfocusedBorderColor = Color.White.copy(alpha = 0.1f))
    )

    Spacer(Modifier.height(24.dp))

    // All three setters run before connectMt5, so the connect call sees the field values as they
    // are at the moment of the tap. Repeated taps repeat the whole sequence with whatever the
    // fields then hold.
    Button(
        onClick = {
            viewModel.setMt5Account(loginState.value)
            viewModel.setMt5Password(passwordState.value)
            viewModel.setMt5Server(serverState.value)
            viewModel.connectMt5()
        },
        modifier = Modifier.fillMaxWidth().height(54.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = accent)
    ) {
        Text("CONNECT ACCOUNT", color = Color.Black, fontWeight = FontWeight.Black)
    }
}
