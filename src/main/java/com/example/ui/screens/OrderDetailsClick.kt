package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.ServiceOrder

// Opens the details of the clicked order
internal class OrderDetailsClick(
  private val order: ServiceOrder,
  private val selectedOrderForDetails: MutableState<ServiceOrder?>,
) : () -> Unit {
  /**
   * Overwrites any earlier selection with this order; it never sets null.
   */
  override fun invoke() {
    selectedOrderForDetails.value = order
  }
}
