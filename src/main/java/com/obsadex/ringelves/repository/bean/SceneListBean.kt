package com.obsadex.ringelves.repository.bean

/** The rings of one scene. */
data class SceneListBean(
    val data: List<RingGetRingInfoDataBean>? = null
)
