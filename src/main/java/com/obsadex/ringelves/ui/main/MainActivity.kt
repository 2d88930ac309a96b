/*
 * Builds the main pager from the tabs list, so the tab count, order and titles all come from that
 * list. TabLayoutMediator ties the tab strip to the pager, and tab taps are the only way to switch
 * pages. loadData asks the view model for the VIP info once, and no observers are set.
 */
package com.obsadex.ringelves.ui.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivityMainBinding
import com.obsadex.ringelves.ui.calendar.FreeringCalendarFragment
import com.obsadex.ringelves.ui.callvideo.CallVideoFragment
import com.obsadex.ringelves.ui.find.FindFragment
import com.obsadex.ringelves.ui.home.HomeFragment
import com.obsadex.ringelves.ui.mine.fragment.MineFragment
import com.obsadex.ringelves.ui.play.fragment.TabToolsFragment
import com.obsadex.ringelves.ui.play.fragment.TabWeatherFragment
import com.szfr.kdlls.R

/**
 * The main screen: the app's top-level pages as bottom tabs over a ViewPager2. It fetches the
 * VIP info on start.
 */
class MainActivity : BusinessBaseActivity<MainViewModel, ActivityMainBinding>() {

    /** Each tab's title and the page it shows. */
    private val tabs: List<Pair<String, () -> Fragment>> = listOf(
        "首页" to { HomeFragment.newInstance() },
        "视频" to { CallVideoFragment.newInstance() },
        "发现" to { FindFragment.newInstance() },
        "日历" to { FreeringCalendarFragment() },
        "工具" to { TabToolsFragment() },
        "天气" to { TabWeatherFragment() },
        "我的" to { MineFragment() },
    )

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        // Swiping is off, so pages change only from the tab strip.
        mDataBinding.viewPager.isUserInputEnabled = false
        // Keeps one page on each side of the current page alive.
        mDataBinding.viewPager.offscreenPageLimit = 1
        mDataBinding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabs.size

            // Calls the tab's factory, so each page gets a new fragment when the adapter creates
            // it.
            override fun createFragment(position: Int): Fragment = tabs[position].second()
        }
        // The two false flags turn off automatic refresh of the tabs and smooth scrolling when a
        // tab is tapped.
        TabLayoutMediator(mDataBinding.tabLayout, mDataBinding.viewPager, false, false) { tab, position ->
            tab.text = tabs[position].first
        }.attach()
    }

    override fun initDataObserver() {
    }

    override fun loadData() {
        // The VIP info is fetched once, when the screen loads its data.
        mViewModel.getVipInfo()
    }
}
