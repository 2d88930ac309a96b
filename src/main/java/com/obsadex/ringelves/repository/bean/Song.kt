package com.obsadex.ringelves.repository.bean

/** An audio file on the device; [duration] in milliseconds. */
data class Song(
    val song: String = "",
    val singer: String = "",
    val duration: Long = 0,
    val path: String = ""
)
