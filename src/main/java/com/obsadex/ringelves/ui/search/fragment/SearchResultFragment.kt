/*
 * Shows search results as tabs in a ViewPager2, with tab titles supplied by the view model. Each
 * emitted title list rebuilds the pager adapter and the TabLayoutMediator. The first page is a
 * ring search and every later page is a video search, both using the keyword read from the
 * arguments. When the screen is opened from video, the pager jumps to the second page.
 */
package com.obsadex.ringelves.ui.search.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obsadex.ringelves.databinding.FragmentSearchResultBinding
import com.obsadex.ringelves.ui.search.viewmodel.SearchResultViewModel
import com.cssq.base.base.AdBaseLazyFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.szfr.kdlls.R

class SearchResultFragment :
    AdBaseLazyFragment<SearchResultViewModel, FragmentSearchResultBinding>() {

    companion object {
        /**
         * The arguments are stored in a Bundle so they survive fragment recreation. keyword is
         * read back in initView and from_video in updatePages.
         */
        fun newInstance(keyword: String, fromVideo: Boolean): SearchResultFragment {
            val fragment = SearchResultFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            bundle.putBoolean("from_video", fromVideo)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * 搜索关键词
     */
    private var keyword: String = ""

    /**
     * 更新页面
     *
     * @param list 标签列表
     */
    private fun updatePages(list: List<String>) {
        val fromVideo = arguments?.getBoolean("from_video") ?: false
        
        // The old mediator is detached and the adapter cleared before the new adapter is set, so
        // the tabs are rebuilt only from the new list.
        tabLayoutMediator?.detach()
        mDataBinding.viewPager.adapter = null
        
        mDataBinding.viewPager.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int = list.size

            override fun createFragment(position: Int): Fragment {
                return if (position == 0) {
                    // The ring page gets type 2 when the screen was entered from video and type 1
                    // otherwise.
                    val initialType = if (fromVideo) 2 else 1
                    SearchRingFragment.newInstance(keyword, initialType)
                } else {
                    SearchVideoFragment.newInstance(keyword)
                }
            }
        }

        tabLayoutMediator =
            TabLayoutMediator(
                mDataBinding.tabLayout,
                mDataBinding.viewPager,
            ) { tab, position ->
                setTabTitle(list, tab, position)
            }
        tabLayoutMediator?.attach()
        
        // 从视频进入时直接切换到视频Tab
        if (fromVideo && mDataBinding.viewPager.childCount > 0) {
            mDataBinding.viewPager.post {
                selectVideoPage()
            }
        }
    }

    /**
     * 设置Tab标题
     *
     * @param list 标签列表
     * @param tab Tab项
     * @param position 位置
     */
    private fun setTabTitle(
        list: List<String>,
        tab: TabLayout.Tab,
        position: Int,
    ) {
        tab.text = list[position]
    }
    
    /**
     * 切换到视频Tab（第二个Tab）
     */
    private fun selectVideoPage() {
        // 切换到第二个Tab（索引为1）
        mDataBinding.viewPager.setCurrentItem(1, false)
    }

    override fun initDataObserver() {
        mViewModel.tabTitleListLiveData.observe(this) { list ->
            updatePages(list)
        }
    }

    override fun initView() {
        // createFragment reads this field, so it must be set before the tab titles arrive.
        keyword = arguments?.getString("keyword") ?: ""
    }

    override fun lazyLoadData() {
        mViewModel.loadTabTitles()
    }

    /**
     * Detaching removes the mediator's listeners from the tab layout and the pager.
     */
    override fun onDestroy() {
        super.onDestroy()
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
    }

    override fun getLayoutId() = R.layout.fragment_search_result
}
