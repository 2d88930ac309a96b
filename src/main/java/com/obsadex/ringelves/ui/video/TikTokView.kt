/*
 * Control component laid over a video: it shows a thumbnail until playback starts and a play icon
 * while paused, and it toggles playback when tapped. onTouchEvent detects a tap by comparing the
 * down and up positions against the system touch slop. It then routes the tap through performClick
 * to the click listener set in init, which calls togglePlay on the ControlWrapper received in
 * attach. Until attach runs, taps do nothing.
 */
package com.obsadex.ringelves.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView

import com.cssq.base.util.LogUtil
import com.szfr.kdlls.R

import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

class TikTokView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    IControlComponent {

    /**
     * Null until attach; the ?. call in the click listener makes taps before that do nothing.
     */
    private var controlWrapper: ControlWrapper? = null
    private lateinit var thumbnailView: ImageView
    private lateinit var playIcon: ImageView

    // 判断单击事件
    private var downX: Int = 0
    private var downY: Int = 0
    private var touchSlop: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tiktok_controller, this, true)
        thumbnailView = findViewById(R.id.iv_thumbnail)
        playIcon = findViewById(com.cssq.base.R.id.iv_play)
        setOnClickListener {
            controlWrapper?.togglePlay()
        }
        // Scaled for screen density by ViewConfiguration, in pixels.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    /**
     * Only idle, playing and paused change visibility; prepared and error just log, and other
     * states leave the views as they were.
     */
    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_IDLE -> {
                LogUtil.e("STATE_IDLE ${hashCode()}")
                thumbnailView.visibility = VISIBLE
            }
            VideoView.STATE_PLAYING -> {
                LogUtil.e("STATE_PLAYING ${hashCode()}")
                thumbnailView.visibility = GONE
                playIcon.visibility = GONE
            }
            VideoView.STATE_PAUSED -> {
                LogUtil.e("STATE_PAUSED ${hashCode()}")
                thumbnailView.visibility = GONE
                playIcon.visibility = VISIBLE
            }
            VideoView.STATE_PREPARED -> {
                LogUtil.e("STATE_PREPARED ${hashCode()}")
            }
            VideoView.STATE_ERROR -> {
                LogUtil.e("STATE_ERROR ${hashCode()}")
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true here claims the gesture, so this view receives the later move and up
            // events.
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()
                return true
            }
            MotionEvent.ACTION_UP -> {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // With a touchSlop of 8, a down at (100, 200) and an up at (105, 203) differ by 5
                // and 3, so the gesture counts as a tap; an up at (100, 212) differs by 12 and
                // does not.
                if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    performClick()
                }
            }
        }
        return false
    }

    override fun getView(): View {
        return this
    }

    override fun setProgress(duration: Int, position: Int) {

    }

    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {
    }

    override fun onLockStateChanged(isLocked: Boolean) {
    }
}
