package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.SupportChatMessage
import kotlinx.coroutines.flow.Flow

@Dao
interface SupportChatDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: SupportChatMessage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<SupportChatMessage>)

    @Query("SELECT * FROM support_chat_messages WHERE orderId = :orderId ORDER BY CASE WHEN createdAtIso IS NOT NULL AND createdAtIso != '' THEN createdAtIso ELSE '' END ASC, timestamp ASC")
    fun getMessagesForOrder(orderId: Long): Flow<List<SupportChatMessage>>

    @Query("SELECT * FROM support_chat_messages WHERE orderId = :orderId ORDER BY CASE WHEN createdAtIso IS NOT NULL AND createdAtIso != '' THEN createdAtIso ELSE '' END ASC, timestamp ASC")
    suspend fun getMessagesForOrderDirect(orderId: Long): List<SupportChatMessage>

    @Query("SELECT COUNT(*) FROM support_chat_messages WHERE orderId = :orderId AND senderType = 'BACKOFFICE'")
    suspend fun countBackofficeMessages(orderId: Long): Int

    @Query("UPDATE support_chat_messages SET isSynced = 1 WHERE id = :id")
    suspend fun markAsSynced(id: String)

    @Query("UPDATE support_chat_messages SET remoteId = :remoteId, isSynced = 1 WHERE id = :id")
    suspend fun updateRemoteId(id: String, remoteId: String)

    @Query("DELETE FROM support_chat_messages WHERE orderId = :orderId")
    suspend fun clearForOrder(orderId: Long)
}
