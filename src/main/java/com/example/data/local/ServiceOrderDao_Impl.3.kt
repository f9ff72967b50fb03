package com.example.data.local

import androidx.room.RoomDatabase
import androidx.room.coroutines.FlowUtil
import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ServiceOrder
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class ServiceOrderDao_Impl(
  private val __db: RoomDatabase,
) : ServiceOrderDao {
  /**
   * Emits the order with this id, or null when none matches, and emits again after each change to
   * service_orders. The caller collects it rather than calling it once.
   */
  override fun getOrderById(id: Long): Flow<ServiceOrder?> {
    // The single placeholder is filled with id. The query selects every column, which the
    // name-based lookups depend on.
    val _sql: String = "SELECT * FROM service_orders WHERE id = ?"
    // The table list is what ties re-emission to writes on service_orders. A query that later
    // joins another table needs that table added here, or changes to it will not refresh the flow.
    // The false argument runs the read outside a transaction.
    return FlowUtil.createFlow(__db, false, arrayOf("service_orders")) { _connection ->
      loadOrderById(_sql, id, _connection)
    }
  }

  /**
   * These helpers take the connection and SQL as parameters and use no instance state, so they can
   * live in the companion and be shared by several queries.
   */
  private companion object {
    // Maps every row of the query into a ServiceOrder.
    private fun loadCompletedOrders(_sql: String, _connection: SQLiteConnection):
        List<ServiceOrder> {
      // Stays empty when the query matches no rows, so callers get an empty list and never null.
      val _result: MutableList<ServiceOrder> = mutableListOf()
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Every index is resolved by name once, before the loop, so rows are read by position
        // only. If the query stops returning any of these names, the lookup throws before a single
        // row is read. A renamed column has to be changed here as well as in the schema.
        val _columnIndexOfId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOsNumber: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osNumber")
        val _columnIndexOfOrderIndex: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfModuleType: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "moduleType")
        val _columnIndexOfStatus: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfClientName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfClientEnvironment: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientEnvironment")
        val _columnIndexOfClientContact: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientContact")
        val _columnIndexOfClientDocument: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientDocument")
        val _columnIndexOfClientAddress: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientAddress")
        val _columnIndexOfClientPhone: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientPhone")
        val _columnIndexOfClientLatitude: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientLatitude")
        val _columnIndexOfClientLongitude: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientLongitude")
        val _columnIndexOfAddressCode: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addressCode")
        val _columnIndexOfScheduledTime: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scheduledTime")
        val _columnIndexOfPriority: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfPrinterBrand: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "printerBrand")
        val _columnIndexOfPrinterModel: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "printerModel")
        val _columnIndexOfPrinterSerial: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "printerSerial")
        val _columnIndexOfReportedIssue: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reportedIssue")
        val _columnIndexOfPageCounterMono: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageCounterMono")
        val _columnIndexOfPageCounterColor: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageCounterColor")
        val _columnIndexOfPartsReplaced: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "partsReplaced")
        val _columnIndexOfPackageDescription: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageDescription")
        val _columnIndexOfRecipientContact: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipientContact")
        val _columnIndexOfTransitStartTime: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transitStartTime")
        val _columnIndexOfTransitEndTime: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transitEndTime")
        val _columnIndexOfTransitDurationSeconds: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transitDurationSeconds")
        val _columnIndexOfTransitDistanceKm: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transitDistanceKm")
        val _columnIndexOfInitialKm: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "initialKm")
        val _columnIndexOfFinalKm: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "finalKm")
        val _columnIndexOfKmPhotoUri: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kmPhotoUri")
        val _columnIndexOfFinalKmPhotoUri: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "finalKmPhotoUri")
        val _columnIndexOfServiceStartTime: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serviceStartTime")
        val _columnIndexOfServiceEndTime: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serviceEndTime")
        val _columnIndexOfServiceDurationSeconds: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serviceDurationSeconds")
        val _columnIndexOfTechnicalNotes: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "technicalNotes")
        val _columnIndexOfCompletionPhotoUri: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completionPhotoUri")
        val _columnIndexOfResolutionDescription: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "resolutionDescription")
        val _columnIndexOfCustomerSignatureSvg: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customerSignatureSvg")
        val _columnIndexOfCustomerSignerName: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customerSignerName")
        val _columnIndexOfCustomerSignerDocument: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customerSignerDocument")
        val _columnIndexOfCustomerSignerEmail: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customerSignerEmail")
        val _columnIndexOfSelectedResultCode: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "selectedResultCode")
        val _columnIndexOfIsFinalizeQueued: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFinalizeQueued")
        val _columnIndexOfClientCode: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientCode")
        val _columnIndexOfDistrict: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "district")
        val _columnIndexOfCity: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfServiceType: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serviceType")
        val _columnIndexOfStatusDescription: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "statusDescription")
        // "group" is an SQL keyword used as a column name. It is matched here as a plain result
        // name, but any hand-written SQL against this table must quote it.
        val _columnIndexOfGroup: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "group")
        val _columnIndexOfIsDesignated: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDesignated")
        val _columnIndexOfStatusId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "statusId")
        val _columnIndexOfEstado: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfParalisado: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paralisado")
        val _columnIndexOfParalisadoMotivo: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "paralisadoMotivo")
        val _columnIndexOfDeslocamentoIniciadoAt: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deslocamentoIniciadoAt")
        val _columnIndexOfAtendimentoIniciadoAt: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "atendimentoIniciadoAt")
        val _columnIndexOfFinalizadoAt: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "finalizadoAt")
        val _columnIndexOfIsPausedBySupport: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPausedBySupport")
        val _columnIndexOfIsSuspendedByBackoffice: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSuspendedByBackoffice")
        val _columnIndexOfSupportCategory: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportCategory")
        val _columnIndexOfSupportDescription: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportDescription")
        val _columnIndexOfSupportPhotoUri: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportPhotoUri")
        val _columnIndexOfSupportPhotoRemoteUrl: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportPhotoRemoteUrl")
        val _columnIndexOfSupportRequestedAt: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportRequestedAt")
        val _columnIndexOfSupportTicketStatus: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportTicketStatus")
        val _columnIndexOfSupportTicketRemoteId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportTicketRemoteId")
        val _columnIndexOfSupportTicketCode: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportTicketCode")
        val _columnIndexOfBackofficeAssumiu: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "backofficeAssumiu")
        val _columnIndexOfSeniorNome: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seniorNome")
        val _columnIndexOfUltimaMensagemId: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ultimaMensagemId")
        val _columnIndexOfNaoLidas: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "naoLidas")
        val _columnIndexOfIsSynced: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUpdatedAt: Int = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedAt")
        // Each step advances one row. When it returns false, the rows are exhausted and the loop
        // ends with whatever has been collected.
        while (_stmt.step()) {
          val _item: ServiceOrder
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOsNumber: String
          // Read with no isNull check, so each row is expected to hold a value here. The same
          // applies to every non-null String, Double and Long field in this loop.
          _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
          val _tmpOrderIndex: Int
          // toInt keeps only the low 32 bits of the stored Long, so values outside the Int range
          // wrap silently. For example, 4294967297 becomes 1. The same holds for the page
          // counters, statusId and naoLidas.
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
          // Unlike the start and end times around it, the duration is non-null. A row can carry a
          // duration while either time is null.
          val _tmpTransitDurationSeconds: Long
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
          // Booleans are stored as integers, and any nonzero value reads as true. For example, 0
          // gives false, while 1 and 2 both give true. Writers only need to store 0 for false.
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinalizeQueued).toInt()
          // The numbered _tmp locals (_tmp, _tmp_1 and so on) only keep each boolean's
          // intermediate value distinct within the row scope.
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
          // statusId is the only nullable Int here, so it reads the Long and narrows it only after
          // the isNull check has passed.
          val _tmpStatusId: Int?
          if (_stmt.isNull(_columnIndexOfStatusId)) {
            _tmpStatusId = null
          } else {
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
          // Arguments are positional and must follow the ServiceOrder constructor order exactly.
          // Swapping two neighbours of the same type, such as clientLatitude and clientLongitude
          // or two String fields, still compiles but stores each value in the other's field.
          _item = ServiceOrder(_tmpId,_tmpOsNumber,_tmpOrderIndex,_tmpModuleType,_tmpStatus,_tmpClientName,_tmpClientEnvironment,_tmpClientContact,_tmpClientDocument,_tmpClientAddress,_tmpClientPhone,_tmpClientLatitude,_tmpClientLongitude,_tmpAddressCode,_tmpScheduledTime,_tmpPriority,_tmpPrinterBrand,_tmpPrinterModel,_tmpPrinterSerial,_tmpReportedIssue,_tmpPageCounterMono,_tmpPageCounterColor,_tmpPartsReplaced,_tmpPackageDescription,_tmpRecipientContact,_tmpTransitStartTime,_tmpTransitEndTime,_tmpTransitDurationSeconds,_tmpTransitDistanceKm,_tmpInitialKm,_tmpFinalKm,_tmpKmPhotoUri,_tmpFinalKmPhotoUri,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceDurationSeconds,_tmpTechnicalNotes,_tmpCompletionPhotoUri,_tmpResolutionDescription,_tmpCustomerSignatureSvg,_tmpCustomerSignerName,_tmpCustomerSignerDocument,_tmpCustomerSignerEmail,_tmpSelectedResultCode,_tmpIsFinalizeQueued,_tmpClientCode,_tmpDistrict,_tmpCity,_tmpUf,_tmpServiceType,_tmpStatusDescription,_tmpGroup,_tmpIsDesignated,_tmpStatusId,_tmpEstado,_tmpParalisado,_tmpParalisadoMotivo,_tmpDeslocamentoIniciadoAt,_tmpAtendimentoIniciadoAt,_tmpFinalizadoAt,_tmpIsPausedBySupport,_tmpIsSuspendedByBackoffice,_tmpSupportCategory,_tmpSupportDescription,_tmpSupportPhotoUri,_tmpSupportPhotoRemoteUrl,_tmpSupportRequestedAt,_tmpSupportTicketStatus,_tmpSupportTicketRemoteId,_tmpSupportTicketCode,_tmpBackofficeAssumiu,_tmpSeniorNome,_tmpUltimaMensagemId,_tmpNaoLidas,_tmpIsSynced,_tmpUpdatedAt)
          _result.add(_item)
        }
      } finally {
        // Runs whether the loop ends normally or a lookup or read throws, so the prepared
        // statement is always released. Without it, a failing read would leave the statement open
        // on the connection.
        _stmt.close()
      }
      return _result
    }
  }
}
