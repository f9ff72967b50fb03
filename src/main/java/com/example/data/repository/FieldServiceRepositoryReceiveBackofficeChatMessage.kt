/*
 * Saves a backoffice chat reply for an order, already marked as synced, then flags the order as in
 * a live backoffice chat. If no order has that id, only the message is stored.
 */
package com.example.data.repository

import com.example.data.model.SupportChatMessage
import java.util.UUID

internal suspend fun FieldServiceRepository.receiveBackofficeChatMessage(orderId: Long, operatorName: String, messageText: String): SupportChatMessage {
    val msgId = UUID.randomUUID().toString()
    val msg = SupportChatMessage(
        id = msgId,
        orderId = orderId,
        senderType = "BACKOFFICE",
        senderName = operatorName,
        text = messageText.trim(),
        timestamp = System.currentTimeMillis(),
        isSynced = true,
        senderKind = "senior"
    )
    supportChatDao.insertMessage(msg)
    
    // Update the order to indicate there is an active backoffice chat reply
    val order = orderDao.getOrderByIdDirect(orderId)
    if (order != null) {
        // Text before " (" becomes the senior name, e.g. "Ana Lima (Suporte)" gives "Ana Lima"; a
        // name without " (" is kept whole.
        orderDao.update(order.copy(
            supportTicketStatus = "IN_CHAT",
            backofficeAssumiu = true,
            seniorNome = operatorName.substringBefore(" ("), 
            updatedAt = System.currentTimeMillis()
        ))
    }
    return msg
}
