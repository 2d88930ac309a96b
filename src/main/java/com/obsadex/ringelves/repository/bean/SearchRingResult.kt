/*
 * Wraps the rings of a search as a nullable list under data.
 */
package com.obsadex.ringelves.repository.bean

data class SearchRingResult(
    val data: List<RingGetRingInfoDataBean>? = null
)
