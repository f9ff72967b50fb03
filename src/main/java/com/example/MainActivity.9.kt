package com.example

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Small action handlers that forward user events from the field service screens to the view model
// and the navigation state.

private fun clearSelectedOrder(viewModel: FieldServiceViewModel) {
    // Passing null clears the selection instead of choosing an order.
    viewModel.selectOrder(null)
}

private fun startTransit(viewModel: FieldServiceViewModel, orderId: Long, km: Double, photoUri: String?) {
    viewModel.startTransit(orderId, km, photoUri)
}

private fun endTransit(viewModel: FieldServiceViewModel, orderId: Long, finalKm: Double, photoUri: String?) {
    viewModel.endTransit(orderId, finalKm, photoUri)
}

private fun startService(viewModel: FieldServiceViewModel, orderId: Long) {
    viewModel.startService(orderId)
}

private fun requestSupport(viewModel: FieldServiceViewModel, orderId: Long, category: String, description: String, photoUri: String?) {
    viewModel.requestSupport(orderId, category, description, photoUri)
}

private fun sendChatMessage(viewModel: FieldServiceViewModel, orderId: Long, text: String) {
    viewModel.sendChatMessage(orderId, text)
}

private fun simulateBackofficeMessage(viewModel: FieldServiceViewModel, orderId: Long) {
    viewModel.simulateBackofficeMessage(orderId)
}

private fun backofficeResumeOrder(viewModel: FieldServiceViewModel, orderId: Long) {
    viewModel.backofficeResumeOrder(orderId)
}

/**
 * Forwards to backofficeSuspendOrderForOtherOrders, so the view model method name, not this
 * wrapper's, describes what happens.
 */
private fun backofficeSuspendOrder(viewModel: FieldServiceViewModel, orderId: Long) {
    viewModel.backofficeSuspendOrderForOtherOrders(orderId)
}

private fun finalizeOrder(
    viewModel: FieldServiceViewModel,
    id: Long,
    photo: String?,
    desc: String,
    sig: String?,
    name: String,
    doc: String,
    email: String,
    mono: Int,
    color: Int,
    parts: String,
    resultCode: String?
) {
    // Arguments are forwarded by position, so this list must keep the same order as the view
    // model's parameters. The adjacent String parameters would still compile if swapped.
    viewModel.finalizeOrder(id, photo, desc, sig, name, doc, email, mono, color, parts, resultCode)
}

private fun lookupOrder(scope: CoroutineScope, viewModel: FieldServiceViewModel, osNumber: String, callback: (Any?) -> Unit) {
    // The lookup runs in the caller's scope, so cancelling that scope cancels it. This function
    // returns before the lookup finishes.
    scope.launch {
        fetchOrderTask(viewModel, osNumber, callback)
    }
}

private fun simulateGpsMovement(viewModel: FieldServiceViewModel) {
    viewModel.simulateGpsMovement()
}

private fun refreshPermissions(viewModel: FieldServiceViewModel) {
    viewModel.refreshPermissions()
}

private fun selectOrder(viewModel: FieldServiceViewModel, id: Long) {
    viewModel.selectOrder(id)
}

private fun simulateGpsMovementOnTrack(viewModel: FieldServiceViewModel) {
    // Same call as simulateGpsMovement and simulateGpsMovementOnRoute; the separate names only
    // label different screens.
    viewModel.simulateGpsMovement()
}

private fun simulateRouteUpdate(viewModel: FieldServiceViewModel) {
    viewModel.simulateRouteUpdate()
}

private fun fetchOrdersFromGestaoPortal(viewModel: FieldServiceViewModel) {
    viewModel.fetchOrdersFromGestaoPortal()
}

private fun selectOrderFromList(viewModel: FieldServiceViewModel, id: Long) {
    viewModel.selectOrder(id)
}

private fun simulateGpsMovementOnRoute(viewModel: FieldServiceViewModel) {
    viewModel.simulateGpsMovement()
}

private fun simulateRouteUpdateOnMap(viewModel: FieldServiceViewModel) {
    viewModel.simulateRouteUpdate()
}

private fun navigateToMinhasOsAndSelect(viewModel: FieldServiceViewModel, currentScreenDelegate: MutableState<AppNavigationItem>, id: Long) {
    // The screen switches before the order is selected, and both updates happen in this one call.
    currentScreenDelegate.value = AppNavigationItem.MINHAS_OS
    viewModel.selectOrder(id)
}

private fun navigateToMinhasOs(currentScreenDelegate: MutableState<AppNavigationItem>) {
    currentScreenDelegate.value = AppNavigationItem.MINHAS_OS
}
