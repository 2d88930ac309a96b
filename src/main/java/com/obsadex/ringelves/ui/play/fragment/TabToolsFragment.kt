/*
 * Shows the tools tab: it styles the status bar, requests one feed ad into the ad container, and
 * links four tool entries to their screens. The loaded ads are kept in a field so that onDestroy
 * can hand them back to the loader to be destroyed.
 */
package com.obsadex.ringelves.ui.play.fragment

import android.view.View
import com.obsadex.ringelves.databinding.FragmentTabToolsBinding
import com.obsadex.ringelves.pangle.DisplayUtil
import com.obsadex.ringelves.pangle.FeedAdLoader
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.base.BaseViewModel
import com.cssq.tools.activity.DateIntervalActivity
import com.cssq.tools.activity.MathsFormulaQueryActivity
import com.cssq.tools.activity.MonetaryUnitActivity
import com.cssq.tools.activity.PasswordGenerationActivity
import com.gyf.immersionbar.ImmersionBar
import com.szfr.kdlls.R

class TabToolsFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentTabToolsBinding>() {

    override fun getLayoutId()= R.layout.fragment_tab_tools

    override fun initView() {
        // Makes the status bar transparent with light icons, and keeps the title bar clear of the
        // status bar area.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).titleBar(mDataBinding.titleBar).init()
        // 加载信息流广告
        // Asks for one ad as wide as the screen and 400 dp tall, converted to pixels.
        adManager.loadFeedAds(DisplayUtil.getScreenWidth(requireActivity()), DisplayUtil.dpToPx(requireContext(), 400f), 1,
            requireActivity(), object : FeedAdLoader.AdLoadListener {
                // Only the first returned ad is shown. A null or empty result leaves the container
                // empty and ads unchanged.
                override fun onSuccess(ads: List<TTFeedAd>?) {
                    if (ads != null && ads.isNotEmpty()) {
                        // Stored so onDestroy can pass it to destroyFeedAds.
                        this@TabToolsFragment.ads = ads
                        this@TabToolsFragment.adManager.showFeedAd(ads[0], mDataBinding.adContainer, requireActivity(), TabToolsAdListener())
                    }
                }

                // Errors are ignored, so the ad container stays empty and ads keeps its previous
                // value.
                override fun onError(errorMsg: String) {
                }
            })
        mDataBinding.dateInterval.setOnClickListener { v: View -> openDateInterval(v) }
        mDataBinding.monetaryUnit.setOnClickListener { v: View -> openMonetaryUnit(v) }
        mDataBinding.mathsFormula.setOnClickListener { v: View -> openFormulaQuery(v) }
        mDataBinding.passwordGeneration.setOnClickListener { v: View -> openPasswordGenerator(v) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes whatever ads holds, which is null if no load succeeded before the fragment was
        // destroyed.
        adManager.destroyFeedAds(ads)
    }

    override fun lazyLoadData() {
    }

    override fun initDataObserver() {

    }

    /**
     * 广告
     */
    var adManager = FeedAdLoader()
    /**
     * Set only by a successful, non-empty ad load.
     */
    var ads: List<TTFeedAd>? = null

    private fun openDateInterval(view: View) {
        DateIntervalActivity.startActivity(requireContext())
    }

    private fun openMonetaryUnit(view: View) {
        MonetaryUnitActivity.startActivity(requireContext(), null, 0, true)
    }

    private fun openFormulaQuery(view: View) {
        MathsFormulaQueryActivity.startActivity(requireContext(), null, 0, true)
    }

    private fun openPasswordGenerator(view: View) {
        PasswordGenerationActivity.startActivity(requireContext())
    }

    companion object
}
