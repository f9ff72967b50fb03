/*
 * Defines the concrete Room database for five tables: service_orders, technician_locations,
 * support_chat_messages, telemetry_pending_pings and pending_order_events. Room calls the open
 * delegate from createOpenDelegate while it opens the file. On a fresh file it runs
 * createAllTables and onOpen. On an existing file it runs onValidateSchema, which compares each
 * table's live shape with a hand-built expected shape. The invalidation tracker, clearAllTables
 * and the DAO getters all rely on the same five table names, so adding or renaming a table means
 * editing each of those lists as well as the CREATE and validation code.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:property-naming", "NAME_SHADOWING")
class AppDatabase_Impl : AppDatabase() {
  /**
   * Builds the single delegate Room uses to create, open, migrate and validate this schema. The
   * object captures no state of its own beyond what this class passes in.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // Arguments are the schema version (11), the identity hash and a legacy hash. The identity
    // hash here must equal the one inserted into room_master_table in createAllTables. Room
    // compares the stored hash on open, so editing one without the other makes an otherwise valid
    // file look like a different schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(11, "9514a63332776ae26a53898ce168314b", "96e735f846d64721bedda3185cd4e526") {
      // Runs only when the file has no schema yet. Every CREATE uses IF NOT EXISTS, so a leftover
      // table with the same name is kept as is and then has to pass onValidateSchema on its own.
      override fun createAllTables(connection: SQLiteConnection) {
        // Each column that is NOT NULL here has notNull true in onValidateSchema, and each
        // nullable one has false. For example, transitStartTime is nullable INTEGER here and false
        // in the validation map. Flag-like columns such as isSynced and paralisado are stored as
        // INTEGER NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `service_orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `osNumber` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `moduleType` TEXT NOT NULL, `status` TEXT NOT NULL, `clientName` TEXT NOT NULL, `clientEnvironment` TEXT NOT NULL, `clientContact` TEXT NOT NULL, `clientDocument` TEXT NOT NULL, `clientAddress` TEXT NOT NULL, `clientPhone` TEXT NOT NULL, `clientLatitude` REAL NOT NULL, `clientLongitude` REAL NOT NULL, `addressCode` TEXT NOT NULL, `scheduledTime` TEXT NOT NULL, `priority` TEXT NOT NULL, `printerBrand` TEXT NOT NULL, `printerModel` TEXT NOT NULL, `printerSerial` TEXT NOT NULL, `reportedIssue` TEXT NOT NULL, `pageCounterMono` INTEGER NOT NULL, `pageCounterColor` INTEGER NOT NULL, `partsReplaced` TEXT NOT NULL, `packageDescription` TEXT NOT NULL, `recipientContact` TEXT NOT NULL, `transitStartTime` INTEGER, `transitEndTime` INTEGER, `transitDurationSeconds` INTEGER NOT NULL, `transitDistanceKm` REAL NOT NULL, `initialKm` REAL NOT NULL, `finalKm` REAL NOT NULL, `kmPhotoUri` TEXT, `finalKmPhotoUri` TEXT, `serviceStartTime` INTEGER, `serviceEndTime` INTEGER, `serviceDurationSeconds` INTEGER NOT NULL, `technicalNotes` TEXT NOT NULL, `completionPhotoUri` TEXT, `resolutionDescription` TEXT NOT NULL, `customerSignatureSvg` TEXT, `customerSignerName` TEXT NOT NULL, `customerSignerDocument` TEXT NOT NULL, `customerSignerEmail` TEXT NOT NULL, `selectedResultCode` TEXT NOT NULL, `isFinalizeQueued` INTEGER NOT NULL, `clientCode` TEXT NOT NULL, `district` TEXT NOT NULL, `city` TEXT NOT NULL, `uf` TEXT NOT NULL, `serviceType` TEXT NOT NULL, `statusDescription` TEXT NOT NULL, `group` TEXT NOT NULL, `isDesignated` INTEGER NOT NULL, `statusId` INTEGER, `estado` TEXT NOT NULL, `paralisado` INTEGER NOT NULL, `paralisadoMotivo` TEXT, `deslocamentoIniciadoAt` TEXT, `atendimentoIniciadoAt` TEXT, `finalizadoAt` TEXT, `isPausedBySupport` INTEGER NOT NULL, `isSuspendedByBackoffice` INTEGER NOT NULL, `supportCategory` TEXT NOT NULL, `supportDescription` TEXT NOT NULL, `supportPhotoUri` TEXT, `supportPhotoRemoteUrl` TEXT, `supportRequestedAt` INTEGER, `supportTicketStatus` TEXT NOT NULL, `supportTicketRemoteId` TEXT, `supportTicketCode` TEXT, `backofficeAssumiu` INTEGER NOT NULL, `seniorNome` TEXT, `ultimaMensagemId` TEXT, `naoLidas` INTEGER NOT NULL, `isSynced` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // AUTOINCREMENT on id means SQLite never reuses a rowid once it has been handed out, even
        // after rows are deleted. The same holds for the other INTEGER-keyed tables below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `technician_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `technicianId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `speedKmh` REAL NOT NULL, `accuracy` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `isSynced` INTEGER NOT NULL)")
        // Unlike the other tables, the key is a caller-supplied TEXT id with no AUTOINCREMENT, so
        // two messages with the same id collide. The outcome then depends on the conflict strategy
        // of the DAO insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `support_chat_messages` (`id` TEXT NOT NULL, `orderId` INTEGER NOT NULL, `senderType` TEXT NOT NULL, `senderName` TEXT, `text` TEXT, `timestamp` INTEGER NOT NULL, `isSynced` INTEGER NOT NULL, `remoteId` TEXT, `senderKind` TEXT NOT NULL, `createdAtIso` TEXT, `attachmentUrl` TEXT, `attachmentType` TEXT, `attachmentName` TEXT, PRIMARY KEY(`id`))")
        // Almost every reading column is nullable, so a ping can be queued without a location or
        // battery value. Only appState, recordedAt and createdAtMillis are required besides id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `telemetry_pending_pings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL, `lng` REAL, `accuracyM` REAL, `speedKmh` REAL, `batteryPct` INTEGER, `batteryCharging` INTEGER, `osNumber` TEXT, `appState` TEXT NOT NULL, `recordedAt` TEXT NOT NULL, `createdAtMillis` INTEGER NOT NULL)")
        // osNumber, tipo and clientTs are required. The coordinate and accuracy columns may be
        // null when an event has no location.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_order_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `osNumber` TEXT NOT NULL, `tipo` TEXT NOT NULL, `lat` REAL, `lng` REAL, `accuracyM` REAL, `clientTs` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // Holds the identity hash Room reads back on later opens to decide whether the file
        // matches this schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one hash row, even if createAllTables runs
        // again after dropAllTables.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9514a63332776ae26a53898ce168314b')")
      }

      // Drops only the five entity tables and leaves room_master_table alone. A following
      // createAllTables therefore overwrites the hash row rather than adding a second one. Any
      // stored data in these tables is lost.
      override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `service_orders`")
        connection.execSQL("DROP TABLE IF EXISTS `technician_locations`")
        connection.execSQL("DROP TABLE IF EXISTS `support_chat_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `telemetry_pending_pings`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_order_events`")
      }

      // Left empty, so creating a new file adds no seed rows or extra objects beyond the tables
      // above.
      override fun onCreate(connection: SQLiteConnection) {
      }

      // Attaches the invalidation tracker to this connection on every open, so observers of the
      // five tables are told when writes happen through it.
      override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step and removes FTS sync triggers through the Room utility.
      // None of the tables created above are FTS tables.
      override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Empty, so nothing is rebuilt or checked here after migrations; onValidateSchema is where a
      // migrated file gets checked.
      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the five tables one at a time, each in the same way: build the expected TableInfo,
      // read the live one from the connection, and compare them. It returns a failure for the
      // first table that differs, so later tables are not examined and the message names only that
      // table. It returns success only when all five match.
      override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // LinkedHashMap keeps the columns in the order they are put, so the Expected part of a
        // failure message lists them in entity order. The Column arguments are name, SQL type,
        // notNull, primary-key position, default value and origin. Only id has position 1; 0 means
        // the column is not part of the key.
        val _columnsServiceOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The type strings must be the SQLite affinities used in the CREATE statement (INTEGER,
        // TEXT, REAL). Writing something like "LONG" here would never match the live table.
        _columnsServiceOrders.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("osNumber", TableInfo.Column("osNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("moduleType", TableInfo.Column("moduleType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientName", TableInfo.Column("clientName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientEnvironment", TableInfo.Column("clientEnvironment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientContact", TableInfo.Column("clientContact", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientDocument", TableInfo.Column("clientDocument", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientAddress", TableInfo.Column("clientAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientPhone", TableInfo.Column("clientPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientLatitude", TableInfo.Column("clientLatitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientLongitude", TableInfo.Column("clientLongitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("addressCode", TableInfo.Column("addressCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("scheduledTime", TableInfo.Column("scheduledTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("printerBrand", TableInfo.Column("printerBrand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("printerModel", TableInfo.Column("printerModel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("printerSerial", TableInfo.Column("printerSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("reportedIssue", TableInfo.Column("reportedIssue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("pageCounterMono", TableInfo.Column("pageCounterMono", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("pageCounterColor", TableInfo.Column("pageCounterColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("partsReplaced", TableInfo.Column("partsReplaced", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("packageDescription", TableInfo.Column("packageDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("recipientContact", TableInfo.Column("recipientContact", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull false pairs with the nullable INTEGER in the CREATE statement. Flipping either
        // side alone makes validation fail on every existing install.
        _columnsServiceOrders.put("transitStartTime", TableInfo.Column("transitStartTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("transitEndTime", TableInfo.Column("transitEndTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("transitDurationSeconds", TableInfo.Column("transitDurationSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("transitDistanceKm", TableInfo.Column("transitDistanceKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("initialKm", TableInfo.Column("initialKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("finalKm", TableInfo.Column("finalKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("kmPhotoUri", TableInfo.Column("kmPhotoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("finalKmPhotoUri", TableInfo.Column("finalKmPhotoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("serviceStartTime", TableInfo.Column("serviceStartTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("serviceEndTime", TableInfo.Column("serviceEndTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("serviceDurationSeconds", TableInfo.Column("serviceDurationSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("technicalNotes", TableInfo.Column("technicalNotes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("completionPhotoUri", TableInfo.Column("completionPhotoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("resolutionDescription", TableInfo.Column("resolutionDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("customerSignatureSvg", TableInfo.Column("customerSignatureSvg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("customerSignerName", TableInfo.Column("customerSignerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("customerSignerDocument", TableInfo.Column("customerSignerDocument", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("customerSignerEmail", TableInfo.Column("customerSignerEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("selectedResultCode", TableInfo.Column("selectedResultCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("isFinalizeQueued", TableInfo.Column("isFinalizeQueued", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("clientCode", TableInfo.Column("clientCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("district", TableInfo.Column("district", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("city", TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("uf", TableInfo.Column("uf", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("serviceType", TableInfo.Column("serviceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("statusDescription", TableInfo.Column("statusDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The column is named group, an SQL keyword, which is why the CREATE statement wraps every
        // name in backticks.
        _columnsServiceOrders.put("group", TableInfo.Column("group", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("isDesignated", TableInfo.Column("isDesignated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("statusId", TableInfo.Column("statusId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("estado", TableInfo.Column("estado", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("paralisado", TableInfo.Column("paralisado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("paralisadoMotivo", TableInfo.Column("paralisadoMotivo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("deslocamentoIniciadoAt", TableInfo.Column("deslocamentoIniciadoAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("atendimentoIniciadoAt", TableInfo.Column("atendimentoIniciadoAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("finalizadoAt", TableInfo.Column("finalizadoAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("isPausedBySupport", TableInfo.Column("isPausedBySupport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("isSuspendedByBackoffice", TableInfo.Column("isSuspendedByBackoffice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("supportCategory", TableInfo.Column("supportCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("supportDescription", TableInfo.Column("supportDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("supportPhotoUri", TableInfo.Column("supportPhotoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("supportPhotoRemoteUrl", TableInfo.Column("supportPhotoRemoteUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("supportRequestedAt", TableInfo.Column("supportRequestedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("supportTicketStatus", TableInfo.Column("supportTicketStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("supportTicketRemoteId", TableInfo.Column("supportTicketRemoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("supportTicketCode", TableInfo.Column("supportTicketCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("backofficeAssumiu", TableInfo.Column("backofficeAssumiu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("seniorNome", TableInfo.Column("seniorNome", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("ultimaMensagemId", TableInfo.Column("ultimaMensagemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("naoLidas", TableInfo.Column("naoLidas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServiceOrders.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because service_orders declares no foreign keys or indices. Adding
        // an index to the entity without adding it here, or the reverse, fails the comparison.
        val _foreignKeysServiceOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesServiceOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoServiceOrders: TableInfo = TableInfo("service_orders", _columnsServiceOrders, _foreignKeysServiceOrders, _indicesServiceOrders)
        // Reads the actual columns, foreign keys and indices of the table from the open
        // connection. If the table is missing, the result has no columns and cannot equal the
        // 76-column expectation.
        val _existingServiceOrders: TableInfo = read(connection, "service_orders")
        // For example, a file migrated from an older schema that never received updatedAt yields
        // 75 columns against 76. That counts as a mismatch and ends validation here.
        if (!_infoServiceOrders.equals(_existingServiceOrders)) {
          // The message gives the table name and entity class, then the expected and found
          // TableInfo one after the other, so the exact differing column can be spotted in the
          // text.
          return RoomOpenDelegate.ValidationResult(false, """
              |service_orders(com.example.data.model.ServiceOrder).
              | Expected:
              |""".trimMargin() + _infoServiceOrders + """
              |
              | Found:
              |""".trimMargin() + _existingServiceOrders)
        }
        // Eight columns, all NOT NULL. id is again the only primary-key column.
        val _columnsTechnicianLocations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTechnicianLocations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTechnicianLocations.put("technicianId", TableInfo.Column("technicianId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTechnicianLocations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTechnicianLocations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTechnicianLocations.put("speedKmh", TableInfo.Column("speedKmh", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTechnicianLocations.put("accuracy", TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTechnicianLocations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTechnicianLocations.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected on this table either.
        val _foreignKeysTechnicianLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTechnicianLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTechnicianLocations: TableInfo = TableInfo("technician_locations", _columnsTechnicianLocations, _foreignKeysTechnicianLocations, _indicesTechnicianLocations)
        val _existingTechnicianLocations: TableInfo = read(connection, "technician_locations")
        if (!_infoTechnicianLocations.equals(_existingTechnicianLocations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |technician_locations(com.example.data.model.TechnicianLocation).
              | Expected:
              |""".trimMargin() + _infoTechnicianLocations + """
              |
              | Found:
              |""".trimMargin() + _existingTechnicianLocations)
        }
        // The primary key is the TEXT column id, at position 1, matching PRIMARY KEY(`id`) in the
        // CREATE statement.
        val _columnsSupportChatMessages: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSupportChatMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("orderId", TableInfo.Column("orderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("senderType", TableInfo.Column("senderType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // senderName and text may both be null, so a message can consist of only an attachment, or
        // have no display name.
        _columnsSupportChatMessages.put("senderName", TableInfo.Column("senderName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("text", TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("senderKind", TableInfo.Column("senderKind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("createdAtIso", TableInfo.Column("createdAtIso", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("attachmentUrl", TableInfo.Column("attachmentUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("attachmentType", TableInfo.Column("attachmentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportChatMessages.put("attachmentName", TableInfo.Column("attachmentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // orderId carries no foreign key here, so validation does not expect the database to tie
        // messages to service_orders rows.
        val _foreignKeysSupportChatMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSupportChatMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSupportChatMessages: TableInfo = TableInfo("support_chat_messages", _columnsSupportChatMessages, _foreignKeysSupportChatMessages, _indicesSupportChatMessages)
        val _existingSupportChatMessages: TableInfo = read(connection, "support_chat_messages")
        if (!_infoSupportChatMessages.equals(_existingSupportChatMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |support_chat_messages(com.example.data.model.SupportChatMessage).
              | Expected:
              |""".trimMargin() + _infoSupportChatMessages + """
              |
              | Found:
              |""".trimMargin() + _existingSupportChatMessages)
        }
        // The columns from lat through osNumber are all marked notNull false, mirroring the
        // nullable columns in the CREATE statement.
        val _columnsTelemetryPendingPings: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTelemetryPendingPings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("lat", TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("lng", TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("accuracyM", TableInfo.Column("accuracyM", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("speedKmh", TableInfo.Column("speedKmh", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("batteryPct", TableInfo.Column("batteryPct", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("batteryCharging", TableInfo.Column("batteryCharging", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("osNumber", TableInfo.Column("osNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("appState", TableInfo.Column("appState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("recordedAt", TableInfo.Column("recordedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTelemetryPendingPings.put("createdAtMillis", TableInfo.Column("createdAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty foreign-key and index sets, the same as for the other four tables.
        val _foreignKeysTelemetryPendingPings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTelemetryPendingPings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTelemetryPendingPings: TableInfo = TableInfo("telemetry_pending_pings", _columnsTelemetryPendingPings, _foreignKeysTelemetryPendingPings, _indicesTelemetryPendingPings)
        // Reaching this read means the first three tables already matched.
        val _existingTelemetryPendingPings: TableInfo = read(connection, "telemetry_pending_pings")
        if (!_infoTelemetryPendingPings.equals(_existingTelemetryPendingPings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |telemetry_pending_pings(com.example.data.model.TelemetryPingEntity).
              | Expected:
              |""".trimMargin() + _infoTelemetryPendingPings + """
              |
              | Found:
              |""".trimMargin() + _existingTelemetryPendingPings)
        }
        // The last table checked. Only if it matches too does the method get to its final success
        // return.
        val _columnsPendingOrderEvents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPendingOrderEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOrderEvents.put("osNumber", TableInfo.Column("osNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOrderEvents.put("tipo", TableInfo.Column("tipo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // lat, lng and accuracyM are nullable here, as they are in the telemetry table.
        _columnsPendingOrderEvents.put("lat", TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOrderEvents.put("lng", TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOrderEvents.put("accuracyM", TableInfo.Column("accuracyM", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOrderEvents.put("clientTs", TableInfo.Column("clientTs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOrderEvents.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected, so osNumber is not linked to service_orders at
        // the schema level.
        val _foreignKeysPendingOrderEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingOrderEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingOrderEvents: TableInfo = TableInfo("pending_order_events", _columnsPendingOrderEvents, _foreignKeysPendingOrderEvents, _indicesPendingOrderEvents)
        val _existingPendingOrderEvents: TableInfo = read(connection, "pending_order_events")
        if (!_infoPendingOrderEvents.equals(_existingPendingOrderEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_order_events(com.example.data.model.PendingOrderEvent).
              | Expected:
              |""".trimMargin() + _infoPendingOrderEvents + """
              |
              | Found:
              |""".trimMargin() + _existingPendingOrderEvents)
        }
        // Reached only after all five comparisons pass, so no partial success is ever returned.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table and view maps stay empty because the schema declares no FTS tables and no
   * views. Only the five table names passed here can be observed for changes.
   */
  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "service_orders", "technician_locations", "support_chat_messages", "telemetry_pending_pings", "pending_order_events")
  }

  public override fun clearAllTables() {
    // The first argument is false, which matches the fact that none of the tables declares a
    // foreign key. All five tables are cleared; room_master_table is not in the list.
    super.performClear(false, "service_orders", "technician_locations", "support_chat_messages", "telemetry_pending_pings", "pending_order_events")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation asks for. Room can then
   * check that every required converter was supplied before a DAO is used.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ServiceOrderDao::class, ServiceOrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TechnicianLocationDao::class, TechnicianLocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SupportChatDao::class, SupportChatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TelemetryPingDao::class, TelemetryPingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingOrderEventDao::class, PendingOrderEventDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, because no auto-migration needs a spec instance.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The list is always empty and the supplied specs are ignored. Any upgrade to version 11 must
   * therefore come from migrations given when the database is built, not from here.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter returns the one instance held by its lazy field, so repeated calls share the same
   * DAO for this database object.
   */
  public override fun serviceOrderDao(): ServiceOrderDao = _serviceOrderDao.value

  public override fun technicianLocationDao(): TechnicianLocationDao = _technicianLocationDao.value

  public override fun supportChatDao(): SupportChatDao = _supportChatDao.value

  public override fun telemetryPingDao(): TelemetryPingDao = _telemetryPingDao.value

  public override fun pendingOrderEventDao(): PendingOrderEventDao = _pendingOrderEventDao.value

  /**
   * Kotlin's default lazy mode is synchronized, so concurrent first calls still build only one
   * ServiceOrderDao_Impl. That instance keeps a reference to this database.
   */
  private val _serviceOrderDao: Lazy<ServiceOrderDao> = lazy {
    ServiceOrderDao_Impl(this)
  }

  /**
   * Same pattern as above: a single instance, built on first use and bound to this database.
   */
  private val _technicianLocationDao: Lazy<TechnicianLocationDao> = lazy {
    TechnicianLocationDao_Impl(this)
  }

  /**
   * The chat DAO is built on first use, like the others, and tied to this database instance.
   */
  private val _supportChatDao: Lazy<SupportChatDao> = lazy {
    SupportChatDao_Impl(this)
  }

  /**
   * Built lazily like the others. Nothing about telemetry runs until telemetryPingDao is first
   * called.
   */
  private val _telemetryPingDao: Lazy<TelemetryPingDao> = lazy {
    TelemetryPingDao_Impl(this)
  }

  /**
   * The last lazy DAO. Adding a sixth table means adding a matching field, a getter and an entry
   * in the converter map.
   */
  private val _pendingOrderEventDao: Lazy<PendingOrderEventDao> = lazy {
    PendingOrderEventDao_Impl(this)
  }
}
