/*
 * Wraps a nullable list of ColorRingListItemBean rings under data.
 */
package com.obsadex.ringelves.repository.bean

data class ColorRingListBean(
    val data: List<ColorRingListItemBean>? = null
)
