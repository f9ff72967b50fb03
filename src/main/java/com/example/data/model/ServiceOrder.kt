package com.example.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One row of service_orders. The constructor parameters follow the table's column order, which the
 * generated DAO code relies on when it builds an order positionally.
 */
@Entity(tableName = "service_orders")
data class ServiceOrder(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val osNumber: String = "",
    val orderIndex: Int = 0,
    val moduleType: String = ServiceModuleType.TECHNICIAN_PRINTER.name,
    val status: String = OrderStatus.PENDING.name,
    val clientName: String = "",
    val clientEnvironment: String = "",
    val clientContact: String = "",
    val clientDocument: String = "",
    val clientAddress: String = "",
    val clientPhone: String = "",
    val clientLatitude: Double = 0.0,
    val clientLongitude: Double = 0.0,
    val addressCode: String = "",
    val scheduledTime: String = "",
    val priority: String = "",
    val printerBrand: String = "",
    val printerModel: String = "",
    val printerSerial: String = "",
    val reportedIssue: String = "",
    val pageCounterMono: Int = 0,
    val pageCounterColor: Int = 0,
    val partsReplaced: String = "",
    val packageDescription: String = "",
    val recipientContact: String = "",
    val transitStartTime: Long? = null,
    val transitEndTime: Long? = null,
    val transitDurationSeconds: Long = 0,
    val transitDistanceKm: Double = 0.0,
    val initialKm: Double = 0.0,
    val finalKm: Double = 0.0,
    val kmPhotoUri: String? = null,
    val finalKmPhotoUri: String? = null,
    val serviceStartTime: Long? = null,
    val serviceEndTime: Long? = null,
    val serviceDurationSeconds: Long = 0,
    val technicalNotes: String = "",
    val completionPhotoUri: String? = null,
    val resolutionDescription: String = "",
    val customerSignatureSvg: String? = null,
    val customerSignerName: String = "",
    val customerSignerDocument: String = "",
    val customerSignerEmail: String = "",
    val selectedResultCode: String = "",
    val isFinalizeQueued: Boolean = false,
    val clientCode: String = "",
    val district: String = "",
    val city: String = "",
    val uf: String = "",
    val serviceType: String = "",
    val statusDescription: String = "",
    val group: String = "",
    val isDesignated: Boolean = false,
    val statusId: Int? = null,
    val estado: String = "",
    val paralisado: Boolean = false,
    val paralisadoMotivo: String? = null,
    val deslocamentoIniciadoAt: String? = null,
    val atendimentoIniciadoAt: String? = null,
    val finalizadoAt: String? = null,
    val isPausedBySupport: Boolean = false,
    val isSuspendedByBackoffice: Boolean = false,
    val supportCategory: String = "",
    val supportDescription: String = "",
    val supportPhotoUri: String? = null,
    val supportPhotoRemoteUrl: String? = null,
    val supportRequestedAt: Long? = null,
    val supportTicketStatus: String = "",
    val supportTicketRemoteId: String? = null,
    val supportTicketCode: String? = null,
    val backofficeAssumiu: Boolean = false,
    val seniorNome: String? = null,
    val ultimaMensagemId: String? = null,
    val naoLidas: Int = 0,
    val isSynced: Boolean = false,
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * [status] read as an [OrderStatus]; a value that names no constant reads as PENDING.
     */
    @get:Ignore
    val statusEnum: OrderStatus
        get() = OrderStatus.entries.firstOrNull { it.name == status } ?: OrderStatus.PENDING
}
