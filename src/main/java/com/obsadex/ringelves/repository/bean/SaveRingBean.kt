package com.obsadex.ringelves.repository.bean

/** A ring in use: [type] 1 call, 2 SMS, 3 alarm; [name] its file. */
data class SaveRingBean(
    val type: Int = 0,
    val name: String? = null
)
