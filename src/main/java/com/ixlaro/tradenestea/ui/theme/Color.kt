/*
 * Declares six top-level Compose Color constants from ARGB hex literals for use by the theme
 * package.
 */
package com.ixlaro.tradenestea.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFF0BFF00)
val PurpleGrey80 = Color(0xFF0056FF)
val Pink80 = Color(0xFFFF00E5)

val Purple40 = Color(0xFF00E9FF)
val PurpleGrey40 = Color(0xFFDF53FF)
val Pink40 = Color(0xFFFF0000)
