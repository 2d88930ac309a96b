package com.obsadex.ringelves.repository.bean

/** A singer: id, picture, name, number of rings, listens and collects. */
data class Singer(
    val id: Int = 0,
    val img: String? = null,
    val name: String? = null,
    val all_count: Int = 0,
    val listen_count: Int = 0,
    val collect_count: Int = 0
)
