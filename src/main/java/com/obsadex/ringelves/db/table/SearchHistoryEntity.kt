package com.obsadex.ringelves.db.table

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A searched keyword. */
@Entity(tableName = "search_history_table")
data class SearchHistoryEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var name: String = ""
)
