package com.obsadex.ringelves.repository.bean

/** Ring themes. */
data class ThemesBean(
    val data: List<RingGetRingCategoryColBean>? = null
)
