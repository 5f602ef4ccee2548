/*
 * Holds app-wide trade and display state as Compose snapshot state, so composables that read a
 * property recompose when it changes.
 */
package com.ixlaro.tradenestea

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object TradeRepository {
    var isTradeServiceRunning by mutableStateOf(false)
    var autoPilotStatus by mutableStateOf("AUTOPILOT · Idle — waiting for signals")
    var tradeLogs by mutableStateOf<List<Map<String, Any>>>(emptyList())
    var themeName by mutableStateOf("red") // Default to red
    var interfaceMode by mutableStateOf("v6plus")
    var neonBrightness by mutableStateOf(1.0f)
    var circleStyle by mutableStateOf("cyber")
    var cardStyle by mutableStateOf("terminal")
    var homeLayout by mutableStateOf("image1_circle")

    /**
     * Copies the list and assigns a new one, because mutating the stored list in place would not
     * notify readers.
     */
    fun addLog(log: Map<String, Any>) {
        val current = tradeLogs.toMutableList()
        current.add(log)
        // Caps the log at 20 entries, so adding a 21st drops the oldest at index 0.
        if (current.size > 20) current.removeAt(0)
        tradeLogs = current
    }
    
    fun clearLogs() {
        tradeLogs = emptyList()
    }
}
