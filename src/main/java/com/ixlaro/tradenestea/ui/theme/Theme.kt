/*
 * Wraps composable content in MaterialTheme, picking a dark or light colour scheme and filling
 * primary, secondary and tertiary from the ThemeConfig's accent, dark and glow colours. Only the
 * dark scheme also sets near-black backgrounds and white on-colours; the light scheme keeps
 * Material defaults for every other slot.
 */
package com.ixlaro.tradenestea.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ixlaro.tradenestea.ThemeConfig

@Composable
fun TradenesteaTheme(
    themeConfig: ThemeConfig = ThemeConfig.graphite,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // darkTheme defaults to the system setting, but callers can pass it to force either branch.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = themeConfig.accent,
            onPrimary = Color.White,
            secondary = themeConfig.dark,
            onSecondary = Color.White,
            tertiary = themeConfig.glow,
            onTertiary = Color.White,
            background = Color(0xFF080808),
            onBackground = Color.White,
            surface = Color(0xFF080808),
            onSurface = Color.White,
        )
    } else {
        lightColorScheme(
            primary = themeConfig.accent,
            secondary = themeConfig.dark,
            tertiary = themeConfig.glow
        )
    }

    // Typography is the package-level value from Type.kt, which overrides only bodyLarge.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
