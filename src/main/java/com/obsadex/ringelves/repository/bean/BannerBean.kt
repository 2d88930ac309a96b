/*
 * A banner entry holding an optional cover string, null when missing.
 */
package com.obsadex.ringelves.repository.bean

data class BannerBean(
    val cover: String? = null
)
