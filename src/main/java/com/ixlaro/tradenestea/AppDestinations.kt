/*
 * Defines the fixed set of app destinations, each pairing a display label with a Material icon
 * vector.
 */
package com.ixlaro.tradenestea

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order sets the ordinals, so iterating the entries yields HOME first and SETTINGS
 * last.
 */
enum class AppDestinations(val label: String, val icon: ImageVector) {
    HOME("Home", Icons.Filled.Home),
    METATRADER("Metatrader", Icons.AutoMirrored.Filled.TrendingUp),
    FUNDAMENTALS("Fundamentals", Icons.Filled.CalendarToday),
    SETTINGS("Settings", Icons.Filled.Settings),
}
