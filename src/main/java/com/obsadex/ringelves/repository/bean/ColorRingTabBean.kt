package com.obsadex.ringelves.repository.bean

/** Colour-ring sheet tabs; each id is the key of colorRing/getColorRingSheetList. */
data class ColorRingTabBean(
    val data: List<RingGetRingCategoryColBean>? = null
)
