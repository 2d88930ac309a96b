/*
 * Wraps a nullable list of call-show videos under data.
 */
package com.obsadex.ringelves.repository.bean

data class VideoData(
    val data: List<VideoBean>? = null
)
