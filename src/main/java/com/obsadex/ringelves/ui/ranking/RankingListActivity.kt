/*
 * Lists one chart's rings, identified by the "type" and "title" extras that startActivity puts on
 * the intent. initView wires the toolbar and list, initDataObserver pushes FindViewModel's
 * hot-list LiveData into the adapter, and loadData requests the chart once. A tap on a row plays
 * the whole list starting at that row, while the adapter's own callback opens the ring menu.
 */
package com.obsadex.ringelves.ui.ranking

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivityFindRankingListBinding
import com.obsadex.ringelves.ui.find.playRings
import com.obsadex.ringelves.ui.find.showRingMenu
import com.obsadex.ringelves.ui.find.viewmodel.FindViewModel
import com.obsadex.ringelves.ui.ranking.adapter.RankingMusicAdapter
import com.szfr.kdlls.R

/** One chart opened from its card's "more": its rings in rank order with their covers; a ring plays the chart from it. */
class RankingListActivity : BusinessBaseActivity<FindViewModel, ActivityFindRankingListBinding>() {

    companion object {
        /**
         * type selects the chart to fetch, and title is shown in the toolbar.
         */
        fun startActivity(context: Context, type: Int, title: String) {
            context.startActivity(Intent(context, RankingListActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }

    /**
     * Built lazily, so the callback can refer to the adapter itself and pass the current data
     * along with the position.
     */
    private val adapter: RankingMusicAdapter by lazy { RankingMusicAdapter { _, position -> showRingMenu(adapter.data, position) } }

    override fun getLayoutId(): Int = R.layout.activity_find_ranking_list

    override fun initView() {
        mDataBinding.toolbar.ivBack.setOnClickListener { finish() }
        mDataBinding.toolbar.tvTitle.text = intent.getStringExtra("title")
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mDataBinding.recyclerView.adapter = adapter
        // Passes the whole list plus the tapped position, so playback starts at that ring and goes
        // on through the chart.
        adapter.setOnItemClickListener { _, _, position -> playRings(adapter.data, position) }
    }

    override fun initDataObserver() {
        // setList replaces the rows with each emission rather than appending.
        mViewModel.ringtoneBeanListHotList.observe(this) { adapter.setList(it) }
    }

    override fun loadData() {
        // A missing type falls back to 1 and is sent as a string. Only page 1 of 50 rings is
        // requested, with no further paging.
        mViewModel.fetchHotListRingtones(intent.getIntExtra("type", 1).toString(), 1, 50)
    }
}
