/*
 * Defines the app's palette as opaque ARGB Color constants: base greens, neutrals, red and status
 * colors, then alias names that point back at those bases. Aliases hold the base vals, so changing
 * one base value changes every alias built on it. Names with Dark and Light prefixes resolve to
 * the same light values.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// --- CORES MODO CLARO ---
val FieldDarkGreen = Color(0xFF14532D)
val FieldDarkGreenDarker = Color(0xFF0B3B1F)
val FieldGreenPrimary = Color(0xFF166534)
val FieldGreenLight = Color(0xFFDCFCE7)
val FieldGreenBorder = Color(0xFFBBF7D0)
val FieldGreenBadgeText = Color(0xFF14532D)

val FieldBackground = Color(0xFFFFFFFF)
val FieldSurface = Color(0xFFFFFFFF)
val FieldSurfaceMuted = Color(0xFFF8FAFC)
val FieldBorder = Color(0xFFE2E8F0)

val FieldTextPrimary = Color(0xFF0F172A)
val FieldTextSecondary = Color(0xFF475569)
val FieldTextMuted = Color(0xFF94A3B8)

val FieldRed = Color(0xFFDC2626)
val FieldRedLight = Color(0xFFFEE2E2)

// Cores de status
val StatusTransit = Color(0xFFD97706)
val StatusTransitBg = Color(0xFFFEF3C7)
/**
 * Service and completed statuses share the FieldGreenLight background and differ only in text
 * color.
 */
val StatusService = FieldGreenPrimary
val StatusServiceBg = FieldGreenLight
val StatusCompleted = Color(0xFF15803D)
val StatusCompletedBg = FieldGreenLight
val StatusPending = Color(0xFF64748B)
val StatusPendingBg = Color(0xFFF1F5F9)

// --- ALIAS DE COMPATIBILIDADE ---
val NavyPrimary = FieldDarkGreen
val ElectricBlue = FieldGreenPrimary
val SkyBlueLight = FieldGreenLight
val DeepNavy = FieldDarkGreenDarker

val DarkBackground = FieldBackground
val DarkSurface = FieldSurface
val DarkSurfaceVariant = FieldSurfaceMuted

val LightBackground = FieldBackground
val LightSurface = FieldSurface
val LightSurfaceVariant = FieldSurfaceMuted
val LightBorder = FieldBorder

// --- ALIAS AUXILIARES ---
val SmartDarkBg = FieldBackground
val SmartCardBg = FieldSurface
val SmartCardElevated = FieldSurfaceMuted
val SmartCardBorder = FieldBorder
val SmartCardGlow = FieldGreenLight

val SmartCyan = FieldDarkGreen
val SmartCyanGlow = FieldGreenLight
/**
 * SmartSky and SmartPurple are the only helper entries with their own literal values; the rest
 * reuse base colors.
 */
val SmartSky = Color(0xFF0284C7)
val SmartEmerald = FieldGreenPrimary
val SmartEmeraldGlow = FieldGreenLight
val SmartAmber = StatusTransit
val SmartPurple = Color(0xFF7C3AED)
val SmartRose = FieldRed

// --- NOME USADO PELO MENU LATERAL ---
val FieldGreen = FieldDarkGreen
