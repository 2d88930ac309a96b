package com.obsadex.ringelves.ui.video

import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.render.IRenderView

/**
 * Hands everything to the wrapped render view, but fills the page with portrait videos (cropped)
 * and fits landscape ones.
 */
class TextureRenderViewWrapper(private val inner: IRenderView) : IRenderView by inner {
    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        inner.setVideoSize(videoWidth, videoHeight)
        inner.setScaleType(
            if (videoHeight > videoWidth) VideoView.SCREEN_SCALE_CENTER_CROP else VideoView.SCREEN_SCALE_DEFAULT
        )
    }
}
