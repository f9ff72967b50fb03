/*
 * Stores and reads support chat messages in the `support_chat_messages` table through a
 * `RoomDatabase`, as the implementation of `SupportChatDao`. The constructor builds one insert
 * adapter, which both insert methods share; it binds the thirteen message fields, in column order,
 * into an INSERT OR REPLACE statement. Each read prepares a statement, binds the order id and
 * looks up column indexes by name. It then rebuilds every row into a `SupportChatMessage` with the
 * same thirteen fields in the same order. Writes run in a transaction. The Flow read reruns
 * whenever the table changes, while the suspend read returns a single snapshot.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.SupportChatMessage

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "UNNECESSARY_NOT_NULL_ASSERTION", "UNNECESSARY_SAFE_CALL"])
class SupportChatDao_Impl(
  __db: RoomDatabase,
) : SupportChatDao {
  /**
   * Database that every query and write in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Created once in the constructor and reused by `insertMessage` and `insertAll`, so both apply
   * the same column list and binding rules.
   */
  private val __insertAdapterOfSupportChatMessage: EntityInsertAdapter<SupportChatMessage>
  init {
    this.__db = __db
    this.__insertAdapterOfSupportChatMessage = object : EntityInsertAdapter<SupportChatMessage>() {
      // OR REPLACE means that a new row conflicting with an existing one on a unique or primary
      // key replaces it rather than failing. The column order here fixes the placeholder indexes 1
      // to 13 used in `bind` below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `support_chat_messages` (`id`,`orderId`,`senderType`,`senderName`,`text`,`timestamp`,`isSynced`,`remoteId`,`senderKind`,`createdAtIso`,`attachmentUrl`,`attachmentType`,`attachmentName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Non-null fields are bound directly. Each nullable field is checked first and bound with
      // `bindNull`, so a null Kotlin value becomes SQL NULL.
      protected override fun bind(statement: SQLiteStatement, entity: SupportChatMessage) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.orderId)
        statement.bindText(3, entity.senderType)
        val _tmpSenderName: String? = entity.senderName
        if (_tmpSenderName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpSenderName)
        }
        val _tmpText: String? = entity.text
        if (_tmpText == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpText)
        }
        statement.bindLong(6, entity.timestamp)
        // The boolean is stored as an integer, 1 for true and 0 for false. The read side maps any
        // nonzero value back to true.
        val _tmp: Int = if (entity.isSynced) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpRemoteId: String? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRemoteId)
        }
        statement.bindText(9, entity.senderKind)
        val _tmpCreatedAtIso: String? = entity.createdAtIso
        if (_tmpCreatedAtIso == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCreatedAtIso)
        }
        val _tmpAttachmentUrl: String? = entity.attachmentUrl
        if (_tmpAttachmentUrl == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpAttachmentUrl)
        }
        val _tmpAttachmentType: String? = entity.attachmentType
        if (_tmpAttachmentType == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpAttachmentType)
        }
        val _tmpAttachmentName: String? = entity.attachmentName
        if (_tmpAttachmentName == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpAttachmentName)
        }
      }
    }
  }

  /**
   * Passing false and true runs the insert as a write inside a transaction. Saving a message whose
   * key already exists overwrites the stored row.
   */
  public override suspend fun insertMessage(message: SupportChatMessage): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSupportChatMessage.insert(_connection, message)
  }

  /**
   * The whole list is inserted inside one transaction. An empty list inserts nothing.
   */
  public override suspend fun insertAll(messages: List<SupportChatMessage>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSupportChatMessage.insert(_connection, messages)
  }

  public override fun getMessagesForOrder(orderId: Long): Flow<List<SupportChatMessage>> {
    // Rows with a non-empty `createdAtIso` sort by that text. Rows where it is NULL or empty are
    // mapped to '', which sorts before any non-empty string, so they come first. Ties are broken
    // by `timestamp`. Example: A(createdAtIso NULL, timestamp 50), B('x', 10) and C('x', 5) come
    // out as A, C, B.
    val _sql: String = "SELECT * FROM support_chat_messages WHERE orderId = ? ORDER BY CASE WHEN createdAtIso IS NOT NULL AND createdAtIso != '' THEN createdAtIso ELSE '' END ASC, timestamp ASC"
    // The block runs once at collection. Listing `support_chat_messages` makes it run again and
    // emit a fresh list each time that table is invalidated, for example after any insert, update
    // or delete here.
    return createFlow(__db, false, arrayOf("support_chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // `finally` closes the statement even if binding or row mapping throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orderId)
        // Indexes are resolved by column name, because SELECT * returns columns in table order. A
        // missing column throws here instead of misreading data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfSenderType: Int = getColumnIndexOrThrow(_stmt, "senderType")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfSenderKind: Int = getColumnIndexOrThrow(_stmt, "senderKind")
        val _columnIndexOfCreatedAtIso: Int = getColumnIndexOrThrow(_stmt, "createdAtIso")
        val _columnIndexOfAttachmentUrl: Int = getColumnIndexOrThrow(_stmt, "attachmentUrl")
        val _columnIndexOfAttachmentType: Int = getColumnIndexOrThrow(_stmt, "attachmentType")
        val _columnIndexOfAttachmentName: Int = getColumnIndexOrThrow(_stmt, "attachmentName")
        val _result: MutableList<SupportChatMessage> = mutableListOf()
        // `step()` returns false when there are no more rows, so an order with no messages yields
        // an empty list.
        while (_stmt.step()) {
          val _item: SupportChatMessage
          val _tmpId: String
          // Non-null columns are read without a null check. `id`, `senderType` and `senderKind`
          // are also bound as non-null on insert.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: Long
          _tmpOrderId = _stmt.getLong(_columnIndexOfOrderId)
          val _tmpSenderType: String
          _tmpSenderType = _stmt.getText(_columnIndexOfSenderType)
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpText: String?
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          // Read as a long and narrowed to Int. Only 0 becomes false.
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpRemoteId: String?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId)
          }
          val _tmpSenderKind: String
          _tmpSenderKind = _stmt.getText(_columnIndexOfSenderKind)
          val _tmpCreatedAtIso: String?
          if (_stmt.isNull(_columnIndexOfCreatedAtIso)) {
            _tmpCreatedAtIso = null
          } else {
            _tmpCreatedAtIso = _stmt.getText(_columnIndexOfCreatedAtIso)
          }
          val _tmpAttachmentUrl: String?
          if (_stmt.isNull(_columnIndexOfAttachmentUrl)) {
            _tmpAttachmentUrl = null
          } else {
            _tmpAttachmentUrl = _stmt.getText(_columnIndexOfAttachmentUrl)
          }
          val _tmpAttachmentType: String?
          if (_stmt.isNull(_columnIndexOfAttachmentType)) {
            _tmpAttachmentType = null
          } else {
            _tmpAttachmentType = _stmt.getText(_columnIndexOfAttachmentType)
          }
          val _tmpAttachmentName: String?
          if (_stmt.isNull(_columnIndexOfAttachmentName)) {
            _tmpAttachmentName = null
          } else {
            _tmpAttachmentName = _stmt.getText(_columnIndexOfAttachmentName)
          }
          // Arguments are positional, so their order must match the `SupportChatMessage`
          // constructor.
          _item =
              SupportChatMessage(_tmpId,_tmpOrderId,_tmpSenderType,_tmpSenderName,_tmpText,_tmpTimestamp,_tmpIsSynced,_tmpRemoteId,_tmpSenderKind,_tmpCreatedAtIso,_tmpAttachmentUrl,_tmpAttachmentType,_tmpAttachmentName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is a one-shot version of `getMessagesForOrder`, with the same SQL and row mapping. Any
   * change to the ordering or the columns has to be made in both methods.
   */
  public override suspend fun getMessagesForOrderDirect(orderId: Long): List<SupportChatMessage> {
    val _sql: String = "SELECT * FROM support_chat_messages WHERE orderId = ? ORDER BY CASE WHEN createdAtIso IS NOT NULL AND createdAtIso != '' THEN createdAtIso ELSE '' END ASC, timestamp ASC"
    // Passing true and false runs this as a read-only access without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfSenderType: Int = getColumnIndexOrThrow(_stmt, "senderType")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfSenderKind: Int = getColumnIndexOrThrow(_stmt, "senderKind")
        val _columnIndexOfCreatedAtIso: Int = getColumnIndexOrThrow(_stmt, "createdAtIso")
        val _columnIndexOfAttachmentUrl: Int = getColumnIndexOrThrow(_stmt, "attachmentUrl")
        val _columnIndexOfAttachmentType: Int = getColumnIndexOrThrow(_stmt, "attachmentType")
        val _columnIndexOfAttachmentName: Int = getColumnIndexOrThrow(_stmt, "attachmentName")
        val _result: MutableList<SupportChatMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupportChatMessage
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: Long
          _tmpOrderId = _stmt.getLong(_columnIndexOfOrderId)
          val _tmpSenderType: String
          _tmpSenderType = _stmt.getText(_columnIndexOfSenderType)
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpText: String?
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpRemoteId: String?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId)
          }
          val _tmpSenderKind: String
          _tmpSenderKind = _stmt.getText(_columnIndexOfSenderKind)
          val _tmpCreatedAtIso: String?
          if (_stmt.isNull(_columnIndexOfCreatedAtIso)) {
            _tmpCreatedAtIso = null
          } else {
            _tmpCreatedAtIso = _stmt.getText(_columnIndexOfCreatedAtIso)
          }
          val _tmpAttachmentUrl: String?
          if (_stmt.isNull(_columnIndexOfAttachmentUrl)) {
            _tmpAttachmentUrl = null
          } else {
            _tmpAttachmentUrl = _stmt.getText(_columnIndexOfAttachmentUrl)
          }
          val _tmpAttachmentType: String?
          if (_stmt.isNull(_columnIndexOfAttachmentType)) {
            _tmpAttachmentType = null
          } else {
            _tmpAttachmentType = _stmt.getText(_columnIndexOfAttachmentType)
          }
          val _tmpAttachmentName: String?
          if (_stmt.isNull(_columnIndexOfAttachmentName)) {
            _tmpAttachmentName = null
          } else {
            _tmpAttachmentName = _stmt.getText(_columnIndexOfAttachmentName)
          }
          _item =
              SupportChatMessage(_tmpId,_tmpOrderId,_tmpSenderType,_tmpSenderName,_tmpText,_tmpTimestamp,_tmpIsSynced,_tmpRemoteId,_tmpSenderKind,_tmpCreatedAtIso,_tmpAttachmentUrl,_tmpAttachmentType,_tmpAttachmentName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countBackofficeMessages(orderId: Long): Int {
    // Counts only rows whose `senderType` equals 'BACKOFFICE' exactly, within the given order.
    val _sql: String = "SELECT COUNT(*) FROM support_chat_messages WHERE orderId = ? AND senderType = 'BACKOFFICE'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orderId)
        val _result: Int
        // COUNT(*) yields one row even when nothing matches, giving 0. The else branch returns 0
        // if no row is stepped.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Updates by `id` inside a write transaction. An unknown id matches no row and changes nothing
   * without raising an error.
   */
  public override suspend fun markAsSynced(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE support_chat_messages SET isSynced = 1 WHERE id = ?"
    // `use` closes the prepared statement after `step()`, including when it throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Sets the remote id and marks the row synced in one statement, so the two fields cannot be left
   * out of step.
   */
  public override suspend fun updateRemoteId(id: String, remoteId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE support_chat_messages SET remoteId = ?, isSynced = 1 WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Index 1 is the SET placeholder and index 2 is the WHERE placeholder, matching their order
      // in the SQL.
      _stmt.bindText(_argIndex, remoteId)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Removes every message of the order. An active `getMessagesForOrder` flow for that order then
   * emits an empty list.
   */
  public override suspend fun clearForOrder(orderId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM support_chat_messages WHERE orderId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orderId)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list because no field needs a converter. Every field is bound as text or a
     * long, and the boolean is mapped by hand as 1 or 0.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
