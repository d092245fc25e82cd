package com.zalsavan.editor.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Accent colours of the app's palette; the same values as res/values/colors.xml.
 */
object ClearCutAccents {
    val rosewater = Color(0xFFF5E0DC)
    val pink = Color(0xFFF5C2E7)
    val mauve = Color(0xFFCBA6F7)
    val red = Color(0xFFF38BA8)
    val peach = Color(0xFFFAB387)
    val yellow = Color(0xFFF9E2AF)
    val green = Color(0xFFA6E3A1)
    val teal = Color(0xFF94E2D5)
    val sky = Color(0xFF89DCEB)
    val sapphire = Color(0xFF74C7EC)
    val blue = Color(0xFF89B4FA)
}

/**
 * The neutral roles the screens draw with: text from strongest to weakest, panels from lowest to
 * highest, card strokes, and the dark ink that sits on an accent fill.
 */
@Immutable
data class ClearCutSemanticColors(
    val background: Color = Color(0xFF1E1E2E),
    val surface: Color = Color(0xFF313244),
    val surfaceBase: Color = Color(0xFF1E1E2E),
    val surfaceLow: Color = Color(0xFF181825),
    val panel: Color = Color(0xFF181825),
    val panelRaised: Color = Color(0xFF313244),
    val panelHigh: Color = Color(0xFF45475A),
    val panelHighest: Color = Color(0xFF585B70),
    val cardStroke: Color = Color(0xFF45475A),
    val cardStrokeStrong: Color = Color(0xFF6C7086),
    val text: Color = Color(0xFFCDD6F4),
    val subtextStrong: Color = Color(0xFFBAC2DE),
    val subtext: Color = Color(0xFFA6ADC8),
    val overlayStrong: Color = Color(0xFF9399B2),
    val overlay: Color = Color(0xFF7F849C),
    val onAccent: Color = Color(0xFF11111B)
)

val LocalClearCutColors = staticCompositionLocalOf { ClearCutSemanticColors() }

/**
 * The app theme: a dark Material colour scheme built from the palette, with the semantic colours
 * provided to everything inside.
 */
@Composable
fun ClearCutTheme(content: @Composable () -> Unit) {
    val colors = ClearCutSemanticColors()
    val scheme = darkColorScheme(
        primary = ClearCutAccents.mauve,
        onPrimary = colors.onAccent,
        secondary = ClearCutAccents.sapphire,
        onSecondary = colors.onAccent,
        error = ClearCutAccents.red,
        onError = colors.onAccent,
        background = colors.background,
        onBackground = colors.text,
        surface = colors.background,
        onSurface = colors.text,
        surfaceVariant = colors.surface,
        onSurfaceVariant = colors.subtext,
        outline = colors.overlay
    )
    CompositionLocalProvider(LocalClearCutColors provides colors) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
