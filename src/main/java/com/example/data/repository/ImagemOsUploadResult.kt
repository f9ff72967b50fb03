package com.example.data.repository

/** Resultado do upload de imagem OS. */
data class ImagemOsUploadResult(
    val success: Boolean,
    val photoId: String?,
    val photoUrl: String?,
    val description: String,
    val linkedTicketCode: String?,
    val gestaoStatus: String?,
    val message: String
)
