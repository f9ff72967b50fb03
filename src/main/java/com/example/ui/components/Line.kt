/*
 * Holds one straight segment between two points of a drawn stroke.
 */
package com.example.ui.components

import androidx.compose.ui.geometry.Offset

data class Line(val start: Offset, val end: Offset)
