package com.example.data.local

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "UNNECESSARY_SAFE_CALL", "UnusedExpression", "UseExpressionBody"])
class ServiceOrderDao_Impl(private val db: RoomDatabase) : ServiceOrderDao {
  override suspend fun updateStatus(
    id: Long,
    status: String,
    updatedAt: Long,
  ) {
    // Resetting isSynced queues the status change for another sync. Bind order must follow the
    // placeholders: status, updatedAt, id.
    val _sql: String = "UPDATE service_orders SET status = ?, isSynced = 0, updatedAt = ? WHERE id = ?"
    // Runs as a write inside a transaction.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun markAsSynced(id: Long) {
    val _sql: String = "UPDATE service_orders SET isSynced = 1 WHERE id = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun clearAll() {
    val _sql: String = "DELETE FROM service_orders"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun clearActiveOrdersByModule(moduleType: String) {
    // Rows with NULL status fail the != test and are kept, like COMPLETED ones.
    val _sql: String = "DELETE FROM service_orders WHERE moduleType = ? AND status != 'COMPLETED'"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, moduleType)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Drops this module's non-completed orders whose osNumber is absent from activeOsNumbers. If the
   * list is empty, NOT IN () matches every row, so all non-completed orders of the module are
   * deleted.
   */
  override suspend fun clearStaleActiveOrders(moduleType: String, activeOsNumbers: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM service_orders WHERE moduleType = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND status != 'COMPLETED' AND osNumber NOT IN (")
    val _inputSize: Int = activeOsNumbers.size
    // Appends one placeholder per list item, so the bound argument count matches the SQL.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, moduleType)
        // Index 1 holds moduleType, so list items bind from 2. For example, three items take 2, 3
        // and 4.
        _argIndex = 2
        for (_item: String in activeOsNumbers) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes matching rows whatever their module or status.
   */
  override suspend fun clearLegacyMocks() {
    val _sql: String = "DELETE FROM service_orders WHERE osNumber LIKE 'OS-2026-104%' OR osNumber LIKE 'ENT-2026-5%' OR clientDocument LIKE '11.111.111%' OR clientName LIKE '%Moraes%' OR clientName LIKE '%Vila Nova%'"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
