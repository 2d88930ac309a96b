package com.obsadex.ringelves.repository.bean

/** Temporary OSS upload credentials; [cname] is the public host of uploaded files. */
data class OssTokenBean(
    val endpoint: String? = null,
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val securityToken: String? = null,
    val cname: String? = null
)
