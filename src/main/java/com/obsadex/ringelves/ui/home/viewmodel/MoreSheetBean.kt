package com.obsadex.ringelves.ui.home.viewmodel

import androidx.annotation.DrawableRes

/** An item of a ring's "more" menu. */
data class MoreSheetBean(
    @DrawableRes val icon: Int,
    val title: String,
    val type: MoreSheetType
)
