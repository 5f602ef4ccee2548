/*
 * Keeps a foreground service alive mainly to hold the flag TradeRepository.isTradeServiceRunning.
 * onStartCommand posts the ongoing notification and sets the flag, and onDestroy clears it.
 * MainViewModel starts and stops the service and trades polled signals only while the flag is set.
 * The companion builds notifications both for this service and for MainViewModel.sendNotification,
 * and it creates the channel on every call. The class also holds a badge composable that uses none
 * of the service's state.
 */
package com.ixlaro.tradenestea

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The bot's foreground service: while it runs, TradeRepository.isTradeServiceRunning is true and
 * the view model trades the signals it polls.
 */
class TradeService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForeground comes first because a service started with startForegroundService must
        // go to the foreground within the system's time limit.
        startForeground(1, notification(this, "MOBI EA HOST", "Trading robot running"))
        TradeRepository.isTradeServiceRunning = true
        // With START_STICKY the system recreates a killed service, possibly with a null intent.
        // onStartCommand then sets the flag again.
        return START_STICKY
    }

    override fun onDestroy() {
        // Clearing the flag makes the view model's loop skip polling from its next tick.
        TradeRepository.isTradeServiceRunning = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // A status badge of the bot card; a live badge carries a dot in its colour.
    @Composable
    fun BadgeItem(text: String, color: Color, isLive: Boolean = false) {
        Row(
            modifier = Modifier
                .background(color.copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                .border(1.dp, color.copy(alpha = 0.5f), RoundedCornerShape(6.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isLive) {
                // A 6 dp dot in the badge colour, then a 6 dp gap before the text.
                Spacer(Modifier.size(6.dp).background(color, CircleShape))
                Spacer(Modifier.width(6.dp))
            }
            Text(text, color = color, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
        }
    }

    companion object {
        private const val CHANNEL_ID = "trades"

        /** A notification on the app's channel, which is created on first use. */
        fun notification(context: Context, title: String, text: String): Notification {
            // Creating a channel whose id already exists changes nothing, so calling this
            // repeatedly is harmless.
            context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Trades", NotificationManager.IMPORTANCE_DEFAULT)
            )
            return Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(text)
                .build()
        }
    }
}
