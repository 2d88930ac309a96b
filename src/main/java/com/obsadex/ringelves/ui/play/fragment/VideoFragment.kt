/*
 * Shows a vertical ViewPager2 of videos and plays the selected page with one shared VideoView,
 * which is moved into whichever page holder is chosen. Items come first from the fragment
 * arguments in initVar and later from the activity-scoped PlayMusicViewModel's video list; both
 * are turned into VideoMultiItem entries of view type 1 and kept in datas. initVar must run before
 * initView, because setupViewPager builds the adapter from datas and startPlay reads it. After
 * that, the page-change callback drives startPlay and pauses or resumes PreloadManager as
 * scrolling starts and stops, while item buttons open other screens or a timer dialog and the like
 * button toggles a collect flag through the view model.
 */
package com.obsadex.ringelves.ui.play.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.arialyy.aria.core.Aria
import com.obsadex.ringelves.databinding.FragmentTiktokBinding
import com.obsadex.ringelves.extension.isBottomTimerEnabled
import com.obsadex.ringelves.extension.isDarkStatusBar
import com.obsadex.ringelves.extension.isImmersiveMode
import com.obsadex.ringelves.extension.isLightNavBar
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.ui.play.activity.SetCallShowActivity
import com.obsadex.ringelves.ui.play.activity.SetWallpagerActivity
import com.obsadex.ringelves.ui.play.adapter.VideoAdapter
import com.obsadex.ringelves.ui.play.dialog.BottomSetTimerDialog
import com.obsadex.ringelves.ui.play.dialog.SetTimerDialog
import com.obsadex.ringelves.ui.play.viewmodel.PlayMusicViewModel
import com.obsadex.ringelves.ui.video.PreloadManager
import com.obsadex.ringelves.ui.video.TextureRenderViewFactory
import com.obsadex.ringelves.ui.video.TikTokController
import com.obsadex.ringelves.ui.video.TikTokView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.LogUtil
import com.cssq.base.util.Utils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.like.LikeButton
import com.szfr.kdlls.R
import snow.player.lifecycle.PlayerViewModel
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * 视频播放页
 */
class VideoFragment : AdBaseLazyFragment<PlayMusicViewModel, FragmentTiktokBinding>() {
    companion object
    /**
     * Player view model that is toggled with playPause before another screen opens, and told to
     * play again in onResume.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * The only player instance: startPlay detaches it from its previous page and inserts it into
     * the newly selected page's container.
     */
    private var videoView: VideoView? = null
    /**
     * Index of the page now playing. It starts at 0, so selecting page 0 is ignored by
     * onPageSelected and first playback of page 0 comes from posted startPlay calls instead.
     */
    private var currentPosition = 0
    private lateinit var tikTokAdapter: VideoAdapter
    private lateinit var preloadManager: PreloadManager
    private var tikTokController: TikTokController? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * True when the pager moves toward an earlier page; handed to PreloadManager together with
     * currentPosition.
     */
    private var scrollingDown = false
    /**
     * Page requested through the "index" argument; 0 means playback starts at the first page
     * without scrolling.
     */
    private var startIndex = 0
    /**
     * Backing list for the pages, filled by initVar and appendVideos and indexed by startPlay.
     */
    private lateinit var datas:MutableList<VideoMultiItem>
    private var loadMoreListener: OnLoadMoreListener? = null

    /**
     * Callback fired when the second-to-last page starts playing, for example page 8 of a 10-item
     * list.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }
    /**
     * Scoped to the activity, so the same instance is reached by anything else asking the
     * activity's ViewModelProvider; created on first access.
     */
    private val playMusicViewModelLazy: PlayMusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PlayMusicViewModel::class.java)
    }

    /**
     * Observed with the fragment as lifecycle owner; every emitted list goes to onVideosChanged.
     */
    override fun initDataObserver() {
        playMusicViewModelLazy.apply {
            getVideoList().observe(this@VideoFragment) {
                onVideosChanged(it)
            }
        }
    }

    /**
     * An empty list clears the adapter and shows the empty layout; any other list replaces datas
     * through appendVideos with isRefresh true, which restarts playback at page 0.
     */
    private fun onVideosChanged(list: List<VideoBean?>) {
        LogUtil.d("zfj","视频显示，"+Gson().toJson(list))
        if (list.isEmpty()) {
            tikTokAdapter.setList(arrayListOf())
            tikTokAdapter.setEmptyView(R.layout.video_empty_layout)
            return
        }
        appendVideos(list, true)
    }


    /**
     * Read from the "show_video_label" argument and passed both to the adapter and to the
     * wallpaper screen.
     */
    private var showVideoLabel = true

    /**
     * 播放状态
     */
    private var playPending: Boolean = false

    /**
     * 已经播放完毕
     */
    private val playedPositions = mutableListOf<Int>()

    private fun onPlayStarted() {
    }

    private fun onPlaybackEnded() {
    }
    /**
     * Requires a non-null videoBean at the clicked position, since the !! throws otherwise, and
     * then dispatches on the clicked view's id.
     */
    private fun handleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = tikTokAdapter.data[position].videoBean!!
        when (view.id) {
            R.id.tv_wallpaper -> {
                openWallpaper(bean)

            }

            R.id.tv_call_show -> {
                openCallShow(bean)

            }

            R.id.tv_close -> {

                // isBottomTimerEnabled decides between the bottom-sheet and the plain timer
                // dialog; both are shown under SetTimerDialog's simple name as tag.
                val setTimerDialog =
                    if (isBottomTimerEnabled()) BottomSetTimerDialog() else SetTimerDialog()
                setTimerDialog.show(
                    requireActivity().supportFragmentManager,
                    SetTimerDialog::class.java.simpleName
                )
            }
        }
    }
    /**
     * Builds the looping VideoView with a texture render view and a TikTokController; it runs once
     * from initView before the pager exists.
     */
    private fun setupPlayer() {
        videoView = VideoView(requireContext())
        videoView?.setLooping(true)
        videoView?.setRenderViewFactory(TextureRenderViewFactory.create())
        tikTokController = TikTokController(requireContext())
        videoView?.setVideoController(tikTokController)
        // Pairs a pause with the next playing state. On pause it records the page and sets
        // playPending; on play, if the page is the same and not yet in playedPositions,
        // onPlaybackEnded runs and the page is stored. Example: pause and play on page 3 runs the
        // hook once, a later pause and play on page 3 does nothing, and pause on 3 then play on 4
        // only clears the flag.
        videoView?.setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            private var startPosition = 0
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    BaseVideoView.STATE_PAUSED -> {
                        startPosition = mDataBinding.viewPager.currentItem
                        playPending = true
                    }

                    BaseVideoView.STATE_PLAYING -> {
                        if (playPending) {
                            val endPosition = mDataBinding.viewPager.currentItem
                            if (startPosition == endPosition) {
                                if (!playedPositions.contains(endPosition)) {
                                    onPlaybackEnded()
                                    playedPositions.add(mDataBinding.viewPager.currentItem)
                                }
                            }
                            playPending = false
                        }
                    }
                }
            }
        })
    }

    private fun setupViewPager() {
        // Keeps up to four pages on each side attached, which gives startPlay more holders to find
        // among the RecyclerView's children.
        mDataBinding.viewPager.offscreenPageLimit = 4
        tikTokAdapter = VideoAdapter(datas,showVideoLabel)
        mDataBinding.viewPager.adapter = tikTokAdapter
        // The loading layout stays as the empty view until a list is set.
        tikTokAdapter.setEmptyView(R.layout.common_list_loading_layout)
        mDataBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            private var startPosition = 0

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // The page under the finger when dragging begins is the reference
                    // onPageScrolled compares against.
                    startPosition = mDataBinding.viewPager.currentItem
                }

                // Preloading runs only while the pager is idle and is paused during dragging and
                // settling.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    preloadManager.resumePreload(currentPosition, scrollingDown)
                } else {
                    preloadManager.pausePreload(currentPosition, scrollingDown)
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                // position is the first visible page. Dragging back from page 2 makes it 1 at
                // once, so scrollingDown becomes true; dragging forward keeps it at 2 until page 3
                // takes over, and then scrollingDown becomes false.
                if (position == startPosition) return
                scrollingDown = position < startPosition

            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == currentPosition) {
                    return
                }
                // Deferred so that startPlay searches the RecyclerView's children after the pager
                // has handled the selection.
                mDataBinding.viewPager.post {
                    startPlay(position)
                }

            }
        })
        // ViewPager2's single child is its internal RecyclerView, whose attached children
        // startPlay scans for holders.
        recyclerView = mDataBinding.viewPager.getChildAt(0) as RecyclerView
    }

    /**
     * Always passes the bean under "data"; the local "path" extra is added only when
     * PreloadManager reports the URL as cached.
     */
    private fun openCallShow(bean: VideoBean) {
        playerViewModel.playPause()
        val preload = PreloadManager.getInstance(Utils.getApp())
        if (preload.isCached(bean.videoUrl)) {
            val videoPath = preload.getCachedPath(bean.videoUrl)
            val intent = Intent(requireContext(), SetCallShowActivity::class.java)
            intent.putParcelableArrayListExtra("data", arrayListOf(bean))
            intent.putExtra("path", videoPath)
            startActivity(intent)
        } else {
            val intent = Intent(requireContext(), SetCallShowActivity::class.java)
            intent.putParcelableArrayListExtra("data", arrayListOf(bean))
            startActivity(intent)
        }
    }
    /**
     * Passes the bean and the label flag on to the wallpaper screen after toggling the player.
     */
    private fun openWallpaper(bean: VideoBean) {
        playerViewModel.playPause()
        val intent = Intent(requireContext(), SetWallpagerActivity::class.java)
        intent.putParcelableArrayListExtra("data", arrayListOf(bean))
        intent.putExtra("show_video_label", showVideoLabel)
        startActivity(intent)
    }



    /**
     * Plays a page only if its holder is currently attached. When no child has that
     * layoutPosition, the loop finds nothing and currentPosition stays the same.
     */
    private fun startPlay(position: Int) {
        if (datas.isEmpty()) {
            return
        }
        var childViewHolder: BaseViewHolder?
        for (i in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(i)
            // Children whose tag is not a BaseViewHolder are skipped.
            childViewHolder = childView.tag as? BaseViewHolder ?: continue
            if (childViewHolder.layoutPosition != position) continue
            currentPosition = position
            // With 10 items the trigger is position 8; with a single item the target is -1, so it
            // never fires.
            if (position == datas.size - 2) {
                loadMoreListener?.onLoadMore()
            }
            // Type 1 pages get the video player, while type 2 pages only pause it.
            when (childViewHolder.itemViewType) {
                1 -> {
                    // The player is released and detached first, because a View with a parent
                    // cannot be added to another ViewGroup.
                    videoView?.release()
                    (videoView?.parent as? ViewGroup)?.removeView(videoView)
                    val item = datas[position]
                    val url =
                        preloadManager.getPlayUrl(item.videoBean?.videoUrl)
                    LogUtil.e("startPlay: position: $position  url: $url")
                    videoView?.setUrl(url)
                    val tiktokView = childViewHolder.getView<TikTokView>(R.id.tiktok_View)
                    val clContainer =
                        childViewHolder.getView<ConstraintLayout>(R.id.cl_container)
                    val mLikeButton = childViewHolder.getView<LikeButton>(R.id.btn_like)
                    val tvLikeNum = childViewHolder.getView<TextView>(R.id.tv_like_num)
                    val ivHead = childViewHolder.getView<ImageView>(R.id.iv_head)

                    // 延迟200毫秒后加载封面图
                    ivHead.postDelayed({
                            // The isAdded check is there because loadCoverImage calls
                            // requireContext, which throws once the fragment is detached.
                            if (isAdded) loadCoverImage(item, ivHead)
                    }, 200)
                    tikTokController?.addControlComponent(tiktokView, true)
                    // Index 0 places the video beneath the container's other child views.
                    clContainer.addView(videoView, 0)
                    videoView?.setMute(true)
                    videoView?.start()
                    onPlayStarted()
                }

                2 -> {
                    videoView?.pause();
                }
            }
            // Only the first matching holder is handled.
            break
        }
    }

    /**
     * When loading fails, the app logo is shown in place of the cover.
     */
    private fun loadCoverImage(item: VideoMultiItem, ivHead: ImageView) {
        Glide.with(requireContext())
            .load(item.videoBean?.coverImgUrl?:"")
            .error(R.drawable.icon_app_logo)
            .into(ivHead)
    }

    /**
     * Each bean, including a null one, becomes a type 1 item, and the input order is kept.
     */
    private fun toMultiItems(list: List<VideoBean?>): MutableList<VideoMultiItem> {
        val items = mutableListOf<VideoMultiItem>()
        list.forEach {
            items.add(VideoMultiItem(it, 1))
        }
        return items

    }



    private fun initListener() {
        tikTokAdapter.setOnLikeChangedListener(object : VideoAdapter.OnLikeChangedListener {
            override fun onLikeChanged(liked: Boolean, position: Int) {
                //喜欢
                val videoBean = tikTokAdapter.data[position].videoBean!!
                // Only an isCollect value that parses to 1 counts as liked; null or non-numeric
                // text counts as not liked, so the request asks for the opposite state.
                val isCollect = videoBean.isCollect?.toIntOrNull()==1
                // The callback's boolean picks the branch: true marks the bean collected and
                // raises the count, false marks it uncollected and lowers it.
                playMusicViewModelLazy.likeVideo(videoBean.id, !isCollect) {
                    if (it) {
                        // 喜欢，数量+1
                        videoBean.isCollect = "1"
                        // A missing or non-numeric count is treated as 0, so "12" becomes "13" and
                        // null becomes "1"; the label changes only if that page's view is bound.
                        val collectCount = videoBean.collectCount?.toIntOrNull() ?: 0
                        videoBean.collectCount = (collectCount + 1).toString()
                        (tikTokAdapter.getViewByPosition(position, R.id.tv_like_num) as? TextView)?.text = (collectCount + 1).toString()
                    } else {
                        //取消喜欢 -1
                        videoBean.isCollect = "0"
                        val collectCount = videoBean.collectCount?.toIntOrNull() ?: 0
                        val likeCount = collectCount - 1
                        // The count is clamped at zero, so "0" becomes -1 and is stored as "0".
                        videoBean.collectCount = if (likeCount < 0) "0" else likeCount.toString()
                        (tikTokAdapter.getViewByPosition(position, R.id.tv_like_num) as? TextView)?.text = (if (likeCount < 0) 0 else likeCount).toString()
                    }
                }
            }
        })
        // Child clicks are sent to handleItemChildClick with the adapter position.
        tikTokAdapter.setOnItemChildClickListener { adapter, view, position ->
            handleItemChildClick(adapter, view, position)
        }
    }


    /**
     * A refresh empties datas first. When datas is then empty, the items are set on the adapter
     * and page 0 is started after layout; otherwise they are appended and only the new range is
     * announced, for example 10 existing plus 5 new gives an insert at 10 with count 5.
     */
    fun appendVideos(list: List<VideoBean?>, isRefresh: Boolean) {
        if (isRefresh) {
            datas.clear()
        }
        if (datas.isEmpty()) {
            datas.addAll(toMultiItems(list))
            tikTokAdapter.setList(datas)
            mDataBinding.viewPager.post {
                startPlay(0)
            }
        } else {
            val oldSize = datas.size
            datas.addAll(toMultiItems(list))
            tikTokAdapter.notifyItemRangeInserted(oldSize, list.size)
        }
    }

    /**
     * Page 0 is started directly because selecting it would not pass the currentPosition check.
     * Any other index is selected without animation, which reaches startPlay through
     * onPageSelected.
     */
    private fun scrollToStartIndex() {
        if (startIndex == 0) {
            startPlay(0)
        } else {
            mDataBinding.viewPager.setCurrentItem(startIndex, false)
        }
    }

    /**
     * Registers this fragment with Aria and takes the PreloadManager singleton. From the
     * arguments, a missing "index" gives 0, missing "data" gives an empty list and a missing
     * "show_video_label" gives false.
     */
    override fun initVar() {
        Aria.download(this).register()
        preloadManager = PreloadManager.getInstance(requireContext())
        arguments?.let {
            startIndex = it.getInt("index")
            datas= toMultiItems(it.getParcelableArrayList<VideoBean>("data")?: arrayListOf())
            showVideoLabel = it.getBoolean("show_video_label")
        }
    }


    /**
     * The player must exist before the pager callbacks can use it, and the jump to the start index
     * waits until after the pager's first layout.
     */
    override fun initView() {
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        requireContext().bindPlayerViewModel(playerViewModel)
        setupPlayer()
        setupViewPager()
        mDataBinding.viewPager.post {
            scrollToStartIndex()
        }
        initListener()
    }

    override fun loadData() {
    }

    override fun lazyLoadData() {
        // Reads the "data" argument again and returns at once when it is empty.
        val datas =  arguments?.getParcelableArrayList<VideoBean>("data")?: arrayListOf<VideoBean>()
        if (datas.isEmpty()) {
            return
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_tiktok

    /**
     * Closes any loading dialog, releases the player, and clears and unregisters this fragment's
     * Aria downloads.
     */
    override fun onDestroy() {
        super.onDestroy()
        LoadingUtils.closeDialog()
        //释放播放器
        videoView?.release()
        Aria.download(this).removeAllTask(true)
        Aria.download(this).unRegister()

    }


    /**
     * The pause is posted through videoView, so when there is no player nothing is scheduled.
     */
    override fun onPause() {
        super.onPause()
        // Skipped when the fragment has resumed again within the 200 ms.
        videoView?.postDelayed({
            if (!isResumed) videoView?.pause()
        }, 200)
    }

    override fun onResume() {
        super.onResume()

        // Both branches set light status-bar text; when neither condition holds, ImmersionBar is
        // not touched.
        if (isImmersiveMode()) {
            ImmersionBar.with(this).statusBarDarkFont(false).init()
        } else if (isDarkStatusBar() || isLightNavBar()) {
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
        }
        // Playback resumes only when the current page is a video page, and the player view model
        // is told to play at the same time.
        if(tikTokAdapter.getItemViewType(mDataBinding.viewPager.currentItem) ==1){
            videoView?.resume()
            playerViewModel.play()
        }
    }

}
