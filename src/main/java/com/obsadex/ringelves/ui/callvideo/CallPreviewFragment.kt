/*
 * Shows a vertical pager of full-screen video previews and plays one shared player on whichever
 * page is selected. initVar reads the start index and VideoBean list from the arguments and wraps
 * each bean as a type-1 item. initView then runs initPlayer and initViewPager in that order, and
 * after layout either plays page 0 directly or jumps to the start page, whose selection callback
 * starts playback. playVideoAt moves the single VideoView into the chosen page's container, while
 * scroll state pauses or resumes the PreloadManager. Child clicks on a page open call-show or
 * wallpaper setup, or start ring download and setting for that page's bean.
 */
package com.obsadex.ringelves.ui.callvideo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.arialyy.aria.core.Aria
import com.obsadex.ringelves.databinding.FragmentTiktokBinding
import com.obsadex.ringelves.receiver.ChargeRingManager
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.ui.callvideo.adapter.CallPreviewAdapter
import com.obsadex.ringelves.ui.callvideo.viewmodel.CallPreviewViewModel
import com.obsadex.ringelves.ui.play.activity.SetCallShowActivity
import com.obsadex.ringelves.ui.play.activity.SetWallpagerActivity
import com.obsadex.ringelves.ui.video.PreloadManager
import com.obsadex.ringelves.ui.video.TextureRenderViewFactory
import com.obsadex.ringelves.ui.video.TikTokController
import com.obsadex.ringelves.ui.video.TikTokView
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.util.RingDownloadHelper
import com.obsadex.ringelves.util.WXWrapper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.LogUtil
import com.cssq.base.util.Utils
import com.like.LikeButton
import com.szfr.kdlls.R
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class CallPreviewFragment : AdBaseLazyFragment<CallPreviewViewModel, FragmentTiktokBinding>() {
    /**
     * A single player instance serves every page; playVideoAt detaches it from the old page and
     * re-adds it to the new one instead of creating one per page.
     */
    private var videoView: VideoView? = null
    /**
     * Index of the page playVideoAt last matched; onPageSelected ignores a selection equal to it,
     * and it is passed to the preload manager as the anchor.
     */
    private var currentPosition = 0
    private lateinit var tikTokAdapter: CallPreviewAdapter
    private lateinit var preloadManager: PreloadManager
    private var controller: TikTokController? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * True when the page reported during a scroll is lower than the page where the drag began;
     * forwarded to the preload manager with each scroll state change.
     */
    private var isScrollingUp = false
    private var initialIndex = 0
    /**
     * Assigned only in initVar when arguments exist, so the fragment must be created through
     * newInstance or initViewPager's setList will hit an uninitialized lateinit.
     */
    private lateinit var datas: MutableList<VideoMultiItem>
    private var loadMoreListener: LoadMoreListener? = null

    /**
     * Set when the player pauses and cleared on the next playing state, so only a resume after a
     * pause is counted in playedPositions.
     */
    private var resumeFromPause = false
    private var showVideoLabel = true

    // 播放过的位置
    private var playedPositions = mutableListOf<Int>()

    companion object {
        // The keys written here must match the ones initVar and lazyLoadData read back.
        fun newInstance(index: Int, videoList: ArrayList<VideoBean>,showVideoLabel: Boolean): CallPreviewFragment {
            val fragment = CallPreviewFragment()
            val args = Bundle()
            args.putInt("index", index)
            args.putParcelableArrayList("data", videoList)
            args.putBoolean("show_video_label", showVideoLabel)
            fragment.arguments = args
            return fragment
        }
    }

    interface LoadMoreListener {
        fun onLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tiktok
    }

    override fun initVar() {
        // Registers this fragment with Aria for downloads; onDestroy removes all its tasks and
        // unregisters it.
        Aria.download(this).register()
        preloadManager = PreloadManager.getInstance(requireContext())
        val args = arguments
        if (args != null) {
            initialIndex = args.getInt("index")
            // A missing list becomes an empty one, and then playVideoAt returns at once.
            datas = toMultiItems(args.getParcelableArrayList("data") ?: ArrayList())
            showVideoLabel = args.getBoolean("show_video_label")
        }
    }

    override fun initView() {
        initPlayer()
        initViewPager()

        // Deferred until after layout because playVideoAt searches the RecyclerView's attached
        // children for the target holder; before layout there are none, so nothing would play.
        mDataBinding.viewPager.post {
            // currentPosition already starts at 0, so onPageSelected(0) would be ignored; page 0
            // must therefore be started directly.
            if (initialIndex == 0) {
                playVideoAt(0)
            } else {
                // 使用不带动画的 setCurrentItem
                mDataBinding.viewPager.setCurrentItem(initialIndex, false)
            }
        }
        initListener()
    }

    override fun initDataObserver() {
    }

    override fun loadData() {

    }

    override fun lazyLoadData() {
        val args = arguments
        val videoList = args?.getParcelableArrayList<VideoBean>("data") ?: ArrayList()
        if (videoList.isEmpty()) {
        }
    }

    private fun requestVideoDetail(
        videoId: String,
        tvLikeNum: TextView,
        btnLike: LikeButton
        ) {
        // A null info object shows a count of 0; is_collect is treated as liked whenever it is
        // non-zero.
        mViewModel.getVideoInfo(videoId) { videoDetailBean ->
            val ringBean = videoDetailBean.info
            tvLikeNum.text = (ringBean?.collects_count ?: 0).toString()
            btnLike.isLiked = videoDetailBean.is_collect != 0
            // The click asks for the opposite of the current like state, applies the returned
            // state, and then reloads the details so the count refreshes; each reload installs a
            // fresh click listener on the same button.
            btnLike.setOnClickListener {
                mViewModel.doRingCollectRing(videoId, !btnLike.isLiked) {
                    btnLike.isLiked = it
                    requestVideoDetail(
                        videoId = videoId,
                        tvLikeNum = tvLikeNum,
                        btnLike = btnLike
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LoadingUtils.closeDialog()
        videoView?.release()
        Aria.download(this).removeAllTask(true)
        Aria.download(this).unRegister()
    }

    override fun onPause() {
        super.onPause()
        // The pause runs 200 ms later through the view's message queue and reads videoView at that
        // time, so a null player is skipped.
        videoView?.postDelayed({ videoView?.pause() }, 200)
    }

    override fun onResume() {
        super.onResume()
        // Only a type-1 (video) page resumes the player; other page types leave it as it is.
        if (tikTokAdapter.getItemViewType(mDataBinding.viewPager.currentItem) == 1) {
            videoView?.resume()
        }
    }

    private fun initPlayer() {
        videoView = VideoView(requireContext()).apply {
            setLooping(true)
            // 设置渲染视图工厂
            setRenderViewFactory(TextureRenderViewFactory.create())
        }
        controller = TikTokController(requireContext())
        videoView?.setVideoController(controller)
        videoView?.setOnStateChangeListener(object :
            BaseVideoView.SimpleOnStateChangeListener() {
            // Page that was current when the last pause happened. For example, pausing on page 3
            // and resuming on page 3 records 3, but swiping to page 4 before playing again records
            // nothing and just clears the flag.
            private var startPosition = 0
            override fun onPlayStateChanged(playState: Int) {
                when(playState){
                    BaseVideoView.STATE_PAUSED -> {
                        startPosition = mDataBinding.viewPager.currentItem
                        resumeFromPause = true
                    }
                    BaseVideoView.STATE_PLAYING -> {
                        if(resumeFromPause){
                            val afterCompleteItem = mDataBinding.viewPager.currentItem
                            if (startPosition == afterCompleteItem){
                                if (!playedPositions.contains(afterCompleteItem)) {
                                    playedPositions.add(mDataBinding.viewPager.currentItem)
                                }
                            }
                            resumeFromPause = false
                        }
                    }
                }
            }
        })
    }

    private fun initViewPager() {
        // Keeping four pages bound on each side makes it more likely that the target holder is
        // among the RecyclerView's children when playVideoAt searches them.
        mDataBinding.viewPager.offscreenPageLimit = 4
        tikTokAdapter = CallPreviewAdapter(ArrayList(), showVideoLabel)
        mDataBinding.viewPager.adapter = tikTokAdapter
        // Shown while the adapter list is empty.
        tikTokAdapter.setEmptyView(R.layout.common_list_loading_layout)
        mDataBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            private var startPage: Int = 0
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // The page current at drag start is the reference point for working out scroll
                // direction in onPageScrolled.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    startPage = mDataBinding.viewPager.currentItem
                }
                // Preloading resumes only once scrolling has fully settled; dragging and settling
                // both pause it around currentPosition.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    preloadManager.resumePreload(currentPosition, isScrollingUp)
                } else {
                    preloadManager.pausePreload(currentPosition, isScrollingUp)
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == startPage) { //没有滑动
                    return
                }
                // For example, a drag starting on page 5 that reports position 4 sets
                // isScrollingUp to true, while one reporting 5 exits early and keeps the old
                // value.
                isScrollingUp = position < startPage
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == currentPosition) return
                // Playback starts 200 ms after selection through the pager's queue, not inside the
                // callback itself.
                mDataBinding.viewPager.postDelayed({ playVideoAt(position) }, 200)
            }
        })
        // ViewPager2 hosts its pages in an internal RecyclerView as its first child; playVideoAt
        // walks this view's children to find bound holders.
        recyclerView = mDataBinding.viewPager.getChildAt(0) as RecyclerView
        tikTokAdapter.setList(datas)
    }

    private fun openCallShowSetting(bean: VideoBean) {
        val preloadManager = PreloadManager.getInstance(Utils.getApp())
        // The comparison with true also covers a null result; only a cached video passes its local
        // file path, otherwise the activity gets the bean alone.
        if (preloadManager.isCached(bean.videoUrl) == true) {
            val path = preloadManager.getCachedPath(bean.videoUrl)
            startActivity(Intent(requireContext(), SetCallShowActivity::class.java).also {
                it.putParcelableArrayListExtra("data", arrayListOf(bean))
                it.putExtra("path", path)
            })
        } else {
            startActivity(Intent(requireContext(), SetCallShowActivity::class.java).also {
                it.putParcelableArrayListExtra("data", arrayListOf(bean))
            })
        }
    }

    private fun openWallpaperSetting(bean: VideoBean) {
        startActivity(Intent(requireContext(), SetWallpagerActivity::class.java).also {
            it.putParcelableArrayListExtra("data", arrayListOf(bean))
            it.putExtra("show_video_label", showVideoLabel)
        })
    }

    private fun playVideoAt(index: Int) {
        // If no attached child has a layoutPosition equal to index, the loop ends without playing
        // anything and currentPosition is left unchanged.
        if (datas.isEmpty()) return
        val childCount = recyclerView.childCount
        val itemCount = tikTokAdapter.itemCount
        LogUtil.d("zfj", "position: $index ")
        LogUtil.d("zfj", "childCount: $childCount ")
        LogUtil.d("zfj", "itemCount: $itemCount ")
        for (i in 0 until childCount) {
            val itemView = recyclerView.getChildAt(i)
            // The holder is read from the item view's tag; views without a BaseViewHolder tag are
            // skipped.
            val vh = itemView.tag as? BaseViewHolder
            LogUtil.d("zfj", "layoutPosition: ${vh?.layoutPosition} ")
            if (vh != null && vh.layoutPosition == index) {
                currentPosition = index
                // Reaching the second-to-last page requests more data, for example index 8 when
                // datas holds 10 items.
                if (index == datas.size - 2) {
                    loadMoreListener?.onLoadMore()
                }
                when (vh.itemViewType) {
                    1 -> {
                        videoView?.apply {
                            // The player is released and removed from its old parent before reuse,
                            // because a View can have only one parent and addView would otherwise
                            // throw.
                            release()
                            // 从旧父视图移除
                            (parent as? ViewGroup)?.removeView(this)
                        }
                        val item = datas[index]
                        val bean = item.videoBean
                        val url = bean?.videoUrl
                        // The raw URL is resolved through the preload manager, which is also used
                        // to preload pages around the current one.
                        val  playUrl = preloadManager.getPlayUrl(url)
                        LogUtil.d("zfj", "startPlay: position: $index  url: $playUrl")
                        videoView?.setUrl(playUrl)
                        val mTikTokView: TikTokView = vh.getView(R.id.tiktok_View)
                        val btLike: LikeButton = vh.getView(R.id.btn_like)
                        val tvLikeNum: TextView = vh.getView(R.id.tv_like_num)
                        val clContainer: ConstraintLayout = vh.getView(R.id.cl_container)
                        val ivHead: ImageView = vh.getView(R.id.iv_head)
                        val ivShare: View = vh.getView(R.id.tv_share)
                        ivShare.setOnClickListener {
                            item.videoBean?.let { video ->
                                WXWrapper(requireContext()).shareVideo(
                                    video,requireContext()
                                )
                            }
                        }
                        // The cover loads 200 ms later, and the isAdded check keeps requireContext
                        // from throwing if the fragment has been detached in the meantime.
                        ivHead.postDelayed({
                            if (isAdded) Glide.with(requireContext())
                                .load(item.videoBean?.coverImgUrl ?: "")
                                .error(R.drawable.icon_app_logo)
                                .into(ivHead)
                        }, 200)
                        controller?.addControlComponent(mTikTokView, true)
                        // Inserting at index 0 places the video beneath the page's other views in
                        // the container.
                        clContainer.addView(videoView, 0)
                        videoView?.setMute(false)
                        videoView?.start()
                        // A missing bean sends an empty id.
                        requestVideoDetail(
                            videoId = item.videoBean?.id ?: "",
                            tvLikeNum = tvLikeNum,
                            btnLike = btLike
                        )
                    }

                    2 -> {
                        // A type-2 page only pauses the shared player and leaves it attached where
                        // it was.
                        videoView?.pause()
                    }
                }
                break
            }
        }
    }

    private fun initListener() {
        tikTokAdapter.listener = object : CallPreviewAdapter.PageSelectListener {
            override fun onLikeChanged(liked: Boolean, position: Int) {
                val item = tikTokAdapter.data[position]
                val bean = item.videoBean!!
            }
        }
        tikTokAdapter.setOnItemChildClickListener { _, view, position ->
            val data = tikTokAdapter.data
            val item = data[position]
            // Every item built by toMultiItems carries a bean, so the non-null assertion relies on
            // the adapter list coming from datas.
            val bean = item.videoBean!!
            when(view.id){
                R.id.tv_call_show ->{
                    openCallShowSetting(bean)
                }
                R.id.tv_wallpaper ->{
                    openWallpaperSetting(bean)
                }
                R.id.tv_ring ->{
                    RingDownloadHelper.downloadRing(
                        1,
                        bean.title,
                        bean.id,
                        bean.videoUrl,
                        requireActivity() as AdBaseActivity<*, *>
                    )
                }
                R.id.tv_crb_ring ->{
                    // Passes the bean id with a true flag to set the ring through DialogUtils,
                    // using the host activity.
                    DialogUtils.setRingById(requireActivity(), bean.id, true)
                }
                R.id.tv_cd ->{
                    // Charge-ring setup takes the bean's video URL, title and id, with the same
                    // host-activity cast requirement.
                    ChargeRingManager.setChargeRing(
                        bean.videoUrl,
                        bean.title,
                        bean.id,
                        requireActivity() as (AdBaseActivity<*, *>)
                    )
                }
            }
        }
    }

    /**
     * Keeps the input order and tags every bean with view type 1, the type that playVideoAt plays
     * as video.
     */
    private fun toMultiItems(list: List<VideoBean>): MutableList<VideoMultiItem> {
        val result = mutableListOf<VideoMultiItem>()
        list.forEach {
            result.add(VideoMultiItem(it, 1))
        }
        return result
    }
}
