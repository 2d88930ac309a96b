package com.obsadex.ringelves.repository.bean

/** Ring categories by language. */
data class LanguagesBean(
    val data: List<RingGetRingCategoryColBean>? = null
)
