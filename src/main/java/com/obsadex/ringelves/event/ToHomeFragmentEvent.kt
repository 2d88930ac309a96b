package com.obsadex.ringelves.event

/** Posted on EventBus to switch the home tab to its page at [type]. */
data class ToHomeFragmentEvent(val type: Int)
