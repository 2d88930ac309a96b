package com.obsadex.ringelves.repository.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean

/** A ring list row: [itemType] 1 ring, 2 ad. */
data class RingToneMultiItem(
    val ringtoneBean: RingtoneBean? = null,
    override val itemType: Int = 1
) : MultiItemEntity
