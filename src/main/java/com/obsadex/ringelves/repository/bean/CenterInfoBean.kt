package com.obsadex.ringelves.repository.bean

/** The user's profile shown in the personal centre (center/mineInfo). */
data class CenterInfoBean(
    val id: String? = null,
    val nickname: String? = null,
    val headimgurl: String? = null,
    val mobile: String? = null
)
