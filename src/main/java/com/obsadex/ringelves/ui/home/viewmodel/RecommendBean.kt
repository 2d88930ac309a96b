package com.obsadex.ringelves.ui.home.viewmodel

/** A card of the home tab's recommendation strip: its cover, play count, words and the ring it is. */
data class RecommendBean(
    val imgurl: String,
    val listencount: String,
    val aword: String,
    val data: Any?
)
