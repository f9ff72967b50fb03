package com.example.data.local

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ServiceOrder

public class ServiceOrderDao_Impl(
  private val __db: RoomDatabase,
) : ServiceOrderDao {
  /**
   * Reads every order whose isSynced flag is 0 and maps each row to a ServiceOrder. With no
   * matching rows it returns an empty list, never null.
   */
  public override suspend fun getUnsyncedOrders(): List<ServiceOrder> {
    // SELECT * ties the result to whatever columns the table holds; the lookups below resolve each
    // field by name, so column order in the table does not matter.
    val _sql: String = "SELECT * FROM service_orders WHERE isSynced = 0"
    // The two flags open a read-only connection with no surrounding transaction. This only reads,
    // so nothing here needs to roll back.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement on every path, including when a column lookup
      // throws or a row fails to map.
      try {
        // Each index is resolved once, before the row loop, rather than per row. If any named
        // column is missing from the result, getColumnIndexOrThrow throws and no rows are read.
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
        val _columnIndexOfTransitDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "transitDurationSeconds")
        val _columnIndexOfTransitDistanceKm: Int = getColumnIndexOrThrow(_stmt, "transitDistanceKm")
        val _columnIndexOfInitialKm: Int = getColumnIndexOrThrow(_stmt, "initialKm")
        val _columnIndexOfFinalKm: Int = getColumnIndexOrThrow(_stmt, "finalKm")
        val _columnIndexOfKmPhotoUri: Int = getColumnIndexOrThrow(_stmt, "kmPhotoUri")
        val _columnIndexOfFinalKmPhotoUri: Int = getColumnIndexOrThrow(_stmt, "finalKmPhotoUri")
        val _columnIndexOfServiceStartTime: Int = getColumnIndexOrThrow(_stmt, "serviceStartTime")
        val _columnIndexOfServiceEndTime: Int = getColumnIndexOrThrow(_stmt, "serviceEndTime")
        val _columnIndexOfServiceDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "serviceDurationSeconds")
        val _columnIndexOfTechnicalNotes: Int = getColumnIndexOrThrow(_stmt, "technicalNotes")
        val _columnIndexOfCompletionPhotoUri: Int = getColumnIndexOrThrow(_stmt, "completionPhotoUri")
        val _columnIndexOfResolutionDescription: Int = getColumnIndexOrThrow(_stmt, "resolutionDescription")
        val _columnIndexOfCustomerSignatureSvg: Int = getColumnIndexOrThrow(_stmt, "customerSignatureSvg")
        val _columnIndexOfCustomerSignerName: Int = getColumnIndexOrThrow(_stmt, "customerSignerName")
        val _columnIndexOfCustomerSignerDocument: Int = getColumnIndexOrThrow(_stmt, "customerSignerDocument")
        val _columnIndexOfCustomerSignerEmail: Int = getColumnIndexOrThrow(_stmt, "customerSignerEmail")
        val _columnIndexOfSelectedResultCode: Int = getColumnIndexOrThrow(_stmt, "selectedResultCode")
        val _columnIndexOfIsFinalizeQueued: Int = getColumnIndexOrThrow(_stmt, "isFinalizeQueued")
        val _columnIndexOfClientCode: Int = getColumnIndexOrThrow(_stmt, "clientCode")
        val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfServiceType: Int = getColumnIndexOrThrow(_stmt, "serviceType")
        val _columnIndexOfStatusDescription: Int = getColumnIndexOrThrow(_stmt, "statusDescription")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "group")
        val _columnIndexOfIsDesignated: Int = getColumnIndexOrThrow(_stmt, "isDesignated")
        val _columnIndexOfStatusId: Int = getColumnIndexOrThrow(_stmt, "statusId")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfParalisado: Int = getColumnIndexOrThrow(_stmt, "paralisado")
        val _columnIndexOfParalisadoMotivo: Int = getColumnIndexOrThrow(_stmt, "paralisadoMotivo")
        val _columnIndexOfDeslocamentoIniciadoAt: Int = getColumnIndexOrThrow(_stmt, "deslocamentoIniciadoAt")
        val _columnIndexOfAtendimentoIniciadoAt: Int = getColumnIndexOrThrow(_stmt, "atendimentoIniciadoAt")
        val _columnIndexOfFinalizadoAt: Int = getColumnIndexOrThrow(_stmt, "finalizadoAt")
        val _columnIndexOfIsPausedBySupport: Int = getColumnIndexOrThrow(_stmt, "isPausedBySupport")
        val _columnIndexOfIsSuspendedByBackoffice: Int = getColumnIndexOrThrow(_stmt, "isSuspendedByBackoffice")
        val _columnIndexOfSupportCategory: Int = getColumnIndexOrThrow(_stmt, "supportCategory")
        val _columnIndexOfSupportDescription: Int = getColumnIndexOrThrow(_stmt, "supportDescription")
        val _columnIndexOfSupportPhotoUri: Int = getColumnIndexOrThrow(_stmt, "supportPhotoUri")
        val _columnIndexOfSupportPhotoRemoteUrl: Int = getColumnIndexOrThrow(_stmt, "supportPhotoRemoteUrl")
        val _columnIndexOfSupportRequestedAt: Int = getColumnIndexOrThrow(_stmt, "supportRequestedAt")
        val _columnIndexOfSupportTicketStatus: Int = getColumnIndexOrThrow(_stmt, "supportTicketStatus")
        val _columnIndexOfSupportTicketRemoteId: Int = getColumnIndexOrThrow(_stmt, "supportTicketRemoteId")
        val _columnIndexOfSupportTicketCode: Int = getColumnIndexOrThrow(_stmt, "supportTicketCode")
        val _columnIndexOfBackofficeAssumiu: Int = getColumnIndexOrThrow(_stmt, "backofficeAssumiu")
        val _columnIndexOfSeniorNome: Int = getColumnIndexOrThrow(_stmt, "seniorNome")
        val _columnIndexOfUltimaMensagemId: Int = getColumnIndexOrThrow(_stmt, "ultimaMensagemId")
        val _columnIndexOfNaoLidas: Int = getColumnIndexOrThrow(_stmt, "naoLidas")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // The rows are collected in the order SQLite returns them; the query has no ORDER BY, so
        // callers must not rely on any particular order.
        val _result: MutableList<ServiceOrder> = mutableListOf()
        // step() returns false once the rows run out, so when nothing matches the loop never runs
        // and the list stays empty.
        while (_stmt.step()) {
          val _item: ServiceOrder
          val _tmpId: Long = _stmt.getLong(_columnIndexOfId)
          // Columns read with getText and no isNull check are treated as non-null, and the fields
          // they fill are non-null Strings. A column that may hold NULL needs the isNull branch
          // used further down.
          val _tmpOsNumber: String = _stmt.getText(_columnIndexOfOsNumber)
          // Integer columns are read as Long and narrowed with toInt(), which keeps only the low
          // 32 bits. For example, a stored 2147483648 comes back as -2147483648.
          val _tmpOrderIndex: Int = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpModuleType: String = _stmt.getText(_columnIndexOfModuleType)
          val _tmpStatus: String = _stmt.getText(_columnIndexOfStatus)
          val _tmpClientName: String = _stmt.getText(_columnIndexOfClientName)
          val _tmpClientEnvironment: String = _stmt.getText(_columnIndexOfClientEnvironment)
          val _tmpClientContact: String = _stmt.getText(_columnIndexOfClientContact)
          val _tmpClientDocument: String = _stmt.getText(_columnIndexOfClientDocument)
          val _tmpClientAddress: String = _stmt.getText(_columnIndexOfClientAddress)
          val _tmpClientPhone: String = _stmt.getText(_columnIndexOfClientPhone)
          // Coordinates and other real-valued columns go straight through getDouble with no null
          // check, so they are assumed to be non-null in the table.
          val _tmpClientLatitude: Double = _stmt.getDouble(_columnIndexOfClientLatitude)
          val _tmpClientLongitude: Double = _stmt.getDouble(_columnIndexOfClientLongitude)
          val _tmpAddressCode: String = _stmt.getText(_columnIndexOfAddressCode)
          val _tmpScheduledTime: String = _stmt.getText(_columnIndexOfScheduledTime)
          val _tmpPriority: String = _stmt.getText(_columnIndexOfPriority)
          val _tmpPrinterBrand: String = _stmt.getText(_columnIndexOfPrinterBrand)
          val _tmpPrinterModel: String = _stmt.getText(_columnIndexOfPrinterModel)
          val _tmpPrinterSerial: String = _stmt.getText(_columnIndexOfPrinterSerial)
          val _tmpReportedIssue: String = _stmt.getText(_columnIndexOfReportedIssue)
          // Page counters are narrowed from Long to Int like orderIndex, so a counter above
          // 2147483647 wraps to a negative number.
          val _tmpPageCounterMono: Int = _stmt.getLong(_columnIndexOfPageCounterMono).toInt()
          val _tmpPageCounterColor: Int = _stmt.getLong(_columnIndexOfPageCounterColor).toInt()
          val _tmpPartsReplaced: String = _stmt.getText(_columnIndexOfPartsReplaced)
          val _tmpPackageDescription: String = _stmt.getText(_columnIndexOfPackageDescription)
          val _tmpRecipientContact: String = _stmt.getText(_columnIndexOfRecipientContact)
          // isNull is checked before reading because SQLite returns 0 from getLong on a NULL
          // column. Without the check, a missing start time could not be told apart from a stored
          // 0.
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
          val _tmpTransitDurationSeconds: Long = _stmt.getLong(_columnIndexOfTransitDurationSeconds)
          val _tmpTransitDistanceKm: Double = _stmt.getDouble(_columnIndexOfTransitDistanceKm)
          val _tmpInitialKm: Double = _stmt.getDouble(_columnIndexOfInitialKm)
          val _tmpFinalKm: Double = _stmt.getDouble(_columnIndexOfFinalKm)
          // Nullable text columns use the same pattern, so an absent photo stays null instead of
          // being read as text.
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
          val _tmpServiceDurationSeconds: Long = _stmt.getLong(_columnIndexOfServiceDurationSeconds)
          val _tmpTechnicalNotes: String = _stmt.getText(_columnIndexOfTechnicalNotes)
          val _tmpCompletionPhotoUri: String?
          if (_stmt.isNull(_columnIndexOfCompletionPhotoUri)) {
            _tmpCompletionPhotoUri = null
          } else {
            _tmpCompletionPhotoUri = _stmt.getText(_columnIndexOfCompletionPhotoUri)
          }
          val _tmpResolutionDescription: String = _stmt.getText(_columnIndexOfResolutionDescription)
          val _tmpCustomerSignatureSvg: String?
          if (_stmt.isNull(_columnIndexOfCustomerSignatureSvg)) {
            _tmpCustomerSignatureSvg = null
          } else {
            _tmpCustomerSignatureSvg = _stmt.getText(_columnIndexOfCustomerSignatureSvg)
          }
          val _tmpCustomerSignerName: String = _stmt.getText(_columnIndexOfCustomerSignerName)
          val _tmpCustomerSignerDocument: String = _stmt.getText(_columnIndexOfCustomerSignerDocument)
          val _tmpCustomerSignerEmail: String = _stmt.getText(_columnIndexOfCustomerSignerEmail)
          val _tmpSelectedResultCode: String = _stmt.getText(_columnIndexOfSelectedResultCode)
          // Stored flags become Booleans by testing for non-zero, so any non-zero value reads as
          // true. For example, a stored 2 maps to true and only 0 maps to false.
          val _tmpIsFinalizeQueuedValue: Int = _stmt.getLong(_columnIndexOfIsFinalizeQueued).toInt()
          val _tmpIsFinalizeQueued: Boolean = _tmpIsFinalizeQueuedValue != 0
          val _tmpClientCode: String = _stmt.getText(_columnIndexOfClientCode)
          val _tmpDistrict: String = _stmt.getText(_columnIndexOfDistrict)
          val _tmpCity: String = _stmt.getText(_columnIndexOfCity)
          val _tmpUf: String = _stmt.getText(_columnIndexOfUf)
          val _tmpServiceType: String = _stmt.getText(_columnIndexOfServiceType)
          val _tmpStatusDescription: String = _stmt.getText(_columnIndexOfStatusDescription)
          val _tmpGroup: String = _stmt.getText(_columnIndexOfGroup)
          val _tmpIsDesignatedValue: Int = _stmt.getLong(_columnIndexOfIsDesignated).toInt()
          val _tmpIsDesignated: Boolean = _tmpIsDesignatedValue != 0
          // statusId is the one nullable Int. The null check must come before the narrowing,
          // otherwise NULL would turn into status 0.
          val _tmpStatusId: Int?
          if (_stmt.isNull(_columnIndexOfStatusId)) {
            _tmpStatusId = null
          } else {
            _tmpStatusId = _stmt.getLong(_columnIndexOfStatusId).toInt()
          }
          val _tmpEstado: String = _stmt.getText(_columnIndexOfEstado)
          val _tmpParalisadoValue: Int = _stmt.getLong(_columnIndexOfParalisado).toInt()
          val _tmpParalisado: Boolean = _tmpParalisadoValue != 0
          val _tmpParalisadoMotivo: String?
          if (_stmt.isNull(_columnIndexOfParalisadoMotivo)) {
            _tmpParalisadoMotivo = null
          } else {
            _tmpParalisadoMotivo = _stmt.getText(_columnIndexOfParalisadoMotivo)
          }
          // These three timestamps are kept as nullable text and are not parsed here. Any format
          // rules live with whoever writes them.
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
          val _tmpIsPausedBySupportValue: Int = _stmt.getLong(_columnIndexOfIsPausedBySupport).toInt()
          val _tmpIsPausedBySupport: Boolean = _tmpIsPausedBySupportValue != 0
          val _tmpIsSuspendedByBackofficeValue: Int = _stmt.getLong(_columnIndexOfIsSuspendedByBackoffice).toInt()
          val _tmpIsSuspendedByBackoffice: Boolean = _tmpIsSuspendedByBackofficeValue != 0
          val _tmpSupportCategory: String = _stmt.getText(_columnIndexOfSupportCategory)
          val _tmpSupportDescription: String = _stmt.getText(_columnIndexOfSupportDescription)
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
          val _tmpSupportTicketStatus: String = _stmt.getText(_columnIndexOfSupportTicketStatus)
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
          // Same non-zero rule as the other flags: only 0 reads as false.
          val _tmpBackofficeAssumiuValue: Int = _stmt.getLong(_columnIndexOfBackofficeAssumiu).toInt()
          val _tmpBackofficeAssumiu: Boolean = _tmpBackofficeAssumiuValue != 0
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
          // The unread count is narrowed with toInt(), so it follows the same 32-bit wrap as the
          // other Int fields.
          val _tmpNaoLidas: Int = _stmt.getLong(_columnIndexOfNaoLidas).toInt()
          val _tmpIsSynced: Boolean
          // The WHERE clause matches only rows whose isSynced equals 0, and NULL never matches it.
          // Every row returned here therefore yields false.
          val _tmp_5: Int = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp_5 != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are passed by position, so their order must match the ServiceOrder
          // constructor exactly. Most of them are Strings, so if the constructor is reordered, a
          // swapped pair still compiles and silently puts values in the wrong fields.
          _item = ServiceOrder(_tmpId,_tmpOsNumber,_tmpOrderIndex,_tmpModuleType,_tmpStatus,_tmpClientName,_tmpClientEnvironment,_tmpClientContact,_tmpClientDocument,_tmpClientAddress,_tmpClientPhone,_tmpClientLatitude,_tmpClientLongitude,_tmpAddressCode,_tmpScheduledTime,_tmpPriority,_tmpPrinterBrand,_tmpPrinterModel,_tmpPrinterSerial,_tmpReportedIssue,_tmpPageCounterMono,_tmpPageCounterColor,_tmpPartsReplaced,_tmpPackageDescription,_tmpRecipientContact,_tmpTransitStartTime,_tmpTransitEndTime,_tmpTransitDurationSeconds,_tmpTransitDistanceKm,_tmpInitialKm,_tmpFinalKm,_tmpKmPhotoUri,_tmpFinalKmPhotoUri,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceDurationSeconds,_tmpTechnicalNotes,_tmpCompletionPhotoUri,_tmpResolutionDescription,_tmpCustomerSignatureSvg,_tmpCustomerSignerName,_tmpCustomerSignerDocument,_tmpCustomerSignerEmail,_tmpSelectedResultCode,_tmpIsFinalizeQueued,_tmpClientCode,_tmpDistrict,_tmpCity,_tmpUf,_tmpServiceType,_tmpStatusDescription,_tmpGroup,_tmpIsDesignated,_tmpStatusId,_tmpEstado,_tmpParalisado,_tmpParalisadoMotivo,_tmpDeslocamentoIniciadoAt,_tmpAtendimentoIniciadoAt,_tmpFinalizadoAt,_tmpIsPausedBySupport,_tmpIsSuspendedByBackoffice,_tmpSupportCategory,_tmpSupportDescription,_tmpSupportPhotoUri,_tmpSupportPhotoRemoteUrl,_tmpSupportRequestedAt,_tmpSupportTicketStatus,_tmpSupportTicketRemoteId,_tmpSupportTicketCode,_tmpBackofficeAssumiu,_tmpSeniorNome,_tmpUltimaMensagemId,_tmpNaoLidas,_tmpIsSynced,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The mutable list is returned as the List result of performSuspending, and the statement
        // is closed before the caller receives it.
        _result
      } finally {
        // Closing here, after the list is complete, releases the prepared statement on every path,
        // whether the rows mapped or an exception was thrown.
        _stmt.close()
      }
    }
  }
}
