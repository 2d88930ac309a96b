/*
 * Factory handed to the video player library that builds each render view as a TextureRenderView
 * wrapped in TextureRenderViewWrapper; create() only returns a new instance.
 */
package com.obsadex.ringelves.ui.video

import android.content.Context

import xyz.doikki.videoplayer.render.IRenderView
import xyz.doikki.videoplayer.render.RenderViewFactory
import xyz.doikki.videoplayer.render.TextureRenderView

class TextureRenderViewFactory : RenderViewFactory() {
    companion object {
        fun create(): TextureRenderViewFactory {
            return TextureRenderViewFactory()
        }
    }

    override fun createRenderView(context: Context): IRenderView {
        return TextureRenderViewWrapper(TextureRenderView(context))
    }
}
