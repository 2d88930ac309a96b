/*
 * An id-name pair used for category, theme, language and colour-ring tabs.
 */
package com.obsadex.ringelves.repository.bean

data class RingGetRingCategoryColBean(
    val id: String? = null,
    val name: String? = null
)
