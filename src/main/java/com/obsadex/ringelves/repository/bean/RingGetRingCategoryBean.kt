/*
 * Ring category tabs: data.cols holds id-and-name entries, both levels nullable.
 */
package com.obsadex.ringelves.repository.bean

data class RingGetRingCategoryBean(
    val data: Data? = null
) {
    data class Data(
        val cols: List<RingGetRingCategoryColBean>? = null
    )
}
