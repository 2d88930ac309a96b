package com.obsadex.ringelves.repository.bean

/** Video detail; [is_collect] is nonzero when the user liked it. */
data class VideoDetailBean(
    val info: Info? = null,
    val is_collect: Int = 0
) {
    data class Info(
        val collects_count: Int? = null
    )
}
