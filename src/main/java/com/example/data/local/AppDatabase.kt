/*
 * Declares the Room database over the five entity tables and hands out one shared instance through
 * getDatabase, whose abstract DAO accessors Room implements for the rest of the data layer.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.example.data.model.PendingOrderEvent
import com.example.data.model.ServiceOrder
import com.example.data.model.SupportChatMessage
import com.example.data.model.TechnicianLocation
import com.example.data.model.TelemetryPingEntity

@Database(
    entities = [ServiceOrder::class, TechnicianLocation::class, PendingOrderEvent::class, SupportChatMessage::class, TelemetryPingEntity::class],
    version = 11,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun serviceOrderDao(): ServiceOrderDao
    abstract fun technicianLocationDao(): TechnicianLocationDao
    abstract fun pendingOrderEventDao(): PendingOrderEventDao
    abstract fun supportChatDao(): SupportChatDao
    abstract fun telemetryPingDao(): TelemetryPingDao

    companion object {
        /**
         * Volatile so a thread reading outside the lock sees an instance that another thread has
         * just published.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock: a thread that waited here finds the instance built.
                INSTANCE?.let { return it }
                // Uses the application context so the singleton holds no Activity alive. No
                // migrations are given, so when the version number changes Room drops and rebuilds
                // every table, and local rows are lost.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "field_service_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
