/*
 * Shows video search results for a keyword in a pull-to-refresh grid whose column count and
 * spacing depend on the RingExtensionsKt style checks. lazyLoadData starts loading through
 * autoRefresh, which calls onRefresh, so the refresh layout is captured before the first list
 * arrives. Full results replace the adapter contents and close the refresh indicator, while
 * further pages are appended and close load-more. Tapping a tile opens the call preview with the
 * tapped position and a copy of every loaded video.
 */
package com.obsadex.ringelves.ui.search.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.obsadex.ringelves.databinding.FragmentSearchVideoBinding
import com.obsadex.ringelves.extension.RingExtensionsKt
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.ui.callvideo.CallPreviewActivity
import com.obsadex.ringelves.ui.search.adapter.SearchVideoAdapter
import com.obsadex.ringelves.ui.search.viewmodel.SearchVideoFragmentViewModel
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.brick.core.extension.ActivityExtensions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cssq.base.base.BaseLazyFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfr.kdlls.R
import snow.player.lifecycle.PlayerViewModel

            class SearchVideoFragment : BaseLazyFragment<SearchVideoFragmentViewModel,
                    FragmentSearchVideoBinding>(), OnRefreshListener, OnLoadMoreListener {
            private var adapter: SearchVideoAdapter? = null
            private lateinit var playerViewModel: PlayerViewModel
            /**
             * Assigned only in onRefresh; while it is null, the finish calls in the observers do
             * nothing.
             */
            private var refreshLayout: RefreshLayout? = null

            companion object {
                /**
                 * The keyword goes into arguments so it survives fragment recreation; initView
                 * reads it back under the same key and uses an empty string when it is absent.
                 */
                fun newInstance(
                    keyword: String
                ): SearchVideoFragment {
                    val fragment = SearchVideoFragment()
                    val args = Bundle()
                    args.putString("keyword", keyword)
                    fragment.arguments = args
                    return fragment
                }
            }

            override fun initView() {
                playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
                requireContext().bindPlayerViewModel(playerViewModel)
                mViewModel.setKeyword(arguments?.getString("keyword") ?: "")
                // Medium-divider or grid style is checked first and takes two columns, so it wins
                // over the video styles below. Among the rest, the first match decides: two-column
                // gives 2 columns; wide-gap gives 3 columns with spacing arguments 12 and 6;
                // even-gap gives 3 columns with 11 and 11; otherwise 3 columns with 9 and 10.
                if (RingExtensionsKt.isMediumDividerStyle() || RingExtensionsKt.isGridStyle()) {
                    mDataBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
                    mDataBinding.recyclerView.addItemDecoration(
                        GridDividerItemDecoration(
                            2,
                            ActivityExtensions.dpToPx(10),
                            ActivityExtensions.dpToPx(10)
                        )
                    )
                } else {
                    if (RingExtensionsKt.isTwoColumnVideoStyle()) {
                        mDataBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
                        mDataBinding.recyclerView.addItemDecoration(
                            GridDividerItemDecoration(
                                2,
                                ActivityExtensions.dpToPx(10),
                                ActivityExtensions.dpToPx(10)
                            )
                        )
                    } else if (RingExtensionsKt.isWideGapVideoStyle()) {
                        mDataBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
                        mDataBinding.recyclerView.addItemDecoration(
                            GridDividerItemDecoration(
                                3,
                                ActivityExtensions.dpToPx(12),
                                ActivityExtensions.dpToPx(6)
                            )
                        )
                    } else if (RingExtensionsKt.isEvenGapVideoStyle()) {
                        mDataBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
                        mDataBinding.recyclerView.addItemDecoration(
                            GridDividerItemDecoration(
                                3,
                                ActivityExtensions.dpToPx(11),
                                ActivityExtensions.dpToPx(11)
                            )
                        )
                    } else {
                        mDataBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
                        mDataBinding.recyclerView.addItemDecoration(
                            GridDividerItemDecoration(
                                3,
                                ActivityExtensions.dpToPx(9),
                                ActivityExtensions.dpToPx(10)
                            )
                        )
                    }
                }
                adapter = SearchVideoAdapter()
                mDataBinding.recyclerView.adapter = adapter
                mDataBinding.refreshLayout.setEnableLoadMore(true)
                mDataBinding.refreshLayout.setOnRefreshListener(this)
                mDataBinding.refreshLayout.setOnLoadMoreListener(this)
                adapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // ArrayList(...) copies the loaded list, so later refreshes or appends do
                        // not change what the preview received. The position indexes that copy, so
                        // position 4 is the fifth loaded video.
                        CallPreviewActivity.start(requireContext(), position, ArrayList(adapter.data as List<VideoBean>))
                    }

                })
            }

            override fun initDataObserver() {
                // Replaces everything, so a refresh discards earlier appended pages; an empty list
                // swaps in the shared empty layout.
                mViewModel.listLiveData.observe(this) {
                    // 列表数据
                    if (it.isEmpty()) {
                        adapter?.setEmptyView(R.layout.common_empty_layout)
                    } else {
                        adapter?.removeEmptyView()
                    }
                    adapter?.setList(it)
                    refreshLayout?.finishRefresh()
                }
                // Appends after existing items, keeping the positions of tiles already shown
                // stable for the click handler.
                mViewModel.listLoadMoreLiveData.observe(this) {
                    // 加载更多列表数据
                    adapter?.addData(it)
                    refreshLayout?.finishLoadMore()
                }

            }

            override fun lazyLoadData() {
                // autoRefresh calls onRefresh, so the initial load and a manual pull take the same
                // path through mViewModel.refresh.
                mDataBinding.refreshLayout.autoRefresh()
            }

            override fun getLayoutId(): Int {
                return R.layout.fragment_search_video
            }

            override fun onResume() {
                super.onResume()
            }


            /**
             * The layout passed in is the one this listener was registered on in initView.
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this.refreshLayout = refreshLayout
                mViewModel.refresh()
            }

            /**
             * This leaves refreshLayout alone, so the load-more observer's finishLoadMore relies
             * on an earlier onRefresh, which lazyLoadData triggers.
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mViewModel.loadMore()
            }
    }
