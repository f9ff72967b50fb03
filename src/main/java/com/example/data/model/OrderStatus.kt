package com.example.data.model

/**
 * Local workflow state of an order, stored by name in service_orders.status.
 */
enum class OrderStatus {
    PENDING,
    IN_TRANSIT,
    IN_SERVICE,
    COMPLETED
}
