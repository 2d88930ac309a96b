package com.obsadex.ringelves.repository.bean

/** A scene card; [aword] is its description. */
data class SceneBean(
    val scene_pic: String? = null,
    val scene_name: String? = null,
    val aword: String? = null
)
