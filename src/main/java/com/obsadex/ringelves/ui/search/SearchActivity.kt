package com.obsadex.ringelves.ui.search

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivitySearchBinding
import com.obsadex.ringelves.db.manager.SearchHistoryRepository
import com.obsadex.ringelves.db.table.SearchHistoryEntity
import com.obsadex.ringelves.ui.search.fragment.SearchRecommendFragment
import com.obsadex.ringelves.ui.search.fragment.SearchResultFragment
import com.cssq.base.base.BaseViewModel
import com.szfr.kdlls.R
import kotlinx.coroutines.launch

/**
 * The search screen: the landing page (history, hot words, hot chart) until a keyword is searched,
 * then that keyword's results, opened on the video page when the search came from the video tab.
 */
class SearchActivity : BusinessBaseActivity<BaseViewModel<*>, ActivitySearchBinding>() {

    companion object {
        fun startActivity(context: Context, fromVideo: Boolean = false) {
            context.startActivity(Intent(context, SearchActivity::class.java).putExtra("from_video", fromVideo))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initView() {
        mDataBinding.ivBack.setOnClickListener { finish() }
        mDataBinding.tvSearch.setOnClickListener { search(mDataBinding.etSearch.text.toString().trim()) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, SearchRecommendFragment.newInstance())
            .commit()
    }

    override fun initDataObserver() {
    }

    /** Saves the keyword in the search history and shows its results; an empty keyword only asks for one. */
    fun search(keyword: String) {
        if (keyword.isEmpty()) {
            showToast("请输入搜索内容")
            return
        }
        mDataBinding.etSearch.setText(keyword)
        lifecycleScope.launch { SearchHistoryRepository.insert(SearchHistoryEntity(name = keyword)) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, SearchResultFragment.newInstance(keyword, intent.getBooleanExtra("from_video", false)))
            .commit()
    }
}
