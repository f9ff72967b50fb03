package com.example.ui.viewmodel

import com.example.data.model.ServiceModuleType
import com.example.data.model.ServiceOrder

internal suspend fun FieldServiceViewModel.openOrderFromDeepLinkLookup(
    osNumber: String?,
    ticketId: String?,
    ticketCode: String?
) {
    var order: ServiceOrder? = null
    // osNumber takes priority; ticket fields are tried only when it is blank or matches nothing.
    if (!osNumber.isNullOrBlank()) {
        order = repository.getOrderByOsNumberDirect(osNumber)
    }
    // Fall back to matching by support ticket id or code
    if (order == null && (!ticketId.isNullOrBlank() || !ticketCode.isNullOrBlank())) {
        // First match wins; ticket code ignores case, ticket id must match exactly.
        order = repository.getAllOrdersDirect().find {
            (!ticketId.isNullOrBlank() && it.supportTicketRemoteId == ticketId) ||
                (!ticketCode.isNullOrBlank() && it.supportTicketCode.equals(ticketCode, ignoreCase = true))
        }
    }
    // With no match, the current selection is left unchanged.
    if (order != null) {
        // An order of the other module is opened with that module active.
        val module = ServiceModuleType.entries.find { it.name == order.moduleType }
        if (module != null && module != selectedModule.value) setModule(module)
        selectOrder(order.id)
    }
}
