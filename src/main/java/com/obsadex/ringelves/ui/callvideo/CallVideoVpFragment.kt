/*
 * Shows one category's call videos in a pull-to-refresh grid and opens a full-screen preview when
 * a video is tapped. The category id arrives in the fragment arguments and is passed to the view
 * model in initView. The first lazy load calls autoRefresh, which reaches onRefresh and then the
 * view model's refresh. The view model's refreshData and loadMoreData results come back through
 * observers that replace or append the adapter's list and close the matching header or footer.
 * EventBus events about the start feed change a shared ProjectConfig flag and reload the list.
 */
package com.obsadex.ringelves.ui.callvideo

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.obsadex.ringelves.databinding.FragmentCallVideoVpBinding
import com.obsadex.ringelves.event.AddAdStartFeed
import com.obsadex.ringelves.event.RemoveAdStartFeed
import com.obsadex.ringelves.extension.isCompact
import com.obsadex.ringelves.extension.isFullWidth
import com.obsadex.ringelves.extension.isLandscape
import com.obsadex.ringelves.extension.isLarge
import com.obsadex.ringelves.extension.isPortrait
import com.obsadex.ringelves.extension.isTablet
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.ui.callvideo.adapter.CallVideoAdapter
import com.obsadex.ringelves.ui.callvideo.viewmodel.CallVideoVpFragmentViewModel
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.brick.core.extension.dpToPx
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfr.kdlls.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.lifecycle.PlayerViewModel

class CallVideoVpFragment : AdBaseLazyFragment<CallVideoVpFragmentViewModel, FragmentCallVideoVpBinding>(),
    OnRefreshListener, OnLoadMoreListener {

    /**
     * Created in initView, so it is null before the view is set up and every call on it is
     * null-safe.
     */
    private var adapter: CallVideoAdapter? = null
    /**
     * Set only in onRefresh, so until the first refresh the finish calls on it do nothing.
     */
    private var refreshLayout: RefreshLayout? = null

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access, which
     * happens in initVar.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    companion object {
        /**
         * Only the id is stored in the arguments, under the same key that initView reads back.
         */
        fun create(id: String,flag:Boolean): CallVideoVpFragment {
            return CallVideoVpFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_call_video_vp

    override fun regEvent(): Boolean {
        return true
    }

    /**
     * Replaces the whole list after a refresh. An empty result shows the shared empty layout and
     * any other result removes it; the refresh header is closed in both cases.
     */
    private fun updateVideoList(list: List<VideoMultiItem>) {
        if (list.isEmpty()) {
            adapter?.setEmptyView(R.layout.common_empty_layout)
        } else {
            adapter?.removeEmptyView()
        }
        adapter?.setList(list)
        refreshLayout?.finishRefresh()
    }

    /**
     * Adds a load-more page after the existing items and leaves the empty view as it is.
     */
    private fun appendVideoList(list: List<VideoMultiItem>) {
        adapter?.addData(list)
        refreshLayout?.finishLoadMore()
    }

    /**
     * The preview list is built from the adapter's data at tap time, so it includes every page
     * loaded so far.
     */
    private fun openPreview(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val data = baseAdapter.data as List<VideoMultiItem>
        val clickedItem = data[position]
        // Ad items (type 2) and items without a video are left out of the preview, and tapping
        // one opens none
        val previewItems = data.filter { it.itemType != 2 && it.videoBean != null }
        // clickedIndex counts only the previewed items, so it can be lower than the adapter
        // position. For example, in [video, ad, video], tapping position 2 opens preview index 1.
        val clickedIndex = previewItems.indexOf(clickedItem)
        if (clickedIndex < 0) return
        val previewList = previewItems.mapNotNull { it.videoBean }
        // The preview gets a new ArrayList of the video beans together with the index into that
        // same list.
        CallPreviewActivity.start(requireContext(), clickedIndex, ArrayList(previewList))
    }

    /**
     * Both observers are bound to this fragment's lifecycle, so updates stop arriving once it is
     * destroyed.
     */
    override fun initDataObserver() {
        mViewModel.refreshData.observe(this) { list -> updateVideoList(list) }
        mViewModel.loadMoreData.observe(this) { list -> appendVideoList(list) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        // The flag is written before refresh is called, so the reload runs after the new value is
        // set.
        ProjectConfig.removeAdFeed = true
        mViewModel.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAdStartFeedEvent(event: AddAdStartFeed) {
        ProjectConfig.removeAdFeed = false
        mViewModel.refresh()
    }

    override fun initVar() {
        super.initVar()
        // Runs after the base initVar and is the first access to the lazy playerViewModel, so the
        // view model is created here.
        requireContext().bindPlayerViewModel(playerViewModel)
    }

    override fun initView() {
        // A missing argument falls back to an empty id, and that id is still passed to the view
        // model.
        val id = arguments?.getString("id") ?: ""
        mViewModel.setId(id)

        // Only landscape picks 4 columns, and only when none of the earlier checks match. For
        // example, a tablet in landscape still gets 2 because isTablet is tested first. The else
        // case gives 3.
        val spanCount = when {
            isCompact() -> 2
            isFullWidth() -> 2
            isLarge() -> 2
            isTablet() -> 2
            isLandscape() -> 4
            isPortrait() -> 2
            else -> 3
        }
        val recyclerView = mDataBinding.recyclerView
        val glm = GridLayoutManager(requireContext(), spanCount)
        recyclerView.layoutManager = glm
        // The decoration uses the same spanCount as the layout manager, so both must change
        // together.
        recyclerView.addItemDecoration(
            GridDividerItemDecoration(spanCount, dpToPx(10), dpToPx(0))
        )
        glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Ad items (type 2) take the whole row and every other type takes one cell. With 4
                // columns, an ad fills all 4.
                return if (recyclerView.adapter?.getItemViewType(position) == 2) spanCount else 1
            }
        }

        adapter = CallVideoAdapter(this)
        recyclerView.adapter = adapter

        mDataBinding.refreshLayout.setEnableLoadMore(true)
        mDataBinding.refreshLayout.setOnRefreshListener(this)
        mDataBinding.refreshLayout.setOnLoadMoreListener(this)

        adapter?.setOnItemClickListener { baseAdapter, view, position -> openPreview(baseAdapter, view, position) }
    }

    override fun lazyLoadData() {
        // autoRefresh plays the refresh animation and calls onRefresh, so the first load takes the
        // same path as a manual pull.
        mDataBinding.refreshLayout.autoRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mViewModel.loadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Storing the layout here is what lets updateVideoList and appendVideoList close its
        // header and footer.
        this@CallVideoVpFragment.refreshLayout = refreshLayout
        mViewModel.refresh()
    }
}
