/*
 * Implements ServiceOrderDao over the service_orders table of a Room database, turning each result
 * row into a ServiceOrder and each write into a SQL statement. Observable reads go through
 * createFlow, which runs the query when collected and runs it again whenever service_orders is
 * written. One-shot reads and all writes go through performSuspending, and the writes run inside a
 * transaction. Each reader prepares a statement, binds arguments from index 1, looks up every
 * column index by name, maps rows field by field and closes the statement in a finally block.
 * Inserts and full-row updates go to two adapters built once in init, and every other write is a
 * hand-bound UPDATE or DELETE.
 */
package com.example.data.local

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ServiceOrder
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * The database handle and the two adapters are assigned once in init and never reassigned, so
 * every method of an instance shares the same three objects. The listed suppressions only silence
 * warnings and change nothing when the code runs.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ServiceOrderDao_Impl(
  __db: RoomDatabase,
) : ServiceOrderDao {
  /**
   * Every createFlow and performSuspending call receives this handle. No method opens a connection
   * itself: each one uses only the SQLiteConnection handed to its lambda, and only while that
   * lambda runs.
   */
  private val __db: RoomDatabase

  /**
   * Both adapters are built once per DAO and reused for every insert and update.
   */
  private val __insertAdapterOfServiceOrder: ServiceOrderInsertAdapter

  /**
   * Used only by update. Its handle call receives the whole ServiceOrder, while updateStatus and
   * markAsSynced write single columns with their own SQL and never touch this adapter.
   */
  private val __updateAdapterOfServiceOrder: ServiceOrderUpdateAdapter

  /**
   * This block runs once per instance, right after the primary constructor. It is the only place
   * the three fields are written. Because they are declared without initialisers, Kotlin requires
   * each one to be assigned here before any method can use it.
   */
  init {
    // The constructor parameter and the property share the name __db. The this. prefix makes the
    // left side the property, so the handle the caller passed in is stored for later use.
    this.__db = __db
    // This adapter is constructed with no arguments, so it keeps no database reference of its own.
    // insertOrder and insertAll pass it the connection on each call.
    this.__insertAdapterOfServiceOrder = ServiceOrderInsertAdapter()
    // Like the insert adapter, it is built once and reused for every update call, not built again
    // per call. It gets the connection and the order only when handle is invoked.
    this.__updateAdapterOfServiceOrder = ServiceOrderUpdateAdapter()
  }

  /**
   * Runs the orders-by-module query for [moduleType] and maps every row to a [ServiceOrder].
   */
  private fun queryOrdersByModule(sql: String, moduleType: String, _connection: SQLiteConnection): List<ServiceOrder> {
    // The statement is prepared on the connection that createFlow hands in, so it lives for one
    // run of the query only. Each re-run of the flow prepares it again.
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      // SQLite numbers bound parameters from 1, not 0. The single ? in the getActiveOrdersByModule
      // SQL is therefore slot 1.
      var _argIndex: Int = 1
      // The value is bound before the column lookups. Lookups only read result column names, so
      // their order does not matter, but the value has to be in place before the first step call
      // runs the query.
      _stmt.bindText(_argIndex, moduleType)
      // Positions are resolved by name once, before the loop, and reused for every row. Because
      // the SQL is SELECT *, dropping or renaming any of these columns makes this lookup throw
      // instead of silently reading the wrong position.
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
      val _columnIndexOfCustomerSignerDocument: Int = getColumnIndexOrThrow(_stmt,
          "customerSignerDocument")
      val _columnIndexOfCustomerSignerEmail: Int = getColumnIndexOrThrow(_stmt, "customerSignerEmail")
      val _columnIndexOfSelectedResultCode: Int = getColumnIndexOrThrow(_stmt, "selectedResultCode")
      val _columnIndexOfIsFinalizeQueued: Int = getColumnIndexOrThrow(_stmt, "isFinalizeQueued")
      val _columnIndexOfClientCode: Int = getColumnIndexOrThrow(_stmt, "clientCode")
      val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
      val _columnIndexOfServiceType: Int = getColumnIndexOrThrow(_stmt, "serviceType")
      val _columnIndexOfStatusDescription: Int = getColumnIndexOrThrow(_stmt, "statusDescription")
      // group is an SQL keyword. Because the query is SELECT *, the column never has to be quoted
      // in SQL, and here it is looked up only as a plain name string.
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
      // The list starts empty, so a module with no active orders produces an empty list, not null.
      // The flow still emits that empty list.
      val _result: MutableList<ServiceOrder> = mutableListOf()
      // step moves to the next row and returns false after the last one. The body therefore runs
      // once per matching row, in the orderIndex order the SQL requests.
      while (_stmt.step()) {
        val _item: ServiceOrder
        val _tmpId: Long
        // id is read with no null check because the model declares it Long, not Long?. It is the
        // value that getOrderById, updateStatus and markAsSynced bind to find a row again.
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpOsNumber: String
        _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
        val _tmpOrderIndex: Int
        // orderIndex comes back as a 64-bit Long and is narrowed with toInt, which keeps only the
        // low 32 bits. A stored 5 reads as 5, but 2147483648 would read as -2147483648.
        _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
        val _tmpModuleType: String
        _tmpModuleType = _stmt.getText(_columnIndexOfModuleType)
        val _tmpStatus: String
        // status is the column the active and completed queries compare against COMPLETED. Here it
        // is copied into the model unchanged.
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
        // Latitude and longitude are read as REAL into non-null Doubles without an isNull test. A
        // row cannot report a missing coordinate through these two fields.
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
        // Nullable columns are tested with isNull first, and only a non-NULL value is read.
        // getLong returns a non-null Long, so it could never yield null by itself, and without
        // this test a stored NULL could not reach the model as null.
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
        // transitDurationSeconds is non-null even though the transit start and end times above may
        // be NULL. The reader copies each column as stored and does not derive the duration from
        // the two times.
        val _tmpTransitDurationSeconds: Long
        _tmpTransitDurationSeconds = _stmt.getLong(_columnIndexOfTransitDurationSeconds)
        val _tmpTransitDistanceKm: Double
        _tmpTransitDistanceKm = _stmt.getDouble(_columnIndexOfTransitDistanceKm)
        val _tmpInitialKm: Double
        _tmpInitialKm = _stmt.getDouble(_columnIndexOfInitialKm)
        val _tmpFinalKm: Double
        // initialKm and finalKm are passed on unchanged as Doubles. No distance is computed from
        // them here, and transitDistanceKm is a separate stored column.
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
        // The completion photo URI may be absent. A NULL becomes null in the model rather than an
        // empty string.
        val _tmpCompletionPhotoUri: String?
        if (_stmt.isNull(_columnIndexOfCompletionPhotoUri)) {
          _tmpCompletionPhotoUri = null
        } else {
          _tmpCompletionPhotoUri = _stmt.getText(_columnIndexOfCompletionPhotoUri)
        }
        val _tmpResolutionDescription: String
        _tmpResolutionDescription = _stmt.getText(_columnIndexOfResolutionDescription)
        // The signature column is nullable and, when present, is read as one whole text value into
        // the model.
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
        // Booleans are stored as integers. The value is read as a Long, narrowed to Int and
        // compared with 0, so 0 gives false and any other value, such as 1 or 7, gives true.
        val _tmp: Int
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
        // statusId is the only nullable Int. After the isNull test, its value goes through the
        // same getLong-then-toInt narrowing as the non-null Int columns.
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
        // deslocamentoIniciadoAt and the next two time-like columns are read as text. The transit
        // and service times above are read as Long values, and neither form is converted into the
        // other here.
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
        // supportRequestedAt is a nullable Long. It sits between text columns but is read with
        // getLong only after the isNull test.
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
        // naoLidas is a non-null Int. It is narrowed from the stored Long the same way as
        // orderIndex and the page counters.
        val _tmpNaoLidas: Int
        _tmpNaoLidas = _stmt.getLong(_columnIndexOfNaoLidas).toInt()
        val _tmpIsSynced: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfIsSynced).toInt()
        _tmpIsSynced = _tmp_6 != 0
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // Arguments are passed by position, so their order must match the ServiceOrder constructor
        // exactly. Many neighbouring parameters are Strings, and swapping two of them would still
        // compile but put values into the wrong fields.
        _item = ServiceOrder(_tmpId,_tmpOsNumber,_tmpOrderIndex,_tmpModuleType,_tmpStatus,_tmpClientName,_tmpClientEnvironment,_tmpClientContact,_tmpClientDocument,_tmpClientAddress,_tmpClientPhone,_tmpClientLatitude,_tmpClientLongitude,_tmpAddressCode,_tmpScheduledTime,_tmpPriority,_tmpPrinterBrand,_tmpPrinterModel,_tmpPrinterSerial,_tmpReportedIssue,_tmpPageCounterMono,_tmpPageCounterColor,_tmpPartsReplaced,_tmpPackageDescription,_tmpRecipientContact,_tmpTransitStartTime,_tmpTransitEndTime,_tmpTransitDurationSeconds,_tmpTransitDistanceKm,_tmpInitialKm,_tmpFinalKm,_tmpKmPhotoUri,_tmpFinalKmPhotoUri,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceDurationSeconds,_tmpTechnicalNotes,_tmpCompletionPhotoUri,_tmpResolutionDescription,_tmpCustomerSignatureSvg,_tmpCustomerSignerName,_tmpCustomerSignerDocument,_tmpCustomerSignerEmail,_tmpSelectedResultCode,_tmpIsFinalizeQueued,_tmpClientCode,_tmpDistrict,_tmpCity,_tmpUf,_tmpServiceType,_tmpStatusDescription,_tmpGroup,_tmpIsDesignated,_tmpStatusId,_tmpEstado,_tmpParalisado,_tmpParalisadoMotivo,_tmpDeslocamentoIniciadoAt,_tmpAtendimentoIniciadoAt,_tmpFinalizadoAt,_tmpIsPausedBySupport,_tmpIsSuspendedByBackoffice,_tmpSupportCategory,_tmpSupportDescription,_tmpSupportPhotoUri,_tmpSupportPhotoRemoteUrl,_tmpSupportRequestedAt,_tmpSupportTicketStatus,_tmpSupportTicketRemoteId,_tmpSupportTicketCode,_tmpBackofficeAssumiu,_tmpSeniorNome,_tmpUltimaMensagemId,_tmpNaoLidas,_tmpIsSynced,_tmpUpdatedAt)
        _result.add(_item)
      }
      // A return inside try still runs the finally block first. The statement is therefore closed
      // before the list is handed back to createFlow.
      return _result
    } finally {
      // This runs on success and on any exception from binding, column lookup or reading. No
      // prepared statement outlives one call of this method.
      _stmt.close()
    }
  }

  /**
   * Returns a Flow whose query runs when it is collected and again after every write to
   * service_orders. Each run produces a fresh list through queryOrdersByModule.
   */
  public override fun getActiveOrdersByModule(moduleType: String): Flow<List<ServiceOrder>> {
    // Active means any status other than COMPLETED. Rows are sorted by orderIndex ascending, so
    // indexes 3, 1, 2 come out as 1, 2, 3. Rows that share one orderIndex have no fixed order
    // between them.
    val _sql: String = "SELECT * FROM service_orders WHERE moduleType = ? AND status != 'COMPLETED' ORDER BY orderIndex ASC"
    // false means the query is not wrapped in a transaction, and the array names the one table
    // whose changes trigger a re-run. moduleType is captured by the lambda, so every re-run binds
    // the same value.
    return createFlow(__db, false, arrayOf("service_orders"), { _connection ->
      queryOrdersByModule(_sql, moduleType, _connection)
    })
  }

  /**
   * The insert runs as a write inside a transaction. The returned Long is the row id, newly
   * assigned when the order's id was 0.
   */
  public override suspend fun insertOrder(order: ServiceOrder): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfServiceOrder.insertAndReturnId(_connection, order)
    // The adapter's result becomes the value of the lambda, and performSuspending hands that value
    // back to the caller of insertOrder.
    _result
  }

  /**
   * The whole list goes in one transaction, so a failure part way leaves none of the batch stored.
   */
  public override suspend fun insertAll(orders: List<ServiceOrder>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfServiceOrder.insert(_connection, orders)
  }

  /**
   * Rewrites every column of the row whose id equals order.id; an id with no row changes nothing.
   */
  public override suspend fun update(order: ServiceOrder): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfServiceOrder.handle(_connection, order)
  }

  /**
   * Emits every order of both modules by ascending orderIndex, and emits again after each change
   * to service_orders.
   */
  public override fun getAllOrders(): Flow<List<ServiceOrder>> {
    // There is no WHERE clause, so completed orders are included as well. The ORDER BY is what
    // distinguishes this SQL from the unordered text in getAllOrdersDirect, though both are mapped
    // by queryAllOrders.
    val _sql: String = "SELECT * FROM service_orders ORDER BY orderIndex ASC"
    // This uses the same single-table array as the other flows. Any insert, update or delete on
    // service_orders makes every one of these flows query again.
    return createFlow(__db, false, arrayOf("service_orders")) { _connection ->
      queryAllOrders(_sql, _connection)
    }
  }

  /**
   * Emits only orders whose status is COMPLETED, across every module. This is exactly the set that
   * getActiveOrdersByModule and getNextPendingOrder leave out.
   */
  public override fun getCompletedOrders(): Flow<List<ServiceOrder>> {
    // Rows are sorted newest first by updatedAt, so values 300, 100 and 200 are emitted in the
    // order 300, 200, 100. updateStatus writes updatedAt, so completing an order through it with a
    // larger value moves that order to the top.
    val _sql: String = "SELECT * FROM service_orders WHERE status = 'COMPLETED' ORDER BY updatedAt DESC"
    // Mapping is done by loadCompletedOrders in the companion object. It needs only the SQL and
    // the connection because this query binds no argument.
    return createFlow(__db, false, arrayOf("service_orders")) { _connection ->
      loadCompletedOrders(_sql, _connection)
    }
  }

  /**
   * Observes one row. The flow emits the mapped order, runs again after any change to
   * service_orders, including changes to other rows, and emits null once no row has this id, for
   * example after clearAll.
   */
  override fun getOrderById(id: Long): Flow<ServiceOrder?> {
    // This is the same text that getOrderByIdDirect uses. The mapper reads only the first row this
    // SQL returns.
    val _sql: String = "SELECT * FROM service_orders WHERE id = ?"
    // The id is captured by the lambda and bound again by queryOrderById on every re-run.
    return createFlow(__db, false, arrayOf("service_orders")) { _connection ->
      queryOrderById(_sql, id, _connection)
    }
  }

  /**
   * The one-shot counterpart of getOrderById: it reads the row once and returns, with no
   * observation of later changes.
   */
  public override suspend fun getOrderByIdDirect(id: Long): ServiceOrder? {
    // The SQL matches getOrderById word for word; only the way the query is run differs.
    val _sql: String = "SELECT * FROM service_orders WHERE id = ?"
    // true marks the read as read-only and false keeps it outside an explicit transaction. The
    // other one-shot reads in this class use the same pair.
    return performSuspending(__db, true, false) { _connection ->
      queryOrderByIdDirect(_sql, id, _connection)
    }
  }

  /**
   * Finds an order by osNumber instead of id and returns null when no row carries that number.
   */
  override suspend fun getOrderByOsNumberDirect(osNumber: String): ServiceOrder? {
    // LIMIT 1 with no ORDER BY means that if several rows share one osNumber, this query does not
    // fix which of them comes back.
    val _sql: String = "SELECT * FROM service_orders WHERE osNumber = ? LIMIT 1"
    // Mapping is done by queryOrderByOsNumber, which binds the string as parameter 1.
    return performSuspending(__db, true, false) { _connection ->
      queryOrderByOsNumber(_sql, osNumber, _connection)
    }
  }

  /**
   * Returns one snapshot of every row to a suspend caller. Unlike getAllOrders, it does not follow
   * later changes, and its SQL has no ORDER BY, so rows come back in whatever order SQLite reads
   * them.
   */
  override suspend fun getAllOrdersDirect(): List<ServiceOrder> {
    // SELECT * returns every column of service_orders, and queryAllOrders consumes this
    // result. Adding or renaming a column changes what that mapping sees.
    val _sql: String = "SELECT * FROM service_orders"
    // The call runs as read-only (true) and outside an explicit transaction (false). Row mapping
    // is handed to queryAllOrders with only the SQL and the connection.
    return performSuspending(__db, true, false) { _connection ->
      queryAllOrders(_sql, _connection)
    }
  }

  // Maps every row returned by the query to a ServiceOrder.
  private fun queryAllOrders(_sql: String, _connection: SQLiteConnection): List<ServiceOrder> {
    // The statement is prepared before the try block. If prepare itself throws, there is no
    // statement to close, and the exception leaves the method directly.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // The list is created before the try so it can be returned after the finally block. It is an
    // ArrayList here, where the other list readers use mutableListOf, and the caller sees a List
    // either way.
    val _result = ArrayList<ServiceOrder>()
    try {
      // All 76 column indexes are resolved before the first step and then reused for every row.
      // This costs 76 name lookups per query, not 76 per row.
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
      // group is looked up by its bare name. SELECT * means the SQL itself never has to quote this
      // keyword.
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
      // Each true from step is one row. For an empty table the loop never runs, and the method
      // returns the empty list.
      while (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpOsNumber: String
        _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
        val _tmpOrderIndex: Int
        // The orderIndex read here is the key getAllOrders sorts by. toInt keeps the low 32 bits
        // of the stored value.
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
        // Coordinates come straight from REAL columns. A stored integer such as 12 would come back
        // as 12.0.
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
        // Both page counters go through getLong and toInt. A counter above 2147483647 would wrap
        // to a negative Int.
        _tmpPageCounterMono = _stmt.getLong(_columnIndexOfPageCounterMono).toInt()
        val _tmpPageCounterColor: Int
        _tmpPageCounterColor = _stmt.getLong(_columnIndexOfPageCounterColor).toInt()
        val _tmpPartsReplaced: String
        _tmpPartsReplaced = _stmt.getText(_columnIndexOfPartsReplaced)
        val _tmpPackageDescription: String
        _tmpPackageDescription = _stmt.getText(_columnIndexOfPackageDescription)
        val _tmpRecipientContact: String
        _tmpRecipientContact = _stmt.getText(_columnIndexOfRecipientContact)
        // The transit start is one of several nullable Long columns. A NULL stays null in the
        // model, while any stored number, including 0, is kept as that number.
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
        // The duration column is read as a non-null Long no matter what the nullable start and end
        // columns held just above.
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
        // The service duration mirrors the transit duration: a non-null Long that is read, not
        // computed from serviceStartTime and serviceEndTime.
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
        // A NULL signature becomes null here. A stored empty text would be read as an empty String
        // instead, so the two stay distinct.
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
        // The finalize-queued flag goes through the Int comparison with 0, so a stored 1 or any
        // other non-zero value reads as true.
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
        // statusId differs from the nearby status text and statusDescription: it alone may be
        // absent and is read as a number.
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
        // paralisado and paralisadoMotivo are read independently. A true flag with a NULL reason,
        // or a false flag with a reason, passes through as stored.
        _tmpParalisado = _tmp_2 != 0
        val _tmpParalisadoMotivo: String?
        if (_stmt.isNull(_columnIndexOfParalisadoMotivo)) {
          _tmpParalisadoMotivo = null
        } else {
          _tmpParalisadoMotivo = _stmt.getText(_columnIndexOfParalisadoMotivo)
        }
        // This and the next two time-like columns stay Strings, so the model receives exactly the
        // stored text with no parsing.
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
        // supportRequestedAt is read as a nullable Long, unlike the text-based time columns above,
        // so the two kinds of times use different types in the model.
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
        // naoLidas has no isNull test, so the model always receives an Int for it.
        _tmpNaoLidas = _stmt.getLong(_columnIndexOfNaoLidas).toInt()
        val _tmpIsSynced: Boolean
        val _tmp_6: Int
        // This isSynced value is the one getUnsyncedOrders and getUnsyncedCount filter on. Here
        // any non-zero stored value reads as true.
        _tmp_6 = _stmt.getLong(_columnIndexOfIsSynced).toInt()
        _tmpIsSynced = _tmp_6 != 0
        val _tmpUpdatedAt: Long
        // updatedAt is read as a non-null Long. It is the sort key of getCompletedOrders and the
        // value updateStatus writes.
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        val _item: ServiceOrder
        // This positional call takes 76 arguments in the constructor's order. Adding a
        // ServiceOrder field means adding its lookup, its read and its argument at the matching
        // position.
        _item =
            ServiceOrder(_tmpId,_tmpOsNumber,_tmpOrderIndex,_tmpModuleType,_tmpStatus,_tmpClientName,_tmpClientEnvironment,_tmpClientContact,_tmpClientDocument,_tmpClientAddress,_tmpClientPhone,_tmpClientLatitude,_tmpClientLongitude,_tmpAddressCode,_tmpScheduledTime,_tmpPriority,_tmpPrinterBrand,_tmpPrinterModel,_tmpPrinterSerial,_tmpReportedIssue,_tmpPageCounterMono,_tmpPageCounterColor,_tmpPartsReplaced,_tmpPackageDescription,_tmpRecipientContact,_tmpTransitStartTime,_tmpTransitEndTime,_tmpTransitDurationSeconds,_tmpTransitDistanceKm,_tmpInitialKm,_tmpFinalKm,_tmpKmPhotoUri,_tmpFinalKmPhotoUri,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceDurationSeconds,_tmpTechnicalNotes,_tmpCompletionPhotoUri,_tmpResolutionDescription,_tmpCustomerSignatureSvg,_tmpCustomerSignerName,_tmpCustomerSignerDocument,_tmpCustomerSignerEmail,_tmpSelectedResultCode,_tmpIsFinalizeQueued,_tmpClientCode,_tmpDistrict,_tmpCity,_tmpUf,_tmpServiceType,_tmpStatusDescription,_tmpGroup,_tmpIsDesignated,_tmpStatusId,_tmpEstado,_tmpParalisado,_tmpParalisadoMotivo,_tmpDeslocamentoIniciadoAt,_tmpAtendimentoIniciadoAt,_tmpFinalizadoAt,_tmpIsPausedBySupport,_tmpIsSuspendedByBackoffice,_tmpSupportCategory,_tmpSupportDescription,_tmpSupportPhotoUri,_tmpSupportPhotoRemoteUrl,_tmpSupportRequestedAt,_tmpSupportTicketStatus,_tmpSupportTicketRemoteId,_tmpSupportTicketCode,_tmpBackofficeAssumiu,_tmpSeniorNome,_tmpUltimaMensagemId,_tmpNaoLidas,_tmpIsSynced,_tmpUpdatedAt)
        _result.add(_item)
      }
    } finally {
      // The statement is closed here whether the loop finished or threw. The list is returned only
      // after this, outside the try.
      _stmt.close()
    }
    // Returning after the finally means an exception inside the loop skips this line, and the
    // caller gets the exception instead of a partial list.
    return _result
  }

  /**
   * Emits the one active order with the lowest orderIndex in a module, or null when none is left.
   * Because it queries again on every table change, marking the current order COMPLETED makes it
   * emit the next one.
   */
  public override fun getNextPendingOrder(moduleType: String): Flow<ServiceOrder?> {
    // This is the filter of getActiveOrdersByModule with its two conditions swapped, which changes
    // nothing, plus LIMIT 1. For active orders with orderIndex 4, 2 and 9, it yields the one at 2.
    val _sql: String =
        "SELECT * FROM service_orders WHERE status != 'COMPLETED' AND moduleType = ? ORDER BY orderIndex ASC LIMIT 1"
    // The lambda captures moduleType, so every re-run binds the same module, and
    // queryNextPendingOrder returns either one order or null.
    return createFlow(__db, false, arrayOf("service_orders")) { _connection ->
      queryNextPendingOrder(_sql, moduleType, _connection)
    }
  }

  // Binds the module type and maps the first matching row to a ServiceOrder, or null if none.
  private fun queryNextPendingOrder(
    _sql: String,
    moduleType: String,
    _connection: SQLiteConnection,
  ): ServiceOrder? {
    // The statement is prepared on the flow's connection before the try, so a failing prepare
    // leaves nothing behind to close.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // The index is declared before the try and set to 1, the first parameter slot. This SQL has
    // only that one slot.
    var _argIndex: Int = 1
    try {
      // The module string fills the single ? in the WHERE clause, which is slot 1.
      _stmt.bindText(_argIndex, moduleType)
      // Lookups still cover every column even though at most one row will be read. A missing
      // column makes the method throw before the query is stepped.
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
      val _columnIndexOfCustomerSignerEmail: Int = getColumnIndexOrThrow(_stmt, "customerSignerEmail")
      val _columnIndexOfSelectedResultCode: Int = getColumnIndexOrThrow(_stmt, "selectedResultCode")
      val _columnIndexOfIsFinalizeQueued: Int = getColumnIndexOrThrow(_stmt, "isFinalizeQueued")
      val _columnIndexOfClientCode: Int = getColumnIndexOrThrow(_stmt, "clientCode")
      val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
      val _columnIndexOfServiceType: Int = getColumnIndexOrThrow(_stmt, "serviceType")
      val _columnIndexOfStatusDescription: Int = getColumnIndexOrThrow(_stmt, "statusDescription")
      // group is found by name here as in the other readers. The SQL never names it, so it never
      // needs quoting.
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
      val _columnIndexOfSupportTicketStatus: Int = getColumnIndexOrThrow(_stmt,
          "supportTicketStatus")
      val _columnIndexOfSupportTicketRemoteId: Int = getColumnIndexOrThrow(_stmt,
          "supportTicketRemoteId")
      val _columnIndexOfSupportTicketCode: Int = getColumnIndexOrThrow(_stmt, "supportTicketCode")
      val _columnIndexOfBackofficeAssumiu: Int = getColumnIndexOrThrow(_stmt, "backofficeAssumiu")
      val _columnIndexOfSeniorNome: Int = getColumnIndexOrThrow(_stmt, "seniorNome")
      val _columnIndexOfUltimaMensagemId: Int = getColumnIndexOrThrow(_stmt, "ultimaMensagemId")
      val _columnIndexOfNaoLidas: Int = getColumnIndexOrThrow(_stmt, "naoLidas")
      val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      // _result is declared without a value. Kotlin accepts this because the if and the else below
      // each assign it exactly once before the return.
      val _result: ServiceOrder?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpOsNumber: String
        _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
        val _tmpOrderIndex: Int
        // The chosen row is the one with the lowest orderIndex. Its index is narrowed to Int like
        // everywhere else.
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
        // Coordinates are copied as Doubles with no range check, so any stored REAL passes
        // through.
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
        // The mono page counter is narrowed from Long to Int the same way as the other integer
        // columns.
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
        // The transit duration is read as a plain Long even when the transit start or end above is
        // null.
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
        // The stored integer is compared with 0, so 0 gives false and anything else gives true.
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
        // The nullable statusId is only read after isNull is false, then narrowed to Int.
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
        // paralisado is decoded from its integer like the other flags. Its nullable reason is read
        // separately just below.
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
        // A NULL request time stays null. Any stored number, including 0, is passed through
        // unchanged.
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
        // backofficeAssumiu follows the same 0-versus-non-zero rule as every other flag here.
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
        // The synced flag is read as stored. It has no bearing on which row this query chose.
        _tmp_6 = _stmt.getLong(_columnIndexOfIsSynced).toInt()
        _tmpIsSynced = _tmp_6 != 0
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // This call uses named arguments, so the order of the arguments does not have to match the
        // constructor, unlike the positional calls in queryAllOrders and loadCompletedOrders.
        _result = ServiceOrder(id = _tmpId,osNumber = _tmpOsNumber,orderIndex = _tmpOrderIndex,moduleType = _tmpModuleType,status = _tmpStatus,clientName = _tmpClientName,clientEnvironment = _tmpClientEnvironment,clientContact = _tmpClientContact,clientDocument = _tmpClientDocument,clientAddress = _tmpClientAddress,clientPhone = _tmpClientPhone,clientLatitude = _tmpClientLatitude,clientLongitude = _tmpClientLongitude,addressCode = _tmpAddressCode,scheduledTime = _tmpScheduledTime,priority = _tmpPriority,printerBrand = _tmpPrinterBrand,printerModel = _tmpPrinterModel,printerSerial = _tmpPrinterSerial,reportedIssue = _tmpReportedIssue,pageCounterMono = _tmpPageCounterMono,pageCounterColor = _tmpPageCounterColor,partsReplaced = _tmpPartsReplaced,packageDescription = _tmpPackageDescription,recipientContact = _tmpRecipientContact,transitStartTime = _tmpTransitStartTime,transitEndTime = _tmpTransitEndTime,transitDurationSeconds = _tmpTransitDurationSeconds,transitDistanceKm = _tmpTransitDistanceKm,initialKm = _tmpInitialKm,finalKm = _tmpFinalKm,kmPhotoUri = _tmpKmPhotoUri,finalKmPhotoUri = _tmpFinalKmPhotoUri,serviceStartTime = _tmpServiceStartTime,serviceEndTime = _tmpServiceEndTime,serviceDurationSeconds = _tmpServiceDurationSeconds,technicalNotes = _tmpTechnicalNotes,completionPhotoUri = _tmpCompletionPhotoUri,resolutionDescription = _tmpResolutionDescription,customerSignatureSvg = _tmpCustomerSignatureSvg,customerSignerName = _tmpCustomerSignerName,customerSignerDocument = _tmpCustomerSignerDocument,customerSignerEmail = _tmpCustomerSignerEmail,selectedResultCode = _tmpSelectedResultCode,isFinalizeQueued = _tmpIsFinalizeQueued,clientCode = _tmpClientCode,district = _tmpDistrict,city = _tmpCity,uf = _tmpUf,serviceType = _tmpServiceType,statusDescription = _tmpStatusDescription,group = _tmpGroup,isDesignated = _tmpIsDesignated,statusId = _tmpStatusId,estado = _tmpEstado,paralisado = _tmpParalisado,paralisadoMotivo = _tmpParalisadoMotivo,deslocamentoIniciadoAt = _tmpDeslocamentoIniciadoAt,atendimentoIniciadoAt = _tmpAtendimentoIniciadoAt,finalizadoAt = _tmpFinalizadoAt,isPausedBySupport = _tmpIsPausedBySupport,isSuspendedByBackoffice = _tmpIsSuspendedByBackoffice,supportCategory = _tmpSupportCategory,supportDescription = _tmpSupportDescription,supportPhotoUri = _tmpSupportPhotoUri,supportPhotoRemoteUrl = _tmpSupportPhotoRemoteUrl,supportRequestedAt = _tmpSupportRequestedAt,supportTicketStatus = _tmpSupportTicketStatus,supportTicketRemoteId = _tmpSupportTicketRemoteId,supportTicketCode = _tmpSupportTicketCode,backofficeAssumiu = _tmpBackofficeAssumiu,seniorNome = _tmpSeniorNome,ultimaMensagemId = _tmpUltimaMensagemId,naoLidas = _tmpNaoLidas,isSynced = _tmpIsSynced,updatedAt = _tmpUpdatedAt)
      } else {
        // null is what the flow emits when the module has no active order left, for example after
        // clearActiveOrdersByModule.
        _result = null
      }
      // The return happens inside try, so the finally block closes the statement before the value
      // reaches createFlow.
      return _result
    } finally {
      // This closes the statement on every path, including a lookup failure that threw before any
      // step.
      _stmt.close()
    }
  }

  /**
   * Counts rows whose isSynced is 0 and counts again on every change to service_orders.
   * markAsSynced lowers the count, and updateStatus can raise it.
   */
  override fun getUnsyncedCount(): Flow<Int> {
    // Only the exact value 0 counts as unsynced here, while the row readers treat any non-zero
    // isSynced as true. COUNT(*) with no GROUP BY always returns one row, even for an empty table.
    val _sql: String = "SELECT COUNT(*) FROM service_orders WHERE isSynced = 0"
    // The count is read inline in this lambda and not through a helper, because it has one column
    // and needs no ServiceOrder mapping.
    return createFlow(__db, false, arrayOf("service_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // step yields the single row that COUNT(*) produces, so this branch is the one taken in
        // practice.
        if (_stmt.step()) {
          val _tmp: Int
          // Index 0 is the only result column. The count is narrowed from Long to Int, so a table
          // with 3 unsynced rows gives 3.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // This fallback covers a statement that returns no row. With COUNT(*), an empty table
          // still yields a row whose value is 0, so 0 normally comes from the branch above.
          _result = 0
        }
        // The if result is the last expression of the try block and therefore the lambda's value.
        // The finally block only closes the statement and does not replace that value.
        _result
      } finally {
        // The statement is closed after every count, so repeated emissions do not pile up open
        // statements.
        _stmt.close()
      }
    }
  }

  /**
   * Returns, once, every row with isSynced equal to 0, the same set that getUnsyncedCount counts.
   * The order is not guaranteed, because the SQL has no ORDER BY.
   */
  public override suspend fun getUnsyncedOrders(): List<ServiceOrder> {
    val _sql: String = "SELECT * FROM service_orders WHERE isSynced = 0"
    // This is a read-only call outside an explicit transaction. The mapping below runs directly
    // inside the lambda.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Everything from the lookups to the list construction sits in this try, so the statement is
      // closed even when a lookup throws.
      try {
        // The lookups are written inline here rather than delegated to a helper. They resolve the
        // same 76 names as every other full-row reader.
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
        // group is looked up here as a bare string, the same as in every other reader.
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
        // The list starts empty, so having no unsynced rows returns an empty list.
        val _result: MutableList<ServiceOrder> = mutableListOf()
        // Each step moves to the next unsynced row until step returns false.
        while (_stmt.step()) {
          val _item: ServiceOrder
          // This reader declares and assigns each value on one line, unlike the other readers, but
          // it reads the same columns with the same getter calls.
          val _tmpId: Long = _stmt.getLong(_columnIndexOfId)
          val _tmpOsNumber: String = _stmt.getText(_columnIndexOfOsNumber)
          // orderIndex is read here even though this query does not sort by it. The value is
          // narrowed with toInt.
          val _tmpOrderIndex: Int = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpModuleType: String = _stmt.getText(_columnIndexOfModuleType)
          val _tmpStatus: String = _stmt.getText(_columnIndexOfStatus)
          val _tmpClientName: String = _stmt.getText(_columnIndexOfClientName)
          val _tmpClientEnvironment: String = _stmt.getText(_columnIndexOfClientEnvironment)
          val _tmpClientContact: String = _stmt.getText(_columnIndexOfClientContact)
          val _tmpClientDocument: String = _stmt.getText(_columnIndexOfClientDocument)
          val _tmpClientAddress: String = _stmt.getText(_columnIndexOfClientAddress)
          val _tmpClientPhone: String = _stmt.getText(_columnIndexOfClientPhone)
          val _tmpClientLatitude: Double = _stmt.getDouble(_columnIndexOfClientLatitude)
          val _tmpClientLongitude: Double = _stmt.getDouble(_columnIndexOfClientLongitude)
          val _tmpAddressCode: String = _stmt.getText(_columnIndexOfAddressCode)
          val _tmpScheduledTime: String = _stmt.getText(_columnIndexOfScheduledTime)
          val _tmpPriority: String = _stmt.getText(_columnIndexOfPriority)
          val _tmpPrinterBrand: String = _stmt.getText(_columnIndexOfPrinterBrand)
          val _tmpPrinterModel: String = _stmt.getText(_columnIndexOfPrinterModel)
          val _tmpPrinterSerial: String = _stmt.getText(_columnIndexOfPrinterSerial)
          val _tmpReportedIssue: String = _stmt.getText(_columnIndexOfReportedIssue)
          val _tmpPageCounterMono: Int = _stmt.getLong(_columnIndexOfPageCounterMono).toInt()
          val _tmpPageCounterColor: Int = _stmt.getLong(_columnIndexOfPageCounterColor).toInt()
          val _tmpPartsReplaced: String = _stmt.getText(_columnIndexOfPartsReplaced)
          val _tmpPackageDescription: String = _stmt.getText(_columnIndexOfPackageDescription)
          val _tmpRecipientContact: String = _stmt.getText(_columnIndexOfRecipientContact)
          // A NULL transit start stays null, as in the other readers.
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
          // The transit duration is a non-null Long, read without any check against the nullable
          // times above.
          val _tmpTransitDurationSeconds: Long = _stmt.getLong(_columnIndexOfTransitDurationSeconds)
          val _tmpTransitDistanceKm: Double = _stmt.getDouble(_columnIndexOfTransitDistanceKm)
          val _tmpInitialKm: Double = _stmt.getDouble(_columnIndexOfInitialKm)
          val _tmpFinalKm: Double = _stmt.getDouble(_columnIndexOfFinalKm)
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
          // The flag is first read into a named Int and then compared with 0. A stored 1 gives
          // true and a stored 0 gives false.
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
          // statusId keeps the same nullable pattern as elsewhere: isNull first, then getLong
          // narrowed to Int.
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
          // isSuspendedByBackoffice uses the same integer-to-Boolean rule as the other flags.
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
          // naoLidas is read as a non-null Int, as in the other readers.
          val _tmpNaoLidas: Int = _stmt.getLong(_columnIndexOfNaoLidas).toInt()
          val _tmpIsSynced: Boolean
          // For rows this query returns, isSynced is 0, so this comparison yields false for every
          // row in the list.
          val _tmp_5: Int = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp_5 != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The constructor is called by position, so the argument order must match ServiceOrder's
          // parameter order exactly.
          _item = ServiceOrder(_tmpId,_tmpOsNumber,_tmpOrderIndex,_tmpModuleType,_tmpStatus,_tmpClientName,_tmpClientEnvironment,_tmpClientContact,_tmpClientDocument,_tmpClientAddress,_tmpClientPhone,_tmpClientLatitude,_tmpClientLongitude,_tmpAddressCode,_tmpScheduledTime,_tmpPriority,_tmpPrinterBrand,_tmpPrinterModel,_tmpPrinterSerial,_tmpReportedIssue,_tmpPageCounterMono,_tmpPageCounterColor,_tmpPartsReplaced,_tmpPackageDescription,_tmpRecipientContact,_tmpTransitStartTime,_tmpTransitEndTime,_tmpTransitDurationSeconds,_tmpTransitDistanceKm,_tmpInitialKm,_tmpFinalKm,_tmpKmPhotoUri,_tmpFinalKmPhotoUri,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceDurationSeconds,_tmpTechnicalNotes,_tmpCompletionPhotoUri,_tmpResolutionDescription,_tmpCustomerSignatureSvg,_tmpCustomerSignerName,_tmpCustomerSignerDocument,_tmpCustomerSignerEmail,_tmpSelectedResultCode,_tmpIsFinalizeQueued,_tmpClientCode,_tmpDistrict,_tmpCity,_tmpUf,_tmpServiceType,_tmpStatusDescription,_tmpGroup,_tmpIsDesignated,_tmpStatusId,_tmpEstado,_tmpParalisado,_tmpParalisadoMotivo,_tmpDeslocamentoIniciadoAt,_tmpAtendimentoIniciadoAt,_tmpFinalizadoAt,_tmpIsPausedBySupport,_tmpIsSuspendedByBackoffice,_tmpSupportCategory,_tmpSupportDescription,_tmpSupportPhotoUri,_tmpSupportPhotoRemoteUrl,_tmpSupportRequestedAt,_tmpSupportTicketStatus,_tmpSupportTicketRemoteId,_tmpSupportTicketCode,_tmpBackofficeAssumiu,_tmpSeniorNome,_tmpUltimaMensagemId,_tmpNaoLidas,_tmpIsSynced,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The list is the try block's last expression and becomes the lambda's value, which
        // performSuspending returns to the caller.
        _result
      } finally {
        // The statement is closed before performSuspending returns the list.
        _stmt.close()
      }
    }
  }

  /**
   * Writes one order's status and updatedAt and clears its synced flag in a single UPDATE inside a
   * write transaction. The row then appears in getUnsyncedOrders and getUnsyncedCount until
   * markAsSynced sets the flag again.
   */
  override suspend fun updateStatus(
    id: Long,
    status: String,
    updatedAt: Long,
  ) {
    // The three ? slots are filled in text order: status, then updatedAt, then id. An id that
    // matches no row changes nothing and raises no error.
    val _sql: String = "UPDATE service_orders SET status = ?, isSynced = 0, updatedAt = ? WHERE id = ?"
    // false means this is a write, and true wraps it in a transaction. Every flow on
    // service_orders then runs its query again.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Parameter slots start at 1. The three bind calls below reassign the index explicitly
      // rather than incrementing it.
      var _argIndex: Int = 1
      try {
        // Slot 1 is the new status. For updateStatus(42, "COMPLETED", 1000), this binds
        // "COMPLETED".
        _stmt.bindText(_argIndex, status)
        // Slot 2 is the new updatedAt. In the same example, this binds 1000.
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        // Slot 3 belongs to the WHERE clause, so the id selects the row to change. In the example,
        // this binds 42.
        _argIndex = 3
        _stmt.bindLong(_argIndex, id)
        // A single step runs the UPDATE. Its Boolean result is not used, since an UPDATE returns
        // no rows.
        _stmt.step()
      } finally {
        // The statement is closed even if a bind or the step throws, and the transaction then does
        // not keep the change.
        _stmt.close()
      }
    }
  }

  /**
   * Sets only isSynced to 1. status and updatedAt are left as they were, so this does not reorder
   * getCompletedOrders.
   */
  override suspend fun markAsSynced(id: Long) {
    val _sql: String = "UPDATE service_orders SET isSynced = 1 WHERE id = ?"
    // A write inside a transaction, like every other mutating method in this class.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The id fills the only slot. An id with no row leaves the table unchanged.
        _stmt.bindLong(_argIndex, id)
        // Stepping once runs the UPDATE, after which getUnsyncedCount drops by one if the row was
        // unsynced.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row of service_orders, whatever its module, status or sync state, including
   * orders still marked unsynced. Every flow above then runs its query against an empty table.
   */
  override suspend fun clearAll() {
    // There is no WHERE clause, so the whole table is emptied. getUnsyncedCount then emits 0 and
    // getOrderById emits null.
    val _sql: String = "DELETE FROM service_orders"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE. No rows are returned, so the result is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the active orders of one module and keeps its completed ones. This mirrors the filter
   * in getActiveOrdersByModule, so that flow then emits an empty list for the module.
   */
  override suspend fun clearActiveOrdersByModule(moduleType: String) {
    // Completed rows of the module survive, as do all rows of other modules.
    val _sql: String = "DELETE FROM service_orders WHERE moduleType = ? AND status != 'COMPLETED'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The module string fills slot 1, the only placeholder in this SQL.
        _stmt.bindText(_argIndex, moduleType)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the active orders of one module whose osNumber is not in the given list. Listed
   * orders, completed orders and other modules stay untouched.
   */
  override suspend fun clearStaleActiveOrders(moduleType: String, activeOsNumbers: List<String>) {
    // The SQL is built on each call because the number of placeholders depends on how many numbers
    // are passed.
    val _stringBuilder: StringBuilder = StringBuilder()
    // The module test comes first, so its placeholder is slot 1 in the finished statement.
    _stringBuilder.append("DELETE FROM service_orders WHERE moduleType = ")
    // Only a ? is appended for the module, never the value itself, so the module string is always
    // bound as data.
    _stringBuilder.append("?")
    // The IN list opens here, and the placeholders for the OS numbers follow inside the
    // parentheses.
    _stringBuilder.append(" AND status != 'COMPLETED' AND osNumber NOT IN (")
    // The list size fixes both the number of ? marks and the number of bind calls below. An empty
    // list gives NOT IN (), which SQLite treats as always true, so every active order of the
    // module is then deleted.
    val _inputSize: Int = activeOsNumbers.size
    // appendPlaceholders writes the given number of ? marks separated by commas, so a size of 3
    // appends ?,?,?.
    appendPlaceholders(_stringBuilder, _inputSize)
    // For two numbers, the finished text ends in osNumber NOT IN (?,?), which uses three parameter
    // slots in all.
    _stringBuilder.append(")")
    // The string is built outside performSuspending and captured by the lambda, so building it
    // needs no connection.
    val _sql: String = _stringBuilder.toString()
    // The delete runs as a write inside a transaction. Binding happens on the connection the
    // transaction provides.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Slot 1 gets the module, matching the first ? appended above.
        _stmt.bindText(_argIndex, moduleType)
        // The OS numbers start at slot 2, right after the module.
        _argIndex = 2
        // Values are bound in list order. For ["A", "B"], "A" goes to slot 2 and "B" to slot 3.
        for (_item: String in activeOsNumbers) {
          _stmt.bindText(_argIndex, _item)
          // The index grows by one per item. After n items it is n + 2, one past the last slot
          // used.
          _argIndex++
        }
        // A single step runs the DELETE with every slot bound.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row whose osNumber, clientDocument or clientName matches any of five LIKE
   * patterns, regardless of module, status or sync state.
   */
  override suspend fun clearLegacyMocks() {
    // A pattern ending in % matches by prefix, and a pattern with % at both ends matches anywhere
    // in the text. The five tests are joined by OR, so one match is enough, and SQLite's LIKE
    // ignores ASCII letter case by default.
    val _sql: String = "DELETE FROM service_orders WHERE osNumber LIKE 'OS-2026-104%' OR osNumber LIKE 'ENT-2026-5%' OR clientDocument LIKE '11.111.111%' OR clientName LIKE '%Moraes%' OR clientName LIKE '%Vila Nova%'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Stepping once runs the DELETE. Rows matched by several patterns are still deleted only
        // once.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Holds mapping functions that need no instance state, only a SQL string and a connection, plus
   * getRequiredConverters. The instance methods call them from inside their createFlow and
   * performSuspending lambdas.
   */
  public companion object {
    // Maps every row of the query into a ServiceOrder.
    private fun loadCompletedOrders(_sql: String, _connection: SQLiteConnection):
        List<ServiceOrder> {
      // Unlike queryAllOrders, the list is created before prepare. An exception from prepare still
      // escapes before the try, so no statement needs closing.
      val _result: MutableList<ServiceOrder> = mutableListOf()
      // The statement is prepared on the connection from getCompletedOrders' flow, once per
      // emission.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try begins right after prepare, so everything that can fail afterwards still reaches
      // the close in finally.
      try {
        // All column positions are looked up before stepping. A renamed column fails here, before
        // any row is mapped.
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
        // group is found as a plain name, with no quoting needed, because the SQL selects every
        // column with *.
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
        // Rows arrive newest first, by the updatedAt order in the SQL, and are added in that
        // order.
        while (_stmt.step()) {
          val _item: ServiceOrder
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOsNumber: String
          _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
          val _tmpOrderIndex: Int
          // orderIndex is still read and narrowed to Int even though this list is sorted by
          // updatedAt.
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpModuleType: String
          _tmpModuleType = _stmt.getText(_columnIndexOfModuleType)
          val _tmpStatus: String
          // Because of the WHERE clause, every status read here is COMPLETED, but the column is
          // still copied from the row rather than filled in.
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
          // Coordinates are read as Doubles, with no null handling.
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
          // A completed order may still have a NULL transit start, and it then reaches the model
          // as null.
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
          // The duration is read as stored, with no check against the start and end columns.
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
          // The finalize flag is decoded with != 0, so any non-zero integer is true.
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
          // A NULL statusId stays null. Otherwise the stored Long is narrowed to Int.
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
          // This time column stays text and is not parsed or compared with the numeric times.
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
          // The support request time is a nullable Long. A NULL passes through as null.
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
          // updatedAt is the column this query sorts by, and it is read as a non-null Long.
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The positional constructor call must list all 76 values in the constructor's order,
          // the same order as the other positional readers.
          _item = ServiceOrder(_tmpId,_tmpOsNumber,_tmpOrderIndex,_tmpModuleType,_tmpStatus,_tmpClientName,_tmpClientEnvironment,_tmpClientContact,_tmpClientDocument,_tmpClientAddress,_tmpClientPhone,_tmpClientLatitude,_tmpClientLongitude,_tmpAddressCode,_tmpScheduledTime,_tmpPriority,_tmpPrinterBrand,_tmpPrinterModel,_tmpPrinterSerial,_tmpReportedIssue,_tmpPageCounterMono,_tmpPageCounterColor,_tmpPartsReplaced,_tmpPackageDescription,_tmpRecipientContact,_tmpTransitStartTime,_tmpTransitEndTime,_tmpTransitDurationSeconds,_tmpTransitDistanceKm,_tmpInitialKm,_tmpFinalKm,_tmpKmPhotoUri,_tmpFinalKmPhotoUri,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceDurationSeconds,_tmpTechnicalNotes,_tmpCompletionPhotoUri,_tmpResolutionDescription,_tmpCustomerSignatureSvg,_tmpCustomerSignerName,_tmpCustomerSignerDocument,_tmpCustomerSignerEmail,_tmpSelectedResultCode,_tmpIsFinalizeQueued,_tmpClientCode,_tmpDistrict,_tmpCity,_tmpUf,_tmpServiceType,_tmpStatusDescription,_tmpGroup,_tmpIsDesignated,_tmpStatusId,_tmpEstado,_tmpParalisado,_tmpParalisadoMotivo,_tmpDeslocamentoIniciadoAt,_tmpAtendimentoIniciadoAt,_tmpFinalizadoAt,_tmpIsPausedBySupport,_tmpIsSuspendedByBackoffice,_tmpSupportCategory,_tmpSupportDescription,_tmpSupportPhotoUri,_tmpSupportPhotoRemoteUrl,_tmpSupportRequestedAt,_tmpSupportTicketStatus,_tmpSupportTicketRemoteId,_tmpSupportTicketCode,_tmpBackofficeAssumiu,_tmpSeniorNome,_tmpUltimaMensagemId,_tmpNaoLidas,_tmpIsSynced,_tmpUpdatedAt)
          _result.add(_item)
        }
      } finally {
        // The statement is closed before the list is returned, on success and on failure.
        _stmt.close()
      }
      // The list is returned after the finally block. An exception earlier means this line is
      // never reached.
      return _result
    }

    // Reads the first row matching [id] into a ServiceOrder, or null when no row matches.
    private fun queryOrderById(
      _sql: String,
      id: Long,
      _connection: SQLiteConnection,
    ): ServiceOrder? {
      // The statement is prepared on the connection from getOrderById's flow, and a new one is
      // prepared on every re-run.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The index starts at 1, the only parameter slot. It is declared before the try and used
      // inside it.
      var _argIndex: Int = 1
      try {
        // The id is bound as an integer to match the WHERE id = ? clause.
        _stmt.bindLong(_argIndex, id)
        // Lookups cover every column before the single step, so a schema mismatch surfaces even
        // when no row matches the id.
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
        val _columnIndexOfPackageDescription: Int = getColumnIndexOrThrow(_stmt,
            "packageDescription")
        val _columnIndexOfRecipientContact: Int = getColumnIndexOrThrow(_stmt, "recipientContact")
        val _columnIndexOfTransitStartTime: Int = getColumnIndexOrThrow(_stmt, "transitStartTime")
        val _columnIndexOfTransitEndTime: Int = getColumnIndexOrThrow(_stmt, "transitEndTime")
        val _columnIndexOfTransitDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
            "transitDurationSeconds")
        val _columnIndexOfTransitDistanceKm: Int = getColumnIndexOrThrow(_stmt,
            "transitDistanceKm")
        val _columnIndexOfInitialKm: Int = getColumnIndexOrThrow(_stmt, "initialKm")
        val _columnIndexOfFinalKm: Int = getColumnIndexOrThrow(_stmt, "finalKm")
        val _columnIndexOfKmPhotoUri: Int = getColumnIndexOrThrow(_stmt, "kmPhotoUri")
        val _columnIndexOfFinalKmPhotoUri: Int = getColumnIndexOrThrow(_stmt, "finalKmPhotoUri")
        val _columnIndexOfServiceStartTime: Int = getColumnIndexOrThrow(_stmt, "serviceStartTime")
        val _columnIndexOfServiceEndTime: Int = getColumnIndexOrThrow(_stmt, "serviceEndTime")
        val _columnIndexOfServiceDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
            "serviceDurationSeconds")
        val _columnIndexOfTechnicalNotes: Int = getColumnIndexOrThrow(_stmt, "technicalNotes")
        val _columnIndexOfCompletionPhotoUri: Int = getColumnIndexOrThrow(_stmt,
            "completionPhotoUri")
        val _columnIndexOfResolutionDescription: Int = getColumnIndexOrThrow(_stmt,
            "resolutionDescription")
        val _columnIndexOfCustomerSignatureSvg: Int = getColumnIndexOrThrow(_stmt,
            "customerSignatureSvg")
        val _columnIndexOfCustomerSignerName: Int = getColumnIndexOrThrow(_stmt,
            "customerSignerName")
        val _columnIndexOfCustomerSignerDocument: Int = getColumnIndexOrThrow(_stmt,
            "customerSignerDocument")
        val _columnIndexOfCustomerSignerEmail: Int = getColumnIndexOrThrow(_stmt,
            "customerSignerEmail")
        val _columnIndexOfSelectedResultCode: Int = getColumnIndexOrThrow(_stmt,
            "selectedResultCode")
        val _columnIndexOfIsFinalizeQueued: Int = getColumnIndexOrThrow(_stmt, "isFinalizeQueued")
        val _columnIndexOfClientCode: Int = getColumnIndexOrThrow(_stmt, "clientCode")
        val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfServiceType: Int = getColumnIndexOrThrow(_stmt, "serviceType")
        val _columnIndexOfStatusDescription: Int = getColumnIndexOrThrow(_stmt, "statusDescription")
        // group is resolved by name like any other column. The SQL does not need to quote it
        // because of SELECT *.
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
        val _columnIndexOfIsPausedBySupport: Int = getColumnIndexOrThrow(_stmt,
            "isPausedBySupport")
        val _columnIndexOfIsSuspendedByBackoffice: Int = getColumnIndexOrThrow(_stmt,
            "isSuspendedByBackoffice")
        val _columnIndexOfSupportCategory: Int = getColumnIndexOrThrow(_stmt, "supportCategory")
        val _columnIndexOfSupportDescription: Int = getColumnIndexOrThrow(_stmt,
            "supportDescription")
        val _columnIndexOfSupportPhotoUri: Int = getColumnIndexOrThrow(_stmt, "supportPhotoUri")
        val _columnIndexOfSupportPhotoRemoteUrl: Int = getColumnIndexOrThrow(_stmt,
            "supportPhotoRemoteUrl")
        val _columnIndexOfSupportRequestedAt: Int = getColumnIndexOrThrow(_stmt,
            "supportRequestedAt")
        val _columnIndexOfSupportTicketStatus: Int = getColumnIndexOrThrow(_stmt,
            "supportTicketStatus")
        val _columnIndexOfSupportTicketRemoteId: Int = getColumnIndexOrThrow(_stmt,
            "supportTicketRemoteId")
        val _columnIndexOfSupportTicketCode: Int = getColumnIndexOrThrow(_stmt,
            "supportTicketCode")
        val _columnIndexOfBackofficeAssumiu: Int = getColumnIndexOrThrow(_stmt, "backofficeAssumiu")
        val _columnIndexOfSeniorNome: Int = getColumnIndexOrThrow(_stmt, "seniorNome")
        val _columnIndexOfUltimaMensagemId: Int = getColumnIndexOrThrow(_stmt, "ultimaMensagemId")
        val _columnIndexOfNaoLidas: Int = getColumnIndexOrThrow(_stmt, "naoLidas")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // _result is declared without a value and assigned in exactly one of the two branches
        // below, which Kotlin checks before the return.
        val _result: ServiceOrder?
        if (_stmt.step()) {
          val _tmpId: Long
          // The id read back equals the id that was bound, since the WHERE clause compares the
          // two.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOsNumber: String
          _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
          val _tmpOrderIndex: Int
          // orderIndex is narrowed from Long to Int here as in every reader.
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
          // Latitude is a non-null Double, read with getDouble.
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
          // The page counter is read as a Long and narrowed. Values above Int range wrap.
          _tmpPageCounterMono = _stmt.getLong(_columnIndexOfPageCounterMono).toInt()
          val _tmpPageCounterColor: Int
          _tmpPageCounterColor = _stmt.getLong(_columnIndexOfPageCounterColor).toInt()
          val _tmpPartsReplaced: String
          _tmpPartsReplaced = _stmt.getText(_columnIndexOfPartsReplaced)
          val _tmpPackageDescription: String
          _tmpPackageDescription = _stmt.getText(_columnIndexOfPackageDescription)
          val _tmpRecipientContact: String
          _tmpRecipientContact = _stmt.getText(_columnIndexOfRecipientContact)
          // The transit start may be NULL and then reaches the model as null.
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
          // The non-null duration is read regardless of the nullable times around it.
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
          // The stored integer is compared with 0 to produce the Boolean.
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
          // statusId is the nullable Int column, handled with the isNull-then-read pattern.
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
          // The flag comes from its stored integer. 0 means false.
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
          // The support request time is nullable and read as a Long only when present.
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
          // The backoffice flag is decoded with the same != 0 test as the others.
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
          // isSynced is read as stored. It is not changed by reading.
          _tmp_6 = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp_6 != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Named arguments make the order of these arguments irrelevant. The backticks around
          // group are accepted by Kotlin for any name and refer to the same parameter as the bare
          // group used in the other named call.
          _result =
              ServiceOrder(id = _tmpId,osNumber = _tmpOsNumber,orderIndex = _tmpOrderIndex, moduleType = _tmpModuleType, status = _tmpStatus, clientName = _tmpClientName, clientEnvironment = _tmpClientEnvironment, clientContact = _tmpClientContact, clientDocument = _tmpClientDocument, clientAddress = _tmpClientAddress, clientPhone = _tmpClientPhone, clientLatitude = _tmpClientLatitude, clientLongitude = _tmpClientLongitude, addressCode = _tmpAddressCode, scheduledTime = _tmpScheduledTime, priority = _tmpPriority, printerBrand = _tmpPrinterBrand, printerModel = _tmpPrinterModel, printerSerial = _tmpPrinterSerial, reportedIssue = _tmpReportedIssue, pageCounterMono = _tmpPageCounterMono, pageCounterColor = _tmpPageCounterColor, partsReplaced = _tmpPartsReplaced, packageDescription = _tmpPackageDescription, recipientContact = _tmpRecipientContact, transitStartTime = _tmpTransitStartTime, transitEndTime = _tmpTransitEndTime, transitDurationSeconds = _tmpTransitDurationSeconds, transitDistanceKm = _tmpTransitDistanceKm, initialKm = _tmpInitialKm, finalKm = _tmpFinalKm, kmPhotoUri = _tmpKmPhotoUri, finalKmPhotoUri = _tmpFinalKmPhotoUri, serviceStartTime = _tmpServiceStartTime, serviceEndTime = _tmpServiceEndTime, serviceDurationSeconds = _tmpServiceDurationSeconds, technicalNotes = _tmpTechnicalNotes, completionPhotoUri = _tmpCompletionPhotoUri, resolutionDescription = _tmpResolutionDescription, customerSignatureSvg = _tmpCustomerSignatureSvg, customerSignerName = _tmpCustomerSignerName, customerSignerDocument = _tmpCustomerSignerDocument, customerSignerEmail = _tmpCustomerSignerEmail, selectedResultCode = _tmpSelectedResultCode, isFinalizeQueued = _tmpIsFinalizeQueued, clientCode = _tmpClientCode, district = _tmpDistrict, city = _tmpCity, uf = _tmpUf, serviceType = _tmpServiceType, statusDescription = _tmpStatusDescription, `group` = _tmpGroup,
                  isDesignated = _tmpIsDesignated,
                  statusId = _tmpStatusId,
                  estado = _tmpEstado,
                  paralisado = _tmpParalisado,
                  paralisadoMotivo = _tmpParalisadoMotivo,
                  deslocamentoIniciadoAt = _tmpDeslocamentoIniciadoAt,
                  atendimentoIniciadoAt = _tmpAtendimentoIniciadoAt,
                  finalizadoAt = _tmpFinalizadoAt,
                  isPausedBySupport = _tmpIsPausedBySupport,
                  isSuspendedByBackoffice = _tmpIsSuspendedByBackoffice,
                  supportCategory = _tmpSupportCategory,
                  supportDescription = _tmpSupportDescription,
                  supportPhotoUri = _tmpSupportPhotoUri,
                  supportPhotoRemoteUrl = _tmpSupportPhotoRemoteUrl,
                  supportRequestedAt = _tmpSupportRequestedAt,
                  supportTicketStatus = _tmpSupportTicketStatus,
                  supportTicketRemoteId = _tmpSupportTicketRemoteId,
                  supportTicketCode = _tmpSupportTicketCode,
                  backofficeAssumiu = _tmpBackofficeAssumiu,
                  seniorNome = _tmpSeniorNome,
                  ultimaMensagemId = _tmpUltimaMensagemId,
                  naoLidas = _tmpNaoLidas, isSynced = _tmpIsSynced, updatedAt = _tmpUpdatedAt)
        } else {
          // null is what getOrderById's flow emits when no row has this id.
          _result = null
        }
        // The return inside try still runs the finally block first.
        return _result
      } finally {
        // The statement is closed after each run, so every flow emission leaves nothing open.
        _stmt.close()
      }
    }

    // Reads the first service order matching the bound id, or null when there is none.
    private fun queryOrderByIdDirect(
      _sql: String,
      id: Long,
      connection: SQLiteConnection,
    ): ServiceOrder? {
      // Here the connection parameter is named connection, not _connection. It is the one
      // performSuspending provides for getOrderByIdDirect.
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        // Unlike queryOrderById, the index is declared inside the try block. It starts at slot 1.
        var _argIndex: Int = 1
        // The id fills the single ? of the WHERE clause.
        _stmt.bindLong(_argIndex, id)
        // Each column index is looked up by name once, before any row is read, so the column order
        // that SELECT * returns does not matter. If any listed column is absent from the result,
        // queryOrderByIdDirect throws here, and the finally block still closes the statement.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOsNumber: Int = getColumnIndexOrThrow(_stmt,
            "osNumber")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt,
            "orderIndex")
        val _columnIndexOfModuleType: Int = getColumnIndexOrThrow(_stmt,
            "moduleType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt,
            "clientName")
        val _columnIndexOfClientEnvironment: Int = getColumnIndexOrThrow(_stmt,
            "clientEnvironment")
        val _columnIndexOfClientContact: Int = getColumnIndexOrThrow(_stmt,
            "clientContact")
        val _columnIndexOfClientDocument: Int = getColumnIndexOrThrow(_stmt,
            "clientDocument")
        val _columnIndexOfClientAddress: Int = getColumnIndexOrThrow(_stmt,
            "clientAddress")
        val _columnIndexOfClientPhone: Int = getColumnIndexOrThrow(_stmt,
            "clientPhone")
        val _columnIndexOfClientLatitude: Int = getColumnIndexOrThrow(_stmt,
            "clientLatitude")
        val _columnIndexOfClientLongitude: Int = getColumnIndexOrThrow(_stmt,
            "clientLongitude")
        val _columnIndexOfAddressCode: Int = getColumnIndexOrThrow(_stmt,
            "addressCode")
        val _columnIndexOfScheduledTime: Int = getColumnIndexOrThrow(_stmt,
            "scheduledTime")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt,
            "priority")
        val _columnIndexOfPrinterBrand: Int = getColumnIndexOrThrow(_stmt,
            "printerBrand")
        val _columnIndexOfPrinterModel: Int = getColumnIndexOrThrow(_stmt,
            "printerModel")
        val _columnIndexOfPrinterSerial: Int = getColumnIndexOrThrow(_stmt,
            "printerSerial")
        val _columnIndexOfReportedIssue: Int = getColumnIndexOrThrow(_stmt,
            "reportedIssue")
        val _columnIndexOfPageCounterMono: Int = getColumnIndexOrThrow(_stmt,
            "pageCounterMono")
        val _columnIndexOfPageCounterColor: Int = getColumnIndexOrThrow(_stmt,
            "pageCounterColor")
        val _columnIndexOfPartsReplaced: Int = getColumnIndexOrThrow(_stmt,
            "partsReplaced")
        val _columnIndexOfPackageDescription: Int = getColumnIndexOrThrow(_stmt,
            "packageDescription")
        val _columnIndexOfRecipientContact: Int = getColumnIndexOrThrow(_stmt,
            "recipientContact")
        val _columnIndexOfTransitStartTime: Int = getColumnIndexOrThrow(_stmt,
            "transitStartTime")
        val _columnIndexOfTransitEndTime: Int = getColumnIndexOrThrow(_stmt,
            "transitEndTime")
        val _columnIndexOfTransitDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
            "transitDurationSeconds")
        val _columnIndexOfTransitDistanceKm: Int = getColumnIndexOrThrow(_stmt,
            "transitDistanceKm")
        val _columnIndexOfInitialKm: Int = getColumnIndexOrThrow(_stmt,
            "initialKm")
        val _columnIndexOfFinalKm: Int = getColumnIndexOrThrow(_stmt, "finalKm")
        val _columnIndexOfKmPhotoUri: Int = getColumnIndexOrThrow(_stmt,
            "kmPhotoUri")
        val _columnIndexOfFinalKmPhotoUri: Int = getColumnIndexOrThrow(_stmt,
            "finalKmPhotoUri")
        val _columnIndexOfServiceStartTime: Int = getColumnIndexOrThrow(_stmt,
            "serviceStartTime")
        val _columnIndexOfServiceEndTime: Int = getColumnIndexOrThrow(_stmt,
            "serviceEndTime")
        val _columnIndexOfServiceDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
            "serviceDurationSeconds")
        val _columnIndexOfTechnicalNotes: Int = getColumnIndexOrThrow(_stmt,
            "technicalNotes")
        val _columnIndexOfCompletionPhotoUri: Int = getColumnIndexOrThrow(_stmt,
            "completionPhotoUri")
        val _columnIndexOfResolutionDescription: Int = getColumnIndexOrThrow(_stmt,
            "resolutionDescription")
        val _columnIndexOfCustomerSignatureSvg: Int = getColumnIndexOrThrow(_stmt,
            "customerSignatureSvg")
        val _columnIndexOfCustomerSignerName: Int = getColumnIndexOrThrow(_stmt,
            "customerSignerName")
        val _columnIndexOfCustomerSignerDocument: Int = getColumnIndexOrThrow(_stmt,
            "customerSignerDocument")
        val _columnIndexOfCustomerSignerEmail: Int = getColumnIndexOrThrow(_stmt,
            "customerSignerEmail")
        val _columnIndexOfSelectedResultCode: Int = getColumnIndexOrThrow(_stmt,
            "selectedResultCode")
        val _columnIndexOfIsFinalizeQueued: Int = getColumnIndexOrThrow(_stmt,
            "isFinalizeQueued")
        val _columnIndexOfClientCode: Int = getColumnIndexOrThrow(_stmt,
            "clientCode")
        val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt,
            "district")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfUf: Int = getColumnIndexOrThrow(_stmt, "uf")
        val _columnIndexOfServiceType: Int = getColumnIndexOrThrow(_stmt,
            "serviceType")
        val _columnIndexOfStatusDescription: Int = getColumnIndexOrThrow(_stmt,
            "statusDescription")
        // group is an SQL keyword, and here it is only looked up as a result column name, so no
        // quoting is involved.
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "group")
        val _columnIndexOfIsDesignated: Int = getColumnIndexOrThrow(_stmt,
            "isDesignated")
        val _columnIndexOfStatusId: Int = getColumnIndexOrThrow(_stmt, "statusId")
        val _columnIndexOfEstado: Int = getColumnIndexOrThrow(_stmt, "estado")
        val _columnIndexOfParalisado: Int = getColumnIndexOrThrow(_stmt,
            "paralisado")
        val _columnIndexOfParalisadoMotivo: Int = getColumnIndexOrThrow(_stmt,
            "paralisadoMotivo")
        val _columnIndexOfDeslocamentoIniciadoAt: Int = getColumnIndexOrThrow(_stmt,
            "deslocamentoIniciadoAt")
        val _columnIndexOfAtendimentoIniciadoAt: Int = getColumnIndexOrThrow(_stmt,
            "atendimentoIniciadoAt")
        val _columnIndexOfFinalizadoAt: Int = getColumnIndexOrThrow(_stmt,
            "finalizadoAt")
        val _columnIndexOfIsPausedBySupport: Int = getColumnIndexOrThrow(_stmt,
            "isPausedBySupport")
        val _columnIndexOfIsSuspendedByBackoffice: Int =
            getColumnIndexOrThrow(_stmt, "isSuspendedByBackoffice")
        val _columnIndexOfSupportCategory: Int = getColumnIndexOrThrow(_stmt,
            "supportCategory")
        val _columnIndexOfSupportDescription: Int = getColumnIndexOrThrow(_stmt,
            "supportDescription")
        val _columnIndexOfSupportPhotoUri: Int = getColumnIndexOrThrow(_stmt,
            "supportPhotoUri")
        val _columnIndexOfSupportPhotoRemoteUrl: Int =
            getColumnIndexOrThrow(_stmt, "supportPhotoRemoteUrl")
        val _columnIndexOfSupportRequestedAt: Int = getColumnIndexOrThrow(_stmt,
            "supportRequestedAt")
        val _columnIndexOfSupportTicketStatus: Int = getColumnIndexOrThrow(_stmt,
            "supportTicketStatus")
        val _columnIndexOfSupportTicketRemoteId: Int =
            getColumnIndexOrThrow(_stmt, "supportTicketRemoteId")
        val _columnIndexOfSupportTicketCode: Int = getColumnIndexOrThrow(_stmt,
            "supportTicketCode")
        val _columnIndexOfBackofficeAssumiu: Int = getColumnIndexOrThrow(_stmt,
            "backofficeAssumiu")
        val _columnIndexOfSeniorNome: Int = getColumnIndexOrThrow(_stmt,
            "seniorNome")
        val _columnIndexOfUltimaMensagemId: Int = getColumnIndexOrThrow(_stmt,
            "ultimaMensagemId")
        val _columnIndexOfNaoLidas: Int = getColumnIndexOrThrow(_stmt,
            "naoLidas")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt,
            "isSynced")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt,
            "updatedAt")
        // _result is declared here and set once by one of the two branches below.
        val _result: ServiceOrder?
        if (_stmt.step()) {
          val _tmpId: Long
          // The id read from the row is the same value that was bound above.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOsNumber: String
          _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
          val _tmpOrderIndex: Int
          // orderIndex goes from Long to Int, keeping only the low 32 bits.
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
          // Latitude is read as a Double with no null test.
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
          // The mono counter is narrowed from Long to Int.
          _tmpPageCounterMono = _stmt.getLong(_columnIndexOfPageCounterMono).toInt()
          val _tmpPageCounterColor: Int
          _tmpPageCounterColor = _stmt.getLong(_columnIndexOfPageCounterColor).toInt()
          val _tmpPartsReplaced: String
          _tmpPartsReplaced = _stmt.getText(_columnIndexOfPartsReplaced)
          val _tmpPackageDescription: String
          _tmpPackageDescription = _stmt.getText(_columnIndexOfPackageDescription)
          val _tmpRecipientContact: String
          _tmpRecipientContact = _stmt.getText(_columnIndexOfRecipientContact)
          // A NULL transit start is kept as null, not turned into 0.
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
          // The transit duration is read as a non-null Long.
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
          // The finalize flag is true for any non-zero stored integer.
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
          // statusId is read only after isNull reports a value. A stored 7 becomes 7.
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
          // paralisado is decoded from an integer, with 0 meaning false.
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
          // The support request time keeps its NULL as null in the model.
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
          // backofficeAssumiu is true for any non-zero stored value.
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
          // isSynced is read as stored, so a one-shot read shows the flag at that moment only.
          _tmp_6 = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp_6 != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Named arguments again, written across several lines and without backticks around
          // group. The result is the same ServiceOrder that the other readers build.
          _result = ServiceOrder(id = _tmpId, osNumber = _tmpOsNumber, orderIndex = _tmpOrderIndex,
              moduleType = _tmpModuleType, status = _tmpStatus, clientName = _tmpClientName,
              clientEnvironment = _tmpClientEnvironment, clientContact = _tmpClientContact,
              clientDocument = _tmpClientDocument, clientAddress = _tmpClientAddress,
              clientPhone = _tmpClientPhone, clientLatitude = _tmpClientLatitude,
              clientLongitude = _tmpClientLongitude, addressCode = _tmpAddressCode,
              scheduledTime = _tmpScheduledTime, priority = _tmpPriority,
              printerBrand = _tmpPrinterBrand, printerModel = _tmpPrinterModel,
              printerSerial = _tmpPrinterSerial, reportedIssue = _tmpReportedIssue,
              pageCounterMono = _tmpPageCounterMono, pageCounterColor = _tmpPageCounterColor,
              partsReplaced = _tmpPartsReplaced, packageDescription = _tmpPackageDescription,
              recipientContact = _tmpRecipientContact, transitStartTime = _tmpTransitStartTime,
              transitEndTime = _tmpTransitEndTime,
              transitDurationSeconds = _tmpTransitDurationSeconds,
              transitDistanceKm = _tmpTransitDistanceKm, initialKm = _tmpInitialKm,
              finalKm = _tmpFinalKm, kmPhotoUri = _tmpKmPhotoUri,
              finalKmPhotoUri = _tmpFinalKmPhotoUri, serviceStartTime = _tmpServiceStartTime,
              serviceEndTime = _tmpServiceEndTime,
              serviceDurationSeconds = _tmpServiceDurationSeconds,
              technicalNotes = _tmpTechnicalNotes,
              completionPhotoUri = _tmpCompletionPhotoUri,
              resolutionDescription = _tmpResolutionDescription,
              customerSignatureSvg = _tmpCustomerSignatureSvg,
              customerSignerName = _tmpCustomerSignerName,
              customerSignerDocument = _tmpCustomerSignerDocument,
              customerSignerEmail = _tmpCustomerSignerEmail,
              selectedResultCode = _tmpSelectedResultCode,
              isFinalizeQueued = _tmpIsFinalizeQueued, clientCode = _tmpClientCode,
              district = _tmpDistrict, city = _tmpCity, uf = _tmpUf, serviceType = _tmpServiceType,
              statusDescription = _tmpStatusDescription, group = _tmpGroup,
              isDesignated = _tmpIsDesignated, statusId = _tmpStatusId, estado = _tmpEstado,
              paralisado = _tmpParalisado, paralisadoMotivo = _tmpParalisadoMotivo,
              deslocamentoIniciadoAt = _tmpDeslocamentoIniciadoAt,
              atendimentoIniciadoAt = _tmpAtendimentoIniciadoAt,
              finalizadoAt = _tmpFinalizadoAt, isPausedBySupport = _tmpIsPausedBySupport,
              isSuspendedByBackoffice = _tmpIsSuspendedByBackoffice,
              supportCategory = _tmpSupportCategory,
              supportDescription = _tmpSupportDescription, supportPhotoUri = _tmpSupportPhotoUri,
              supportPhotoRemoteUrl = _tmpSupportPhotoRemoteUrl,
              supportRequestedAt = _tmpSupportRequestedAt,
              supportTicketStatus = _tmpSupportTicketStatus,
              supportTicketRemoteId = _tmpSupportTicketRemoteId,
              supportTicketCode = _tmpSupportTicketCode, backofficeAssumiu = _tmpBackofficeAssumiu,
              seniorNome = _tmpSeniorNome, ultimaMensagemId = _tmpUltimaMensagemId,
              naoLidas = _tmpNaoLidas, isSynced = _tmpIsSynced, updatedAt = _tmpUpdatedAt)
        } else {
          // No row with this id yields null, which getOrderByIdDirect returns directly to its
          // caller.
          _result = null
        }
        // The return inside try runs the finally block before the value leaves.
        return _result
      } finally {
        // The statement is closed whether the row was found, missing, or the read threw.
        _stmt.close()
      }
    }

    // Reads the first order matching the given OS number, or null when none exists.
    private fun queryOrderByOsNumber(_sql: String, osNumber: String, _connection: SQLiteConnection): ServiceOrder? {
      // The statement is prepared on the read-only connection from getOrderByOsNumberDirect.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The index is declared inside the try block, as in queryOrderByIdDirect, and starts at
        // slot 1.
        var _argIndex: Int = 1
        // osNumber is bound as text into the single ? of the WHERE clause.
        _stmt.bindText(_argIndex, osNumber)
        // All columns are looked up before stepping. A missing column throws here, and the
        // statement is still closed.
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
        // group is looked up by its bare name, like every other column.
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
        // _result is declared without a value and is set in the if or the else below.
        val _result: ServiceOrder?
        if (_stmt.step()) {
          val _tmpId: Long
          // The row's id is read back here, so a caller that looked an order up by number can use
          // getOrderById or updateStatus afterwards.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOsNumber: String
          _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
          val _tmpOrderIndex: Int
          // orderIndex is narrowed with toInt.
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
          // Latitude is a non-null Double.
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
          // The page counter is read as a Long and narrowed to Int.
          _tmpPageCounterMono = _stmt.getLong(_columnIndexOfPageCounterMono).toInt()
          val _tmpPageCounterColor: Int
          _tmpPageCounterColor = _stmt.getLong(_columnIndexOfPageCounterColor).toInt()
          val _tmpPartsReplaced: String
          _tmpPartsReplaced = _stmt.getText(_columnIndexOfPartsReplaced)
          val _tmpPackageDescription: String
          _tmpPackageDescription = _stmt.getText(_columnIndexOfPackageDescription)
          val _tmpRecipientContact: String
          _tmpRecipientContact = _stmt.getText(_columnIndexOfRecipientContact)
          // A NULL transit start stays null.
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
          // The transit duration is a non-null Long read as stored.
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
          // The finalize flag is decoded as != 0.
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
          // statusId keeps NULL as null. Otherwise it is narrowed to Int.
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
          // paralisado is read from its integer, where any non-zero value is true.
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
          // The support request time is nullable and read as a Long when present.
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
          // backofficeAssumiu uses the same integer-to-Boolean rule.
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
          // isSynced is decoded from its stored integer.
          _tmp_6 = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp_6 != 0
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // This call is positional, unlike the named calls in the id readers, so the argument
          // order must follow ServiceOrder's parameters exactly.
          _result = ServiceOrder(_tmpId,_tmpOsNumber,_tmpOrderIndex,_tmpModuleType,_tmpStatus,_tmpClientName,_tmpClientEnvironment,_tmpClientContact,_tmpClientDocument,_tmpClientAddress,_tmpClientPhone,_tmpClientLatitude,_tmpClientLongitude,_tmpAddressCode,_tmpScheduledTime,_tmpPriority,_tmpPrinterBrand,_tmpPrinterModel,_tmpPrinterSerial,_tmpReportedIssue,_tmpPageCounterMono,_tmpPageCounterColor,_tmpPartsReplaced,_tmpPackageDescription,_tmpRecipientContact,_tmpTransitStartTime,_tmpTransitEndTime,_tmpTransitDurationSeconds,_tmpTransitDistanceKm,_tmpInitialKm,_tmpFinalKm,_tmpKmPhotoUri,_tmpFinalKmPhotoUri,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceDurationSeconds,_tmpTechnicalNotes,_tmpCompletionPhotoUri,_tmpResolutionDescription,_tmpCustomerSignatureSvg,_tmpCustomerSignerName,_tmpCustomerSignerDocument,_tmpCustomerSignerEmail,_tmpSelectedResultCode,_tmpIsFinalizeQueued,_tmpClientCode,_tmpDistrict,_tmpCity,_tmpUf,_tmpServiceType,_tmpStatusDescription,_tmpGroup,_tmpIsDesignated,_tmpStatusId,_tmpEstado,_tmpParalisado,_tmpParalisadoMotivo,_tmpDeslocamentoIniciadoAt,_tmpAtendimentoIniciadoAt,_tmpFinalizadoAt,_tmpIsPausedBySupport,_tmpIsSuspendedByBackoffice,_tmpSupportCategory,_tmpSupportDescription,_tmpSupportPhotoUri,_tmpSupportPhotoRemoteUrl,_tmpSupportRequestedAt,_tmpSupportTicketStatus,_tmpSupportTicketRemoteId,_tmpSupportTicketCode,_tmpBackofficeAssumiu,_tmpSeniorNome,_tmpUltimaMensagemId,_tmpNaoLidas,_tmpIsSynced,_tmpUpdatedAt)
        } else {
          // null is returned when no row carries this osNumber.
          _result = null
        }
        // The return inside try runs the finally block first.
        return _result
      } finally {
        // The statement is closed on every path out of this method.
        _stmt.close()
      }
    }

    /**
     * Returns an empty list, meaning this DAO needs no type converters: every field maps directly
     * to a text, integer or real column read by the plain getters above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
