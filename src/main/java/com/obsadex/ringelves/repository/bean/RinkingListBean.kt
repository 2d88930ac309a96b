package com.obsadex.ringelves.repository.bean

/** One home chart: rank [type], its title [type_name] and its rings. */
data class RinkingListBean(
    val type: Int = 0,
    val type_name: String? = null,
    val list: List<Item>? = null
) {
    data class Item(
        val id: String? = null,
        val audiourl: String? = null,
        val imgurl: String? = null,
        val title: String? = null,
        val singer: String? = null,
        val duration: String? = null,
        val listencount: String? = null,
        val aword: String? = null
    )
}
