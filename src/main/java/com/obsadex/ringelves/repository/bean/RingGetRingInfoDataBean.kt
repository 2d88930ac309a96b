package com.obsadex.ringelves.repository.bean

/** One ring; [aword] is its description, [isCollect] is "1" when the user collected it. */
data class RingGetRingInfoDataBean(
    val id: String? = null,
    val audiourl: String? = null,
    val imgurl: String? = null,
    val title: String? = null,
    val singer: String? = null,
    val duration: String? = null,
    val listencount: String? = null,
    val aword: String? = null,
    val isCollect: String? = null
)
