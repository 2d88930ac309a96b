package com.obsadex.ringelves.repository.bean

/** Alipay order: the signed order string handed to the Alipay client. */
data class VipPayZfbBean(
    val order_info: String? = null
)
