/*
 * Draws the body of a completed service-order card, with the order's osNumber and clientName
 * stacked on the left and a fixed "Detalhes" pill on the right; as a ColumnScope extension it can
 * only be called inside a Column.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ServiceOrder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldTextPrimary

@Composable
internal fun ColumnScope.CompletedOrderCardContent(order: ServiceOrder) {
    // The left column's weight(1f) takes all width the pill leaves, so SpaceBetween pins the pill
    // to the right edge, and CenterVertically centres it against the two-line text block.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left: OS Number and Client Name
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The order number is the card's main label: bold, dark green and slightly larger than
            // the client name below it.
            Text(
                text = order.osNumber,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = FieldDarkGreen
            )
            // A 4.dp gap separates the number from the client name.
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = order.clientName,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = FieldTextPrimary
            )
        }

        // Right: Details label
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Surface fills the 16.dp rounded shape with FieldGreenLight behind the label.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = FieldGreenLight
            ) {
                // The label text is fixed and does not depend on the order, and no click handler
                // is attached here.
                Text(
                    text = "Detalhes",
                    color = FieldDarkGreen,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)
                )
            }
        }
    }
}
