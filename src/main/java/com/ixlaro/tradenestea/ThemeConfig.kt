/*
 * Defines a fixed set of named color themes, each with an accent, a paired dark shade and a
 * translucent glow, and exposes them through a string-keyed map for lookup by name.
 */
package com.ixlaro.tradenestea

import androidx.compose.ui.graphics.Color

/**
 * As a data class, two configs with the same three colors compare equal, and copy can derive a
 * variant with one color changed.
 */
data class ThemeConfig(
    val accent: Color,
    val dark: Color,
    val glow: Color
) {
    companion object {
        /**
         * Every preset's glow reuses its own accent with only the alpha replaced: graphite uses
         * 0.35f, the lowest; blue uses 0.5f, white uses 0.8f and all others use 0.9f.
         */
        val graphite =
            ThemeConfig(
                accent = Color(0xFF8A8F98),
                dark = Color(0xFF1A1A1A),
                glow = Color(0xFF8A8F98).copy(alpha = 0.35f)
            )
        val red = ThemeConfig(
            accent = Color(0xFFFF0000),
            dark = Color(0xFFCC0000),
            glow = Color(0xFFFF0000).copy(alpha = 0.9f)
        )
        val blue = ThemeConfig(
            accent = Color(0xFF03A9F4),
            dark = Color(0xFF0288D1),
            glow = Color(0xFF03A9F4).copy(alpha = 0.5f)
        )
        val green = ThemeConfig(
            accent = Color(0xFF00FF44),
            dark = Color(0xFF00DD33),
            glow = Color(0xFF00FF44).copy(alpha = 0.9f)
        )
        val blueviolet = ThemeConfig(
            accent = Color(0xFF8A2BE2),
            dark = Color(0xFF4B0082),
            glow = Color(0xFF8A2BE2).copy(alpha = 0.9f)
        )
        val orange = ThemeConfig(
            accent = Color(0xFFFF6600),
            dark = Color(0xFFFF4400),
            glow = Color(0xFFFF6600).copy(alpha = 0.9f)
        )
        val pink = ThemeConfig(
            accent = Color(0xFFFF0066),
            dark = Color(0xFFDD0055),
            glow = Color(0xFFFF0066).copy(alpha = 0.9f)
        )
        val yellow = ThemeConfig(
            accent = Color(0xFFFFE600),
            dark = Color(0xFFFFCC00),
            glow = Color(0xFFFFE600).copy(alpha = 0.9f)
        )
        val cyan = ThemeConfig(
            accent = Color(0xFF00FFFF),
            dark = Color(0xFF00DDFF),
            glow = Color(0xFF00FFFF).copy(alpha = 0.9f)
        )
        val white = ThemeConfig(
            accent = Color(0xFFFFFFFF),
            dark = Color(0xFFDDDDDD),
            glow = Color(0xFFFFFFFF).copy(alpha = 0.8f)
        )
        val gold = ThemeConfig(
            accent = Color(0xFFFFD700),
            dark = Color(0xFFFFAA00),
            glow = Color(0xFFFFD700).copy(alpha = 0.9f)
        )

        /**
         * The keys are the property names in lowercase, so lookups are case-sensitive, and get
         * returns null for a key such as "Red". Iteration follows the listed order, because mapOf
         * keeps insertion order.
         */
        val map = mapOf(
            "graphite" to graphite,
            "red" to red,
            "blue" to blue,
            "green" to green,
            "blueviolet" to blueviolet,
            "orange" to orange,
            "pink" to pink,
            "yellow" to yellow,
            "cyan" to cyan,
            "white" to white,
            "gold" to gold
        )
    }
}
