/*
 * Writes one ServiceOrder into the service_orders table. createQuery supplies an INSERT OR REPLACE
 * statement naming 76 columns. bind then fills placeholder n with the entity field for the nth
 * named column. The EntityInsertAdapter base class prepares the statement from createQuery and
 * calls bind for each entity it inserts. Column order in the SQL and index order in bind must stay
 * in step, and ServiceOrderUpdateAdapter repeats the same mapping.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.data.model.ServiceOrder

/**
 * Declares no fields of its own, so one instance can serve repeated inserts.
 */
class ServiceOrderInsertAdapter : EntityInsertAdapter<ServiceOrder>() {
  /**
   * INSERT OR REPLACE deletes any row that clashes on the primary key or a unique column and
   * writes the new row in its place, so inserting an order already stored overwrites all of its
   * columns. The first value passes through nullif(?, 0): an id of 0 reaches SQLite as NULL, and
   * for a rowid key SQLite then assigns a fresh id instead of storing 0.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `service_orders` (`id`,`osNumber`,`orderIndex`,`moduleType`,`status`,`clientName`,`clientEnvironment`,`clientContact`,`clientDocument`,`clientAddress`,`clientPhone`,`clientLatitude`,`clientLongitude`,`addressCode`,`scheduledTime`,`priority`,`printerBrand`,`printerModel`,`printerSerial`,`reportedIssue`,`pageCounterMono`,`pageCounterColor`,`partsReplaced`,`packageDescription`,`recipientContact`,`transitStartTime`,`transitEndTime`,`transitDurationSeconds`,`transitDistanceKm`,`initialKm`,`finalKm`,`kmPhotoUri`,`finalKmPhotoUri`,`serviceStartTime`,`serviceEndTime`,`serviceDurationSeconds`,`technicalNotes`,`completionPhotoUri`,`resolutionDescription`,`customerSignatureSvg`,`customerSignerName`,`customerSignerDocument`,`customerSignerEmail`,`selectedResultCode`,`isFinalizeQueued`,`clientCode`,`district`,`city`,`uf`,`serviceType`,`statusDescription`,`group`,`isDesignated`,`statusId`,`estado`,`paralisado`,`paralisadoMotivo`,`deslocamentoIniciadoAt`,`atendimentoIniciadoAt`,`finalizadoAt`,`isPausedBySupport`,`isSuspendedByBackoffice`,`supportCategory`,`supportDescription`,`supportPhotoUri`,`supportPhotoRemoteUrl`,`supportRequestedAt`,`supportTicketStatus`,`supportTicketRemoteId`,`supportTicketCode`,`backofficeAssumiu`,`seniorNome`,`ultimaMensagemId`,`naoLidas`,`isSynced`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Placeholder n must receive the value for the nth column named in createQuery. SQLite accepts
   * mismatched types, so a value bound to the wrong index lands silently in another column.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ServiceOrder) {
    // The raw id is bound here. The nullif in the statement, not this call, is what turns 0 into
    // NULL.
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.osNumber)
    // Int fields such as orderIndex are widened to Long, because the statement offers only
    // bindLong for integers.
    statement.bindLong(3, entity.orderIndex.toLong())
    statement.bindText(4, entity.moduleType)
    statement.bindText(5, entity.status)
    statement.bindText(6, entity.clientName)
    statement.bindText(7, entity.clientEnvironment)
    statement.bindText(8, entity.clientContact)
    statement.bindText(9, entity.clientDocument)
    statement.bindText(10, entity.clientAddress)
    statement.bindText(11, entity.clientPhone)
    // Latitude and longitude are non-null doubles and are bound as floating values with no null
    // branch.
    statement.bindDouble(12, entity.clientLatitude)
    statement.bindDouble(13, entity.clientLongitude)
    statement.bindText(14, entity.addressCode)
    statement.bindText(15, entity.scheduledTime)
    statement.bindText(16, entity.priority)
    statement.bindText(17, entity.printerBrand)
    statement.bindText(18, entity.printerModel)
    statement.bindText(19, entity.printerSerial)
    statement.bindText(20, entity.reportedIssue)
    statement.bindLong(21, entity.pageCounterMono.toLong())
    statement.bindLong(22, entity.pageCounterColor.toLong())
    statement.bindText(23, entity.partsReplaced)
    statement.bindText(24, entity.packageDescription)
    statement.bindText(25, entity.recipientContact)
    // Nullable fields follow this pattern. Null is bound as SQL NULL rather than a default, so an
    // unset transit start reads back as absent and not as 0.
    val _tmpTransitStartTime: Long? = entity.transitStartTime
    if (_tmpTransitStartTime == null) {
      statement.bindNull(26)
    } else {
      statement.bindLong(26, _tmpTransitStartTime)
    }
    val _tmpTransitEndTime: Long? = entity.transitEndTime
    if (_tmpTransitEndTime == null) {
      statement.bindNull(27)
    } else {
      statement.bindLong(27, _tmpTransitEndTime)
    }
    // Duration, distance and both odometer readings are non-null and bound directly, so these
    // columns never receive NULL from this adapter.
    statement.bindLong(28, entity.transitDurationSeconds)
    statement.bindDouble(29, entity.transitDistanceKm)
    statement.bindDouble(30, entity.initialKm)
    statement.bindDouble(31, entity.finalKm)
    val _tmpKmPhotoUri: String? = entity.kmPhotoUri
    if (_tmpKmPhotoUri == null) {
      statement.bindNull(32)
    } else {
      statement.bindText(32, _tmpKmPhotoUri)
    }
    val _tmpFinalKmPhotoUri: String? = entity.finalKmPhotoUri
    if (_tmpFinalKmPhotoUri == null) {
      statement.bindNull(33)
    } else {
      statement.bindText(33, _tmpFinalKmPhotoUri)
    }
    val _tmpServiceStartTime: Long? = entity.serviceStartTime
    if (_tmpServiceStartTime == null) {
      statement.bindNull(34)
    } else {
      statement.bindLong(34, _tmpServiceStartTime)
    }
    val _tmpServiceEndTime: Long? = entity.serviceEndTime
    if (_tmpServiceEndTime == null) {
      statement.bindNull(35)
    } else {
      statement.bindLong(35, _tmpServiceEndTime)
    }
    statement.bindLong(36, entity.serviceDurationSeconds)
    statement.bindText(37, entity.technicalNotes)
    val _tmpCompletionPhotoUri: String? = entity.completionPhotoUri
    if (_tmpCompletionPhotoUri == null) {
      statement.bindNull(38)
    } else {
      statement.bindText(38, _tmpCompletionPhotoUri)
    }
    statement.bindText(39, entity.resolutionDescription)
    val _tmpCustomerSignatureSvg: String? = entity.customerSignatureSvg
    if (_tmpCustomerSignatureSvg == null) {
      statement.bindNull(40)
    } else {
      statement.bindText(40, _tmpCustomerSignatureSvg)
    }
    statement.bindText(41, entity.customerSignerName)
    statement.bindText(42, entity.customerSignerDocument)
    statement.bindText(43, entity.customerSignerEmail)
    statement.bindText(44, entity.selectedResultCode)
    // SQLite has no boolean type, so each Boolean field is stored as 1 for true and 0 for false.
    // The same mapping is used for isDesignated, paralisado, the support and backoffice flags, and
    // isSynced.
    val _tmp: Int = if (entity.isFinalizeQueued) 1 else 0
    statement.bindLong(45, _tmp.toLong())
    statement.bindText(46, entity.clientCode)
    statement.bindText(47, entity.district)
    statement.bindText(48, entity.city)
    statement.bindText(49, entity.uf)
    statement.bindText(50, entity.serviceType)
    statement.bindText(51, entity.statusDescription)
    // The statement writes this column as `group` in backquotes because GROUP is an SQL keyword.
    statement.bindText(52, entity.group)
    val _tmp_1: Int = if (entity.isDesignated) 1 else 0
    statement.bindLong(53, _tmp_1.toLong())
    // statusId is a nullable Int. Null becomes SQL NULL, and any other value is widened, so 3 is
    // bound as 3L.
    val _tmpStatusId: Int? = entity.statusId
    if (_tmpStatusId == null) {
      statement.bindNull(54)
    } else {
      statement.bindLong(54, _tmpStatusId.toLong())
    }
    statement.bindText(55, entity.estado)
    val _tmp_2: Int = if (entity.paralisado) 1 else 0
    statement.bindLong(56, _tmp_2.toLong())
    val _tmpParalisadoMotivo: String? = entity.paralisadoMotivo
    if (_tmpParalisadoMotivo == null) {
      statement.bindNull(57)
    } else {
      statement.bindText(57, _tmpParalisadoMotivo)
    }
    // These three timestamps are nullable Strings, unlike the Long times at indices 26, 27, 34 and
    // 35, so they are stored as text or NULL.
    val _tmpDeslocamentoIniciadoAt: String? = entity.deslocamentoIniciadoAt
    if (_tmpDeslocamentoIniciadoAt == null) {
      statement.bindNull(58)
    } else {
      statement.bindText(58, _tmpDeslocamentoIniciadoAt)
    }
    val _tmpAtendimentoIniciadoAt: String? = entity.atendimentoIniciadoAt
    if (_tmpAtendimentoIniciadoAt == null) {
      statement.bindNull(59)
    } else {
      statement.bindText(59, _tmpAtendimentoIniciadoAt)
    }
    val _tmpFinalizadoAt: String? = entity.finalizadoAt
    if (_tmpFinalizadoAt == null) {
      statement.bindNull(60)
    } else {
      statement.bindText(60, _tmpFinalizadoAt)
    }
    val _tmp_3: Int = if (entity.isPausedBySupport) 1 else 0
    statement.bindLong(61, _tmp_3.toLong())
    val _tmp_4: Int = if (entity.isSuspendedByBackoffice) 1 else 0
    statement.bindLong(62, _tmp_4.toLong())
    statement.bindText(63, entity.supportCategory)
    statement.bindText(64, entity.supportDescription)
    val _tmpSupportPhotoUri: String? = entity.supportPhotoUri
    if (_tmpSupportPhotoUri == null) {
      statement.bindNull(65)
    } else {
      statement.bindText(65, _tmpSupportPhotoUri)
    }
    val _tmpSupportPhotoRemoteUrl: String? = entity.supportPhotoRemoteUrl
    if (_tmpSupportPhotoRemoteUrl == null) {
      statement.bindNull(66)
    } else {
      statement.bindText(66, _tmpSupportPhotoRemoteUrl)
    }
    // supportRequestedAt is a nullable Long, so the request time is stored as an integer or NULL,
    // unlike the String timestamps above.
    val _tmpSupportRequestedAt: Long? = entity.supportRequestedAt
    if (_tmpSupportRequestedAt == null) {
      statement.bindNull(67)
    } else {
      statement.bindLong(67, _tmpSupportRequestedAt)
    }
    statement.bindText(68, entity.supportTicketStatus)
    val _tmpSupportTicketRemoteId: String? = entity.supportTicketRemoteId
    if (_tmpSupportTicketRemoteId == null) {
      statement.bindNull(69)
    } else {
      statement.bindText(69, _tmpSupportTicketRemoteId)
    }
    val _tmpSupportTicketCode: String? = entity.supportTicketCode
    if (_tmpSupportTicketCode == null) {
      statement.bindNull(70)
    } else {
      statement.bindText(70, _tmpSupportTicketCode)
    }
    val _tmp_5: Int = if (entity.backofficeAssumiu) 1 else 0
    statement.bindLong(71, _tmp_5.toLong())
    val _tmpSeniorNome: String? = entity.seniorNome
    if (_tmpSeniorNome == null) {
      statement.bindNull(72)
    } else {
      statement.bindText(72, _tmpSeniorNome)
    }
    val _tmpUltimaMensagemId: String? = entity.ultimaMensagemId
    if (_tmpUltimaMensagemId == null) {
      statement.bindNull(73)
    } else {
      statement.bindText(73, _tmpUltimaMensagemId)
    }
    // naoLidas is a non-null Int, so the column always receives a number, widened to Long.
    statement.bindLong(74, entity.naoLidas.toLong())
    val _tmp_6: Int = if (entity.isSynced) 1 else 0
    statement.bindLong(75, _tmp_6.toLong())
    // updatedAt is the 76th and last column. A new ServiceOrder field has to be added to the
    // column list and bound here at the next index. It must also be matched in
    // ServiceOrderUpdateAdapter, where it pushes the WHERE id placeholder one index further.
    statement.bindLong(76, entity.updatedAt)
  }
}
