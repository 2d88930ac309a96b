package com.obsadex.ringelves.repository.bean

/** A call-video category tab. */
data class ColsBean(
    val id: String = "",
    val name: String? = null
)
