/*
 * Declares the Retrofit calls for the app/v1 service: OTP sign-in, profile and permissions, orders
 * with their events, photos, result codes and finalization, telemetry, and support tickets.
 * EndpointConfig.buildGestaoApi creates it with a client that adds the JSON Accept header and the
 * bearer token to each call and reports 401 and 403 responses to the auth manager. Order calls
 * name the order by its OS number string in the path, which Retrofit URL-encodes.
 */
package com.example.data.remote

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface GestaoApi {
    @POST("app/v1/auth/otp/request")
    suspend fun requestOtp(@Body request: OtpRequestDto): Response<OtpRequestResponse>

    @POST("app/v1/auth/otp/verify")
    suspend fun verifyOtp(@Body request: OtpVerifyRequestDto): Response<OtpVerifyResponse>

    @GET("app/v1/me")
    suspend fun getMe(): Response<MeResponse>

    @GET("app/v1/permissions")
    suspend fun getPermissions(): Response<PermissionsResponse>

    @GET("app/v1/orders")
    suspend fun getOrders(): Response<GestaoOrdersResponse>

    @GET("app/v1/orders/{os_number}")
    suspend fun getOrderDetail(@Path("os_number") osNumber: String): Response<GestaoOrderDetailResponse>

    @POST("app/v1/orders/{os_number}/eventos")
    suspend fun sendOrderEvent(
        @Path("os_number") osNumber: String,
        @Body event: GestaoEventRequestDto
    ): Response<GestaoEventResponseDto>

    /**
     * Same method and path as sendOrderEvent; only the body type differs.
     */
    @POST("app/v1/orders/{os_number}/eventos")
    suspend fun sendOrderEventsBatch(
        @Path("os_number") osNumber: String,
        @Body batch: GestaoEventBatchRequestDto
    ): Response<GestaoEventResponseDto>

    /**
     * Retrofit rejects a name on a MultipartBody.Part parameter, so the file part must carry its
     * own form name. Retrofit leaves null optional parts (legenda, lat, lng) out of the body,
     * while etapa and client_ts are always sent.
     */
    @Multipart
    @POST("app/v1/orders/{os_number}/fotos")
    suspend fun uploadOrderPhoto(
        @Path("os_number") osNumber: String,
        @Part file: MultipartBody.Part,
        @Part("etapa") etapa: RequestBody,
        @Part("legenda") legenda: RequestBody? = null,
        @Part("lat") lat: RequestBody? = null,
        @Part("lng") lng: RequestBody? = null,
        @Part("client_ts") clientTs: RequestBody
    ): Response<GestaoPhotoUploadResponseDto>

    /**
     * Posts to "photos", not "fotos" as above, and uses different part names. Here description and
     * tipo are required, and lat and lng are dropped when null.
     */
    @Multipart
    @POST("app/v1/orders/{os_number}/photos")
    suspend fun uploadImagemOsPhoto(
        @Path("os_number") osNumber: String,
        @Part photo: MultipartBody.Part,
        @Part("description") description: RequestBody,
        @Part("tipo") tipo: RequestBody,
        @Part("client_ts") clientTs: RequestBody,
        @Part("lat") lat: RequestBody? = null,
        @Part("lng") lng: RequestBody? = null
    ): Response<ImagemOsUploadResponseDto>

    /**
     * Same path as uploadImagemOsPhoto, read with GET.
     */
    @GET("app/v1/orders/{os_number}/photos")
    suspend fun getImagemOsPhotos(@Path("os_number") osNumber: String): Response<ImagemOsHistoryResponseDto>

    @POST("app/v1/orders/{os_number}/finalizar")
    suspend fun finalizeOrder(
        @Path("os_number") osNumber: String,
        @Body body: OrderFinalizeRequestDto
    ): Response<OrderFinalizeResponseDto>

    @GET("app/v1/orders/{os_number}/result-codes")
    suspend fun getResultCodes(@Path("os_number") osNumber: String): Response<OrderResultCodesResponseDto>

    @POST("app/v1/telemetry")
    suspend fun sendTelemetry(@Body batch: TelemetryBatchDto): Response<TelemetryResponse>

    /**
     * Returned as a raw ResponseBody, so the caller must parse it and close it.
     */
    @GET("app/v1/support")
    suspend fun getMySupportTickets(): Response<ResponseBody>

    @POST("app/v1/support")
    suspend fun createSupportTicket(@Body request: SupportCreateRequestDto): Response<SupportCreateResponseDto>

    /**
     * Also a raw ResponseBody, which the caller must parse and close.
     */
    @GET("app/v1/support/{id}/messages")
    suspend fun getSupportMessages(@Path("id") ticketId: String): Response<ResponseBody>

    @POST("app/v1/support/{id}/messages")
    suspend fun sendSupportMessage(
        @Path("id") ticketId: String,
        @Body body: SupportSendMessageRequestDto
    ): Response<SupportSendMessageResponseDto>
}
