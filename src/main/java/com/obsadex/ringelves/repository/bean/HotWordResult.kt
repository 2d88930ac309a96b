package com.obsadex.ringelves.repository.bean

/** Search hot words. */
data class HotWordResult(
    val data: List<String>? = null
)
