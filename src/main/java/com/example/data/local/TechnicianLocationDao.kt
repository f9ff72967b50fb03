package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.TechnicianLocation

@Dao
interface TechnicianLocationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocation(location: TechnicianLocation): Long

    @Query("SELECT * FROM technician_locations WHERE isSynced = 0 ORDER BY timestamp ASC")
    suspend fun getUnsyncedLocations(): List<TechnicianLocation>

    @Query("UPDATE technician_locations SET isSynced = 1 WHERE id IN (:ids)")
    suspend fun markLocationsSynced(ids: List<Long>)
}
