/*
 * Builds the home screen, choosing its widgets by which style flag RingExtensionsKt reports: a
 * horizontal strip of recommended rings or of call videos, a ViewPager2 of category pages with
 * matching tabs, style-specific tool shortcuts and a bottom player bar. lazyLoadData asks the view
 * model to load data, and the observers in initDataObserver push each LiveData result into the
 * adapters, rebuilding the pager and its TabLayoutMediator whenever a category list arrives. A
 * PlayerViewModel scoped to this fragment is bound in initVar. The recommendation click handler
 * fills it with a playlist, and its playing-item observer shows or hides the bottom bar container.
 * Ad and red packet callbacks are forwarded to AdDelegate or RedPacketHelper, while EventBus
 * events flip the ad feed flag or move the pager.
 */
package com.obsadex.ringelves.ui.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.szfr.kdlls.R
import com.obsadex.ringelves.databinding.FragmentHomeBinding
import com.obsadex.ringelves.event.AddAdStartFeed
import com.obsadex.ringelves.event.RemoveAdStartFeed
import com.obsadex.ringelves.event.ToHomeFragmentEvent
import com.obsadex.ringelves.extension.RingExtensionsKt
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.bean.RingRecommendItemBean
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.ui.callvideo.CallPreviewActivity
import com.obsadex.ringelves.ui.callvideo.adapter.CallVideoAdapter
import com.obsadex.ringelves.ui.crbt.FreeringCrbtFragment
import com.obsadex.ringelves.ui.home.adapter.HomeTagAdapter
import com.obsadex.ringelves.ui.home.adapter.RecommendAdapter
import com.obsadex.ringelves.ui.home.viewmodel.HomeFragmentViewModel
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.fragment.BottomBarFragment
import com.obsadex.ringelves.ui.search.SearchActivity
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.util.RingtoneMode
import com.brick.core.extension.ActivityExtensions
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.LogUtil
import com.cssq.base.util.MMKVUtil
import com.cssq.startover_lib.redpacket.RedPacketHelper
import com.cssq.startover_lib.redpacket.listener.RedPacketListener
import com.cssq.startover_lib.redpacket.listener.RedPacketListenerManager
import com.cssq.startover_lib.taskchain.TaskChainHelper
import com.cssq.startover_lib.taskchain.TaskType
import com.cssq.startover_lib.taskchain.listener.TaskChainListener
import com.cssq.tools.Tools
import com.cssq.tools.activity.BMILibActivity
import com.cssq.tools.activity.BirthdayLibActivity
import com.cssq.tools.activity.ChineseTraditionColorActivity
import com.cssq.tools.activity.CurrencyLibActivity
import com.cssq.tools.activity.DurationCalculationActivity
import com.cssq.tools.activity.FestivalAndSolarTermActivity
import com.cssq.tools.activity.MonetaryUnitActivity
import com.cssq.tools.activity.TodayEatWhatActivity
import com.cssq.tools.activity.UnitConvertActivity
import com.cssq.tools.activity.WebUtilLibActivity
import com.cssq.tools.activity.ZipCodeActivity
import com.cssq.tools.activity.ZodiacQueryActivity
import com.cssq.tools.fragment.DataCountFragment
import com.cssq.tools.util.clickDelay
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import java.util.ArrayList
import java.util.Date

class HomeFragment : AdBaseLazyFragment<HomeFragmentViewModel, FragmentHomeBinding>(),
    TaskChainListener,
    RedPacketListener {
    /**
     * Holds the ad and red packet styling values, and every styling getter override further down
     * returns what it gives.
     */
    private val adDelegate = AdDelegate()

    /**
     * initView creates at most one of these two adapters, depending on the call video style and
     * the video list flag. The other stays null, so the matching LiveData observer's ?. call does
     * nothing.
     */
    private var recommendAdapter: RecommendAdapter? = null
    private var callVideoAdapter: CallVideoAdapter? = null
    /**
     * Kept so that each new category list can detach the previous mediator before the pager gets a
     * new adapter. Without the detach, the old mediator would stay linked to the same TabLayout.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * ViewModelProvider(this) scopes the player view model to this fragment, and the lazy delegate
     * returns that same instance on every getPlayerViewModel call.
     */
    private val playerViewModelLazy by lazy {
        ViewModelProvider(this)[PlayerViewModel::class.java]
    }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Recreated on every ring category list in the tag list style, so it always reflects the
     * latest list.
     */
    private var tagAdapter: HomeTagAdapter? = null
    private fun getPlayerViewModel() = playerViewModelLazy

    /**
     * Every observer uses the fragment itself as lifecycle owner. Each category observer rebuilds
     * the pager from scratch, so a list that arrives again replaces the tabs instead of appending
     * to them.
     */
    override fun initDataObserver() {
        mViewModel.recommendLiveData.observe(this) {
            recommendAdapter?.setList(it)
        }

        // The video rank and category observers are registered only in the call video style, where
        // lazyLoadData calls the loaders that feed them.
        if (RingExtensionsKt.isCallVideoStyle()) {
            mViewModel.videoRankLiveData.observe(this) {
                callVideoAdapter?.setList(it)
            }

            mViewModel.categoryLiveData.observe(this) {
                // 清理旧的 TabLayoutMediator
                tabLayoutMediator?.detach()
                // 清空 ViewPager2 的 adapter
                mDataBinding.vpContent.adapter = null
                // The adapter captures this list, so page n shows the category at index n. A null
                // id becomes an empty string before it reaches HomeVpFragment.
                mDataBinding.vpContent.adapter =
                    object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                        override fun createFragment(position: Int): Fragment {
                            return HomeVpFragment.newInstance(
                                it[position].id ?: "",
                                true
                            )
                        }

                        override fun getItemCount(): Int {
                            return it.size
                        }
                    }
                // Tab n takes the name of category n, and a null name gives an empty tab label.
                tabLayoutMediator = TabLayoutMediator(
                    mDataBinding.tabLayout,
                    mDataBinding.vpContent
                ) { tab, position ->
                    tab.text = it[position].name ?: ""
                }
                tabLayoutMediator?.attach()
            }
        }


        // Runs the same detach, clear and rebuild sequence as the call video category observer, so
        // the tabs and pages come only from the newest list.
        mViewModel.ringCategoryColLiveData.observe(this) {
            // 清理旧的 TabLayoutMediator
            tabLayoutMediator?.detach()
            // 清空 ViewPager2 的 adapter
            mDataBinding.vpContent.adapter = null
            
            if (RingExtensionsKt.isFestivalStyle()) {
                try {
                    // The divider goes on the TabLayout's first child only when that child is a
                    // LinearLayout. Any exception thrown here is logged and the pager is still
                    // built.
                    val tabStrip = mDataBinding.tabLayout.getChildAt(0)
                    if (tabStrip is LinearLayout) {
                        tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                        tabStrip.dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_vertical_cruelbeautifulrings)
                    }
                } catch (e: Exception) {
                    LogUtil.e("间距设置失败")
                }
            }

            mDataBinding.vpContent.adapter =
                object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                    override fun createFragment(position: Int): Fragment {
                        return HomeVpFragment.newInstance(
                            it[position].id ?: "",
                            true
                        )
                    }

                    override fun getItemCount(): Int {
                        return it.size
                    }
                }
            tabLayoutMediator = TabLayoutMediator(
                mDataBinding.tabLayout,
                mDataBinding.vpContent
            ) { tab, position ->
                tab.text = it[position].name ?: ""
            }
            tabLayoutMediator?.attach()

            // In the tag list style the vertical tag list drives the pager and swiping is turned
            // off. Pages then change only through a tag click or toHomeFragmentEvent. The first
            // tag starts as selected, and an empty list leaves nothing selected.
            if (RingExtensionsKt.isTagListStyle()) {
                mDataBinding.vpContent.isUserInputEnabled = false
                val recyclerView = mDataBinding.root.findViewById<RecyclerView>(R.id.recyclerView_tab)
                tagAdapter = HomeTagAdapter()
                if(it.isNotEmpty()) {
                    tagAdapter?.setSelectedItem(it[0])
                }
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                recyclerView.adapter = tagAdapter
                // A click moves the pager to the same index and marks that category as selected.
                // This works because the tags and the pages come from one list in the same order.
                tagAdapter?.setOnItemClickListener { adapter, view, position ->
                    mDataBinding.vpContent.currentItem = position
                    tagAdapter?.setSelectedItem(it[position])
                }
                tagAdapter?.setList(it)
            }
        }

        // The bottom bar container is visible only while the player reports a playing item, and a
        // null item hides it.
        getPlayerViewModel().getPlayingMusicItem()
            .observe(this) {
                if (it == null){
                    mDataBinding.fragmentContainer.gone()
                }else {
                    mDataBinding.fragmentContainer.visible()
                }
            }


    }

    /**
     * Binds the fragment-scoped player view model to the context, then registers this fragment for
     * red packet callbacks. The icon's first visibility comes from UserManager.isShowRedPacket().
     */
    override fun initVar() {
        super.initVar()

        requireContext().bindPlayerViewModel(getPlayerViewModel())
        RedPacketListenerManager.register(this)
        RedPacketHelper.setupRedPacketIcon(mDataBinding.ivRed, UserManager.isShowRedPacket(), requireActivity())
    }


    /**
     * The immersive and zodiac styles keep the default status bar with dark icons. Every other
     * style makes the status bar transparent with light icons and pads the toolbar below it.
     */
    override fun initView() {
        if (RingExtensionsKt.isImmersiveStyle() || RingExtensionsKt.isZodiacStyle()) {
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        } else {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .titleBar(mDataBinding.toolbar)
                .init()
        }

        if (!RingExtensionsKt.isCallVideoStyle()) {
            val recyclerView = mDataBinding.recyclerView
            recommendAdapter = RecommendAdapter()
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // Colour 0 gives transparent dividers, so they act only as gaps: 16 dp in the wide
            // spacing style and 10 dp otherwise.
            recyclerView.addItemDecoration(
                VerticalDividerItemDecoration.Builder(requireContext())
                    .color(0)
                    .size(if (RingExtensionsKt.isWideSpacingStyle()) ActivityExtensions.dpToPx(16) else ActivityExtensions.dpToPx(
                        10
                    )).build()
            )
            recyclerView.adapter = recommendAdapter
            // Builds a fresh playlist from the current recommendation list on every click. Only
            // RingRecommendItemBean entries are kept, null text fields become empty strings, and
            // duration and listen count fall back to 0 when they are missing or not numeric.
            recommendAdapter?.setOnItemClickListener { adapter, view, position ->
                // 创建新的播放列表
                val playlist = Playlist.Builder()
                    .apply {
                        val list = mViewModel.recommendLiveData.value?:emptyList()
                        for(index in list.indices) {
                            val data = list.get(index)
                            if (data.data is RingRecommendItemBean) {
                                val ring = data.data
                                if(ring != null) {
                                    append(
                                        MusicItem.Builder()
                                            .setMusicId(ring.id?:"")
                                            .setTitle(ring.title?:"")
                                            .setArtist(ring.singer?:"")
                                            .setAlbum(ring.aword?:"")
                                            .setDuration(ring.duration?.toIntOrNull()?:0)
                                            .autoDuration()
                                            .setPlayCount(ring.listencount?.toIntOrNull() ?: 0)
                                            .setUri(ring.audiourl ?: "")
                                            .setIconUri(ring.imgurl ?: "")
                                            .build()
                                    )
                                }
                            }
                        }
                    }
                    .build()

                // The clicked position counts every entry, but the playlist holds only rings, so
                // the start index is the number of rings before the click. For example, with
                // [ring, other, ring, ring] and a click on index 3, take(3) holds two rings, so
                // playback starts at playlist index 2.
                val start = mViewModel.recommendLiveData.value.orEmpty().take(position).count { it.data is RingRecommendItemBean }
                getPlayerViewModel().setPlaylist(playlist, start, true)

                val intent = Intent(requireContext(), PlayMusicActivity::class.java)
                // The ID extra is read from the adapter's own data at the clicked position. If
                // that entry is not a ring or has a null id, PlayMusicActivity receives an empty
                // ID.
                val data = recommendAdapter?.data?.getOrNull(position)
                var ring: RingRecommendItemBean? = null
                var ringId = ""
                if (data?.data is RingRecommendItemBean) {
                    ring = data?.data as RingRecommendItemBean?
                }
                if (ring?.id != null) {
                    ringId = ring.id ?: ""
                }

                LogUtil.d("tmk", "tempId:" + ringId)
                intent.putExtra("ID", ringId)
                startActivity(intent)
            }
        } else if (RingtoneMode.isVideoListHidden()) {
            view?.findViewById<View>(R.id.ll_shape)?.gone()
        } else {
            view?.findViewById<View>(R.id.ll_shape)?.visible()
            
            val recyclerView = mDataBinding.recyclerView
            callVideoAdapter = CallVideoAdapter(this)
            recyclerView.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            recyclerView.addItemDecoration(
                VerticalDividerItemDecoration.Builder(requireContext())
                    .color(0)
                    .size(ActivityExtensions.dpToPx(10)).build()
            )
            recyclerView.adapter = callVideoAdapter
            // Entries whose itemType is 2 or that have no video are dropped before opening the
            // preview, so the clicked index is recomputed against the filtered list. For example,
            // with types [1, 2, 1] and a click on index 2, the preview opens at 1. Clicking a
            // dropped entry itself opens no preview.
            callVideoAdapter?.setOnItemClickListener { adapter, view, position ->
                val videoList = adapter.data as List<VideoMultiItem>
                // The clicked entry is kept so that its index can be looked up again after
                // filtering.
                val clickedItem = videoList[position]
                
                // Filter out items whose itemType is 2 or that have no video
                val filteredList = videoList.filter { it.itemType != 2 && it.videoBean != null }
                
                // Calculate new position in filtered list
                val newPosition = filteredList.indexOf(clickedItem)
                if (newPosition < 0) return@setOnItemClickListener
                
                // Extract VideoBean from filtered list
                val videoBeans = ArrayList(filteredList.mapNotNull { it.videoBean })
                
                CallPreviewActivity.start(
                    requireContext(),
                    newPosition,
                    videoBeans
                )
            }
        }

        // The toolbar search icon opens search in every style.
        mDataBinding.ivSearch.setOnClickListener {
            SearchActivity.startActivity(
                requireContext()
            )
        }

        // At most one branch of this chain runs, taken in the order written, so a style that
        // matches an earlier check never reaches a later one. Views are looked up through view?,
        // so a shortcut whose id is missing from the inflated layout is silently left unwired.
        if (RingExtensionsKt.isZipCodeStyle()) {
            view?.findViewById<ImageView>(R.id.ivMainYbcx)
                ?.clickDelay {
                    ZipCodeActivity.startActivity(
                        requireContext(),
                        R.layout.activity_zip_code
                    )
                }
            view?.findViewById<ImageView>(R.id.ivMainSrmmjd)
                ?.clickDelay {
                    BirthdayLibActivity.startActivity(requireContext(), null, true)
                }
        } else if (RingExtensionsKt.isBmiStyle()) {
            view?.findViewById<View>(R.id.llBmi)
                ?.clickDelay {
                    BMILibActivity.startActivity(requireContext(), null, 0)
                }
            view?.findViewById<View>(R.id.llJtcs)
                ?.clickDelay {
                    TodayEatWhatActivity.startActivity(requireContext(), null)
                }
        } else if (RingExtensionsKt.isFestivalStyle()) {
            view?.findViewById<View>(R.id.but_festivals)
                ?.clickDelay {
                    FestivalAndSolarTermActivity.startActivity(
                        requireContext(),
                        setFestival = true,
                        backTitle = null
                    )
                }
            view?.findViewById<View>(R.id.but_duration)
                ?.clickDelay {
                    DurationCalculationActivity.startActivity(requireContext(), null)
                }
            view?.findViewById<View>(R.id.but_rate)
                ?.clickDelay {
                    CurrencyLibActivity.startActivity(requireContext(), null, true)
                }
        } else if (RingExtensionsKt.isZodiacStyle()) {
            view?.findViewById<View>(R.id.fl_home_sxcx)
                ?.clickDelay {
                    ZodiacQueryActivity.startActivity(requireContext(), null)
                }
            view?.findViewById<View>(R.id.fl_home_dxxzh)
                ?.clickDelay {
                    MonetaryUnitActivity.startActivity(requireContext(), null, backToHome = true)
                }
        } else if (RingExtensionsKt.isBirthBookStyle()) {
            view?.findViewById<View>(R.id.ll_birth_book)
                ?.clickDelay {
                    BirthdayLibActivity.startActivity(
                        requireContext(),
                        null
                    )
                }
            view?.findViewById<View>(R.id.tv_time_change)
                ?.clickDelay {
                    // Both unit converters open with a start value of 0 and an explicit jump
                    // title, the time converter first and the length converter below it.
                    UnitConvertActivity.startTime(
                        requireContext(),
                        R.layout.activity_unit_time_convert,
                        0,
                        setJumpTitle = true,
                        title = "时间转换"
                    )
                }
            view?.findViewById<View>(R.id.tv_length_change)
                ?.clickDelay {
                    UnitConvertActivity.startLength(
                        requireContext(),
                        R.layout.activity_unit_length_convert,
                        0,
                        setJumpTitle = true,
                        title = "长度转换"
                    )
                }
        } else if (RingExtensionsKt.isSearchIconStyle()) {
            view?.findViewById<View>(R.id.iv_searsh)
                ?.clickDelay {
                    SearchActivity.startActivity(requireContext())
                }
        } else if (RingExtensionsKt.isCallVideoStyle()) {
            // In the call video style the flMain slot holds a DataCountFragment, which replaces
            // any fragment already placed there.
            childFragmentManager.beginTransaction()
                .replace(R.id.flMain, DataCountFragment())
                .commit()
        } else if (RingExtensionsKt.isTraditionColorStyle()) {
            view?.findViewById<View>(R.id.tv_tradition_color)
                ?.clickDelay {
                    ChineseTraditionColorActivity.startActivity(requireContext(), null)
                }
            view?.findViewById<View>(R.id.tv_air_rank)
                ?.clickDelay {
                    // The tools activity is started from the host activity, with mode value 1 and
                    // no back title.
                    WebUtilLibActivity.startActivity(requireActivity(), 1, null)
                }

        } else if (RingExtensionsKt.isCrbtStyle()) {
            // 将彩铃 fragment 放入容器
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fl_crbt,
                    FreeringCrbtFragment.newInstance(),
                    FreeringCrbtFragment::class.java.simpleName
                )
                .commit()
            
            // 获取所有标签和指示器
            val tvRing = mDataBinding.root.findViewById<android.widget.TextView>(R.id.tv_ring)
            // The ring and crbt tabs are plain TextViews switched by hand. Each view is looked up
            // by id and may be null, so every use below goes through ?.
            val tvCrbt = mDataBinding.root.findViewById<android.widget.TextView>(R.id.tv_crbt)
            val dividerRing = mDataBinding.root.findViewById<View>(R.id.divider_ring)
            val dividerCrbt = mDataBinding.root.findViewById<View>(R.id.divider_crbt)
            // Declared nullable because the layout may not contain these containers. A missing one
            // is then skipped without crashing.
            val contentRing: View? = mDataBinding.root.findViewById<View>(R.id.cl_ring)
            val contentCrbt: View? = mDataBinding.root.findViewById<View>(R.id.fl_crbt)

            // The selected tab is drawn at 18 and the other at 14, in the TextView's default sp
            // unit. The unselected indicator is INVISIBLE so the header keeps its height, while
            // the hidden content is GONE so it takes no space.
            fun selectRingTab() {
                tvRing?.textSize = 18f
                dividerRing?.visibility = View.VISIBLE
                tvCrbt?.textSize = 14f
                dividerCrbt?.visibility = View.INVISIBLE
                // 显示铃声内容，隐藏彩铃内容
                contentRing?.visibility = View.VISIBLE
                contentCrbt?.visibility = View.GONE
            }

            // The mirror of selectRingTab: crbt content shows and the ring content collapses.
            fun selectCrbtTab() {
                tvCrbt?.textSize = 18f
                dividerCrbt?.visibility = View.VISIBLE
                tvRing?.textSize = 14f
                dividerRing?.visibility = View.INVISIBLE
                // 显示彩铃内容，隐藏铃声内容
                contentRing?.visibility = View.GONE
                contentCrbt?.visibility = View.VISIBLE
            }

            // 设置点击事件
            tvRing?.setOnClickListener {
                selectRingTab()
            }

            tvCrbt?.setOnClickListener {
                selectCrbtTab()
            }
            
            // 默认选中铃声标签
            selectRingTab()
        }

        // Runs in every style after the style-specific setup. The bottom bar always sits in
        // fragmentContainer, and its visibility then follows the playing-item observer.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, BottomBarFragment())
            .commit()
    }


    /**
     * The crbt and default styles both load the recommendations and the ring category columns.
     * The call video style loads the category list that feeds categoryLiveData, plus the
     * video rank.
     */
    override fun lazyLoadData() {
        if (RingExtensionsKt.isCrbtStyle()) {
            mViewModel.loadRecommendData()
            mViewModel.loadTab()
        } else if (RingExtensionsKt.isCallVideoStyle()) {
            // Loads data only for the category and video rank observers that initDataObserver
            // registered in this style.
            mViewModel.loadShowRingsCategory()
            mViewModel.loadTopVideoRank()
        } else {
            mViewModel.loadRecommendData()
            mViewModel.loadTab()
        }
    }

    /**
     * Nothing happens when the red packet appears; only its dismissal changes the icon.
     */
    override fun onRedPacketShown() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun regEvent(): Boolean {
        return true
    }

    /**
     * The styling getters from here down all return the matching AdDelegate value unchanged.
     */
    override fun getAmountColor(): Int? {
        return adDelegate.getAmountColor()
    }

    override fun getTipBackground(): Int? {
        return adDelegate.getTipBackground()
    }

    override fun getButtonTextColor(): Int? {
        return adDelegate.getButtonTextColor()
    }

    override fun getCloseIcon(): Int? {
        return adDelegate.getCloseIcon()
    }

    override fun isDarkStatusBar(): Boolean? {
        return adDelegate.isDarkStatusBar()
    }

    override fun getTitleColor(): Int? {
        return adDelegate.getTitleColor()
    }

    override fun getAppName(): String {
        return adDelegate.getAppName()
    }

    /**
     * Forwards the tip request with every argument passed through unchanged.
     */
    override fun showTip(
        itemView: View,
        tipId: Int,
        bottom: Boolean,
        es: Boolean
    ) {
        adDelegate.showTip(itemView, tipId, bottom, es)
    }

    override fun getRedPacketLayout(): Int {
        return adDelegate.getRedPacketLayout()
    }

    override fun getTipTextColor(): Int? {
        return adDelegate.getTipTextColor()
    }

    override fun getRedPacketIcon(): Int {
        return adDelegate.getRedPacketIcon()
    }

    override fun getButtonBackground(): Int? {
        return adDelegate.getButtonBackground()
    }

    override fun getRedPacketBackground(): Int? {
        return adDelegate.getRedPacketBackground()
    }

    override fun getCoinIcon(): Int? {
        return adDelegate.getCoinIcon()
    }

    /**
     * Forwards the reward date and amount to the delegate unchanged.
     */
    override fun showReward(itemView: View, rewardDate: Date, gpx: Double) {
        adDelegate.showReward(itemView, rewardDate, gpx)
    }

    /**
     * Links the red packet dialog's layout to the home screen's red packet icon through
     * RedPacketHelper.
     */
    override fun onDialogViewCreated(viewLayout: View, dialogFragment: DialogFragment) {
        RedPacketHelper.attachDialog(viewLayout, dialogFragment, mDataBinding.ivRed)
    }

    /**
     * Passing false to setupRedPacketIcon sets up the icon in its hidden state once the dialog is
     * dismissed, which replaces the initial UserManager value.
     */
    override fun onRedPacketDismissed() {
        RedPacketHelper.setupRedPacketIcon(mDataBinding.ivRed, false, requireActivity())
    }

    /**
     * Only calls super; this fragment handles no result codes itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * EventBus routes each event to its handler by parameter type. AddAdStartFeed turns the ad feed
     * back on and shows the red packet icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAdStartFeedEvent(event: AddAdStartFeed) {
        ProjectConfig.removeAdFeed = false
        mDataBinding.ivRed.visible()
    }

    /**
     * The reverse of onAddAdStartFeedEvent: it marks the ad feed as removed and hides the red
     * packet icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        ProjectConfig.removeAdFeed = true
        mDataBinding.ivRed.gone()
    }

    /**
     * Only the PRIVACY task is handled, and every other task type is ignored here. When the
     * agreement is accepted, the flag is saved first, then the task chain step is marked complete,
     * then privacy-dependent tools are initialised. The cast throws ClassCastException if the host
     * activity is not an AdBaseActivity.
     */
    override fun onTaskStart(type: TaskType) {
        when(type) {
            TaskType.PRIVACY -> {
                DialogUtils.showAgreementDialog(requireActivity() as AdBaseActivity<*, *>, showContent = true) {
                    MMKVUtil.save("is_accept_agreement", true)
                    TaskChainHelper.completeTask(requireActivity(), type)
                    Tools.initPrivacy(requireActivity().application)
                }
            }
            else -> {}
        }
    }
    /**
     * The event's type is used directly as a pager index into the category list currently shown,
     * so its meaning depends on the order of that list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toHomeFragmentEvent(event: ToHomeFragmentEvent) {
        mDataBinding.vpContent.currentItem = event.type
    }
}
