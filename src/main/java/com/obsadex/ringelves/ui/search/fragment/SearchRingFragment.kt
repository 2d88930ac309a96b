/*
 * Shows ringtone search results for a keyword in a pull-to-refresh list whose layout, spacing and
 * optional header depend on the RingExtensionsKt style checks. newInstance packs the keyword and
 * an auto-refresh count into arguments, and initView reads them back, builds the list and hands
 * the keyword to the view model. The view model's LiveData streams drive the list: a full list
 * replaces the adapter contents and closes the refresh indicator, while an extra page is appended
 * and closes load-more. Tapping an item rebuilds a player playlist from every loaded ringtone,
 * starts it at the tapped index and opens the playback screen.
 */
package com.obsadex.ringelves.ui.search.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.FragmentSearchRingBinding
import com.obsadex.ringelves.extension.RingExtensionsKt
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.search.adapter.SearchRingAdapter
import com.obsadex.ringelves.ui.search.viewmodel.SearchRingFragmentViewModel
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.brick.core.extension.ActivityExtensions
import com.cssq.base.base.BaseLazyFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfr.kdlls.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

            class SearchRingFragment :
                BaseLazyFragment<SearchRingFragmentViewModel, FragmentSearchRingBinding>(),
                OnRefreshListener,
                OnLoadMoreListener {

                /**
                 * Every use goes through ?., so a call made while it is still null does nothing.
                 */
                private var adapter: SearchRingAdapter? = null
                /**
                 * Number of resumes that trigger an automatic refresh; a fragment made without
                 * newInstance reads 0 here, which turns auto-refresh off.
                 */
                private var refreshCount = 0
                private var resumeCount = 0
                /**
                 * Scoped to this fragment and assigned in initView; playRingtone needs it, so
                 * clicks can only be handled after initView has run.
                 */
                private lateinit var playerViewModel: PlayerViewModel
                /**
                 * Assigned only in onRefresh, so every finishRefresh and finishLoadMore call below
                 * has no effect until a refresh has gone through the layout.
                 */
                private var refreshLayout: RefreshLayout? = null

                companion object {
                    /**
                     * The values go into a Bundle so they survive fragment recreation; initView
                     * reads them back under the same keys.
                     */
                    fun newInstance(
                        keyword: String,
                        refreshCount: Int
                    ): SearchRingFragment {
                        val fragment = SearchRingFragment()
                        val args = Bundle()
                        args.putString("keyword", keyword)
                        args.putInt("refreshCount", refreshCount)
                        fragment.arguments = args
                        return fragment
                    }
                }

                override fun initView() {
                refreshCount = arguments?.getInt("refreshCount") ?: 0
                playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
                requireContext().bindPlayerViewModel(playerViewModel)
                // Missing arguments become an empty keyword rather than null.
                mViewModel.setKeyword(arguments?.getString("keyword") ?: "")
                mDataBinding.refreshLayout.setEnableLoadMore(true)
                mDataBinding.refreshLayout.setOnRefreshListener(this)
                mDataBinding.refreshLayout.setOnLoadMoreListener(this)
                mDataBinding.recyclerView.layoutManager = if (RingExtensionsKt.isGridStyle()) {
                    GridLayoutManager(requireContext(), 3)
                } else {
                    LinearLayoutManager(requireContext())
                }
                adapter = SearchRingAdapter { _, _ -> }
                // The first style check that holds picks the decoration: slim or compact 5dp, wide
                // 16dp, medium 10dp, narrow 8dp, grid spacing, otherwise 20dp. Color 0 is
                // transparent, so these only add gaps, and showLastDivider also adds one after the
                // final item.
                if (RingExtensionsKt.isSlimDividerStyle() || RingExtensionsKt.isCompactListStyle()) {
                    mDataBinding.recyclerView.addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(requireContext())
                            .size(ActivityExtensions.dpToPx(5))
                            .color(0)
                            .showLastDivider()
                            .build()
                    )
                } else {
                    if (RingExtensionsKt.isWideDividerStyle()) {
                        mDataBinding.recyclerView.addItemDecoration(
                            HorizontalDividerItemDecoration.Builder(requireContext())
                                .size(ActivityExtensions.dpToPx(16))
                                .color(0)
                                .showLastDivider()
                                .build()
                        )
                    } else if (RingExtensionsKt.isMediumDividerStyle()) {
                        mDataBinding.recyclerView.addItemDecoration(
                            HorizontalDividerItemDecoration.Builder(requireContext())
                                .size(ActivityExtensions.dpToPx(10))
                                .color(0)
                                .showLastDivider()
                                .build()
                        )
                    } else if (RingExtensionsKt.isNarrowDividerStyle()) {
                        mDataBinding.recyclerView.addItemDecoration(
                            HorizontalDividerItemDecoration.Builder(requireContext())
                                .size(ActivityExtensions.dpToPx(8))
                                .color(0)
                                .showLastDivider()
                                .build()
                        )
                    } else if (RingExtensionsKt.isGridStyle()) {
                        // Reached only when none of the divider styles above holds, so grid style
                        // combined with one of them keeps the 3-column layout but gets horizontal
                        // dividers instead of grid spacing.
                        mDataBinding.recyclerView.addItemDecoration(
                            GridDividerItemDecoration(
                                3,
                                ActivityExtensions.dpToPx(10),
                                ActivityExtensions.dpToPx(10)
                            )
                        )
                    } else {
                        mDataBinding.recyclerView.addItemDecoration(
                            HorizontalDividerItemDecoration.Builder(requireContext())
                                .size(ActivityExtensions.dpToPx(20))
                                .color(0)
                                .showLastDivider()
                                .build()
                        )
                        val headView = View.inflate(requireContext(), R.layout.head_recently_layout, null)
                        adapter?.addHeaderView(headView)
                    }
                }
                mDataBinding.recyclerView.adapter = adapter

                // The position both selects the ringtone and becomes the playlist start index;
                // this works because playRingtone builds the playlist from adapter.data in the
                // same order, so position 2 starts the player on the third loaded ringtone.
                adapter?.setOnItemClickListener { _, _, position ->
                    val ringtoneBean = this.adapter?.data?.getOrNull(position) as RingtoneBean
                    playRingtone(ringtoneBean, position)
                }
            }

                /**
                 * Handles a complete result set: an empty list shows the shared empty layout, a
                 * non-empty one removes it, and the adapter contents are then replaced rather than
                 * extended.
                 */
                private fun updateList(list: List<RingtoneBean>) {
                    if (list.isEmpty()) {
                        adapter?.setEmptyView(R.layout.common_empty_layout)
                    } else {
                        adapter?.removeEmptyView()
                    }
                    adapter?.setList(list)
                    refreshLayout?.finishRefresh()
                }

                /**
                 * Adds a further page after the existing items, so positions of items already
                 * shown stay the same.
                 */
                private fun appendList(list: List<RingtoneBean>) {
                    adapter?.addData(list)
                    refreshLayout?.finishLoadMore()
                }

                private fun finishRefresh(success: Boolean) {
                    refreshLayout?.finishRefresh()
                }

                private fun finishLoadMore(success: Boolean) {
                    refreshLayout?.finishLoadMore()
                }

                /**
                 * The playlist is rebuilt on every tap from all loaded items, so results added by
                 * load-more are included.
                 */
                private fun playRingtone(ringtoneBean: RingtoneBean, position: Int) {
                    val playlistBuilder = Playlist.Builder()
                    for (item in adapter?.data ?: emptyList()) {
                        // Duration and play count arrive as strings: toIntOrNull turns "185" into
                        // 185 and anything unparsable, such as "" or "3:05", into 0 instead of
                        // throwing.
                        playlistBuilder.append(
                            MusicItem.Builder()
                                .setMusicId(item.id)
                                .setTitle(item.musicName)
                                .setArtist(item.singer)
                                .setAlbum(item.desc)
                                .setDuration(item.duration.toIntOrNull() ?: 0)
                                .autoDuration()
                                .setPlayCount(item.playCount.toIntOrNull() ?: 0)
                                .setUri(item.url)
                                .setIconUri(item.iconUrl)
                                .build()
                        )
                    }
                    val playlist = playlistBuilder.build()
                    playerViewModel.setPlaylist(playlist, position, true)
                    val intent = Intent(requireContext(), PlayMusicActivity::class.java)
                    // Only the id travels in the intent; the playlist itself was handed to
                    // playerViewModel above.
                    intent.putExtra("ID", ringtoneBean.id)
                    startActivity(intent)
                }

                /**
                 * The fragment is the lifecycle owner, so updates arrive only while it is at least
                 * started, and the observers are removed when it is destroyed.
                 */
                override fun initDataObserver() {
                    mViewModel.listLiveData.observe(this) { ringList ->
                        updateList(ringList)
                    }

                    mViewModel.listLoadMoreLiveData.observe(this) { loadMoreList ->
                        appendList(loadMoreList)
                    }

                    mViewModel.refreshEndLiveData.observe(this) { refreshState ->
                        finishRefresh(refreshState)
                    }

                    mViewModel.loadMoreEndLiveData.observe(this) { loadMoreState ->
                        finishLoadMore(loadMoreState)
                    }
                }

                /**
                 * The first load goes through loadData, not autoRefresh, so onRefresh has not run
                 * and refreshLayout is still null when that list arrives; the finishRefresh in
                 * updateList then does nothing.
                 */
                override fun lazyLoadData() {
                    mViewModel.loadData()
                }

                override fun getLayoutId(): Int {
                    return R.layout.fragment_search_ring
                }

                override fun onResume() {
                    super.onResume()
                    // Refresh automatically on the first refreshCount resumes
                    resumeCount++
                    if (resumeCount <= refreshCount) {
                        // autoRefresh calls onRefresh, which stores the layout and calls
                        // mViewModel.refresh. With refreshCount 2, the first two resumes refresh
                        // and later ones do not; with 0, none do.
                        mDataBinding.refreshLayout.autoRefresh()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    this.refreshLayout = refreshLayout
                    mViewModel.refresh()
                }

                /**
                 * This does not store the layout, so the finishLoadMore in appendList depends on
                 * an earlier onRefresh having set it.
                 */
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    mViewModel.loadMore()
                }
    }
