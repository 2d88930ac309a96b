/*
 * Wraps a nullable list of rings, each a RingGetRingInfoDataBean.
 */
package com.obsadex.ringelves.repository.bean

data class RingGetRingListBean(
    val data: List<RingGetRingInfoDataBean>? = null
)
