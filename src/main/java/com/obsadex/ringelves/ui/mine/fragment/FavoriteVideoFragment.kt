/*
 * Shows the user's favorite videos in a paged, pull-to-refresh grid, following the same pattern as
 * the ringtone list. listLiveData replaces the grid on the first load or a refresh, and
 * loadMoreLiveData appends a page; the observers stop the indicator of whichever pull started the
 * request. Tapping a cell opens CallPreviewActivity with every loaded video and the tapped index.
 */
package com.obsadex.ringelves.ui.mine.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.obsadex.ringelves.databinding.FragmentFavoriteVideoBinding
import com.obsadex.ringelves.extension.isDarkMode
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.ui.callvideo.CallPreviewActivity
import com.obsadex.ringelves.ui.mine.adapter.FavoriteVideoAdapter
import com.obsadex.ringelves.ui.mine.viewmodel.FavoriteVideoFragmentViewModel
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.cssq.base.base.BaseLazyFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfr.kdlls.R
import com.brick.core.extension.dp
import snow.player.lifecycle.PlayerViewModel

class FavoriteVideoFragment :
    BaseLazyFragment<FavoriteVideoFragmentViewModel, FragmentFavoriteVideoBinding>(),
    OnLoadMoreListener, OnRefreshListener {

    private lateinit var playerViewModel: PlayerViewModel
    private var adapter: FavoriteVideoAdapter? = null
    private var refreshLayout: RefreshLayout? = null
    private var firstResume: Boolean = true

    override fun initDataObserver() {
        // Setting or removing the empty view happens before setList, so an empty result shows the
        // common empty layout.
        mViewModel.videoListLiveData.observe(this) { list ->
            if (list.isEmpty()) {
                adapter?.setEmptyView(R.layout.common_empty_layout)
            } else {
                adapter?.removeEmptyView()
            }
            adapter?.setList(list)
            // refreshLayout is assigned only in onRefresh and onLoadMore, so this call is skipped
            // until a pull has happened.
            refreshLayout?.finishRefresh()
        }

        // Appends a page to the cells already loaded and stops the load-more indicator, even when
        // the page is empty.
        mViewModel.loadMoreLiveData.observe(this) { list ->
            adapter?.addData(list)
            refreshLayout?.finishLoadMore()
        }
    }

    override fun initView() {
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        requireContext().bindPlayerViewModel(playerViewModel)

        val recyclerView = mDataBinding.rvFavoriteVideo
        // The grid has 2 columns when isDarkMode() is true and 3 otherwise. The decoration below
        // repeats the same test, so its gaps line up with the columns.
        if (isDarkMode()) {
            recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        } else {
            recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        }
        recyclerView.addItemDecoration(
            GridDividerItemDecoration(
                spanCount = if (isDarkMode()) 2 else 3,
                globalHGap = 9.dp,   // 水平间距
                globalVGap = 10.dp   // 垂直间距
            )
        )

        adapter = FavoriteVideoAdapter()
        recyclerView.adapter = adapter

        mDataBinding.smartRefreshLayout.apply {
            setEnableLoadMore(true)
            setOnRefreshListener(this@FavoriteVideoFragment)
            setOnLoadMoreListener(this@FavoriteVideoFragment)
        }

        // The lambda's adapter parameter shadows the field. Its data is copied into a new
        // ArrayList, so later pages appended here do not change the list handed to the preview.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data as List<VideoBean>
            CallPreviewActivity.start(requireContext(), position, ArrayList(list))
        }

    }

    override fun lazyLoadData() {
        // autoRefresh shows the refresh header and calls onRefresh, which stores the layout and
        // starts the first load through refresh.
        mDataBinding.smartRefreshLayout.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_favorite_video
    }

    /**
     * 上拉加载
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        mViewModel.loadMore()
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout = refreshLayout
        mViewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Only resumes after the first one reload the grid, because lazyLoadData already started
        // the first load.
        if (!firstResume) {
            mViewModel.refresh()
        }

        firstResume = false
    }


}
