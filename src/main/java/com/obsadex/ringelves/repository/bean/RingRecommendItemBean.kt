package com.obsadex.ringelves.repository.bean

/** One recommended ring; [aword] is its description, [listencount] its play count. */
data class RingRecommendItemBean(
    val id: String? = null,
    val title: String? = null,
    val singer: String? = null,
    val aword: String? = null,
    val duration: String? = null,
    val listencount: String? = null,
    val audiourl: String? = null,
    val imgurl: String? = null
)
