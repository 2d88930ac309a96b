/*
 * Shows one page of ringtones in a refreshable list and starts playback when a row is tapped.
 * initView reads the fragment arguments and picks one of two adapters: a two-column multi-type
 * adapter when the ring feature is on and the page is a home page, and a single-column adapter
 * otherwise. Pull-to-refresh and load-more go through the view model, whose LiveData results
 * replace or extend the active adapter and close the matching refresh animation. A tap turns the
 * adapter's rows into a Playlist for the fragment's PlayerViewModel, then opens PlayMusicActivity.
 * EventBus events toggle the global ad-feed flag and redraw the list.
 */
package com.obsadex.ringelves.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.FragmentHomeVpBinding
import com.obsadex.ringelves.databinding.MoreBottomSheetDialogBinding
import com.obsadex.ringelves.dialog.MyBottomSheetDialog
import com.obsadex.ringelves.event.AddAdStartFeed
import com.obsadex.ringelves.event.RemoveAdStartFeed
import com.obsadex.ringelves.extension.isGroupB
import com.obsadex.ringelves.extension.isGroupC
import com.obsadex.ringelves.extension.isGroupD
import com.obsadex.ringelves.extension.isGroupE
import com.obsadex.ringelves.extension.isGroupF
import com.obsadex.ringelves.extension.isGroupH
import com.obsadex.ringelves.extension.isGroupI
import com.obsadex.ringelves.extension.isGroupJ
import com.obsadex.ringelves.extension.isGroupK
import com.obsadex.ringelves.extension.isGroupL
import com.obsadex.ringelves.extension.isRingFeatureOn
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.repository.bean.RingToneMultiItem
import com.obsadex.ringelves.ui.MoreSheetMenu
import com.obsadex.ringelves.ui.home.adapter.FreeingsHomeRingtoneAdapter
import com.obsadex.ringelves.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.ringelves.ui.home.viewmodel.HomeVpFragmentViewModel
import com.obsadex.ringelves.ui.home.viewmodel.MoreSheetBean
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.adapter.MoreSheetAdapter
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.brick.core.extension.dp
import com.brick.core.extension.toColor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.config.AppInfo
import com.cssq.base.config.ProjectConfig
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfr.kdlls.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class HomeVpFragment : AdBaseLazyFragment<HomeVpFragmentViewModel, FragmentHomeVpBinding>(),
    OnLoadMoreListener, OnRefreshListener {

    companion object {
        /**
         * Stores the page id and the three mode flags in the arguments bundle; initView reads them
         * back under the same keys.
         */
        fun newInstance(id: String, isHome: Boolean, isWork: Boolean = false, isRank: Boolean = false): HomeVpFragment {
            val args = Bundle().apply {
                putString("id", id)
                putBoolean("is_home", isHome)
                putBoolean("is_work", isWork)
                putBoolean("is_rank", isRank)
            }
            val fragment = HomeVpFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only one of these two adapters is created, chosen in initView, so calls on the other are
     * no-ops through the safe calls.
     */
    private var homeAdapter: HomeRingtoneAdapter? = null
    private var freeingsAdapter: FreeingsHomeRingtoneAdapter? = null


    private var isWork = false
    private var isRank = false

    /**
     * Null until the first onRefresh or onLoadMore call; the list callbacks use it to end
     * whichever animation is running.
     */
    private var refreshLayout: RefreshLayout? = null
    /**
     * Scoped to this fragment and bound to the context in initVar before any playlist is set.
     */
    private val playerViewModel: PlayerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }
    private var isHome =true

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_vp
    }

    override fun regEvent(): Boolean {
        return true
    }

    override fun initVar() {
        super.initVar()
        requireContext().bindPlayerViewModel(playerViewModel)
    }

    override fun initDataObserver() {
        // Full results go to refreshHomeList, which replaces the list; extra pages go to
        // appendHomeList, which appends.
        mViewModel.ringtones.observe(this, Observer { refreshHomeList(it) })
        mViewModel.colorRingtones.observe(this, Observer { appendHomeList(it) })
        // The multi-item streams are observed only when the ring feature is on, matching the only
        // case where freeingsAdapter can exist.
        if (isRingFeatureOn()) {
            mViewModel.ringMultiItems.observe(this, Observer { refreshFreeingsList(it) })
            mViewModel.colorMultiItems.observe(this, Observer { appendFreeingsList(it) })
        }
    }

    /**
     * An empty result shows the shared empty layout; any non-empty result removes it before
     * setList replaces all rows.
     */
    private fun refreshHomeList(list: List<RingtoneBean>) {
        if (list.isEmpty()) {
            homeAdapter?.setEmptyView(R.layout.common_empty_layout)
        } else {
            homeAdapter?.removeEmptyView()
        }
        homeAdapter?.setList(list)
        refreshLayout?.finishRefresh()
    }

    /**
     * Appends a page without touching the empty view, then ends the load-more animation.
     */
    private fun appendHomeList(list: List<RingtoneBean>) {
        homeAdapter?.addData(list)
        refreshLayout?.finishLoadMore()
    }

    private fun refreshFreeingsList(list: List<RingToneMultiItem>) {
        if (list.isEmpty()) {
            freeingsAdapter?.setEmptyView(R.layout.common_empty_layout)
        } else {
            freeingsAdapter?.removeEmptyView()
        }
        freeingsAdapter?.setList(list)
        refreshLayout?.finishRefresh()
    }

    private fun appendFreeingsList(list: List<RingToneMultiItem>) {
        freeingsAdapter?.addData(list)
        refreshLayout?.finishLoadMore()
    }


    override fun initView() {
        val currentId = arguments?.getString("id") ?: ""
        // Bundle.getBoolean returns false for a missing key, so the true fallback applies only
        // when arguments is null.
        isHome = arguments?.getBoolean("is_home") ?: true
        isWork = arguments?.getBoolean("is_work") ?: false
        isRank = arguments?.getBoolean("is_rank") ?: false
        mViewModel.setCurrentId(currentId)

        val recyclerView = mDataBinding.recyclerView
        // The grid adapter is used only when both the ring feature and the home flag are set;
        // every other mix uses the linear adapter.
        if (isRingFeatureOn() && isHome) {
            freeingsAdapter = FreeingsHomeRingtoneAdapter(
                fragment = this,
                onClickMore = { item, position -> showMoreSheet(item, position) },
                onClickCollect = { item -> DialogUtils.showCollect(requireActivity(), item.id) }
            ).also { adapter ->
                val spanCount = 2
                val layoutManager = GridLayoutManager(requireContext(), spanCount)
                // View type 1 takes one of the two columns; any other type spans both. For
                // example, a type 2 row at position 0 fills its row, and the type 1 rows after it
                // pair up two per row.
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // 铃声条目占一列，其余条目占满整行
                        return if (recyclerView.adapter?.getItemViewType(position) == 1) 1 else spanCount
                    }
                }
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = adapter
                adapter.setOnItemClickListener(this::onFreeingsItemClick)
            }
        } else {
            homeAdapter = HomeRingtoneAdapter(
                fragment = this,
                onClickMore = { item, position -> showMoreSheet(item, position) },
                onClickCollect = { item -> DialogUtils.showCollect(requireActivity(), item.id) }
            ).also { adapter ->
                if (isRingFeatureOn()) {
                    // Ring feature on: a 1dp coloured line between rows, also drawn after the last
                    // row.
                    recyclerView.addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(requireContext())
                            .color("#F6F7F8".toColor())
                            .size(1.dp)
                            .showLastDivider()
                            .build()
                    )
                } else {
                    // Ring feature off: colour 0 is fully transparent, so this only adds a 16dp
                    // gap under each row.
                    recyclerView.addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(requireContext())
                            .color(0)
                            .size(16.dp)
                            .showLastDivider()
                            .build()
                    )
                }

                // The adapter receives the home flag so it can render home and non-home pages
                // differently.
                adapter.setHomeMode(isHome)
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                recyclerView.adapter = adapter
                adapter.setOnItemClickListener(this::onHomeItemClick)
            }
        }
        // Load-more is enabled for every mode, and this fragment handles both callbacks itself.
        mDataBinding.refreshLayout.setEnableLoadMore(true)
        mDataBinding.refreshLayout.setOnRefreshListener(this)
        mDataBinding.refreshLayout.setOnLoadMoreListener(this)
    }

    /**
     * autoRefresh shows the refresh header, and the library then calls onRefresh, which loads the
     * first page.
     */
    override fun lazyLoadData() {
        mDataBinding.refreshLayout.autoRefresh()
        mViewModel.loadMoreSheets()
    }

    /**
     * With the ring feature on, the tapped row's playlist holds only the rows that carry
     * ringtones. With it off, playback is handed to playRingtoneAt.
     */
    private fun onFreeingsItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (isRingFeatureOn()) {
            val item = (freeingsAdapter?.data?.getOrNull(position)) ?: return
            // Only type 1 rows are ringtones that can be played; taps on other rows do nothing.
            if (item.itemType != 1) return

            val id = item.ringtoneBean?.id ?: ""
            // 排除类型为 2 的条目，只把铃声放进播放列表
            val sources = freeingsAdapter?.data?.filter {
                it.itemType != 2
            } ?: emptyList()
            // Stays 0 if no row matches the id. If the same id appears more than once, the last
            // match wins.
            var index = 0
            val list = mutableListOf<RingtoneBean>()
            sources.forEach { row ->
                if (row.ringtoneBean?.id == id) {
                    index = list.size
                }
                row.ringtoneBean?.let { list.add(it) }
            }
            val playlistBuilder = Playlist.Builder()
            for (ring in list) {
                playlistBuilder.append(
                    MusicItem.Builder()
                        .setMusicId(ring.id)
                        .setTitle(ring.musicName)
                        .setArtist(ring.singer)
                        .setAlbum(ring.desc)
                        .setDuration((ring.duration ?: "").toIntOrNull() ?: 0)
                        .autoDuration()
                        .setPlayCount(ring.playCount?.toIntOrNull() ?: 0)
                        .setUri(ring.url)
                        .setIconUri(ring.iconUrl)
                        .build()
                )
            }
            // The playlist is set before the activity starts. The third argument, true, is passed
            // to the player as shown.
            playerViewModel.setPlaylist(playlistBuilder.build(), index, true)
            startActivity(Intent(requireContext(), PlayMusicActivity::class.java).apply {
                putExtra("ID", id)
            })
        } else {
            // Delegates to playRingtoneAt, which builds the playlist from homeAdapter's rows.
            val id = (freeingsAdapter?.data?.getOrNull(position) as? RingtoneBean)?.id
            playRingtoneAt(id, position)
        }
    }

    private fun onHomeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The adapter position can be used directly as the playlist index because playRingtoneAt
        // builds the playlist from this same data list, in the same order.
        val id = homeAdapter?.data?.getOrNull(position)?.id
        playRingtoneAt(id, position)
    }

    /**
     * Builds a new bottom sheet on every call. The sheet's actions act on the given ringtone, and
     * itemPosition is kept so playback can start from that row.
     */
    private fun showMoreSheet(item: RingtoneBean, itemPosition: Int){
        val bottomSheetDialog = MyBottomSheetDialog(requireContext())
        val binding = MoreBottomSheetDialogBinding.inflate(LayoutInflater.from(requireContext()))
        val recyclerView = binding.recyclerView
        val adapter = MoreSheetAdapter()
        // 按不同分组决定菜单列数
        val spanCount = if (isGroupK() ) {
            6
        } else if (isGroupE() || isGroupL() || isGroupD()) {
            5
        } else if (isGroupH()) {
            if (AppInfo.channel == "002") 5 else 6
        } else if (isGroupC()) {
            3
        } else if (isGroupI()) {
            6
        } else if (isGroupJ()) {
            5
        } else {
            if (isGroupF() || isGroupB()) 6 else 4
        }
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount)
        // The divider decoration gets its own column count from a similar group chain. The guard
        // keeps it to one decoration per RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            val spanCount = if (isGroupK()) {
                6
            } else if (isGroupE() || isGroupL() || isGroupD()) {
                5
            } else if (isGroupH()) {
                if (AppInfo.channel == "002") 5 else 6
            } else if (isGroupC()) {
                3
            } else if (isGroupI() || isGroupB()) {
                6
            } else if (isGroupJ()) {
                5
            } else {
                if (isGroupF()) 6 else 4
            }
            val spaceH = 10.dp
            // Items are spaced 10dp apart; only group C adds an 8dp outer margin.
            val marginH = if (isGroupC()) 8.dp else 0.dp
            recyclerView.addItemDecoration(GridDividerItemDecoration(spanCount, spaceH, marginH))
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        adapter.setList(MoreSheetMenu.buildRingtoneMenu())
        adapter.setOnItemClickListener { adapter, view, position ->
            onMoreSheetItemClick(
                item = item,
                itemPosition = itemPosition,
                adapter = adapter,
                view = view,
                position = position,
                dialog = bottomSheetDialog
            )
        }
        binding.tvCancel.setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.setContentView(binding.root)
        // Makes the library's sheet container transparent, so only the inflated layout's own
        // background shows.
        bottomSheetDialog.window
            ?.findViewById<View>(com.cssq.ad.R.id.design_bottom_sheet)
            ?.setBackgroundColor(Color.TRANSPARENT)
        bottomSheetDialog.show()

    }

    private fun onMoreSheetItemClick(
        item: RingtoneBean,
        itemPosition: Int,
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int,
        dialog: MyBottomSheetDialog
    ) {
        // 获取菜单项数据
        val menuItem = adapter.data[position] as MoreSheetBean
        // 处理点击
        val playAction = {
            freeingsAdapter?.let { onFreeingsItemClick(it, requireView(), itemPosition) } ?: playRingtoneAt(item.id, itemPosition)
        }
        // MoreSheetMenu carries out the chosen action. toDetail plays from the grid adapter when
        // it exists, otherwise from the home list. The dialog is dismissed after the action,
        // whatever the action was.
        MoreSheetMenu.onMoreSheetItemClick(
            activity = requireActivity() as AdBaseActivity<*, *>,
            moreSheetBean = menuItem,
            ringtoneBean = item,
            toDetail = playAction
        )
        dialog.dismiss()
    }

    /**
     * Puts every row of homeAdapter into the playlist and starts at position; an empty adapter
     * gives an empty playlist. A missing id is sent as an empty extra.
     */
    private fun playRingtoneAt(id: String?, position: Int) {
        val playlistBuilder = Playlist.Builder()
        val items = homeAdapter?.data ?: emptyList()
        items.forEach {
            playlistBuilder.append(
                MusicItem.Builder()
                    .setMusicId(it.id)
                    .setTitle(it.musicName)
                    .setArtist(it.singer)
                    .setAlbum(it.desc)
                    .setDuration((it.duration ?: "").toIntOrNull() ?: 0)
                    .autoDuration()
                    .setPlayCount(it.playCount?.toIntOrNull() ?: 0)
                    .setUri(it.url)
                    .setIconUri(it.iconUrl)
                    .build()
            )
        }
        // Each ringtone's duration and play count are strings; a missing or non-numeric value
        // becomes 0 through toIntOrNull.
        playerViewModel.setPlaylist(playlistBuilder.build(), position, true)
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java).apply {
            putExtra("ID", id.orEmpty())
        })
    }

    /**
     * Both callbacks store the layout first, so the observers can close the animation when results
     * arrive. The three mode flags pick the view model's query.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        mViewModel.loadNextPage(isHome, isWork, isRank)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        mViewModel.refreshList(isHome, isWork, isRank)
    }


    /**
     * Runs on the main thread because it redraws views. Only homeAdapter is redrawn after the
     * global ad-feed flag changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        ProjectConfig.removeAdFeed = true
        homeAdapter?.notifyDataSetChanged()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAdStartFeedEvent(event: AddAdStartFeed) {
        ProjectConfig.removeAdFeed = false
        homeAdapter?.notifyDataSetChanged()
    }

}
