package com.example.data.local

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ServiceOrder
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "ArrayInDataClass", "REDUNDANT_PROJECTION")
public class ServiceOrderDao_Impl(
  private val db: RoomDatabase,
) : ServiceOrderDao {
  // Maps every row returned by the query to a ServiceOrder.
  private fun getAllOrdersLambda(_sql: String, _connection: SQLiteConnection): List<ServiceOrder> {
    // The statement is prepared before the try, so if prepare throws there is nothing to close.
    // From here on, the finally block closes it even if a column lookup or a row read throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    val _result = ArrayList<ServiceOrder>()
    try {
      // Every index is looked up by name once, before any row is read, so reads do not depend on
      // the column order of the SELECT. If a named column is missing from the result, the call
      // throws before any row is mapped.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfOsNumber: Int = getColumnIndexOrThrow(_stmt, "osNumber")
      val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
      val _columnIndexOfModuleType: Int = getColumnIndexOrThrow(_stmt, "moduleType")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
      val _columnIndexOfClientEnvironment: Int = getColumnIndexOrThrow(_stmt, "clientEnvironment")
      val _columnIndexOfClientContact: Int = getColumnIndexOrThrow(_stmt, "clientContact")
      val _columnIndexOfClientDocument: Int = getColumnIndexOrThrow(_stmt, "clientDocument")
      val _columnIndexOfClientAddress: Int = getColumnIndexOrThrow(_stmt, "clientAddress")
      val _columnIndexOfClientPhone: Int = getColumnIndexOrThrow(_stmt, "clientPhone")
      val _columnIndexOfClientLatitude: Int = getColumnIndexOrThrow(_stmt, "clientLatitude")
      val _columnIndexOfClientLongitude: Int = getColumnIndexOrThrow(_stmt, "clientLongitude")
      val _columnIndexOfAddressCode: Int = getColumnIndexOrThrow(_stmt, "addressCode")
      val _columnIndexOfScheduledTime: Int = getColumnIndexOrThrow(_stmt, "scheduledTime")
      val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
      val _columnIndexOfPrinterBrand: Int = getColumnIndexOrThrow(_stmt, "printerBrand")
      val _columnIndexOfPrinterModel: Int = getColumnIndexOrThrow(_stmt, "printerModel")
      val _columnIndexOfPrinterSerial: Int = getColumnIndexOrThrow(_stmt, "printerSerial")
      val _columnIndexOfReportedIssue: Int = getColumnIndexOrThrow(_stmt, "reportedIssue")
      val _columnIndexOfPageCounterMono: Int = getColumnIndexOrThrow(_stmt, "pageCounterMono")
      val _columnIndexOfPageCounterColor: Int = getColumnIndexOrThrow(_stmt, "pageCounterColor")
      val _columnIndexOfPartsReplaced: Int = getColumnIndexOrThrow(_stmt, "partsReplaced")
      val _columnIndexOfPackageDescription: Int = getColumnIndexOrThrow(_stmt, "packageDescription")
      val _columnIndexOfRecipientContact: Int = getColumnIndexOrThrow(_stmt, "recipientContact")
      val _columnIndexOfTransitStartTime: Int = getColumnIndexOrThrow(_stmt, "transitStartTime")
      val _columnIndexOfTransitEndTime: Int = getColumnIndexOrThrow(_stmt, "transitEndTime")
      val _columnIndexOfTransitDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
          "transitDurationSeconds")
      val _columnIndexOfTransitDistanceKm: Int = getColumnIndexOrThrow(_stmt, "transitDistanceKm")
      val _columnIndexOfInitialKm: Int = getColumnIndexOrThrow(_stmt, "initialKm")
      val _columnIndexOfFinalKm: Int = getColumnIndexOrThrow(_stmt, "finalKm")
      val _columnIndexOfKmPhotoUri: Int = getColumnIndexOrThrow(_stmt, "kmPhotoUri")
      val _columnIndexOfFinalKmPhotoUri: Int = getColumnIndexOrThrow(_stmt, "finalKmPhotoUri")
      val _columnIndexOfServiceStartTime: Int = getColumnIndexOrThrow(_stmt, "serviceStartTime")
      val _columnIndexOfServiceEndTime: Int = getColumnIndexOrThrow(_stmt, "serviceEndTime")
      val _columnIndexOfServiceDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
          "serviceDurationSeconds")
      val _columnIndexOfTechnicalNotes: Int = getColumnIndexOrThrow(_stmt, "technicalNotes")
      val _columnIndexOfCompletionPhotoUri: Int = getColumnIndexOrThrow(_stmt, "completionPhotoUri")
      val _columnIndexOfResolutionDescription: Int = getColumnIndexOrThrow(_stmt,
          "resolutionDescription")
      val _columnIndexOfCustomerSignatureSvg: Int = getColumnIndexOrThrow(_stmt,
          "customerSignatureSvg")
      val _columnIndexOfCustomerSignerName: Int = getColumnIndexOrThrow(_stmt, "customerSignerName")
      val _columnIndexOfCustomerSignerDocument: Int = getColumnIndexOrThrow(_stmt,
          "customerSignerDocument")
      val _columnIndexOfCustomerSignerEmail: Int = getColumnIndexOrThrow(_stmt,
          "customerSignerEmail")
      val _columnIndexOfSelectedResultCode: Int = getColumnIndexOrThrow(_stmt, "selectedResultCode")
      val _columnIndexOfIsFinalizeQueued: Int = getColumnIndexOrThrow(_stmt, "isFinalizeQueued")
      val _columnIndexOfClientCode: Int = getColumnIndexOrThrow(_stmt, "clientCode")
      val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
      val _columnIndexOfServiceType: Int = getColumnIndexOrThrow(_stmt, "serviceType")
      val _columnIndexOfStatusDescription: Int = getColumnIndexOrThrow(_stmt, "statusDescription")
      // The lookup matches the result column name as a plain string, so no SQL quoting is needed
      // here even though group is a keyword.
      val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "group")
      val _columnIndexOfIsDesignated: Int = getColumnIndexOrThrow(_stmt, "isDesignated")
      val _columnIndexOfStatusId: Int = getColumnIndexOrThrow(_stmt, "statusId")
      val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
      val _columnIndexOfParalisado: Int = getColumnIndexOrThrow(_stmt, "paralisado")
      val _columnIndexOfParalisadoMotivo: Int = getColumnIndexOrThrow(_stmt, "paralisadoMotivo")
      val _columnIndexOfDeslocamentoIniciadoAt: Int = getColumnIndexOrThrow(_stmt,
          "deslocamentoIniciadoAt")
      val _columnIndexOfAtendimentoIniciadoAt: Int = getColumnIndexOrThrow(_stmt,
          "atendimentoIniciadoAt")
      val _columnIndexOfFinalizadoAt: Int = getColumnIndexOrThrow(_stmt, "finalizadoAt")
      val _columnIndexOfIsPausedBySupport: Int = getColumnIndexOrThrow(_stmt, "isPausedBySupport")
      val _columnIndexOfIsSuspendedByBackoffice: Int = getColumnIndexOrThrow(_stmt,
          "isSuspendedByBackoffice")
      val _columnIndexOfSupportCategory: Int = getColumnIndexOrThrow(_stmt, "supportCategory")
      val _columnIndexOfSupportDescription: Int = getColumnIndexOrThrow(_stmt, "supportDescription")
      val _columnIndexOfSupportPhotoUri: Int = getColumnIndexOrThrow(_stmt, "supportPhotoUri")
      val _columnIndexOfSupportPhotoRemoteUrl: Int = getColumnIndexOrThrow(_stmt,
          "supportPhotoRemoteUrl")
      val _columnIndexOfSupportRequestedAt: Int = getColumnIndexOrThrow(_stmt, "supportRequestedAt")
      val _columnIndexOfSupportTicketStatus: Int = getColumnIndexOrThrow(_stmt, "supportTicketStatus")
      val _columnIndexOfSupportTicketRemoteId: Int = getColumnIndexOrThrow(_stmt,
          "supportTicketRemoteId")
      val _columnIndexOfSupportTicketCode: Int = getColumnIndexOrThrow(_stmt, "supportTicketCode")
      val _columnIndexOfBackofficeAssumiu: Int = getColumnIndexOrThrow(_stmt, "backofficeAssumiu")
      val _columnIndexOfSeniorNome: Int = getColumnIndexOrThrow(_stmt, "seniorNome")
      val _columnIndexOfUltimaMensagemId: Int = getColumnIndexOrThrow(_stmt, "ultimaMensagemId")
      val _columnIndexOfNaoLidas: Int = getColumnIndexOrThrow(_stmt, "naoLidas")
      val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      // step returns false once the rows run out. An empty result therefore returns an empty list,
      // never null.
      while (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpOsNumber: String
        // This column is read with no null check, matching its non-null type in the model.
        // Nullable columns below are guarded with isNull first.
        _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
        val _tmpOrderIndex: Int
        // getLong returns 64 bits and toInt keeps only the low 32. For example, 4294967297 becomes
        // 1, so stored values must stay within Int range.
        _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
        val _tmpModuleType: String
        _tmpModuleType = _stmt.getText(_columnIndexOfModuleType)
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpClientName: String
        _tmpClientName = _stmt.getText(_columnIndexOfClientName)
        val _tmpClientEnvironment: String
        _tmpClientEnvironment = _stmt.getText(_columnIndexOfClientEnvironment)
        val _tmpClientContact: String
        _tmpClientContact = _stmt.getText(_columnIndexOfClientContact)
        val _tmpClientDocument: String
        _tmpClientDocument = _stmt.getText(_columnIndexOfClientDocument)
        val _tmpClientAddress: String
        _tmpClientAddress = _stmt.getText(_columnIndexOfClientAddress)
        val _tmpClientPhone: String
        _tmpClientPhone = _stmt.getText(_columnIndexOfClientPhone)
        val _tmpClientLatitude: Double
        _tmpClientLatitude = _stmt.getDouble(_columnIndexOfClientLatitude)
        val _tmpClientLongitude: Double
        _tmpClientLongitude = _stmt.getDouble(_columnIndexOfClientLongitude)
        val _tmpAddressCode: String
        _tmpAddressCode = _stmt.getText(_columnIndexOfAddressCode)
        val _tmpScheduledTime: String
        _tmpScheduledTime = _stmt.getText(_columnIndexOfScheduledTime)
        val _tmpPriority: String
        _tmpPriority = _stmt.getText(_columnIndexOfPriority)
        val _tmpPrinterBrand: String
        _tmpPrinterBrand = _stmt.getText(_columnIndexOfPrinterBrand)
        val _tmpPrinterModel: String
        _tmpPrinterModel = _stmt.getText(_columnIndexOfPrinterModel)
        val _tmpPrinterSerial: String
        _tmpPrinterSerial = _stmt.getText(_columnIndexOfPrinterSerial)
        val _tmpReportedIssue: String
        _tmpReportedIssue = _stmt.getText(_columnIndexOfReportedIssue)
        val _tmpPageCounterMono: Int
        _tmpPageCounterMono = _stmt.getLong(_columnIndexOfPageCounterMono).toInt()
        val _tmpPageCounterColor: Int
        _tmpPageCounterColor = _stmt.getLong(_columnIndexOfPageCounterColor).toInt()
        val _tmpPartsReplaced: String
        _tmpPartsReplaced = _stmt.getText(_columnIndexOfPartsReplaced)
        val _tmpPackageDescription: String
        _tmpPackageDescription = _stmt.getText(_columnIndexOfPackageDescription)
        val _tmpRecipientContact: String
        _tmpRecipientContact = _stmt.getText(_columnIndexOfRecipientContact)
        val _tmpTransitStartTime: Long?
        if (_stmt.isNull(_columnIndexOfTransitStartTime)) {
          _tmpTransitStartTime = null
        } else {
          _tmpTransitStartTime = _stmt.getLong(_columnIndexOfTransitStartTime)
        }
        val _tmpTransitEndTime: Long?
        if (_stmt.isNull(_columnIndexOfTransitEndTime)) {
          _tmpTransitEndTime = null
        } else {
          _tmpTransitEndTime = _stmt.getLong(_columnIndexOfTransitEndTime)
        }
        val _tmpTransitDurationSeconds: Long
        // Durations, distances and odometer values are non-null here. They are read directly with
        // no NULL guard, unlike the start and end times around them.
        _tmpTransitDurationSeconds = _stmt.getLong(_columnIndexOfTransitDurationSeconds)
        val _tmpTransitDistanceKm: Double
        _tmpTransitDistanceKm = _stmt.getDouble(_columnIndexOfTransitDistanceKm)
        val _tmpInitialKm: Double
        _tmpInitialKm = _stmt.getDouble(_columnIndexOfInitialKm)
        val _tmpFinalKm: Double
        _tmpFinalKm = _stmt.getDouble(_columnIndexOfFinalKm)
        val _tmpKmPhotoUri: String?
        if (_stmt.isNull(_columnIndexOfKmPhotoUri)) {
          _tmpKmPhotoUri = null
        } else {
          _tmpKmPhotoUri = _stmt.getText(_columnIndexOfKmPhotoUri)
        }
        val _tmpFinalKmPhotoUri: String?
        if (_stmt.isNull(_columnIndexOfFinalKmPhotoUri)) {
          _tmpFinalKmPhotoUri = null
        } else {
          _tmpFinalKmPhotoUri = _stmt.getText(_columnIndexOfFinalKmPhotoUri)
        }
        val _tmpServiceStartTime: Long?
        if (_stmt.isNull(_columnIndexOfServiceStartTime)) {
          _tmpServiceStartTime = null
        } else {
          _tmpServiceStartTime = _stmt.getLong(_columnIndexOfServiceStartTime)
        }
        val _tmpServiceEndTime: Long?
        if (_stmt.isNull(_columnIndexOfServiceEndTime)) {
          _tmpServiceEndTime = null
        } else {
          _tmpServiceEndTime = _stmt.getLong(_columnIndexOfServiceEndTime)
        }
        val _tmpServiceDurationSeconds: Long
        _tmpServiceDurationSeconds = _stmt.getLong(_columnIndexOfServiceDurationSeconds)
        val _tmpTechnicalNotes: String
        _tmpTechnicalNotes = _stmt.getText(_columnIndexOfTechnicalNotes)
        val _tmpCompletionPhotoUri: String?
        if (_stmt.isNull(_columnIndexOfCompletionPhotoUri)) {
          _tmpCompletionPhotoUri = null
        } else {
          _tmpCompletionPhotoUri = _stmt.getText(_columnIndexOfCompletionPhotoUri)
        }
        val _tmpResolutionDescription: String
        _tmpResolutionDescription = _stmt.getText(_columnIndexOfResolutionDescription)
        val _tmpCustomerSignatureSvg: String?
        if (_stmt.isNull(_columnIndexOfCustomerSignatureSvg)) {
          _tmpCustomerSignatureSvg = null
        } else {
          _tmpCustomerSignatureSvg = _stmt.getText(_columnIndexOfCustomerSignatureSvg)
        }
        val _tmpCustomerSignerName: String
        _tmpCustomerSignerName = _stmt.getText(_columnIndexOfCustomerSignerName)
        val _tmpCustomerSignerDocument: String
        _tmpCustomerSignerDocument = _stmt.getText(_columnIndexOfCustomerSignerDocument)
        val _tmpCustomerSignerEmail: String
        _tmpCustomerSignerEmail = _stmt.getText(_columnIndexOfCustomerSignerEmail)
        val _tmpSelectedResultCode: String
        _tmpSelectedResultCode = _stmt.getText(_columnIndexOfSelectedResultCode)
        val _tmpIsFinalizeQueued: Boolean
        val _tmp: Int
        // Flags are stored as integers, and any nonzero value maps to true. For example, 1 and 2
        // both give true, and 0 gives false.
        _tmp = _stmt.getLong(_columnIndexOfIsFinalizeQueued).toInt()
        _tmpIsFinalizeQueued = _tmp != 0
        val _tmpClientCode: String
        _tmpClientCode = _stmt.getText(_columnIndexOfClientCode)
        val _tmpDistrict: String
        _tmpDistrict = _stmt.getText(_columnIndexOfDistrict)
        val _tmpCity: String
        _tmpCity = _stmt.getText(_columnIndexOfCity)
        val _tmpUf: String
        _tmpUf = _stmt.getText(_columnIndexOfUf)
        val _tmpServiceType: String
        _tmpServiceType = _stmt.getText(_columnIndexOfServiceType)
        val _tmpStatusDescription: String
        _tmpStatusDescription = _stmt.getText(_columnIndexOfStatusDescription)
        val _tmpGroup: String
        _tmpGroup = _stmt.getText(_columnIndexOfGroup)
        val _tmpIsDesignated: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsDesignated).toInt()
        _tmpIsDesignated = _tmp_1 != 0
        val _tmpStatusId: Int?
        if (_stmt.isNull(_columnIndexOfStatusId)) {
          _tmpStatusId = null
        } else {
          // statusId stays null when the column is NULL instead of becoming 0, so "no status id"
          // and id 0 remain distinct.
          _tmpStatusId = _stmt.getLong(_columnIndexOfStatusId).toInt()
        }
        val _tmpEstado: String
        _tmpEstado = _stmt.getText(_columnIndexOfEstado)
        val _tmpParalisado: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfParalisado).toInt()
        _tmpParalisado = _tmp_2 != 0
        val _tmpParalisadoMotivo: String?
        if (_stmt.isNull(_columnIndexOfParalisadoMotivo)) {
          _tmpParalisadoMotivo = null
        } else {
          _tmpParalisadoMotivo = _stmt.getText(_columnIndexOfParalisadoMotivo)
        }
        val _tmpDeslocamentoIniciadoAt: String?
        if (_stmt.isNull(_columnIndexOfDeslocamentoIniciadoAt)) {
          _tmpDeslocamentoIniciadoAt = null
        } else {
          _tmpDeslocamentoIniciadoAt = _stmt.getText(_columnIndexOfDeslocamentoIniciadoAt)
        }
        val _tmpAtendimentoIniciadoAt: String?
        if (_stmt.isNull(_columnIndexOfAtendimentoIniciadoAt)) {
          _tmpAtendimentoIniciadoAt = null
        } else {
          _tmpAtendimentoIniciadoAt = _stmt.getText(_columnIndexOfAtendimentoIniciadoAt)
        }
        val _tmpFinalizadoAt: String?
        if (_stmt.isNull(_columnIndexOfFinalizadoAt)) {
          _tmpFinalizadoAt = null
        } else {
          _tmpFinalizadoAt = _stmt.getText(_columnIndexOfFinalizadoAt)
        }
        val _tmpIsPausedBySupport: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsPausedBySupport).toInt()
        _tmpIsPausedBySupport = _tmp_3 != 0
        val _tmpIsSuspendedByBackoffice: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsSuspendedByBackoffice).toInt()
        _tmpIsSuspendedByBackoffice = _tmp_4 != 0
        val _tmpSupportCategory: String
        _tmpSupportCategory = _stmt.getText(_columnIndexOfSupportCategory)
        val _tmpSupportDescription: String
        _tmpSupportDescription = _stmt.getText(_columnIndexOfSupportDescription)
        val _tmpSupportPhotoUri: String?
        if (_stmt.isNull(_columnIndexOfSupportPhotoUri)) {
          _tmpSupportPhotoUri = null
        } else {
          _tmpSupportPhotoUri = _stmt.getText(_columnIndexOfSupportPhotoUri)
        }
        val _tmpSupportPhotoRemoteUrl: String?
        if (_stmt.isNull(_columnIndexOfSupportPhotoRemoteUrl)) {
          _tmpSupportPhotoRemoteUrl = null
        } else {
          _tmpSupportPhotoRemoteUrl = _stmt.getText(_columnIndexOfSupportPhotoRemoteUrl)
        }
        val _tmpSupportRequestedAt: Long?
        if (_stmt.isNull(_columnIndexOfSupportRequestedAt)) {
          _tmpSupportRequestedAt = null
        } else {
          _tmpSupportRequestedAt = _stmt.getLong(_columnIndexOfSupportRequestedAt)
        }
        val _tmpSupportTicketStatus: String
        _tmpSupportTicketStatus = _stmt.getText(_columnIndexOfSupportTicketStatus)
        val _tmpSupportTicketRemoteId: String?
        if (_stmt.isNull(_columnIndexOfSupportTicketRemoteId)) {
          _tmpSupportTicketRemoteId = null
        } else {
          _tmpSupportTicketRemoteId = _stmt.getText(_columnIndexOfSupportTicketRemoteId)
        }
        val _tmpSupportTicketCode: String?
        if (_stmt.isNull(_columnIndexOfSupportTicketCode)) {
          _tmpSupportTicketCode = null
        } else {
          _tmpSupportTicketCode = _stmt.getText(_columnIndexOfSupportTicketCode)
        }
        val _tmpBackofficeAssumiu: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfBackofficeAssumiu).toInt()
        _tmpBackofficeAssumiu = _tmp_5 != 0
        val _tmpSeniorNome: String?
        if (_stmt.isNull(_columnIndexOfSeniorNome)) {
          _tmpSeniorNome = null
        } else {
          _tmpSeniorNome = _stmt.getText(_columnIndexOfSeniorNome)
        }
        val _tmpUltimaMensagemId: String?
        if (_stmt.isNull(_columnIndexOfUltimaMensagemId)) {
          _tmpUltimaMensagemId = null
        } else {
          _tmpUltimaMensagemId = _stmt.getText(_columnIndexOfUltimaMensagemId)
        }
        val _tmpNaoLidas: Int
        _tmpNaoLidas = _stmt.getLong(_columnIndexOfNaoLidas).toInt()
        val _tmpIsSynced: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfIsSynced).toInt()
        _tmpIsSynced = _tmp_6 != 0
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        val _item: ServiceOrder
        // Arguments are passed by position, so their order must match ServiceOrder's parameter
        // order exactly. Many neighbouring parameters are Strings, so swapping two of them would
        // still compile but would put values in the wrong fields.
        _item =
            ServiceOrder(_tmpId,_tmpOsNumber,_tmpOrderIndex,_tmpModuleType,_tmpStatus,_tmpClientName,_tmpClientEnvironment,_tmpClientContact,_tmpClientDocument,_tmpClientAddress,_tmpClientPhone,_tmpClientLatitude,_tmpClientLongitude,_tmpAddressCode,_tmpScheduledTime,_tmpPriority,_tmpPrinterBrand,_tmpPrinterModel,_tmpPrinterSerial,_tmpReportedIssue,_tmpPageCounterMono,_tmpPageCounterColor,_tmpPartsReplaced,_tmpPackageDescription,_tmpRecipientContact,_tmpTransitStartTime,_tmpTransitEndTime,_tmpTransitDurationSeconds,_tmpTransitDistanceKm,_tmpInitialKm,_tmpFinalKm,_tmpKmPhotoUri,_tmpFinalKmPhotoUri,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceDurationSeconds,_tmpTechnicalNotes,_tmpCompletionPhotoUri,_tmpResolutionDescription,_tmpCustomerSignatureSvg,_tmpCustomerSignerName,_tmpCustomerSignerDocument,_tmpCustomerSignerEmail,_tmpSelectedResultCode,_tmpIsFinalizeQueued,_tmpClientCode,_tmpDistrict,_tmpCity,_tmpUf,_tmpServiceType,_tmpStatusDescription,_tmpGroup,_tmpIsDesignated,_tmpStatusId,_tmpEstado,_tmpParalisado,_tmpParalisadoMotivo,_tmpDeslocamentoIniciadoAt,_tmpAtendimentoIniciadoAt,_tmpFinalizadoAt,_tmpIsPausedBySupport,_tmpIsSuspendedByBackoffice,_tmpSupportCategory,_tmpSupportDescription,_tmpSupportPhotoUri,_tmpSupportPhotoRemoteUrl,_tmpSupportRequestedAt,_tmpSupportTicketStatus,_tmpSupportTicketRemoteId,_tmpSupportTicketCode,_tmpBackofficeAssumiu,_tmpSeniorNome,_tmpUltimaMensagemId,_tmpNaoLidas,_tmpIsSynced,_tmpUpdatedAt)
        _result.add(_item)
      }
    } finally {
      _stmt.close()
    }
    // Each call builds and returns a new list, which holds rows in the order the query produced
    // them.
    return _result
  }

  /**
   * The Flow keeps the row's position at the head of the pending queue for one module up to date
   * as orders are added, reordered or completed.
   */
  public override fun getNextPendingOrder(moduleType: String): Flow<ServiceOrder?> {
    // Returns the lowest orderIndex whose status is not COMPLETED. For example, with orderIndex 1
    // COMPLETED, 2 IN_PROGRESS and 3 PENDING, it returns the row at 2. SQL gives no order among
    // rows that share an orderIndex. moduleType is bound through the ? placeholder, not joined
    // into the text.
    val _sql: String =
        "SELECT * FROM service_orders WHERE status != 'COMPLETED' AND moduleType = ? ORDER BY orderIndex ASC LIMIT 1"
    // The query reruns whenever service_orders is reported as changed, and each result is emitted
    // again. The false argument runs it outside a transaction. When no row matches, the flow emits
    // null rather than failing.
    return createFlow(db, false, arrayOf("service_orders")) { _connection ->
      getNextPendingOrderLambda(_sql, moduleType, _connection)
    }
  }
}
