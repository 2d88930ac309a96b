package com.obsadex.ringelves.repository.bean

/** Reply of every login call (tourist, mobile, WeChat). */
data class LoginInfoModel(
    val token: String? = null,
    val id: String? = null,
    val nickname: String? = null,
    val headimgurl: String? = null,
    val mobile: String? = null
)
