package com.obsadex.ringelves.repository.bean

/** The call show saved as JSON under MMKV "call_show"; [videoOnly] is false for audio-and-video. */
data class CallShowBean(
    val path: String = "",
    val video: VideoBean = VideoBean(),
    val videoOnly: Boolean = true
)
