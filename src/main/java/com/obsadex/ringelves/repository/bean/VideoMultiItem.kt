package com.obsadex.ringelves.repository.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A video list row: [itemType] 1 video, 2 ad, 3 home-rank video. */
data class VideoMultiItem(
    val videoBean: VideoBean? = null,
    override val itemType: Int = 1
) : MultiItemEntity
