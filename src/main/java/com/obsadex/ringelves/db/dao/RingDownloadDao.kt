/*
 * Room DAO for downloaded rings; every call blocks, and Room rejects such calls on the main thread
 * unless the database builder allows them.
 */
package com.obsadex.ringelves.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obsadex.ringelves.db.table.RingDownloadEntity

@Dao
interface RingDownloadDao {
    @Query("SELECT * FROM ring_download_table")
    fun getAll(): List<RingDownloadEntity>
    @Query("select count(*) from ring_download_table")
    fun count():Int
    /**
     * REPLACE makes a row whose primary key already exists overwrite the stored one instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entity: RingDownloadEntity)
    @Delete
    fun delete(vararg entity: RingDownloadEntity)
    /**
     * Returns null when no title matches; if several rows match, Room returns the first row it
     * reads.
     */
    @Query("SELECT * FROM ring_download_table where title = :name ")
    fun findByTitle(name:String): RingDownloadEntity?

}
