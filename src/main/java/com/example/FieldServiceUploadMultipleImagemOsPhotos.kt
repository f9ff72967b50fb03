/*
 * Suspend helper that forwards a batch photo upload, including the onProgress callback, to the
 * view model and returns its combined Result unchanged.
 */
package com.example

import com.example.data.repository.ImagemOsUploadResult
import com.example.ui.viewmodel.FieldServiceViewModel

suspend fun fieldServiceUploadMultipleImagemOsPhotos(
    model: FieldServiceViewModel,
    osNumber: String,
    photoUris: List<String>,
    description: String,
    tipo: String,
    onProgress: (Int, Int) -> Unit
): Result<List<ImagemOsUploadResult>> {
    return model.uploadMultipleImagemOsPhotos(osNumber, photoUris, description, tipo, onProgress)
}
