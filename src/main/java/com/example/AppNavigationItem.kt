/*
 * Defines the six navigation destinations as an enum and maps each one to a Material filled icon
 * through an extension property. Because the when is exhaustive, a new constant will not compile
 * until it gets an icon.
 */
package com.example

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order fixes each constant's ordinal and the order values() returns, so reordering
 * changes both.
 */
enum class AppNavigationItem { MINHAS_OS, ENTREGADOR_OS, IMAGEM_OS, CLEIDIA, OS_CONCLUIDAS, CONFIGURACOES }

/**
 * The same icon each entry has in the navigation drawer.
 */
val AppNavigationItem.fallbackMaterialIcon: ImageVector
    get() = when (this) {
        AppNavigationItem.MINHAS_OS -> Icons.Default.Build
        AppNavigationItem.ENTREGADOR_OS -> Icons.Default.LocalShipping
        AppNavigationItem.IMAGEM_OS -> Icons.Default.PhotoCamera
        AppNavigationItem.CLEIDIA -> Icons.Default.SmartToy
        AppNavigationItem.OS_CONCLUIDAS -> Icons.Default.CheckCircle
        AppNavigationItem.CONFIGURACOES -> Icons.Default.Badge
    }
