/*
 * Records a signature drag both as Line segments and as a path string of M and L commands. Each
 * stroke starts with a zero-length segment and clears the validation error, and each drag step
 * chains a new segment from the last segment's end.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectSignatureDrag(
    lines: SnapshotStateList<Line>,
    currentPathString: MutableState<String>,
    validationError: MutableState<String?>
) {
    // Coordinates are truncated, so a start at (10.6, 20.2) followed by a drag of (5, 0) appends
    // M10,20L15,20 with no separator between commands.
    detectDragGestures(
        onDragStart = { offset ->
            // Start a new segment (does not draw line yet, but records starting coordinate)
            lines.add(Line(offset, offset))
            val oldPath = currentPathString.value
            currentPathString.value = oldPath + "M${offset.x.toInt()},${offset.y.toInt()}"
            validationError.value = null
        },
        onDrag = { change, dragAmount ->
            change.consume()
            val lastElem = lines.lastOrNull()
            val startPos = lastElem?.end ?: change.position
            val nextPos = startPos + dragAmount
            lines.add(Line(startPos, nextPos))
            
            val oldPath = currentPathString.value
            currentPathString.value = oldPath + "L${nextPos.x.toInt()},${nextPos.y.toInt()}"
        }
    )
}
