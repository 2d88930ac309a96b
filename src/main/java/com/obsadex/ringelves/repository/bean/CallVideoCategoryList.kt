/*
 * Call-video category tabs: data.cols holds ColsBean entries, both levels nullable.
 */
package com.obsadex.ringelves.repository.bean

data class CallVideoCategoryList(
    val data: Data? = null
) {
    data class Data(
        val cols: List<ColsBean>? = null
    )
}
