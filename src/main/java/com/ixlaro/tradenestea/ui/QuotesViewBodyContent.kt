/*
 * Draws the header row of a quotes view as a composable object. When the view model reports an MT5
 * connection and also holds an account response, the row shows the account balance on the left and
 * the live equity on the right. Otherwise it shows a red disconnected warning and a button.
 * Pressing the button clears the view model's quotes-page flag and switches its active tab to the
 * MetaTrader destination. Every value shown is read from the view model each time the object is
 * invoked.
 */
package com.ixlaro.tradenestea.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlaro.tradenestea.AppDestinations
import com.ixlaro.tradenestea.MainViewModel
import com.ixlaro.tradenestea.glow

internal class QuotesViewBodyContent(
    private val viewModel: MainViewModel,
    private val accent: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // SpaceBetween pushes each branch's two columns to opposite edges of the padded row.
        Row(
            modifier = Modifier.padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both checks are required: a connection without a response would make the templates
            // below render the text "null" in place of the figures.
            if (viewModel.isMt5Connected() && viewModel.mt5AccountResponse != null) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "MT5 BALANCE",
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                    Spacer(Modifier.height(4.dp))
                    // The balance and currency are joined with one space, so a balance of 1000.0
                    // in USD reads "1000.0 USD". The safe calls stay because the property is read
                    // again here rather than captured once.
                    Text(
                        "${viewModel.mt5AccountResponse?.balance} ${viewModel.mt5AccountResponse?.currency}",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                        fontFamily = FontFamily.Monospace
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End
                ) {
                    Text(
                        "LIVE EQUITY",
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                    Spacer(Modifier.height(4.dp))
                    // Equity uses the accent colour and a 6.dp glow so it stands apart from the
                    // plain white balance.
                    Text(
                        "${viewModel.mt5AccountResponse?.equity} ${viewModel.mt5AccountResponse?.currency}",
                        modifier = Modifier.glow(accent, 6.dp),
                        color = accent,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                        fontFamily = FontFamily.Monospace
                    )
                }
            } else {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "ACCOUNT DISCONNECTED",
                        color = Color(0xFFFF3355),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.sp
                    )
                    Text(
                        "LINK MT5 TO ENABLE AUTO-EXECUTION",
                        modifier = Modifier.padding(top = 2.dp),
                        color = Color.White.copy(alpha = 0.4f),
                        fontSize = 10.sp
                    )
                }
                // Both assignments run in one click handler: the quotes page is hidden and the
                // METATRADER tab is selected, which leads to where MT5 can be linked.
                Surface(
                    onClick = {
                        viewModel.showQuotesPage = false
                        viewModel.activeTab = AppDestinations.METATRADER
                    },
                    shape = RoundedCornerShape(10.dp),
                    color = accent.copy(alpha = 0.15f),
                    border = BorderStroke(1.dp, accent.copy(alpha = 0.5f))
                ) {
                    // Builds the button's label object from the accent colour and invokes it
                    // immediately to draw it inside the Surface.
                    QuotesViewSurfaceContent(accent)()
                }
            }
        }
    }
}
