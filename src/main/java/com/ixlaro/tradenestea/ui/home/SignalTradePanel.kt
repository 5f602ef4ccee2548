/*
 * Draws one trade signal as a panel anchored to the bottom of the screen. It shows the symbol and
 * direction, the entry, stop loss, take profit and lot, and CANCEL and EXECUTE buttons. The panel
 * holds no state and acts on nothing itself; both buttons only call the callbacks, and the accent
 * colour comes from the theme passed in.
 */
package com.ixlaro.tradenestea.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlaro.tradenestea.ThemeConfig
import com.ixlaro.tradenestea.api.TradeSignal

/**
 * A received signal at the bottom of the screen, with its levels and two choices.
 */
@Composable
fun SignalTradePanel(signal: TradeSignal, themeColor: ThemeConfig, onExecute: () -> Unit, onCancel: () -> Unit) {
    // The outer Box fills the screen only to place the panel at the bottom centre, inset 16 dp.
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.BottomCenter) {
        Column(
            Modifier.fillMaxWidth()
                .background(Color(0xF20A0F18), RoundedCornerShape(18.dp))
                .border(1.dp, themeColor.accent.copy(alpha = 0.6f), RoundedCornerShape(18.dp))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text("NEW SIGNAL", color = themeColor.accent, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
            // The direction is uppercased, so a signal with symbol EURUSD and direction buy reads
            // EURUSD BUY.
            Text("${signal.symbol} ${signal.direction.uppercase()}", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
            // Each level is one line: label, two spaces, value. A null entry shows MARKET and a
            // null lot shows a dash. For entry 1.1, sl 1.05, tp 1.2 and lot 0.02 this gives ENTRY
            // 1.1, SL  1.05, TP  1.2 and LOT  0.02.
            listOf(
                "ENTRY" to (signal.entry?.toString() ?: "MARKET"),
                "SL" to "${signal.sl}",
                "TP" to "${signal.tp}",
                "LOT" to (signal.lot?.toString() ?: "-")
            ).forEach { (label, value) ->
                Text("$label  $value", color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp, fontFamily = FontFamily.Monospace)
            }
            // weight(1f) on both buttons splits the row's width equally between them.
            Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f)) { Text("CANCEL", color = Color.White) }
                Button(
                    onClick = onExecute,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = themeColor.accent)
                ) { Text("EXECUTE", color = Color.Black, fontWeight = FontWeight.Black) }
            }
        }
    }
}
