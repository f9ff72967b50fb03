package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.TechnicianLocation
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class TechnicianLocationDao_Impl(
  __db: RoomDatabase,
) : TechnicianLocationDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  private val __insertAdapterOfTechnicianLocation: EntityInsertAdapter<TechnicianLocation> = object :
      EntityInsertAdapter<TechnicianLocation>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `technician_locations` (`id`,`technicianId`,`latitude`,`longitude`,`speedKmh`,`accuracy`,`timestamp`,`isSynced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: TechnicianLocation) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.technicianId)
      statement.bindDouble(3, entity.latitude)
      statement.bindDouble(4, entity.longitude)
      statement.bindDouble(5, entity.speedKmh.toDouble())
      statement.bindDouble(6, entity.accuracy.toDouble())
      statement.bindLong(7, entity.timestamp)
      val _tmp: Int = if (entity.isSynced) 1 else 0
      statement.bindLong(8, _tmp.toLong())
    }
  }

  public override suspend fun insertLocation(location: TechnicianLocation): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfTechnicianLocation.insertAndReturnId(_connection, location)
    _result
  }

  public override suspend fun getUnsyncedLocations(): List<TechnicianLocation> {
    val _sql: String = "SELECT * FROM technician_locations WHERE isSynced = 0 ORDER BY timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTechnicianId: Int = getColumnIndexOrThrow(_stmt, "technicianId")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfSpeedKmh: Int = getColumnIndexOrThrow(_stmt, "speedKmh")
        val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _result: MutableList<TechnicianLocation> = mutableListOf()
        while (_stmt.step()) {
          val _item: TechnicianLocation
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTechnicianId: String
          _tmpTechnicianId = _stmt.getText(_columnIndexOfTechnicianId)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpSpeedKmh: Float
          _tmpSpeedKmh = _stmt.getDouble(_columnIndexOfSpeedKmh).toFloat()
          val _tmpAccuracy: Float
          _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          _item = TechnicianLocation(_tmpId,_tmpTechnicianId,_tmpLatitude,_tmpLongitude,_tmpSpeedKmh,_tmpAccuracy,_tmpTimestamp,_tmpIsSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markLocationsSynced(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE technician_locations SET isSynced = 1 WHERE id IN (")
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
