/*
 * Suspend helper that forwards one photo upload to the view model, keeping the argument order and
 * returning its Result unchanged.
 */
package com.example

import com.example.data.repository.ImagemOsUploadResult
import com.example.ui.viewmodel.FieldServiceViewModel

suspend fun fieldServiceUploadImagemOsPhoto(
    model: FieldServiceViewModel,
    osNumber: String,
    photoUri: String,
    description: String,
    tipo: String
): Result<ImagemOsUploadResult> {
    return model.uploadImagemOsPhoto(osNumber, photoUri, description, tipo)
}
