/*
 * Builds the discovery screen: three horizontal lists and a three-column grid of ringtones, four
 * entry buttons, a search button and two feed-ad slots. Lists arrive through the FindViewModel's
 * LiveData and are pushed into the adapters. Clicking a song turns the whole list it belongs to
 * into a snow.player Playlist, hands it to a PlayerViewModel scoped to this fragment with the
 * chosen index, and opens PlayMusicActivity with the song id. Ads are requested one per slot,
 * every loaded list is kept in feedAds for release in onDestroy, and EventBus events hide or
 * restore both slots while setting a global flag.
 */
package com.obsadex.ringelves.ui.find

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.ringelves.databinding.FragmentFindBinding
import com.obsadex.ringelves.event.AddAdStartFeed
import com.obsadex.ringelves.event.RemoveAdStartFeed
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.pangle.DisplayUtil
import com.obsadex.ringelves.pangle.FeedAdLoader
import com.obsadex.ringelves.repository.bean.RingToneMultiItem
import com.obsadex.ringelves.ui.find.adapter.FindGridMusicAdapter
import com.obsadex.ringelves.ui.find.adapter.FindLinearMusicAdapter
import com.obsadex.ringelves.ui.find.adapter.FindRankingAdapter
import com.obsadex.ringelves.ui.find.viewmodel.FindViewModel
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.search.SearchActivity
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cssq.base.base.BaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.gyf.immersionbar.ktx.immersionBar
import com.szfr.kdlls.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class FindFragment :
    BaseLazyFragment<FindViewModel, FragmentFindBinding>() {


    companion object {
        fun newInstance(): FindFragment {
            return FindFragment()
        }
    }

    // 播放器相关
    private val playerViewModelLazy: Lazy<PlayerViewModel> =
        lazy(PlayerViewModelProvider())

    /**
     * Reading this property creates the PlayerViewModel on first access through
     * PlayerViewModelProvider; because ViewModelProvider is given this fragment, later reads
     * return the same instance from the fragment's store.
     */
    private val playerViewModel: PlayerViewModel
        get() = playerViewModelLazy.value

    private inner class PlayerViewModelProvider : Function0<PlayerViewModel> {
        override fun invoke(): PlayerViewModel {
            return ViewModelProvider(this@FindFragment)[PlayerViewModel::class.java]
        }
    }

    /**
     * These four adapters are assigned in initView, and the observers and click handlers read
     * them, so any list delivered before initView would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var hotAdapter: FindLinearMusicAdapter
    private lateinit var interestAdapter: FindLinearMusicAdapter
    private lateinit var rankingAdapter: FindRankingAdapter
    private lateinit var footprintAdapter: FindGridMusicAdapter

    // 穿山甲信息流广告管理器
    private val pangleAdManager = FeedAdLoader()

    /**
     * Null until the first successful ad load; afterwards it accumulates every list passed to
     * setFeedAds, across both slots and any reloads.
     */
    private var feedAds: MutableList<TTFeedAd>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_find
    }

    override fun initVar() {
        super.initVar()
        // Touching playerViewModel here creates it before any click handler needs it.
        requireContext().bindPlayerViewModel(playerViewModel)
    }

    override fun initView() {
        immersionBar {
            transparentStatusBar()
            statusBarDarkFont(false)
            titleBarMarginTop(mDataBinding.titleBar)
        }

        mDataBinding.tvEntryOne.setOnClickListener { openDetailOne(it) }
        mDataBinding.tvEntryTwo.setOnClickListener { openDetailTwo(it) }
        mDataBinding.tvEntryThree.setOnClickListener { openDetailThree(it) }
        mDataBinding.tvEntryFour.setOnClickListener { openDetailFour(it) }
        mDataBinding.tvSearch.setOnClickListener { onSearchClick(it) }

        // 初始化热门榜单RecyclerView
        hotAdapter = FindLinearMusicAdapter()
        mDataBinding.rvHot.apply {
            // For hot and interest, the adapter position doubles as the playlist index, because
            // playLinearPlaylist adds every row in display order.
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = hotAdapter
            hotAdapter.setOnItemClickListener { adapter, view, position ->
                onHotItemClick(adapter, view, position)
            }
        }

        // 初始化兴趣歌单RecyclerView
        interestAdapter = FindLinearMusicAdapter()
        mDataBinding.rvInterest.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = interestAdapter
            interestAdapter.setOnItemClickListener { adapter, view, position ->
                onInterestItemClick(adapter, view, position)
            }
        }

        // 初始化排行榜RecyclerView
        rankingAdapter = FindRankingAdapter()
        mDataBinding.rvRanking.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = rankingAdapter
            // Four placeholder strings give four rows; onRankingItemClick maps positions 0–3 to
            // chart ids 1–4, so the row count and the when branches must stay in step.
            rankingAdapter.setList(listOf("", "", "", ""))
            rankingAdapter.setOnItemClickListener { adapter, view, position ->
                onRankingItemClick(adapter, view, position)
            }
        }

        // 初始化播放足迹RecyclerView (网格布局)
        footprintAdapter = FindGridMusicAdapter(this, true)
        mDataBinding.rvFootprint.apply {
            // 创建支持跨度大小查找的GridLayoutManager
            val gridLayoutManager = GridLayoutManager(requireContext(), 3) // 3列网格布局
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // A row of view type 1 takes one of the three columns, and any other type takes
                // all three. For example, a header at position 0 followed by four songs lays out
                // as a full-width header, then a row of three songs and a row with one.
                override fun getSpanSize(position: Int): Int {
                    // 非歌曲项占满一行
                    return if (this@apply.adapter?.getItemViewType(position) == 1) 1 else 3
                }
            }

            layoutManager = gridLayoutManager
            adapter = footprintAdapter
            footprintAdapter.setOnItemClickListener { adapter, view, position ->
                onFootprintItemClick(adapter, view, position)
            }
        }

    }

    override fun initDataObserver() {
        // Each emission replaces the adapter's whole list through setList, so later clicks read
        // the newest list.
        mViewModel.ringtoneBeanListHotList.observe(this) { list ->
            updateHotList(list)
        }

        mViewModel.ringtoneBeanListInterestList.observe(this) { list ->
            updateInterestList(list)
        }

        mViewModel.ringtoneBeanListFootprintList.observe(this) { list ->
            updateFootprintList(list)
        }
    }

    override fun lazyLoadData() {
        // Ads load only if the fragment is visible at this moment, and each slot makes its own
        // request for a single ad.
        if (isFragmentVisible()) {
            loadFeedAd(mDataBinding.flAd1)
            loadFeedAd(mDataBinding.flAd2)
        }
    }

    override fun loadData() {
        super.loadData()

        // 获取热门榜单数据
        mViewModel.fetchHotListRingtones("1", 1, 10)

        // 获取兴趣歌单数据
        mViewModel.fetchInterestListRingtones("2", 1, 10)

        // 获取播放足迹数据
        mViewModel.fetchFootprintListRingtones(1, 50, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every ad list gathered by setFeedAds; feedAds is still null here if no load
        // ever succeeded.
        pangleAdManager.destroyFeedAds(feedAds)
    }

    private fun updateHotList(list: List<RingtoneBean>) {
        hotAdapter.setList(list)
    }

    private fun updateInterestList(list: List<RingtoneBean>) {
        interestAdapter.setList(list)
    }

    private fun updateFootprintList(list: List<RingToneMultiItem>) {
        footprintAdapter.setList(list)
    }

    /**
     * The four entry buttons differ only in the id, 1 to 4, passed to FindListDetailsActivity.
     */
    private fun openDetailOne(view: View) {
        FindListDetailsActivity.startActivity(requireContext(), 1)
    }

    private fun openDetailTwo(view: View) {
        FindListDetailsActivity.startActivity(requireContext(), 2)
    }

    private fun onRankingItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions outside 0–3 match no branch and do nothing.
        when (position) {
            0 -> FindRankingListActivity.startActivity(requireContext(), 1, "热歌榜")
            1 -> FindRankingListActivity.startActivity(requireContext(), 2, "欧美榜")
            2 -> FindRankingListActivity.startActivity(requireContext(), 3, "国风榜")
            3 -> FindRankingListActivity.startActivity(requireContext(), 4, "电音榜")
        }
    }

    private fun onFootprintItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 根据item类型处理不同的点击事件
        val item = footprintAdapter.data.getOrNull(position) ?: return

        if (item.itemType == 1) {
            // 处理普通item的点击
            playGridPlaylist(footprintAdapter.data[position].ringtoneBean?.id, position, footprintAdapter)
        }
    }

    private fun onHotItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Indexes hotAdapter.data directly, so the position must lie within the current list.
        playLinearPlaylist(hotAdapter.data[position].id, position, hotAdapter)
    }

    private fun onInterestItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        playLinearPlaylist(interestAdapter.data[position].id, position, interestAdapter)
    }

    private fun openDetailThree(view: View) {
        FindListDetailsActivity.startActivity(requireContext(), 3)
    }

    private fun openDetailFour(view: View) {
        FindListDetailsActivity.startActivity(requireContext(), 4)
    }

    private fun onSearchClick(view: View) {
        SearchActivity.startActivity(requireContext())
    }
    /**
     * Rebuilds the playlist from every row of the given adapter, in display order, so position
     * selects the clicked song. Duration and play count are parsed from strings and fall back to 0
     * when not numeric; for example, "3:20" gives 0.
     */
    private fun playLinearPlaylist(
        currentSongId: String?,
        position: Int,
        adapter: FindLinearMusicAdapter
    ) {
        val builder = Playlist.Builder()

        adapter.data.forEach { data ->
            val item = MusicItem.Builder()
                .setMusicId(data.id)
                .setTitle(data.musicName)
                .setArtist(data.singer)
                .setAlbum(data.desc)
                .setDuration(data.duration.toIntOrNull() ?: 0)
                .autoDuration()
                .setPlayCount(data.playCount.toIntOrNull() ?: 0)
                .setUri(data.url)
                .setIconUri(data.iconUrl)
                .build()
            builder.append(item)
        }
        playerViewModel.setPlaylist(builder.build(), position, true)
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java).apply {
            // A null id is sent as an empty string.
            putExtra("ID", currentSongId ?: "")
        })
    }
    /**
     * The grid's data mixes row types, so the adapter position cannot serve as the playlist index
     * and is recomputed below.
     */
    private fun playGridPlaylist(
        currentSongId: String?,
        position: Int,
        adapter: FindGridMusicAdapter
    ) {
        // Returns silently for a stale position or a row that is not type 1.
        val item = adapter.data.getOrNull(position) ?: return

        if (item.itemType == 1) {
            // A song row without a ringtoneBean gives an empty id; other rows lacking a bean
            // compare as null and never match it.
            val clickedSongId = item.ringtoneBean?.id ?: ""
            // 过滤掉类型为2的项
            val allRingtones = adapter.data.filter { it.itemType != 2 }
            
            // 找到当前点击项在过滤后的数据中的正确索引
            var actualPosition = 0
            val ringtoneBeanList = mutableListOf<RingtoneBean>()
            
            // The adapter position counts type-2 rows, so the playlist index is found again among
            // the rings added to the playlist. If a type-2 item sits at position 0, a click on
            // position 1 plays index 0. With a duplicate id, the last match wins; with no match,
            // index 0 is used.
            allRingtones.forEach { multiItem ->
                if (multiItem.ringtoneBean?.id == clickedSongId) {
                    // The size is read before the add below, so it is the index this ring is about
                    // to take.
                    actualPosition = ringtoneBeanList.size
                }
                multiItem.ringtoneBean?.let {
                    ringtoneBeanList.add(it)
                }
            }
            
            val builder = Playlist.Builder()

            ringtoneBeanList.forEach { data ->
                val item = MusicItem.Builder()
                    .setMusicId(data.id)
                    .setTitle(data.musicName)
                    .setArtist(data.singer)
                    .setAlbum(data.desc)
                    .setDuration(data.duration.toIntOrNull() ?: 0)
                    .autoDuration()
                    .setPlayCount(data.playCount.toIntOrNull() ?: 0)
                    .setUri(data.url)
                    .setIconUri(data.iconUrl)
                    .build()
                builder.append(item)
            }
            playerViewModel.setPlaylist(builder.build(), actualPosition, true)
            startActivity(Intent(requireContext(), PlayMusicActivity::class.java).apply {
                putExtra("ID", clickedSongId)
            })

        }
    }

    /**
     * 穿山甲广告获取
     */
    fun getPangleAdManager(): FeedAdLoader {
        return pangleAdManager
    }

    fun loadFeedAd(adLayout: FrameLayout) {
        // Requests one ad sized to the full screen width and 400 dp in height; the layout is
        // filled only after the asynchronous callback succeeds.
        getPangleAdManager().loadFeedAds(
            DisplayUtil.getScreenWidth(requireActivity()),
            DisplayUtil.dpToPx(requireContext(), 400f),
            1,
            requireActivity(),
            object : FeedAdLoader.AdLoadListener {
                override fun onSuccess(ads: MutableList<TTFeedAd>?) {
                    // A null or empty list leaves the slot empty, the same as a failure.
                    if (ads != null && ads.size > 0) {
                        // The ads are stored before showing, so onDestroy still hands them back
                        // even if the show step below is skipped.
                        setFeedAds(ads)

                        // If the fragment has lost its activity by the time the callback runs,
                        // activity ?: return leaves onSuccess without showing the ad.
                        getPangleAdManager().showFeedAd(
                            ads[0],
                            adLayout,
                            activity ?: return,
                            object : FeedAdLoader.AdShowListener {

                            }
                        )

                    }
                }

                // A failure leaves the container as it was, and no retry is made.
                override fun onError(error: String) {
                    // 广告加载失败
                }
            }
        )
    }

    /**
     * This holds every loaded list, which is what onDestroy hands back for release.
     */
    fun setFeedAds(ads: MutableList<TTFeedAd>) {
        // 保存广告引用，Fragment销毁时释放
        this.feedAds = (feedAds.orEmpty() + ads).toMutableList()
    }
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        // Sets the shared flag and hides both slots; ads already loaded stay in feedAds until
        // onDestroy.
        ProjectConfig.removeAdFeed = true
        mDataBinding.flAd1.gone()
        mDataBinding.flAd2.gone()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAdStartFeedEvent(event: AddAdStartFeed) {
        // Clears the flag, shows both slots and requests a fresh ad for each. Unlike lazyLoadData,
        // this runs without a visibility check, and every such event adds more lists to feedAds.
        ProjectConfig.removeAdFeed = false
        mDataBinding.flAd1.visible()
        mDataBinding.flAd2.visible()
        loadFeedAd(mDataBinding.flAd1)
        loadFeedAd(mDataBinding.flAd2)
    }

    override fun regEvent(): Boolean = true
}
