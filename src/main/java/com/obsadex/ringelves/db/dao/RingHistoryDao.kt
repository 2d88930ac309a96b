/*
 * Room DAO for ring play history, with lookups by musicId and by lowest id alongside listing,
 * counting, inserting and deleting.
 */
package com.obsadex.ringelves.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obsadex.ringelves.db.table.RingHistoryEntity

@Dao
interface RingHistoryDao {
    @Query("SELECT * FROM ring_history_table")
    fun getAll(): List<RingHistoryEntity>

    @Query("select count(*) from ring_history_table")
    fun count():Int
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entity: RingHistoryEntity)
    /**
     * Matches on the entity's primary key; deleting a row that is not stored changes nothing.
     */
    @Delete
    fun delete(entity: RingHistoryEntity)
    /**
     * Sorting by id ascending and taking one row yields the lowest id, or null when the table is
     * empty.
     */
    @Query("SELECT * FROM ring_history_table  order by id ASC limit 1")
    fun findFirst(): RingHistoryEntity?
    @Query("SELECT * FROM ring_history_table where musicId = :musicId ")
    fun findByMusicId(musicId:String): RingHistoryEntity?

}
