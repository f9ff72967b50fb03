package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.PendingOrderEvent
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class PendingOrderEventDao_Impl(
  __db: RoomDatabase,
) : PendingOrderEventDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  private val __insertAdapterOfPendingOrderEvent: EntityInsertAdapter<PendingOrderEvent> = object :
      EntityInsertAdapter<PendingOrderEvent>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `pending_order_events` (`id`,`osNumber`,`tipo`,`lat`,`lng`,`accuracyM`,`clientTs`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PendingOrderEvent) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.osNumber)
      statement.bindText(3, entity.tipo)
      val _tmpLat: Double? = entity.lat
      if (_tmpLat == null) {
        statement.bindNull(4)
      } else {
        statement.bindDouble(4, _tmpLat)
      }
      val _tmpLng: Double? = entity.lng
      if (_tmpLng == null) {
        statement.bindNull(5)
      } else {
        statement.bindDouble(5, _tmpLng)
      }
      val _tmpAccuracyM: Float? = entity.accuracyM
      if (_tmpAccuracyM == null) {
        statement.bindNull(6)
      } else {
        statement.bindDouble(6, _tmpAccuracyM.toDouble())
      }
      statement.bindText(7, entity.clientTs)
      statement.bindLong(8, entity.createdAt)
    }
  }

  public override suspend fun insertEvent(event: PendingOrderEvent): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfPendingOrderEvent.insertAndReturnId(_connection, event)
    _result
  }

  public override suspend fun getAll(): List<PendingOrderEvent> {
    val _sql: String = "SELECT * FROM pending_order_events ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOsNumber: Int = getColumnIndexOrThrow(_stmt, "osNumber")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAccuracyM: Int = getColumnIndexOrThrow(_stmt, "accuracyM")
        val _columnIndexOfClientTs: Int = getColumnIndexOrThrow(_stmt, "clientTs")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<PendingOrderEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingOrderEvent
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOsNumber: String
          _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpLat: Double?
          if (_stmt.isNull(_columnIndexOfLat)) {
            _tmpLat = null
          } else {
            _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          }
          val _tmpLng: Double?
          if (_stmt.isNull(_columnIndexOfLng)) {
            _tmpLng = null
          } else {
            _tmpLng = _stmt.getDouble(_columnIndexOfLng)
          }
          val _tmpAccuracyM: Float?
          if (_stmt.isNull(_columnIndexOfAccuracyM)) {
            _tmpAccuracyM = null
          } else {
            _tmpAccuracyM = _stmt.getDouble(_columnIndexOfAccuracyM).toFloat()
          }
          val _tmpClientTs: String
          _tmpClientTs = _stmt.getText(_columnIndexOfClientTs)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = PendingOrderEvent(_tmpId,_tmpOsNumber,_tmpTipo,_tmpLat,_tmpLng,_tmpAccuracyM,_tmpClientTs,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByIds(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM pending_order_events WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM pending_order_events"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
