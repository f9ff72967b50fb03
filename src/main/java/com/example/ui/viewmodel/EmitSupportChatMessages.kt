/*
 * Forwards an order's support-chat message flow to the collector, and a null order id yields one
 * empty list.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<Any?>.emitSupportChatMessages(
    viewModel: FieldServiceViewModel,
    orderId: Long?
) {
    val messages = if (orderId != null) {
        viewModel.repository.getSupportChatMessages(orderId)
    } else {
        flowOf(emptyList())
    }
    emitAll(messages)
}
