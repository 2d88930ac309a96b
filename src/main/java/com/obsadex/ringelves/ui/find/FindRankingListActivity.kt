/*
 * Shows a single chart: the type extra selects the rank list, and the title extra fills the
 * toolbar. loadData fetches the chart once, and the view model's hot-list LiveData fills the
 * adapter. Tapping a row plays the chart from that ring, and its menu button opens the shared ring
 * menu. The screen has no refresh or paging.
 */
package com.obsadex.ringelves.ui.find

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivityFindRankingListBinding
import com.obsadex.ringelves.ui.find.adapter.FindRankingListAdapter
import com.obsadex.ringelves.ui.find.viewmodel.FindViewModel
import com.szfr.kdlls.R

/** One chart of the find tab, under its title: its rings in rank order; a ring plays the chart from it. */
class FindRankingListActivity : BusinessBaseActivity<FindViewModel, ActivityFindRankingListBinding>() {

    companion object {
        fun startActivity(context: Context, type: Int, title: String) {
            context.startActivity(Intent(context, FindRankingListActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }

    /**
     * Lazy, because the menu callback reads the adapter's own data, so the adapter must already
     * exist when the callback runs.
     */
    private val adapter: FindRankingListAdapter by lazy { FindRankingListAdapter { _, position -> showRingMenu(adapter.data, position) } }

    override fun getLayoutId(): Int = R.layout.activity_find_ranking_list

    override fun initView() {
        mDataBinding.toolbar.ivBack.setOnClickListener { finish() }
        mDataBinding.toolbar.tvTitle.text = intent.getStringExtra("title")
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mDataBinding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> playRings(adapter.data, position) }
    }

    override fun initDataObserver() {
        mViewModel.ringtoneBeanListHotList.observe(this) { adapter.setList(it) }
    }

    override fun loadData() {
        // Sends the type as a string rank type, defaulting to "1", and asks for the first 50 rings
        // only.
        mViewModel.fetchHotListRingtones(intent.getIntExtra("type", 1).toString(), 1, 50)
    }
}
