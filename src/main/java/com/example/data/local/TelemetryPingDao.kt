package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.TelemetryPingEntity

@Dao
interface TelemetryPingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPing(ping: TelemetryPingEntity): Long

    @Query("SELECT * FROM telemetry_pending_pings ORDER BY id ASC LIMIT :limit")
    suspend fun getPendingPingsBatch(limit: Int): List<TelemetryPingEntity>

    @Query("SELECT COUNT(*) FROM telemetry_pending_pings")
    suspend fun getPendingCount(): Int

    @Query("DELETE FROM telemetry_pending_pings WHERE id IN (:ids)")
    suspend fun deletePings(ids: List<Long>)
}
