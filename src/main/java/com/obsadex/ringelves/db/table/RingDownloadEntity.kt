package com.obsadex.ringelves.db.table

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A downloaded ring. */
@Entity(tableName = "ring_download_table")
data class RingDownloadEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var musicId: String = "",
    var uri: String = "",
    var iconUri: String = "",
    var title: String = "",
    var artist: String = "",
    var album: String = "",
    var duration: Int = 0,
    var playCount: Int = 0
)
