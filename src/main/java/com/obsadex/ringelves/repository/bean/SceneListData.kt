/*
 * Wraps a nullable list of scene cards, each a SceneBean, under data.
 */
package com.obsadex.ringelves.repository.bean

data class SceneListData(
    val data: List<SceneBean>? = null
)
