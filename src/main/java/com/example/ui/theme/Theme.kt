/*
 * Wraps content in MaterialTheme with one light color scheme built from the Color.kt constants and
 * the Typography value, so every screen gets the same colors whatever arguments are passed.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here, such as error, keep the lightColorScheme defaults; tertiary uses the
 * completed-status green.
 */
private val FieldColorScheme = lightColorScheme(
    primary = FieldDarkGreen,
    onPrimary = Color.White,
    primaryContainer = FieldGreenLight,
    onPrimaryContainer = FieldDarkGreen,

    secondary = FieldGreenPrimary,
    onSecondary = Color.White,
    secondaryContainer = FieldGreenLight,
    onSecondaryContainer = FieldDarkGreen,

    tertiary = StatusCompleted,

    background = FieldBackground,
    onBackground = FieldTextPrimary,

    surface = FieldSurface,
    onSurface = FieldTextPrimary,
    surfaceVariant = FieldSurfaceMuted,
    onSurfaceVariant = FieldTextSecondary,

    outline = FieldBorder
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = false,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = FieldColorScheme,
        typography = Typography,
        content = content
    )
}
