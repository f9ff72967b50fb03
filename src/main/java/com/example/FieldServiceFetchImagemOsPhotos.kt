/*
 * Suspend helper that passes a fetch of one order's photo list to the view model unchanged.
 */
package com.example

import com.example.data.remote.ImagemOsPhotoItemDto
import com.example.ui.viewmodel.FieldServiceViewModel

suspend fun fieldServiceFetchImagemOsPhotos(
    model: FieldServiceViewModel,
    osNumber: String
): List<ImagemOsPhotoItemDto> {
    return model.fetchImagemOsPhotos(osNumber)
}
