package com.obsadex.ringelves.ui.home.viewmodel

/**
 * A ring as the lists show it: [iconUrl] its cover, [desc] its description, [playCount] how often
 * it was played, and [bean] the item it was made from.
 */
data class RingtoneBean(
    val id: String,
    val url: String,
    val iconUrl: String,
    val musicName: String,
    val singer: String,
    val duration: String,
    val playCount: String,
    val desc: String,
    val collected: Boolean,
    val bean: Any?
)
