/*
 * Picks the technician list for TECHNICIAN_PRINTER and the driver list for every other module
 * type.
 */
package com.example.ui.viewmodel

import com.example.data.model.ServiceModuleType
import com.example.data.model.ServiceOrder

internal fun selectOrdersForModule(
    module: ServiceModuleType,
    techOrders: List<ServiceOrder>,
    driverOrders: List<ServiceOrder>
): List<ServiceOrder> =
    if (module == ServiceModuleType.TECHNICIAN_PRINTER) techOrders else driverOrders
