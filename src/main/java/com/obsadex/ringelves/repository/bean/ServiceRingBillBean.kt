package com.obsadex.ringelves.repository.bean

/** One of the user's ring sheets as the server sends it. */
data class ServiceRingBillBean(
    val id: String = "",
    val sheet_name: String? = null,
    val ring_sheet_items_count: String? = null,
    val cover_img: String? = null,
    val desc: String? = null
)
