/*
 * Declares the Room database that holds the ring history, ring download and search history tables,
 * and hands out one shared instance of it. Callers get DAOs through the abstract accessors, which
 * Room implements. getDatabase builds the database file on its first call and returns the cached
 * object after that.
 */
package com.obsadex.ringelves.db.daobase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obsadex.ringelves.db.dao.RingDownloadDao
import com.obsadex.ringelves.db.dao.RingHistoryDao
import com.obsadex.ringelves.db.dao.SearchHistoryDao
import com.obsadex.ringelves.db.table.RingDownloadEntity
import com.obsadex.ringelves.db.table.RingHistoryEntity
import com.obsadex.ringelves.db.table.SearchHistoryEntity

@Database(
    entities = [
        RingHistoryEntity::class,
        RingDownloadEntity::class,
        SearchHistoryEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun ringHistoryDao(): RingHistoryDao
    abstract fun ringDownloadDao(): RingDownloadDao

    abstract fun searchHistoryDao(): SearchHistoryDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null
        private val lock = Any()

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "cssq.db"
            )
                .fallbackToDestructiveMigration()
                .build()
        }

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: the read outside the lock skips locking once the database is
            // built. The second read inside the lock stops two threads that both saw null from
            // building two databases.
            return instance ?: synchronized(lock) {
                instance ?: buildDatabase(context)
                    .also { instance = it }
            }
        }
    }
}
