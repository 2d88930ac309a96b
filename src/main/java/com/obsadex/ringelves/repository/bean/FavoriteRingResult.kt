package com.obsadex.ringelves.repository.bean

/** The rings the user collected. */
data class FavoriteRingResult(
    val data: List<RingGetRingInfoDataBean>? = null
)
