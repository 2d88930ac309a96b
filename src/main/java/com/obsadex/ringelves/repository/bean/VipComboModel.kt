package com.obsadex.ringelves.repository.bean

/** A VIP package; [is_recommend] is "1" for the recommended one, [fake_price] the struck-out price. */
data class VipComboModel(
    val is_recommend: String? = null,
    val price: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val fake_price: String? = null
)
