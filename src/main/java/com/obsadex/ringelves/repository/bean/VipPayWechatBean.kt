package com.obsadex.ringelves.repository.bean

import com.google.gson.annotations.SerializedName

/** WeChat Pay order: the fields of a WeChat PayReq. */
data class VipPayWechatBean(
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    @SerializedName("package")
    val packageValue: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    val sign: String? = null
)
