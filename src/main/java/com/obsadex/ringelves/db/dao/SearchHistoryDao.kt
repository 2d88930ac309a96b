/*
 * Room DAO for saved search terms, with lookups by name and by lowest id alongside listing,
 * counting, inserting and deleting.
 */
package com.obsadex.ringelves.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obsadex.ringelves.db.table.SearchHistoryEntity

@Dao
interface SearchHistoryDao {
    /**
     * The query has no ORDER BY, so the order of the returned rows is not fixed by it.
     */
    @Query("SELECT * FROM search_history_table")
    fun getAll(): List<SearchHistoryEntity>

    @Query("select count(*) from search_history_table")
    fun count():Int
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entity: SearchHistoryEntity)
    @Delete
    fun delete(entity: SearchHistoryEntity)
    /**
     * Sorting by id ascending and taking one row yields the lowest id, or null when the table is
     * empty.
     */
    @Query("SELECT * FROM search_history_table  order by id ASC limit 1")
    fun findFirst(): SearchHistoryEntity?
    @Query("SELECT * FROM search_history_table where name = :name ")
    fun findByName(name:String): SearchHistoryEntity?

}
