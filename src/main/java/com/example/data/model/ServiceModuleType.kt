package com.example.data.model

/**
 * The app module an order belongs to; its name is what service_orders.moduleType stores.
 */
enum class ServiceModuleType {
    TECHNICIAN_PRINTER,
    DRIVER_DELIVERY
}
