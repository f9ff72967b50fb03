/*
 * Declares the Retrofit calls for the api/v1 service: fetching orders by module, pushing an order
 * for sync, sending batches of technician locations, and the per-order support flow of ticket,
 * chat and suspend or resume actions. Every method is a suspend function returning Response, so an
 * HTTP error arrives as a non-successful Response for the caller to check, while network failures
 * still throw.
 */
package com.example.data.remote

import com.example.data.model.ServiceOrder
import com.example.data.model.TechnicianLocation
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FieldServiceApi {
    /**
     * With the default, technicianId is still sent, with an empty value, because Retrofit leaves
     * out only null query values.
     */
    @GET("api/v1/orders")
    suspend fun getOrders(
        @Query("module") module: String,
        @Query("technicianId") technicianId: String = ""
    ): Response<List<ServiceOrderDto>>

    @POST("api/v1/orders/{id}/sync")
    suspend fun syncOrder(
        @Path("id") orderId: Long,
        @Body order: ServiceOrder
    ): Response<SyncResultDto>

    /**
     * The whole list goes out in one request body as a JSON array.
     */
    @POST("api/v1/telemetry/location")
    suspend fun sendLocationTelemetry(
        @Body locations: List<TechnicianLocation>
    ): Response<SyncResultDto>

    @POST("api/v1/orders/{id}/support/request")
    suspend fun requestSupport(
        @Path("id") orderId: Long,
        @Body request: SupportRequestDto
    ): Response<SupportTicketDto>

    @GET("api/v1/orders/{id}/support/chat")
    suspend fun getSupportChat(
        @Path("id") orderId: Long
    ): Response<SupportChatResponseDto>

    @POST("api/v1/orders/{id}/support/chat/messages")
    suspend fun sendSupportChatMessage(
        @Path("id") orderId: Long,
        @Body message: SendChatMessageDto
    ): Response<SyncResultDto>

    @POST("api/v1/orders/{id}/support/suspend-for-other-orders")
    suspend fun suspendOrderForOtherOrders(
        @Path("id") orderId: Long,
        @Body action: BackofficeActionDto
    ): Response<SyncResultDto>

    @POST("api/v1/orders/{id}/support/resume")
    suspend fun resumeOrderFromSupport(
        @Path("id") orderId: Long,
        @Body action: BackofficeActionDto
    ): Response<SyncResultDto>
}
