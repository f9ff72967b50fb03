package com.example

import com.example.data.remote.OrderResultCodesResponseDto
import com.example.ui.viewmodel.FieldServiceViewModel

private suspend fun reportResultCodes7_3_1_11_1_1(
    viewModel: FieldServiceViewModel,
    osNumber: String,
    callback: (OrderResultCodesResponseDto) -> Unit
) {
    val codes = viewModel.fetchResultCodes(osNumber)
    // Runs only after the fetch returns; if fetchResultCodes throws, callback never runs.
    callback(codes)
}
