/*
 * Shows the MT5 page and chooses its content with viewModel.isMt5Connected(). Without a token it
 * renders ConnectMetaTraderSection with editable copies of the saved server, login and password.
 * With a token it lists the fetched account and offers a disconnect. The choice reads mt5Token,
 * which is Compose state, so connecting or disconnecting switches the view on the next
 * recomposition.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlaro.tradenestea.MainViewModel

/**
 * Connected, the MT5 account and a disconnect; otherwise the connect form, filled from the saved
 * account, password and server.
 */
@Composable
fun MetaTraderView(viewModel: MainViewModel) {
    val accent = viewModel.themeColor.accent
    // Keyed on the saved value: when the store changes it, the local copy is rebuilt from it and
    // unsent edits are dropped.
    val server = remember(viewModel.mt5ServerText) { mutableStateOf(viewModel.mt5ServerText) }
    val login = remember(viewModel.mt5AccountText) { mutableStateOf(viewModel.mt5AccountText) }
    val password = remember(viewModel.mt5PasswordText) { mutableStateOf(viewModel.mt5PasswordText) }
    // Unkeyed, so the password-visibility toggle survives changes to the saved fields.
    val showPassword = remember { mutableStateOf(false) }

    Column(Modifier.verticalScroll(rememberScrollState())) {
        if (!viewModel.isMt5Connected()) {
            ConnectMetaTraderSection(accent, viewModel, server, login, password, showPassword)
            // return@Column ends the lambda, so the connected content is never drawn under the
            // form.
            return@Column
        }
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("METATRADER 5 CONNECTED", color = accent, fontSize = 16.sp, fontWeight = FontWeight.Black)
            val account = viewModel.mt5AccountResponse
            // The account stays null between getting a token and the account fetch finishing.
            if (account == null) {
                Text("Loading account…", color = Color.Gray, fontSize = 12.sp)
            } else {
                // Worked example: leverage 100 shows "Leverage: 1:100", and a balance of 1500.0 in
                // USD shows "Balance: 1500.0 USD".
                listOf(
                    "Account" to "${account.login}",
                    "Name" to account.name,
                    "Server" to account.server,
                    "Balance" to "${account.balance} ${account.currency}",
                    "Equity" to "${account.equity} ${account.currency}",
                    "Free margin" to "${account.marginFree} ${account.currency}",
                    "Leverage" to "1:${account.leverage}"
                ).forEach { (label, value) -> Text("$label: $value", color = Color.White, fontSize = 13.sp) }
            }
            // disconnectMt5 clears the token and the account at once, so this view falls back to
            // the connect form.
            Button(
                onClick = { viewModel.disconnectMt5() },
                modifier = Modifier.fillMaxWidth().padding(top = 18.dp).height(54.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF3355))
            ) {
                Text("DISCONNECT", color = Color.White, fontWeight = FontWeight.Black)
            }
        }
    }
}
