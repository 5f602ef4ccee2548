/*
 * Draws a bot status card with Jetpack Compose. The card has a 150dp header and, below it, a black
 * panel of monospace log lines. The header stacks four layers: the selected EA's image or a flat
 * colour, a bottom gradient, a close button, and the title with status badges. The badge row and
 * the log panel each call viewModel.isTradeServiceRunning() during composition. The panel builds
 * an ordered list of text and colour pairs from fixed connection lines and the last eight entries
 * of TradeRepository.tradeLogs, then draws each pair as its own row.
 */
package com.ixlaro.tradenestea

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ixlaro.tradenestea.model.EA

/**
 * The constructor values stay fixed for the life of the instance, and the caller supplies every
 * colour. Invoking the instance composes the whole card; onClose is called only from the close
 * button.
 */
internal class BotStatusCardContent(
    private val selectedEA: EA?,
    private val glassColor: Color,
    private val onClose: () -> Unit,
    private val viewModel: MainViewModel,
    private val service: TradeService,
    private val green: Color,
    private val accentColor: Color,
    private val red: Color,
    private val amber: Color
) {
    // Content of the bot status card, drawn inside the card's column scope
    @Composable
    operator fun invoke(card: ColumnScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header image
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
            ) {
                val img = selectedEA?.image
                // A null EA, a null image or a whitespace-only image all take the fallback branch.
                // The header therefore always has a background layer before the gradient is drawn
                // over it.
                if (!img.isNullOrBlank()) {
                    // Coil loads the image from the string model. Crop scales it to fill the whole
                    // 150dp box, cutting off whatever overflows. It is the first child of the Box,
                    // so the gradient, the close button and the title are all drawn on top of it.
                    AsyncImage(
                        model = img,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        alpha = 0.95f
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFF0A0F18)) // Fallback color if no image
                    )
                }
                
                // Continuous glass gradient at bottom
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(Color.Transparent, glassColor.copy(alpha = 0.92f)),
                                startY = 100f 
                            )
                        )
                )
                
                // Close button
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(28.dp)
                        .background(Color.Black.copy(alpha = 0.6f), CircleShape)
                        .clickable { onClose() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Close, null, modifier = Modifier.size(16.dp), tint = Color.White)
                }
                
                // Title and badges inside the glass zone
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(14.dp)
                ) {
                    // The name is shown uppercase when it is present. A null EA or a null name
                    // shows the fixed text "TRADING ROBOT".
                    Text(
                        text = selectedEA?.name?.uppercase() ?: "TRADING ROBOT",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Black
                    )
                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // A running service shows two badges; otherwise a single red
                        // "DISCONNECTED" label takes their place.
                        val isRunning = viewModel.isTradeServiceRunning()
                        if (isRunning) {
                            // Making service the receiver lets BadgeItem resolve against it. Only
                            // the first badge passes isLive = true.
                            with(service) {
                                BadgeItem("TRADING ACTIVE", green, isLive = true)
                                BadgeItem("ROBOT ACTIVATED", accentColor)
                            }
                        } else {
                            Text("DISCONNECTED", color = red, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
                        }
                    }
                }
            }
            
            // Execution logs
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black)
                    .padding(14.dp)
            ) {
                // The list is rebuilt on every composition, and the order of the add calls is the
                // order in which rows appear.
                val displayEntries = mutableListOf<Pair<String, Color>>()
                
                // 1. Connection status
                displayEntries.add("CONNECTED TO TRADE SERVER" to green)
                // This queries the service state separately from the badge row. A service that is
                // not running adds two red lines after the connected line.
                if (!viewModel.isTradeServiceRunning()) {
                    displayEntries.add("CONNECTION ERROR" to red)
                    displayEntries.add("DISCONNECTED FROM TRADE SERVER" to red)
                }
                
                val botName = selectedEA?.name ?: "Bot"
                // Without a name this adds "Bot trading". Because the render step uppercases every
                // entry, it appears as "BOT TRADING".
                displayEntries.add("$botName trading" to Color.White.copy(alpha = 0.72f))

                // 2. History log entries
                TradeRepository.tradeLogs.takeLast(8).forEach { log ->
                    val msg = log["message"] as? String
                    // Each field is read with a safe cast to String. A missing or non-String value
                    // gives "", or null for the message. Unlike action and pair, lot keeps its
                    // case here.
                    val status = (log["status"] as? String)?.uppercase() ?: ""
                    val action = (log["action"] as? String)?.uppercase() ?: ""
                    val pair = (log["pair"] as? String)?.uppercase() ?: ""
                    val lot = log["lot"] as? String ?: ""

                    // The first matching branch wins. If every field is blank, the else branch
                    // trims to "", and the row shows only the ">>" marker.
                    val text = when {
                        // A non-blank message overrides any status formatting. The leading ">> "
                        // is removed because each row already draws its own ">>". For example, ">>
                        // Order placed " becomes "Order placed" and is displayed as ">> ORDER
                        // PLACED".
                        !msg.isNullOrBlank() -> msg.removePrefix(">> ").trim()
                        // The trim drops the trailing space left by a blank lot. For example,
                        // action "BUY", pair "EURUSD" and lot "" give "EXECUTED BUY: EURUSD"
                        // rather than a line ending in a space.
                        status == "EXECUTED" || status == "SUCCESS" -> "EXECUTED $action: $pair ${if (lot.isNotBlank()) lot else ""}".trim()
                        // For example, action "SELL", pair "GBPUSD" and lot "0.10" give "SIGNAL
                        // DETECTED: SELL GBPUSD 0.10".
                        status == "SIGNAL" -> "SIGNAL DETECTED: $action $pair ${if (lot.isNotBlank()) lot else ""}".trim()
                        // With a blank pair, the trim turns "FAILED BUY: " into "FAILED BUY:".
                        status == "FAILED" -> "FAILED $action: $pair".trim()
                        else -> "$action $pair $lot".trim()
                    }
                    
                    // The colour is chosen separately from the text and also applies to message
                    // entries. Order matters: status "SUCCESS" with action "FAILED" is green,
                    // because the success check comes first. An action of "BUY" with no recognised
                    // status gets accentColor.
                    val color = when {
                        status == "EXECUTED" || status == "SUCCESS" -> green
                        status == "FAILED" || action == "FAILED" -> red
                        status == "SIGNAL" -> amber
                        action == "BUY" || action == "SELL" -> accentColor
                        else -> Color.White.copy(alpha = 0.9f)
                    }
                    // Log entries always follow the connection and bot-name lines, oldest of the
                    // eight first.
                    displayEntries.add(text to color)
                }

                // Render
                displayEntries.forEach { (txt, col) ->
                    Row(modifier = Modifier.padding(vertical = 1.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The dim ">>" prefix is a separate Text, so it keeps its own colour
                        // whatever the entry's colour is.
                        Text(">>", modifier = Modifier.padding(end = 6.dp), color = Color.White.copy(alpha = 0.35f), fontSize = 11.sp, fontFamily = FontFamily.Monospace)
                        // Uppercasing happens here, so messages and lot strings are shown in
                        // capitals even though they were stored as given.
                        Text(txt.uppercase(), color = col, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
                    }
                }
                
                // The spacer separates the log rows from the right-aligned footer.
                Spacer(modifier = Modifier.height(16.dp))
                // The footer is the last child of the panel and is drawn under the log rows
                // whether or not the log has any entries.
                Text(
                    text = "POWERED BY EXAMPLE PLATFORM",
                    modifier = Modifier.fillMaxWidth(),
                    color = accentColor.copy(alpha = 0.85f),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 2.sp,
                    textAlign = TextAlign.End
                )
            }
        }
    }
}
