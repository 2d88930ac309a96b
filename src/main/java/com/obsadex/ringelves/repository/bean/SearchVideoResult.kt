/*
 * Wraps the call-show videos of a search as a nullable VideoBean list.
 */
package com.obsadex.ringelves.repository.bean

data class SearchVideoResult(
    val data: List<VideoBean>? = null
)
