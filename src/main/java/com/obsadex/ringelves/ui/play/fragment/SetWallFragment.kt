/*
 * Plays a vertically paged feed of videos with one shared VideoView that is moved into whichever
 * page is selected. Arguments built by newInstance are read in initVar into the start index, the
 * item list and the title flag, and initViewPager then hands these to the adapter. Each page
 * change calls play, which finds the attached view holder for that page, moves the player into it
 * and starts it from a URL resolved by the preload manager. Scroll state pauses and resumes
 * preloading around the current page. Lifecycle callbacks resume the player, pause it after a
 * delay, and finally release it and the download registration.
 */
package com.obsadex.ringelves.ui.play.fragment

import android.os.Bundle
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.arialyy.aria.core.Aria
import com.obsadex.ringelves.databinding.FragmentTiktokBinding
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.ui.play.adapter.VideoAdapter
import com.obsadex.ringelves.ui.video.PreloadManager
import com.obsadex.ringelves.ui.video.TextureRenderViewFactory
import com.obsadex.ringelves.ui.video.TikTokController
import com.obsadex.ringelves.ui.video.TikTokView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.LogUtil
import com.szfr.kdlls.R
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class SetWallFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentTiktokBinding>() {

    private lateinit var preloadManager: PreloadManager
    private var controller: TikTokController? = null
    private lateinit var adapter: VideoAdapter
    /**
     * Pages where playback resumed after a pause on the same page; each page is added at most
     * once.
     */
    private val playedPositions: MutableList<Int> = mutableListOf()
    /**
     * Page that play last attached the player to; it starts at 0, which is why onPageSelected(0)
     * on first layout does nothing.
     */
    private var currentPosition: Int = 0
    /**
     * Direction of the latest drag, passed to the preload manager so it preloads ahead in that
     * direction.
     */
    private var scrollingBackward = false
    /**
     * Set on pause and cleared on the next play, so only the first PLAYING after a pause is
     * checked.
     */
    private var resumeFromPause = false
    private var videoView: VideoView? = null
    private lateinit var pagerRecyclerView: RecyclerView
    private lateinit var currentData: ArrayList<VideoMultiItem>
    private var showTitle: Boolean =  true

    private var onLoadMoreListener: LoadMoreListener? = null

    companion object {
        /**
         * The keys "index", "data" and "show_video_label" must match the ones initVar reads back.
         */
        fun newInstance(position: Int, videoList: ArrayList<VideoBean>, showTitle: Boolean): SetWallFragment {
            val fragment = SetWallFragment()
            val args = Bundle()
            args.putInt("index", position)
            args.putParcelableArrayList("data", videoList)
            args.putBoolean("show_video_label", showTitle)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId()= R.layout.fragment_tiktok

    override fun initView() {
        initVideoPlayer()
        initViewPager()
        // Posted so the pager has laid out and attached its pages before play searches them for
        // the start page.
        mDataBinding.viewPager.post { restoreScrollPosition() }
        initListener()
    }

    override fun lazyLoadData() {
    }

    override fun initDataObserver() {

    }

    override fun loadData() {
    }

    private fun initVideoPlayer() {
        videoView = VideoView(requireContext())
        videoView!!.setLooping(true)

        videoView?.setRenderViewFactory(TextureRenderViewFactory.create())
        controller = TikTokController(requireContext())
        videoView!!.setVideoController(controller)

        // A page counts as played once playback resumes after a pause on that same page
        videoView!!.setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            // Page that was current when playback last paused, compared with the page current on
            // resume.
            private var lastPosition = 0
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    BaseVideoView.STATE_IDLE -> {}
                    BaseVideoView.STATE_PAUSED -> {
                        lastPosition = mDataBinding.viewPager.currentItem
                        resumeFromPause = true
                    }
                    BaseVideoView.STATE_PREPARED -> {}
                    BaseVideoView.STATE_PLAYING ->
                        if (resumeFromPause) {
                            val currentPosition: Int = mDataBinding.viewPager.currentItem
                            if (lastPosition == currentPosition) {
                                if (!playedPositions.contains(currentPosition)) {
                                    playedPositions.add(mDataBinding.viewPager.currentItem)
                                }
                            }
                            resumeFromPause = false
                        }
                }
            }
        })
    }

    private fun initViewPager() {
        // Keeps up to four pages on each side attached, so play can find holders for nearby pages
        // in the inner RecyclerView.
        mDataBinding.viewPager.offscreenPageLimit = 4
        // currentData and showTitle come from initVar, so initVar must run before this.
        adapter = VideoAdapter(currentData, showTitle)
        mDataBinding.viewPager.adapter = adapter
        // The loading layout stays shown while the list is empty.
        adapter.setEmptyView(R.layout.common_list_loading_layout)
        //监听ViewPager翻页
        mDataBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            private var lastPosition = 0

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // Remembers the page where a drag began, so onPageScrolled can tell the drag
                    // direction.
                    lastPosition = mDataBinding.viewPager.currentItem
                }

                when (state) {
                    // Preloading runs only while the pager is idle and is paused during any drag
                    // or settle, both times around currentPosition.
                    ViewPager2.SCROLL_STATE_IDLE -> preloadManager.resumePreload(
                        currentPosition, scrollingBackward
                    )

                    else -> preloadManager.pausePreload(
                        currentPosition,
                        scrollingBackward
                    )
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // The direction is only recomputed once the reported page differs from the drag
                // start. Starting on page 5, a report of 4 sets backward to true, and a report of
                // 6 sets it to false.
                if (position == lastPosition) return
                scrollingBackward = position < lastPosition
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Re-selecting the page that is already playing does not restart it.
                if (position == currentPosition) return
                // Posted so the newly selected page's holder is attached before play looks for it.
                mDataBinding.viewPager.post { play(position) }
            }
        })

        // The first child of a ViewPager2 is its internal RecyclerView; play scans the children of
        // that view.
        pagerRecyclerView = mDataBinding.viewPager.getChildAt(0) as RecyclerView
    }

    private fun restoreScrollPosition() {
        // The pager already sits on page 0 and currentPosition is 0, so no selection callback
        // would start it; play is called directly. Any other index fires onPageSelected, which
        // plays it.
        if (startIndex == 0) {
            play(0)
        } else {
            mDataBinding.viewPager.setCurrentItem(startIndex, false)
        }
    }

    private var startIndex = 0
    override fun initVar() {
        initDownload()
        preloadManager = PreloadManager.getInstance(requireContext())
        val bundle = arguments
        if (bundle != null) {
            startIndex = bundle.getInt("index")
            val data = bundle.getParcelableArrayList<VideoBean>("data")
            currentData = convertToMultiItems(data ?: arrayListOf<VideoBean>())
            showTitle = bundle.getBoolean("show_video_label")
        }

    }

    /**
     * Gives every item type 1, the type play treats as a video to start.
     */
    private fun convertToMultiItems(videoBeans: MutableList<VideoBean>): ArrayList<VideoMultiItem> {
        val multiItems = ArrayList<VideoMultiItem>()
        for (videoBean in videoBeans) {
            multiItems.add(VideoMultiItem(videoBean, 1))
        }
        return multiItems
    }

    private fun play(position: Int) {
        // With no items there is nothing to play, and currentPosition stays unchanged.
        if (currentData.isEmpty()) return
        for (i in 0 until pagerRecyclerView.childCount) {
            val itemView = pagerRecyclerView.getChildAt(i)
            val tag = itemView.tag
            if (tag !is BaseViewHolder) {
                continue
            }
            // Only a holder that is attached and bound to the requested position is used; if none
            // matches, nothing plays and currentPosition is not updated.
            if (tag.layoutPosition == position) {
                val helper: BaseViewHolder = tag
                currentPosition = position
                // Asks for more items when the second-to-last page starts; with 10 items that is
                // position 8.
                if(position == currentData.size-2){
                    onLoadMoreListener?.onLoadMore()
                }
                when (helper.itemViewType) {
                    1 -> {
                        // The single player is released and detached from its previous page before
                        // it is rebound, since a view can have only one parent.
                        videoView?.release()
                        val parent = videoView?.parent
                        if (parent is ViewGroup) {
                            parent.removeView(videoView)
                        }
                        val videoBean: VideoBean? = currentData.get(position).videoBean
                        val videoUrl = videoBean?.videoUrl
                        val finalUrl = preloadManager.getPlayUrl(videoUrl)
                        LogUtil.e("startPlay: " + "position: " + position + "  url: " + finalUrl)
                        videoView?.setUrl(finalUrl)
                        val tikTokView = helper.getView<TikTokView>(R.id.tiktok_View)
                        val mContainer: ViewGroup = helper.getView<ConstraintLayout>(R.id.cl_container)
                        controller?.addControlComponent(tikTokView, true)
                        // Inserted at index 0 so the page's other views in the container draw on
                        // top of the video.
                        mContainer.addView(videoView, 0)
                        videoView?.setMute(false)
                        videoView?.start()
                    }
                    // Type 2 pages only pause the shared player and attach nothing.
                    2 -> videoView?.pause()
                }
                break
            }
        }
    }



    private fun initListener() {
        adapter.setOnLoadMoreListener(SetWallAdapterListener())
    }

    private fun initDownload() {
        Aria.download(this).register()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the current page holds a video item.
        if (adapter.getItemViewType(mDataBinding.viewPager.currentItem) == 1) {
            videoView?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // The pause runs 200 ms later on the view's handler rather than at once, unless the
        // fragment has resumed by then.
        videoView?.postDelayed(Runnable { if (!isResumed) videoView?.pause() }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()
        //需要dialog 控制消失
        LoadingUtils.closeDialog()
        videoView?.release()
        // Clears every download task before unregistering, matching the register call made in
        // initDownload.
        Aria.download(this).removeAllTask(true)
        Aria.download(this).unRegister()
    }

    /**
     * Callback invoked from play when the second-to-last page starts.
     */
    interface LoadMoreListener {
        fun onLoadMore()
    }

}
