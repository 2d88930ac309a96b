package com.obsadex.ringelves.repository.bean

/** The rings of one of the user's ring sheets. */
data class SongSheetRingListBean(
    val data: List<RingGetRingInfoDataBean>? = null
)
