/*
 * Keeps a table of pending telemetry pings, telemetry_pending_pings, through Room. insertPing
 * writes one ping and returns its row id. getPendingPingsBatch reads up to a limit of rows, lowest
 * id first. getPendingCount counts the rows, and deletePings removes rows by the ids that the
 * batch read returns. Every method runs its statement through performSuspending on the shared
 * __db: the two reads are marked read-only, and the two writes run in a transaction.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.TelemetryPingEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class TelemetryPingDao_Impl(
  __db: RoomDatabase,
) : TelemetryPingDao {
  /**
   * Database handle that all four DAO methods pass to performSuspending.
   */
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Pairs the insert SQL with the binding of one entity; insertPing is its only user here.
   */
  private val __insertAdapterOfTelemetryPingEntity: EntityInsertAdapter<TelemetryPingEntity> = object :
      EntityInsertAdapter<TelemetryPingEntity>() {
    // nullif(?, 0) binds NULL for an id of 0, so SQLite assigns a fresh rowid; any other id
    // replaces the row with that id under INSERT OR REPLACE.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `telemetry_pending_pings` (`id`,`lat`,`lng`,`accuracyM`,`speedKmh`,`batteryPct`,`batteryCharging`,`osNumber`,`appState`,`recordedAt`,`createdAtMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

    // Parameter positions 1 to 11 follow the column order in createQuery, so adding a column means
    // shifting both together; each nullable field binds NULL when absent.
    protected override fun bind(statement: SQLiteStatement, entity: TelemetryPingEntity) {
      statement.bindLong(1, entity.id)
      val _tmpLat: Double? = entity.lat
      if (_tmpLat == null) {
        statement.bindNull(2)
      } else {
        statement.bindDouble(2, _tmpLat)
      }
      val _tmpLng: Double? = entity.lng
      if (_tmpLng == null) {
        statement.bindNull(3)
      } else {
        statement.bindDouble(3, _tmpLng)
      }
      val _tmpAccuracyM: Float? = entity.accuracyM
      if (_tmpAccuracyM == null) {
        statement.bindNull(4)
      } else {
        // Float columns widen to Double, because SQLite stores them as REAL.
        statement.bindDouble(4, _tmpAccuracyM.toDouble())
      }
      val _tmpSpeedKmh: Float? = entity.speedKmh
      if (_tmpSpeedKmh == null) {
        statement.bindNull(5)
      } else {
        statement.bindDouble(5, _tmpSpeedKmh.toDouble())
      }
      val _tmpBatteryPct: Int? = entity.batteryPct
      if (_tmpBatteryPct == null) {
        statement.bindNull(6)
      } else {
        statement.bindLong(6, _tmpBatteryPct.toLong())
      }
      val _tmpBatteryCharging: Boolean? = entity.batteryCharging
      // Booleans are stored as integers: true gives 1, false gives 0, and null stays NULL.
      val _tmp: Int? = _tmpBatteryCharging?.let { if (it) 1 else 0 }
      if (_tmp == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, _tmp.toLong())
      }
      val _tmpOsNumber: String? = entity.osNumber
      if (_tmpOsNumber == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpOsNumber)
      }
      // appState, recordedAt and createdAtMillis are non-null and are bound without a null check.
      statement.bindText(9, entity.appState)
      statement.bindText(10, entity.recordedAt)
      statement.bindLong(11, entity.createdAtMillis)
    }
  }

  /**
   * insertAndReturnId yields the rowid of the written row, for example the new id SQLite picked
   * when the ping had id 0.
   */
  public override suspend fun insertPing(ping: TelemetryPingEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfTelemetryPingEntity.insertAndReturnId(_connection, ping)
    _result
  }

  public override suspend fun getPendingPingsBatch(limit: Int): List<TelemetryPingEntity> {
    // With 120 stored rows and a limit of 50, this returns the 50 rows with the smallest ids. A
    // negative limit means no limit in SQLite.
    val _sql: String = "SELECT * FROM telemetry_pending_pings ORDER BY id ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        // Column indexes are resolved once before the loop, and the call throws if a column is
        // absent.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAccuracyM: Int = getColumnIndexOrThrow(_stmt, "accuracyM")
        val _columnIndexOfSpeedKmh: Int = getColumnIndexOrThrow(_stmt, "speedKmh")
        val _columnIndexOfBatteryPct: Int = getColumnIndexOrThrow(_stmt, "batteryPct")
        val _columnIndexOfBatteryCharging: Int = getColumnIndexOrThrow(_stmt, "batteryCharging")
        val _columnIndexOfOsNumber: Int = getColumnIndexOrThrow(_stmt, "osNumber")
        val _columnIndexOfAppState: Int = getColumnIndexOrThrow(_stmt, "appState")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _result: MutableList<TelemetryPingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TelemetryPingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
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
            // The REAL value is narrowed back to Float, matching the widening done in bind.
            _tmpAccuracyM = _stmt.getDouble(_columnIndexOfAccuracyM).toFloat()
          }
          val _tmpSpeedKmh: Float?
          if (_stmt.isNull(_columnIndexOfSpeedKmh)) {
            _tmpSpeedKmh = null
          } else {
            _tmpSpeedKmh = _stmt.getDouble(_columnIndexOfSpeedKmh).toFloat()
          }
          val _tmpBatteryPct: Int?
          if (_stmt.isNull(_columnIndexOfBatteryPct)) {
            _tmpBatteryPct = null
          } else {
            _tmpBatteryPct = _stmt.getLong(_columnIndexOfBatteryPct).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          // Any nonzero integer reads as true, 0 reads as false, and NULL reads as null.
          _tmpBatteryCharging = _tmp?.let { it != 0 }
          val _tmpOsNumber: String?
          if (_stmt.isNull(_columnIndexOfOsNumber)) {
            _tmpOsNumber = null
          } else {
            _tmpOsNumber = _stmt.getText(_columnIndexOfOsNumber)
          }
          val _tmpAppState: String
          // Read with no null check; these columns are bound as non-null on insert.
          _tmpAppState = _stmt.getText(_columnIndexOfAppState)
          val _tmpRecordedAt: String
          _tmpRecordedAt = _stmt.getText(_columnIndexOfRecordedAt)
          val _tmpCreatedAtMillis: Long
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          _item = TelemetryPingEntity(_tmpId,_tmpLat,_tmpLng,_tmpAccuracyM,_tmpSpeedKmh,_tmpBatteryPct,_tmpBatteryCharging,_tmpOsNumber,_tmpAppState,_tmpRecordedAt,_tmpCreatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when stepping or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getPendingCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM telemetry_pending_pings"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always produces one row, so 0 is only a fallback; an empty table also yields 0
        // through the first branch.
        if (_stmt.step()) {
          val _tmp: Int
          // The 64-bit count is narrowed to Int.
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

  public override suspend fun deletePings(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM telemetry_pending_pings WHERE id IN (")
    val _inputSize: Int = ids.size
    // Adds one placeholder per id: [3, 7, 9] gives "IN (?,?,?)". An empty list gives "IN ()",
    // which SQLite accepts and which deletes nothing.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binds each id in list order, starting at position 1; a repeated id gets its own
        // placeholder.
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the DELETE; the number of rows removed is not reported.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every field maps straight to a SQLite type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
