package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.PrinterCatalogItem

/**
 * Declared on ColumnScope, so it can only be called inside a Column's content.
 */
@Composable
private fun ColumnScope.CardItemContent(item: PrinterCatalogItem, isSelected: Boolean) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween keeps the title at the start edge and the check icon at the end edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "${item.brand} ${item.model}",
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp
            )
            if (isSelected) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it.
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF0284C7)
                )
            }
        }
        Text(
            text = "${item.technology} • ${item.segment}",
            fontSize = 11.sp,
            color = Color(0xFF64748B)
        )
        // With an empty commonErrors list the label shows with nothing after it; maxLines = 1
        // clips a long list to one line.
        Text(
            text = "Erros comuns: ${item.commonErrors.joinToString(", ")}",
            fontSize = 11.sp,
            color = Color(0xFF334155),
            modifier = Modifier.padding(top = 2.dp),
            maxLines = 1
        )
    }
}
