/*
 * Runs the video tab screen: lazyLoadData asks the ViewModel for columns, and every colsLiveData
 * emission rebuilds the ViewPager2 adapter and TabLayout titles from that list. initView also
 * wires shortcut views that depend on the app variant. The variant checks run in order and only
 * the first one that matches is applied, so one build never gets more than one set of shortcuts.
 */
package com.obsadex.ringelves.ui.callvideo

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obsadex.ringelves.databinding.FragmentCallVideoBinding
import com.obsadex.ringelves.extension.isBirthdayVariant
import com.obsadex.ringelves.extension.isCountdownVariant
import com.obsadex.ringelves.extension.isVariantOne
import com.obsadex.ringelves.extension.isVariantTwo
import com.obsadex.ringelves.repository.bean.ColsBean
import com.obsadex.ringelves.ui.callvideo.viewmodel.CallVideoFragmentViewModel
import com.obsadex.ringelves.ui.search.SearchActivity
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.tools.activity.BirthdayPersonActivity
import com.cssq.tools.activity.CharacterTestActivity
import com.cssq.tools.activity.DeviceDetailsActivity
import com.cssq.tools.activity.MathsFormulaQueryActivity
import com.cssq.tools.activity.PhysicsFormulaQueryActivity
import com.cssq.tools.activity.WebUtilLibActivity
import com.cssq.tools.activity.ZodiacQueryActivity
import com.cssq.tools.fragment.FestivalFragment
import com.cssq.tools.util.clickDelay
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.szfr.kdlls.R

class CallVideoFragment : AdBaseLazyFragment<CallVideoFragmentViewModel, FragmentCallVideoBinding>() {

    /**
     * Kept so the previous mediator can be detached before a new one is bound to the same
     * TabLayout and ViewPager2.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    companion object {
        fun newInstance(): CallVideoFragment = CallVideoFragment()
    }

    override fun getLayoutId() = R.layout.fragment_call_video

    override fun initView() {
        ImmersionBar.with(this@CallVideoFragment)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .titleBar(mDataBinding.titleBar)
            .init()

        mDataBinding.ivSearch.setOnClickListener { v -> openSearch(v) }
        initListener()
    }



    override fun lazyLoadData() {
        // Starts the column fetch. The result arrives through colsLiveData, which initDataObserver
        // observes.
        mViewModel.getTab()
    }

    override fun initDataObserver() {
        // Each emission rebuilds everything. A list of three columns gives three pages and three
        // tab titles, and an empty list leaves no pages and no tabs.
        mViewModel.colsLiveData.observe(this) {
            updateTabLayout(it)
        }
    }

    /**
     * The old mediator is detached and the adapter cleared before the new adapter is set, so stale
     * tabs and pages are dropped. The adapter and the mediator both read the same captured
     * colsList, which keeps page positions and tab titles aligned.
     */
    private fun updateTabLayout(colsList: List<ColsBean>) {
        // 清理旧的 TabLayoutMediator
        tabLayoutMediator?.detach()
        
        // 清理 ViewPager2 的适配器
        mDataBinding.viewPager.adapter = null
        
        mDataBinding.viewPager.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                // Pages are created lazily by position from each column's id, so colsList must not
                // change size while this adapter is in use.
                return CallVideoVpFragment.create(colsList[position].id, false)
            }

            override fun getItemCount(): Int {
                return colsList.size
            }
        }
        
        // 重新创建 TabLayoutMediator
        tabLayoutMediator = TabLayoutMediator(mDataBinding.tabLayout, mDataBinding.viewPager) { tab, position ->
            tab.text = colsList[position].name
        }
        // attach builds one tab per adapter item and keeps tab selection in step with swipes.
        tabLayoutMediator?.attach()
    }

    private fun openSearch(view: View) {
        // Opens search with the flag set to true. The clicked view is not read.
        SearchActivity.startActivity(requireContext(), true)
    }

    fun initListener() {
        // Variant one looks up its views without a null check, so those layout ids must exist in
        // that variant's layout. Variant two and the birthday variant use safe calls and skip
        // views that are missing.
        if (isVariantOne()) {
            mDataBinding.root.findViewById<View>(R.id.layout_item_1).clickDelay {
                DeviceDetailsActivity.startActivity(requireContext(), "设备详情", null)
            }

            mDataBinding.root.findViewById<View>(R.id.layout_item_2).clickDelay {
                WebUtilLibActivity.startActivity(requireActivity(), 4)
            }

            mDataBinding.root.findViewById<View>(R.id.layout_item_3).clickDelay {
                WebUtilLibActivity.startActivity(requireActivity(), 1)
            }
        } else if (isVariantTwo()) {
            mDataBinding.root.findViewById<View>(R.id.layout_item_1)?.clickDelay {
                PhysicsFormulaQueryActivity.startActivity(requireContext(), null, 0, true)
            }

            mDataBinding.root.findViewById<View>(R.id.layout_item_2)?.clickDelay {
                MathsFormulaQueryActivity.startActivity(requireContext(), null, 0, true)
            }
        } else if (isCountdownVariant()) {
            // The festival fragment is added 300 ms later from a main-thread callback, not during
            // initView, unless the view is gone by then.
            Handler(Looper.getMainLooper()).postDelayed({
                if (view != null) showCountdownFestival()
            }, 300)
        } else if (isBirthdayVariant()) {
            // Each birthday shortcut is optional, and only the views present in the layout get a
            // click handler.
            val llBirth = mDataBinding.root.findViewById<View>(R.id.ll_birth)
            llBirth?.clickDelay {
                BirthdayPersonActivity.startActivity(requireContext(), null, true)
            }

            val llCharacter = mDataBinding.root.findViewById<View>(R.id.ll_character)
            llCharacter?.clickDelay {
                CharacterTestActivity.startActivity(requireContext(), null, true)
            }

            val llZodiac = mDataBinding.root.findViewById<View>(R.id.ll_zodiac)
            llZodiac?.clickDelay {
                ZodiacQueryActivity.startActivity(requireContext(), null, darkFont = false, showBack = true)
            }
        }
    }

    /**
     * The commit is synchronous and tolerates saved state. Because it uses replace, a repeated
     * call swaps the FestivalFragment in flCountdown rather than adding a second one.
     */
    private fun showCountdownFestival() {
        childFragmentManager.beginTransaction()
            .replace(R.id.flCountdown, FestivalFragment.newInstance())
            .commitNowAllowingStateLoss()
    }

}
