package com.obsadex.ringelves.repository.bean

/** One ring of a rank or colour-ring sheet; [aword] is its description. */
data class ColorRingListItemBean(
    val id: String? = null,
    val audiourl: String? = null,
    val imgurl: String? = null,
    val title: String? = null,
    val singer: String? = null,
    val duration: String? = null,
    val listencount: String? = null,
    val aword: String? = null
)
