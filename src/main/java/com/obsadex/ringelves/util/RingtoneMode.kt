package com.obsadex.ringelves.util

import com.obsadex.ringelves.extension.isFlavor

/** Ring-setting options that depend on the build flavour. */
object RingtoneMode {
    /** Flavour without the colour-ring (CRBT) entries. */
    fun isCrbtHidden(): Boolean = isFlavor("crbtHidden")

    /** Flavour whose home tab hides the call-video strip. */
    fun isVideoListHidden(): Boolean = isFlavor("videoListHidden")
}
