package com.obsadex.ringelves.repository.bean

/** A home ring category; [cate_ids] lists the server category ids it covers. */
data class RingCatetoryBean(
    val id: String? = null,
    val name: String? = null,
    val cate_ids: String? = null
)
