/*
 * Wraps one ring's details under data, null when the reply has none.
 */
package com.obsadex.ringelves.repository.bean

data class RingGetRingInfoBean(
    val data: RingGetRingInfoDataBean? = null
)
