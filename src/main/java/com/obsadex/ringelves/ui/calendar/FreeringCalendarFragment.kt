/*
 * Shows a calendar screen built from two child fragments, a month calendar and a festival list,
 * with one feed ad below them in the flAd container. The ad is loaded in lazyLoadData, and each
 * successful load destroys the previous list before storing the new one in feedAds. onDestroy
 * releases whatever list is left. Two EventBus events toggle the ad: one hides the container and
 * sets the global removeAdFeed flag, the other clears the flag, shows the container again and
 * loads a new ad through the same path.
 */
package com.obsadex.ringelves.ui.calendar

import com.obsadex.ringelves.databinding.FragmentFreeRingCalendarBinding
import com.obsadex.ringelves.event.AddAdStartFeed
import com.obsadex.ringelves.event.RemoveAdStartFeed
import com.obsadex.ringelves.pangle.DisplayUtil
import com.obsadex.ringelves.pangle.FeedAdLoader
import com.brick.core.extension.hide
import com.brick.core.extension.show
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.cssq.base.base.BaseLazyFragment
import com.cssq.base.base.BaseViewModel
import com.cssq.base.config.ProjectConfig
import com.cssq.tools.fragment.CalendarFragment
import com.cssq.tools.fragment.FestivalFragment
import com.gyf.immersionbar.ImmersionBar
import com.szfr.kdlls.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FreeringCalendarFragment : BaseLazyFragment<BaseViewModel<*>, FragmentFreeRingCalendarBinding>() {
    /**
     * Holds the ad list currently on screen and stays null until the first successful load. It is
     * the only reference used to release ads, so any new list must go through destroyFeedAds on
     * the old one before replacing it.
     */
    private var feedAds: List<TTFeedAd>? = null
    private val adLoader = FeedAdLoader()

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_free_ring_calendar
    }

    override fun initView() {
        ImmersionBar.with(this@FreeringCalendarFragment)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .titleBar(mDataBinding.titleBar)
            .init()
    }

    override fun lazyLoadData() {
        // Both child fragments use replace with a class-name tag, so running this again swaps the
        // existing children rather than stacking new ones in fl_calendar and fl_festival.
        childFragmentManager.beginTransaction().replace(
            R.id.fl_calendar, CalendarFragment.newInstance(), CalendarFragment::class.java.simpleName
        ).commit()
        childFragmentManager.beginTransaction().replace(
            R.id.fl_festival,
            FestivalFragment.newInstance(R.layout.fragment_festival, R.layout.festival_child_item_layout),
            FestivalFragment::class.java.simpleName
        ).commit()

        // Requests ads sized to the full screen width by 400 dp converted to pixels. For example,
        // on a 1080-pixel-wide screen at density 3.0 the request is 1080 by 1200.
        adLoader.loadFeedAds(
            DisplayUtil.getScreenWidth(requireActivity()),
            DisplayUtil.dpToPx(requireContext(), 400f),
            1,
            requireActivity(),
            object : FeedAdLoader.AdLoadListener {
                // Load errors are ignored, so the container keeps whatever ad it already showed,
                // or stays empty.
                override fun onError(message: String?) {
                }

                override fun onSuccess(ads: List<TTFeedAd>?) {
                    // A null or empty result is skipped, so the earlier list remains both
                    // displayed and held in feedAds.
                    if (ads != null && ads.isNotEmpty()) {
                        adLoader.destroyFeedAds(feedAds)
                        feedAds = ads
                        // Only the first ad is rendered. If the fragment has detached by the time
                        // the callback runs, the early return skips rendering, but feedAds was
                        // already updated, so onDestroy still releases the new list.
                        adLoader.showFeedAd(ads[0], mDataBinding.flAd, activity ?: return, object : FeedAdLoader.AdShowListener {})
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the last stored list. This is the only cleanup point for ads that are still on
        // screen.
        adLoader.destroyFeedAds(feedAds)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initDataObserver() {

    }

    // 是否注册EventBus
    override fun regEvent() = true

    /**
     * 移除广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        // The flag is stored in ProjectConfig, outside this fragment. This handler only hides the
        // container and leaves feedAds and any load in progress untouched.
        ProjectConfig.removeAdFeed = true
        mDataBinding.flAd.hide()
    }

    /**
     * 重新展示广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAdStartFeedEvent(event: AddAdStartFeed) {
        // The flag and visibility are restored before the request. A successful result then goes
        // through the same destroy-then-replace steps as lazyLoadData.
        ProjectConfig.removeAdFeed = false
        mDataBinding.flAd.show()
        adLoader.loadFeedAds(
            DisplayUtil.getScreenWidth(requireActivity()),
            DisplayUtil.dpToPx(requireContext(), 400f),
            1,
            requireActivity(),
            object : FeedAdLoader.AdLoadListener {
                override fun onError(message: String?) {
                }

                override fun onSuccess(ads: List<TTFeedAd>?) {
                    if (ads != null && ads.isNotEmpty()) {
                        adLoader.destroyFeedAds(feedAds)
                        feedAds = ads
                        adLoader.showFeedAd(ads[0], mDataBinding.flAd, activity ?: return, object : FeedAdLoader.AdShowListener {})
                    }
                }
            })
    }
}
