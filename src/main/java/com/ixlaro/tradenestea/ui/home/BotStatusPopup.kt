/*
 * Wraps the bot status card in a fixed-width card and hands its content to BotStatusCardContent,
 * along with the selected EA, the view model and the colours it names green, red and amber.
 */
package com.ixlaro.tradenestea.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixlaro.tradenestea.BotStatusCardContent
import com.ixlaro.tradenestea.MainViewModel
import com.ixlaro.tradenestea.TradeService

/**
 * The bot status card: header, badges and the last trade logs. The TradeService instance only
 * lends its BadgeItem to the card.
 */
@Composable
fun BotStatusPopup(viewModel: MainViewModel, onClose: () -> Unit) {
    val glass = Color(0xFF0A0F18)
    // remember keeps one TradeService object while the popup stays composed; it is built directly,
    // not started through Android.
    val service = remember { TradeService() }
    // Width is applied before padding, so the 16 dp sits inside the 330 dp and leaves 298 dp for
    // the content.
    Card(
        modifier = Modifier.width(330.dp).padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = glass)
    ) {
        // The trailing (this) calls the built content with the Card's ColumnScope as its receiver.
        BotStatusCardContent(
            viewModel.selectedEA, glass, onClose, viewModel, service,
            green = Color(0xFF00E676), accentColor = viewModel.themeColor.accent,
            red = Color(0xFFFF3355), amber = Color(0xFFFFB300)
        )(this)
    }
}
