/*
 * Wraps a nullable list of recommended rings (RingRecommendItemBean) under data.
 */
package com.obsadex.ringelves.repository.bean

data class RingRecommendBean(
    val data: List<RingRecommendItemBean>? = null
)
