package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.PendingOrderEvent

@Dao
interface PendingOrderEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: PendingOrderEvent): Long

    @Query("SELECT * FROM pending_order_events ORDER BY id ASC")
    suspend fun getAll(): List<PendingOrderEvent>

    @Query("DELETE FROM pending_order_events WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    @Query("SELECT COUNT(*) FROM pending_order_events")
    suspend fun count(): Int
}
