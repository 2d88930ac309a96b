package com.obsadex.ringelves.event

/** Posted on EventBus when a ring sheet's name, description or cover changed. */
data class UpdateSongSheetEvent(val name: String, val desc: String, val url: String)
