/*
 * Turns each location update into a stored record, attaching the selected order's OS number when
 * an order is selected and found.
 */
package com.example.ui.viewmodel

import com.example.location.LocationState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Records every non-zero GPS fix, tagged with the OS number of the selected order.
 */
internal class LocationCollector(
    private val viewModel: FieldServiceViewModel
) : FlowCollector<LocationState> {

    override suspend fun emit(loc: LocationState) {
        // Both coordinates must be non-zero, so a fix with either at 0.0 is not recorded.
        if (loc.latitude != 0.0 && loc.longitude != 0.0) {
            val activeId = viewModel._selectedOrderId.value
            // No selection or no matching order gives a null osNumber.
            val activeOrder = if (activeId != null) viewModel.repository.getOrderByIdDirect(activeId) else null
            viewModel.repository.recordLocation(
                latitude = loc.latitude,
                longitude = loc.longitude,
                speedKmh = loc.speedKmh,
                accuracyMeters = loc.accuracy,
                osNumber = activeOrder?.osNumber
            )
        }
    }
}
