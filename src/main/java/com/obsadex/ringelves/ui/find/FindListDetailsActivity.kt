/*
 * Shows one list chosen by the type and singer extras. initView picks the adapter, and loadData
 * triggers the first onRefresh. onRefresh sends type 1 to the SingerViewModel and types 2 to 4 to
 * the FindViewModel. The observers then fill the matching adapter and close the refresh or
 * load-more state of the one SmartRefreshLayout. Paging, and the no-more-data signal, exist only
 * for type 1, where a short page (fewer than 20 items) marks the end.
 */
package com.obsadex.ringelves.ui.find

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivityFindListDetailsBinding
import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.bean.Singer
import com.obsadex.ringelves.ui.district.viewmodel.SingerViewModel
import com.obsadex.ringelves.ui.find.adapter.FindRankingListAdapter
import com.obsadex.ringelves.ui.find.adapter.SceneAdapter
import com.obsadex.ringelves.ui.find.adapter.SingerAdapter
import com.obsadex.ringelves.ui.find.viewmodel.FindViewModel
import com.obsadex.ringelves.ui.home.adapter.HomeTagAdapter
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.szfr.kdlls.R

/**
 * The list behind a header entry of the find tab, by its type: 1 the singers (a singer opens this
 * screen again on that singer's rings, page by page), 2 the scenes, 3 the themes, 4 the languages.
 */
class FindListDetailsActivity : BusinessBaseActivity<SingerViewModel, ActivityFindListDetailsBinding>(),
    OnRefreshListener, OnLoadMoreListener {

    companion object {
        /**
         * Without a singer, the screen gets -1 as the singer id and no title, so it shows the list
         * of its type.
         */
        fun startActivity(context: Context, type: Int, singer: Singer? = null) {
            context.startActivity(
                Intent(context, FindListDetailsActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("singer_id", singer?.id ?: -1)
                    .putExtra("title", singer?.name)
            )
        }

        private const val PAGE_SIZE = 20
    }

    /**
     * A missing type extra counts as the singers list.
     */
    private val type get() = intent.getIntExtra("type", 1)

    /** The singer whose rings this screen lists, or -1 for the list itself. */
    private val singerId get() = intent.getIntExtra("singer_id", -1)

    private val findViewModel by lazy { ViewModelProvider(this)[FindViewModel::class.java] }
    private val singerAdapter = SingerAdapter()
    private val sceneAdapter = SceneAdapter()
    private val categoryAdapter = HomeTagAdapter()
    /**
     * Lazy, because its menu callback reads ringAdapter's own data, which needs the adapter to
     * exist.
     */
    private val ringAdapter: FindRankingListAdapter by lazy { FindRankingListAdapter { _, position -> showRingMenu(ringAdapter.data, position) } }

    override fun getLayoutId(): Int = R.layout.activity_find_list_details

    override fun initView() {
        mDataBinding.toolbar.ivBack.setOnClickListener { finish() }
        // A singer's name wins as the title; otherwise type 1 to 4 picks a fixed title from the
        // list.
        mDataBinding.toolbar.tvTitle.text = intent.getStringExtra("title") ?: listOf("歌手", "场景", "主题", "语种")[type - 1]
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        // A singer id takes precedence over the type, so a singer's screen shows rings even though
        // its type is 1.
        mDataBinding.recyclerView.adapter = when {
            singerId != -1 -> ringAdapter
            type == 1 -> singerAdapter
            type == 2 -> sceneAdapter
            else -> categoryAdapter
        }
        // Opening a singer starts this activity again with type 1 and that singer, so its id is no
        // longer -1.
        singerAdapter.setOnItemClickListener { _, _, position -> FindListDetailsActivity.startActivity(this, 1, singerAdapter.data[position]) }
        // Tapping a ring plays the whole loaded list from that ring.
        ringAdapter.setOnItemClickListener { _, _, position -> playRings(ringAdapter.data, position) }
        mDataBinding.refreshLayout.setOnRefreshListener(this)
        mDataBinding.refreshLayout.setOnLoadMoreListener(this)
                // Only type 1, the singers or one singer's rings, can load more; the scene and
                // category lists are a single page.
                mDataBinding.refreshLayout.setEnableLoadMore(type == 1)
    }

    override fun initDataObserver() {
        mViewModel.singers.observe(this) {
            singerAdapter.setList(it)
            // Passes no delay, success, and noMoreData when the page is short: 13 singers is fewer
            // than 20, so the footer shows that the list has ended.
            mDataBinding.refreshLayout.finishRefresh(0, true, it.size < PAGE_SIZE)
        }
        mViewModel.moreSingers.observe(this) {
            singerAdapter.addData(it)
            mDataBinding.refreshLayout.finishLoadMore(0, true, it.size < PAGE_SIZE)
        }
        mViewModel.refreshRings.observe(this) {
            ringAdapter.setList(rings(it))
            // The end check counts the rings after conversion, and rings converts every item, so
            // it equals the page size.
            mDataBinding.refreshLayout.finishRefresh(0, true, rings(it).size < PAGE_SIZE)
        }
        mViewModel.ringsMore.observe(this) {
            ringAdapter.addData(rings(it))
            mDataBinding.refreshLayout.finishLoadMore(0, true, rings(it).size < PAGE_SIZE)
        }
        findViewModel.scenes.observe(this) {
            sceneAdapter.setList(it)
            // The scenes and category lists only close the refresh, because they never page.
            mDataBinding.refreshLayout.finishRefresh()
        }
        findViewModel.categories.observe(this) {
            categoryAdapter.setList(it)
            mDataBinding.refreshLayout.finishRefresh()
        }
    }

    override fun loadData() {
        // The first load goes through the same path as pull-to-refresh.
        onRefresh(mDataBinding.refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        when (type) {
            // Passes the singer id on, -1 for the singers list itself; the view model's results
            // arrive in singers or refreshRings.
            1 -> mViewModel.onRefresh(singerId)
            // Scenes load only page 1, at most 20 of them.
            2 -> findViewModel.fetchScenes(1, PAGE_SIZE)
            // Themes and languages (type 4 and any other type) both land in categories, so one
            // observer serves both.
            3 -> findViewModel.fetchThemes()
            else -> findViewModel.fetchLanguages()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Reached only for type 1, because load more is switched off for the other types.
        mViewModel.loadMore(singerId)
    }

    /**
     * Turns each item into the list's ring, with missing fields as empty strings and collected set
     * only when isCollect is "1".
     */
    private fun rings(list: RingGetRingListBean): List<RingtoneBean> = list.data.orEmpty().map {
        RingtoneBean(it.id ?: "", it.audiourl ?: "", it.imgurl ?: "", it.title ?: "", it.singer ?: "",
            it.duration ?: "", it.listencount ?: "", it.aword ?: "", it.isCollect == "1", it)
    }
}
