/*
 * Lists the user's favorite ringtones in a paged, pull-to-refresh list and plays them through a
 * PlayerViewModel. The view model sends data on two streams: listLiveData replaces the whole list
 * after a first load or refresh, and loadMoreLiveData appends one page. The refresh layout's
 * callbacks call into the view model, and the observers close the matching refresh or load-more
 * animation. Tapping a row or the play button builds a playlist from every loaded row and opens
 * PlayMusicActivity. A bottom sheet of menu actions for a row is built by MoreSheetDialogHelper,
 * which the adapter receives as a callback.
 */
package com.obsadex.ringelves.ui.mine.fragment

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.FragmentFavoriteRingBinding
import com.obsadex.ringelves.databinding.MoreBottomSheetDialogBinding
import com.obsadex.ringelves.dialog.MyBottomSheetDialog
import com.obsadex.ringelves.extension.isCompactScreen
import com.obsadex.ringelves.extension.isFoldMainScreen
import com.obsadex.ringelves.extension.isLargeTablet
import com.obsadex.ringelves.extension.isSlimPhone
import com.obsadex.ringelves.extension.isSmallWidth
import com.obsadex.ringelves.extension.isVeryTiny
import com.obsadex.ringelves.extension.isWideScreen
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.ui.MoreSheetMenu
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.mine.adapter.FavoriteRingAdapter
import com.obsadex.ringelves.ui.mine.viewmodel.FavoriteRingFragmentViewModel
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.adapter.MoreSheetAdapter
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseLazyFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfr.kdlls.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import com.brick.core.extension.dp

/*
* 我的收藏铃音人
* */
class FavoriteRingFragment :
    BaseLazyFragment<FavoriteRingFragmentViewModel, FragmentFavoriteRingBinding>(),
    OnLoadMoreListener, OnRefreshListener {

    /**
     * Created in initView; until then the observers' adapter?. calls do nothing. Its data is also
     * the source for the playlist in playPlaylist.
     */
    private var adapter: FavoriteRingAdapter? = null
    /**
     * Assigned in initView; playPlaylist reads it, so a tap before initView would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var playerViewModel: PlayerViewModel
    private var refreshLayout: RefreshLayout? = null
    /**
     * Lets the first onResume skip the refresh, because the first load comes from lazyLoadData.
     */
    private var firstResume: Boolean = true

    override fun initDataObserver() {
        mViewModel.listLiveData.observe(this) { list ->
            if (list.isEmpty()) {
                // The empty view is set or removed before setList, so an empty result shows the
                // common empty layout and a non-empty one clears it.
                adapter?.setEmptyView(R.layout.common_empty_layout)
            } else {
                adapter?.removeEmptyView()
            }
            adapter?.setList(list)
            // refreshLayout is only assigned inside onRefresh and onLoadMore, so this stays null
            // and is skipped until a pull has happened.
            refreshLayout?.finishRefresh()
        }

        // Appends one page after the rows already loaded. The load-more indicator is stopped even
        // when the page is empty.
        mViewModel.loadMoreLiveData.observe(this) { list ->
            adapter?.addData(list)
            refreshLayout?.finishLoadMore()
        }
    }

    override fun initView() {
        if (isWideScreen()) {
            mDataBinding.btnPlay.setTextColor(Color.parseColor("#FFCE47FF"))
        }
        // ViewModelProvider(this) scopes the player view model to this fragment, so it lives as
        // long as the fragment does.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)

        requireContext().bindPlayerViewModel(playerViewModel)

        // This fragment is the listener for both pull-down refresh and pull-up load more.
        mDataBinding.smartRefreshLayout.apply {
            setEnableLoadMore(true)
            setOnRefreshListener(this@FavoriteRingFragment)
            setOnLoadMoreListener(this@FavoriteRingFragment)
        }

        // ── RecyclerView 基础设置 ──
        mDataBinding.recyclerViewFavorite.layoutManager =
            LinearLayoutManager(requireContext()) // 垂直列表

        // Adds a 20 dp spacer between rows, except on very tiny screens, where rows sit with no
        // gap.
        if (!isVeryTiny()) {
            mDataBinding.recyclerViewFavorite.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext())
                    .size(20.dp)
                    .color(0)    // 透明色
                    .build()
            )
        }

        // The helper is passed as a (RingtoneBean, Int) -> Unit function. The row and its index
        // come back to it, so the sheet can replay from that row.
        adapter = FavoriteRingAdapter(MoreSheetDialogHelper())
        // 头部添加最近播放
        val head = LayoutInflater.from(requireContext()).inflate(R.layout.head_recently_layout, null)
        adapter?.addHeaderView(head)
        mDataBinding.recyclerViewFavorite.adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            val bean = adapter?.data?.getOrNull(position) as RingtoneBean
            playPlaylist(bean, position)
        }
        mDataBinding.btnPlay.setOnClickListener {
            // Starts from the first loaded row. If nothing is loaded, the tap does nothing.
            var beanCount = adapter?.data?.size ?: 0
            if (beanCount > 0) {
                val bean = adapter?.data?.getOrNull(0) as RingtoneBean
                playPlaylist(bean, 0)
            }
        }
    }

    override fun lazyLoadData() {
        // autoRefresh shows the refresh header and calls onRefresh, which stores the layout and
        // calls refresh. initData is called here as well.
        mDataBinding.smartRefreshLayout.autoRefresh()
        mViewModel.initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_favorite_ring
    }

    /**
     * 上拉加载
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The layout is stored so the loadMoreLiveData observer can call finishLoadMore on it.
        this.refreshLayout = refreshLayout
        mViewModel.loadMore()
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The layout is stored so the listLiveData observer can call finishRefresh on it.
        this.refreshLayout = refreshLayout
        mViewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Every resume after the first reloads the list, so favorites changed on another screen
        // appear here.
        if (!firstResume) {
            mViewModel.refresh()
        }
        firstResume = false
    }


    /**
     * Each call builds a new dialog, binding and adapter. Nothing is reused between openings.
     */
    private inner class MoreSheetDialogHelper : (RingtoneBean, Int) -> Unit {
        override fun invoke(musicBean: RingtoneBean, position: Int) {
            val bottomSheetDialog = MyBottomSheetDialog(requireContext())
            val sheetBinding =
                MoreBottomSheetDialogBinding.inflate(LayoutInflater.from(requireContext()))

            val recyclerView = sheetBinding.recyclerView

            val moreAdapter = MoreSheetAdapter()
            val context = requireContext()

            // The first true check wins, so the order matters. For example, a screen that is both
            // wide and a large tablet gets 6 columns, not 3. Anything that matches no check gets
            // 4.
            val spanCount = when {
                isWideScreen() -> 6
                isSmallWidth() -> 5
                isSlimPhone() -> 5
                isCompactScreen() -> 5
                isLargeTablet() -> 3
                isFoldMainScreen() -> 6
                isVeryTiny() -> 5
                else -> 4
            }

            val layoutManager = GridLayoutManager(context, spanCount)

            // 关键：用防重复的 addItemDecoration 方式
            if (recyclerView.itemDecorationCount == 0) {
                // This shadows the outer spanCount with the same chain, so the divider's column
                // count matches the layout manager's.
                val spanCount = when {
                    isWideScreen() -> 6
                    isSmallWidth() -> 5
                    isSlimPhone() -> 5
                    isCompactScreen() -> 5
                    isLargeTablet() -> 3
                    isFoldMainScreen() -> 6
                    isVeryTiny() -> 5
                    else -> 4
                }

                val globalHGap = 10.dp

                // Rows get an 8 dp vertical gap only on large tablets. Elsewhere they touch
                // vertically, with only the 10 dp horizontal gap between columns.
                val verticalGap = if (isLargeTablet()) 8.dp else 0.dp

                recyclerView.addItemDecoration(
                    GridDividerItemDecoration(spanCount, globalHGap, verticalGap)
                )
            }


            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = moreAdapter

            moreAdapter.setList(MoreSheetMenu.buildRingtoneMenu())

            // 点击
            moreAdapter.setOnItemClickListener { _, _, menuPosition ->
                MoreSheetMenu.onMoreSheetItemClick(
                    activity = requireActivity() as AdBaseActivity<*, *>,
                    moreSheetBean = moreAdapter.data[menuPosition],
                    ringtoneBean = musicBean,
                    toDetail = {
                        playPlaylist(musicBean, position)
                    }
                )
                // The dialog closes after any menu tap, whatever that action did.
                bottomSheetDialog.dismiss()
            }

            sheetBinding.tvCancel.setOnClickListener {
                bottomSheetDialog.dismiss()
            }

            bottomSheetDialog.setContentView(sheetBinding.root)
            // Clears the background of the window's design_bottom_sheet container, so only the
            // content layout's own background is drawn.
            bottomSheetDialog.window?.findViewById<View>(com.cssq.ad.R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT)
            bottomSheetDialog.show()
        }
    }

    /**
     * The playlist holds only the rows loaded so far, in adapter order, so pages not yet fetched
     * by loadMore are left out.
     */
    private fun playPlaylist(bean: RingtoneBean, position: Int) {
        val playlist = Playlist.Builder().apply {
            for (ring in adapter?.data ?: emptyList()) {
                // Duration and play count are strings. Anything that is not a whole number, such
                // as "3.5" or an empty string, becomes 0 through toIntOrNull.
                val item = MusicItem.Builder()
                    .setMusicId(ring.id)
                    .setTitle(ring.musicName)
                    .setArtist(ring.singer)
                    .setAlbum(ring.desc)
                    .setDuration(ring.duration.toIntOrNull() ?: 0)
                    .autoDuration()
                    .setPlayCount(ring.playCount.toIntOrNull() ?: 0)
                    .setUri(ring.url)
                    .setIconUri(ring.iconUrl)
                    .build()
                append(item)
            }
        }.build()

        // Hands over the full playlist with the tapped index as the start, then opens the player
        // screen with the row's id in the "ID" extra.
        playerViewModel.setPlaylist(playlist, position, true)
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        intent.putExtra("ID", bean.id)
        startActivity(intent)
    }

}
