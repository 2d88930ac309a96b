/*
 * Runs the full-screen player screen. It binds an activity-scoped PlayerViewModel in initVar,
 * feeds that model's LiveData into the seek bar, time labels and play and loop icons in
 * initDataObserver, and passes button taps back to it as player commands. A ViewPager2 hosts one
 * MusicFragment, and each page selection restyles the tabs, control icons and bottom panels for
 * the first ExtensionsInt theme check that returns true. The settings button either shares the
 * current item directly, or shows an ad and then polls every 200 ms until the screen is resumed so
 * it can open a set-ring dialog; currentPage, isResumed and pendingRingSet are the state these
 * paths share.
 */
package com.obsadex.ringelves.ui.play.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.allen.library.shape.ShapeConstraintLayout
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivityPlayMusicBinding
import com.obsadex.ringelves.extension.ExtensionsInt
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.pangle.AdLoader
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.play.dialog.BottomSetRingDialog
import com.obsadex.ringelves.ui.play.dialog.BottomSetTimerDialog
import com.obsadex.ringelves.ui.play.dialog.RingBillDialog
import com.obsadex.ringelves.ui.play.dialog.SetRingDialog
import com.obsadex.ringelves.ui.play.dialog.SetTimerDialog
import com.obsadex.ringelves.ui.play.fragment.MusicFragment
import com.obsadex.ringelves.ui.play.viewmodel.PlayMusicViewModel
import com.obsadex.ringelves.util.WXWrapper
import com.brick.core.extension.clearDrawables
import com.brick.core.extension.collapse
import com.brick.core.extension.dpToPx
import com.brick.core.extension.expand
import com.brick.core.extension.hide
import com.brick.core.extension.setIconDrawable
import com.brick.core.extension.setIndicatorDrawable
import com.brick.core.extension.toColor
import com.cssq.base.util.LogUtil
import com.cssq.tools.util.clickDelay
import com.gyf.immersionbar.ImmersionBar
import com.szfr.kdlls.R
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.lifecycle.PlayerViewModel

/**
 * The player screen activity. Setup is split across the base-class hooks: initVar creates
 * playerViewModel, initView wires listeners and the pager, and initDataObserver subscribes to
 * player state. Any code that reads playerViewModel must run after initVar has assigned it.
 */
@SuppressLint("SetTextI18n")
class PlayMusicActivity : BusinessBaseActivity<PlayMusicViewModel, ActivityPlayMusicBinding>() {
    override fun loadData() {
        super.loadData()
    }

    /**
     * Index of the page most recently reported by pageChangeCallback; it starts at 0.
     * updateLoopIcon and updatePlayIcon switch to white drawables only when it equals 1, so it has
     * to be updated before the next observer-driven icon refresh after a page change.
     */
    private var currentPage:Int = 0
    /**
     * True between onResume and onPause. It starts as true, so showSetRingDialog treats a newly
     * created screen as visible even before its first onResume. While it is false,
     * showSetRingDialog returns early and the startLoop poll keeps running.
     */
    private var isResumed: Boolean = true
    /**
     * Set by the settings button on the ad path. Only showSetRingDialog clears it, and only once
     * it gets past the visibility check. As long as it stays true, every startLoop tick calls
     * showSetRingDialog and schedules another tick.
     */
    private var pendingRingSet: Boolean = false
    /**
     * Wires every control once: the theme-dependent icon and click behaviour of the settings
     * button, the optional share entry, the one-page ViewPager2, the seek bar, the transport
     * buttons, the tabs and the clock button. Play and loop icons are not drawn here; the LiveData
     * observers and pageChangeCallback draw them.
     */
    override fun initView() {
        mDataBinding.apply {
            ivPlayMusicBack.setOnClickListener { onBackPressed() }
            // For isSearchEntryTheme, the settings button first loses its compound drawables and
            // the view with id iv_ad is expanded if the layout has one. The next if block gives
            // the button a new drawable, so the order of these two blocks decides the final icon.
            if (ExtensionsInt.isSearchEntryTheme()){
                clearDrawables(btSetting)
                findViewById<View>(R.id.iv_ad)?.let { expand(it) }
            }
            else {
                // The default ad icon is set first. For the three themes checked below, the white
                // variant then replaces it, so the later call wins.
                setIconDrawable(btSetting, R.drawable.icon_common_ad_video_play)
                if (ExtensionsInt.isWhiteTimeTheme()||ExtensionsInt.isBlueTabTheme()||ExtensionsInt.isShareEntryTheme()){
                    setIconDrawable(btSetting, R.drawable.icon_common_ad_video_play_white)
                }

            }
            // The same theme check also chooses the tap behaviour. In this theme the button shares
            // the current item straight away instead of going through the ad and ring-setting
            // path.
            if (ExtensionsInt.isSearchEntryTheme()){
                setIconDrawable(btSetting, R.drawable.ic_search_freerings)
                btSetting.setOnClickListener {
                    // When getMusicItem returns null the tap does nothing. Otherwise the item's
                    // numeric duration and play count are converted to strings for RingtoneBean,
                    // and the item itself is passed as the last argument.
                    val musicItem = mViewModel.getMusicItem()
                    if (musicItem!=null) {
                        val ringtoneBean =
                            RingtoneBean(
                                musicItem.musicId,
                                musicItem.uri,
                                musicItem.iconUri, 
                                musicItem.title,
                                musicItem.artist,
                                musicItem.duration.toString(),
                                musicItem.playCount.toString(),
                                musicItem.album,
                                false,
                                musicItem
                            )
                        // A new WXWrapper is created on every tap and handed the bean to share.
                        WXWrapper(requireContext()).shareRingtone(ringtoneBean,requireContext())
                    }
                }
            }
            else {
                // The flag is raised and playback is paused before the ad is requested. This
                // ensures pendingRingSet is already true when either listener callback starts the
                // poll, so the first tick does not find it false and stop.
                btSetting.setOnClickListener {
                    pendingRingSet = true
                    playerViewModel.pause()
                    // showAd receives this activity and a one-shot listener. The same next step
                    // runs whether the ad succeeds or fails, so a failed ad still leads to the
                    // set-ring dialog.
                    AdLoader.getInstance().showAd(this@PlayMusicActivity, object : AdLoader.AdLoadListener {
                        // Guards this listener against firing more than once or firing both
                        // callbacks. Only the first of onSuccess or onError starts a startLoop
                        // chain. A second tap on the button creates a new listener with its own
                        // guard.
                        private var done = false
                        override fun onSuccess() {
                            if (done) return
                            done = true
                            // 广告结束后开始轮询，弹出设置铃声弹窗
                            startLoop()

                        }

                        override fun onError(error: String) {
                            if (done) return
                            done = true
                            // 加载失败也直接弹窗
                            startLoop()
                        }
                    })
                }
            }

            // Only the share-entry theme wires tvShare. findViewById returns null when the layout
            // lacks that view, and then no listener is set. The handler builds the same
            // RingtoneBean as the search-entry branch and does nothing when there is no current
            // item.
            if (ExtensionsInt.isShareEntryTheme()) {
                findViewById<View>(R.id.tvShare)?.setOnClickListener {
                    val musicItem = mViewModel.getMusicItem()
                    if (musicItem!=null) {
                        val ringtoneBean =
                            RingtoneBean(
                                musicItem.musicId,
                                musicItem.uri,
                                musicItem.iconUri,
                                musicItem.title,
                                musicItem.artist,
                                musicItem.duration.toString(),
                                musicItem.playCount.toString(),
                                musicItem.album,
                                false,
                                musicItem
                            )
                        WXWrapper(requireContext()).shareRingtone(ringtoneBean,requireContext())
                    }
                }
            }
            // The list is built once, so createFragment always returns the same MusicFragment
            // instance for position 0. The adapter is set to null first so that any existing
            // adapter is detached before the new one is attached.
            val fragments = listOf(MusicFragment.newInstance())
            vpPlayMusic.adapter = null
            // The adapter uses the activity's fragment manager and lifecycle, so the hosted
            // fragment's lifetime follows this activity.
            vpPlayMusic.adapter =
                object : FragmentStateAdapter(
                    supportFragmentManager,
                    lifecycle
                ) {
                    override fun getItemCount(): Int = fragments.size

                    override fun createFragment(position: Int): Fragment = fragments[position]
                }
            // The callback is kept in a field so onDestroy can unregister the same instance.
            vpPlayMusic.registerOnPageChangeCallback(pageChangeCallback)

            // Each tap shows a new RingBillDialog, tagged with its class name.
            ivRingBill.setOnClickListener {
                RingBillDialog().show(supportFragmentManager,RingBillDialog::class.java.simpleName)
            }

            // Only the start and end of a drag are forwarded to playerViewModel. onProgressChanged
            // is empty, so positions during the drag are not sent anywhere from here. Programmatic
            // changes made by updateProgress also pass through onProgressChanged and are ignored.
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    playerViewModel.onStartTrackingTouch(seekBar)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    playerViewModel.onStopTrackingTouch(seekBar)
                }
            })
            ivLoopMode.setOnClickListener {
                // A null playMode counts as list loop, so a tap made before the first value
                // arrives switches to single loop and shows the matching toast.
                val curr = playerViewModel.playMode.value ?: PlayMode.PLAYLIST_LOOP
                // The cycle is list loop, then single loop, then shuffle, then back to list loop.
                // Any other mode is left as it is. Only the mode and the toast change here; the
                // icon comes from the playMode observer.
                when (curr) {
                    PlayMode.PLAYLIST_LOOP -> { playerViewModel.setPlayMode(PlayMode.LOOP); showToast("单曲循环") }
                    PlayMode.LOOP -> { playerViewModel.setPlayMode(PlayMode.SHUFFLE); showToast("列表随机") }
                    PlayMode.SHUFFLE -> { playerViewModel.setPlayMode(PlayMode.PLAYLIST_LOOP); showToast("列表循环") }
                    else -> {}
                }
            }
            ivPlayMusicPrevious.setOnClickListener { playerViewModel.skipToPrevious() }
            // Toggles playback and then marks a pending collect on mViewModel. Both calls happen
            // on every tap, whatever state the player ends up in.
            ivPlayMusicPlay.setOnClickListener { playerViewModel.playPause();mViewModel.markCollectPending() }
            ivPlayMusicNext.setOnClickListener { playerViewModel.skipToNext()}

            // The tabs choose pager pages by index, which in turn runs pageChangeCallback and
            // restyles the screen.
            tvRing.setOnClickListener { vpPlayMusic.currentItem = 0 }
            // The video tab and the view with id viewPlayMusicVideo are hidden on start. The safe
            // call skips the second view when the layout does not have it.
            tvVideo.visibility = View.GONE
            findViewById<View>(R.id.viewPlayMusicVideo)?.visibility = View.GONE
            tvVideo.setOnClickListener { vpPlayMusic.currentItem = 1 }

            // Only these three themes give the clock button a click handler, through clickDelay.
            // The bottom-dialog theme gets BottomSetTimerDialog and the other two get
            // SetTimerDialog. Both are shown under the SetTimerDialog class-name tag, so the tag
            // does not tell them apart.
            if (ExtensionsInt.isRoundedPanelTheme()||ExtensionsInt.isBottomDialogTheme()||ExtensionsInt.isShareEntryTheme()){
                findViewById<ImageView>(R.id.ivPlayMusicClock)?.clickDelay {
                    if (ExtensionsInt.isBottomDialogTheme()) {
                        BottomSetTimerDialog().show(
                            supportFragmentManager,
                            SetTimerDialog::class.java.simpleName
                        )
                    }else{
                        SetTimerDialog().show(
                            supportFragmentManager,
                            SetTimerDialog::class.java.simpleName
                        )
                    }
                }
            }
        }

    }

    /**
     * Restyles the screen whenever ViewPager2 selects a page. Position 0 and every other position
     * have their own mirrored chains. In each chain the themes are tested in a fixed order and
     * only the first match runs, so if several checks return true the earliest branch wins.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Stored before any styling, so later observer calls to updateLoopIcon and
            // updatePlayIcon pick white or dark icons for the new page.
            setCurrentPage(position)

            // Page 0 expands the entry point: the settings button, or tvShare in the share-entry
            // theme. The other chain collapses the same view, so these two calls must be kept in
            // step.
            if (position == 0) {
                if (!ExtensionsInt.isShareEntryTheme()){
                    expand(mDataBinding.btSetting)
                }else{
                    val shared = findViewById<View>(R.id.tvShare)
                    if (shared!=null) {
                        expand(shared)
                    }
                }
                // Large-tab theme: the selected tab is 22sp bold with its marker image shown, and
                // the other tab is 16sp normal with its marker gone. The other page swaps these
                // values. The marker images are looked up by id and skipped when they are absent.
                if (ExtensionsInt.isLargeTabTheme()) {
                    mDataBinding.tvRing.textSize = 22f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.VISIBLE
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.GONE
                }
                else if (ExtensionsInt.isWhiteIconTheme()){
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvRing.setTextColor("#FFFFFF".toColor())
                    setIndicatorDrawable(mDataBinding.tvRing,R.drawable.divider_icon)
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvVideo.setTextColor("#99FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvVideo)
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.ivPlayMusicPrevious.setImageResource(R.drawable.icon_previous)
                    mDataBinding.ivPlayMusicNext.setImageResource(R.drawable.icon_next)
                    mDataBinding.ivRingBill.setImageResource(R.drawable.icon_menu)
                    when(playerViewModel.playMode.value){
                        PlayMode.PLAYLIST_LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle) }
                        PlayMode.LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle)}
                        PlayMode.SHUFFLE->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random) }
                        else -> {}
                    }
                    when(playerViewModel.playbackState.value){
                        PlaybackState.PLAYING->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause)
                        }
                        else->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play)
                        }
                    }
                }
                else if (ExtensionsInt.isBlackTitleTheme()) {
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#000000"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.VISIBLE
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#131E20"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.INVISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.tools.R.drawable.icon_back)
                    mDataBinding.tvMusicTime.setTextColor(Color.parseColor("#000000"))
                    mDataBinding.tvMusicTotalTime.setTextColor(Color.parseColor("#000000"))
                    val clPlayBottom2 = findViewById<ShapeConstraintLayout>(R.id.clPlayBottom2)
                    val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMargins(0.dpToPx(),0,0.dpToPx(),50.dpToPx())
                    clPlayBottom2.layoutParams = params
                    // Removes the vertical padding that the other page's branch gives
                    // clPlayBottom2 (8dp top and bottom).
                    clPlayBottom2.setPadding(0,0.dpToPx(),0,0.dpToPx())
                    clPlayBottom2.shapeBuilder
                        ?.setShapeCornersRadius(0.dpToPx().toFloat())
                        ?.setShapeSolidColor("#00000000".toColor())
                        ?.into(clPlayBottom2)
                    // Anchors clPlayBottom1 to the top of clPlayBottom2, which must have a valid id. The 60dp
                    // bottom margin is the gap between the two panels.
                    val params1 = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params1.bottomToTop = clPlayBottom2.id
                    params1.setMargins(0,0,0,60.dpToPx())
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                    clPlayBottom1.layoutParams = params1
                }
                else if (ExtensionsInt.isRoundedPanelTheme()){
                    val ivClock = findViewById<ImageView>(R.id.ivPlayMusicClock)
                    ivClock?.let { hide(it) }
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvRing.setTextColor("#02BF77".toColor())
                    clearDrawables(mDataBinding.tvRing)
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvVideo.setTextColor("#FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvVideo)
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.ivPlayMusicPrevious.setImageResource(R.drawable.icon_previous)
                    mDataBinding.ivPlayMusicNext.setImageResource(R.drawable.icon_next)
                    mDataBinding.ivRingBill.setImageResource(R.drawable.icon_menu)
                    mDataBinding.tvMusicTime.setTextColor("#A7A7A7".toColor())
                    mDataBinding.tvMusicTotalTime.setTextColor("#A7A7A7".toColor())
                    when(playerViewModel.playMode.value){
                        PlayMode.PLAYLIST_LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle) }
                        PlayMode.LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle)}
                        PlayMode.SHUFFLE->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random) }
                        else -> {}
                    }
                    val clPlayBottom = findViewById<ShapeConstraintLayout>(R.id.clPlayBottom)
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                    val clPlayBottom2 = findViewById<ConstraintLayout>(R.id.clPlayBottom2)
                    // Because these params are edited in place, whatever the other page set stays
                    // unless it is overwritten here. Every field one page sets, such as the 10dp
                    // side margins or topToTop, must also be set on the other page, or it carries
                    // over.
                    val layoutParams = clPlayBottom.layoutParams as LinearLayout.LayoutParams
                    val params = clPlayBottom1.layoutParams as ConstraintLayout.LayoutParams
                    val params1 = clPlayBottom2.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.setMargins(0,0,0,0)
                    // On page 0 the outer panel has 44dp top corners, square bottom corners, a
                    // white fill and no stroke. The other page gives it 15dp corners all round, a
                    // translucent fill and a 1dp stroke.
                    clPlayBottom.shapeBuilder
                        ?.setShapeCornersTopLeftRadius(44.dpToPx().toFloat())
                        ?.setShapeCornersTopRightRadius(44.dpToPx().toFloat())
                        ?.setShapeCornersBottomLeftRadius(0.dpToPx().toFloat())
                        ?.setShapeCornersBottomRightRadius(0.dpToPx().toFloat())
                        ?.setShapeSolidColor("#FFFFFF".toColor())
                        ?.setShapeStrokeColor("#00000000".toColor())
                        ?.setShapeStrokeWidth(0.dpToPx())
                        ?.into(clPlayBottom)

                    // Assigning the params back to the view makes the changed margins take effect
                    // in the next layout.
                    clPlayBottom.layoutParams = layoutParams

                    params1.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params1.setMargins(0,0,0,30.dpToPx())
                    clPlayBottom2.layoutParams = params1

                    // clPlayBottom1 is held between the parent's top and the top of clPlayBottom2,
                    // with a 40dp gap above and 20dp below. clPlayBottom2 itself sits 30dp above
                    // the parent's bottom.
                    params.bottomToTop = clPlayBottom2.id
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMargins(0.dpToPx(),40.dpToPx(),0.dpToPx(),20.dpToPx())
                    clPlayBottom1.layoutParams = params


                }
                else if (ExtensionsInt.isBottomControlsTheme()){
                    mDataBinding.tvRing.setTextColor("#FFFFFF".toColor())
                    setIndicatorDrawable(mDataBinding.tvRing,R.drawable.divider_icon)
                    mDataBinding.tvVideo.setTextColor("#99FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvVideo)

                    mDataBinding.tvMusicTime.setTextColor("#66FFFFFF".toColor())
                    mDataBinding.tvMusicTotalTime.setTextColor("#66FFFFFF".toColor())
                    when(playerViewModel.playbackState.value){
                        PlaybackState.PLAYING->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause)
                        }
                        else->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play)
                        }
                    }
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                    val clPlayBottom2 = findViewById<ConstraintLayout>(R.id.clPlayBottom2)

                    val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    val params1 = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params1.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params1.setMargins(0.dpToPx(),0.dpToPx(),0.dpToPx(),135.dpToPx())
                    clPlayBottom2.layoutParams = params1

                    params.bottomToTop = clPlayBottom2.id
                    params.setMargins(0.dpToPx(),0.dpToPx(),0.dpToPx(),20.dpToPx())
                    clPlayBottom1.layoutParams = params
                }
                else if (ExtensionsInt.isDimBackgroundTheme()){
                    findViewById<View>(R.id.ll_play_bg)
                        .setBackgroundColor(resources.getColor(android.R.color.transparent))
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvRing.setTextColor("#02BF77".toColor())
                    setIndicatorDrawable(mDataBinding.tvRing,R.drawable.divider_icon)
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvVideo.setTextColor("#FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvVideo)
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.ivPlayMusicPrevious.setImageResource(R.drawable.icon_previous)
                    mDataBinding.ivPlayMusicNext.setImageResource(R.drawable.icon_next)
                    mDataBinding.ivRingBill.setImageResource(R.drawable.icon_menu)
                    mDataBinding.tvMusicTime.setTextColor("#A7A7A7".toColor())
                    mDataBinding.tvMusicTotalTime.setTextColor("#A7A7A7".toColor())
                    // The loop icon uses the dark drawables in this branch, and also in this
                    // theme's branch for the other page.
                    when(playerViewModel.playMode.value){
                        PlayMode.PLAYLIST_LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle) }
                        PlayMode.LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle)}
                        PlayMode.SHUFFLE->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random) }
                        else -> {}
                    }
                }
                else if (ExtensionsInt.isWhiteTabTheme()){
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.VISIBLE
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.INVISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    ImmersionBar.with(this@PlayMusicActivity).autoDarkModeEnable(true)
                        .statusBarDarkFont(false).init()
                }
                else if (ExtensionsInt.isWhiteTimeTheme()){
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.VISIBLE
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.INVISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.tvMusicTime.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvMusicTotalTime.setTextColor(Color.parseColor("#ffffff"))
                    ImmersionBar.with(this@PlayMusicActivity).autoDarkModeEnable(true)
                        .statusBarDarkFont(false).init()
                }
                else if (ExtensionsInt.isBottomDialogTheme()){
                    val ivClock = findViewById<ImageView>(R.id.ivPlayMusicClock)
                    ivClock?.let { hide(it) }
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvRing.setTextColor("#FFFFFF".toColor())
                    setIndicatorDrawable(mDataBinding.tvRing,R.drawable.divider_icon)
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvVideo.setTextColor("#FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvVideo)
                }
                else if (ExtensionsInt.isBlueTabTheme()){
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#2752FA"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.VISIBLE
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.INVISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.tvMusicTime.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvMusicTotalTime.setTextColor(Color.parseColor("#ffffff"))
                    ImmersionBar.with(this@PlayMusicActivity).autoDarkModeEnable(true)
                        .statusBarDarkFont(false).init()
                    val clPlayBottom2 = findViewById<ShapeConstraintLayout>(R.id.clPlayBottom2)
                    val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMargins(0.dpToPx(),0,0.dpToPx(),50.dpToPx())
                    clPlayBottom2.layoutParams = params
                    clPlayBottom2.setPadding(0,0.dpToPx(),0,0.dpToPx())
                    clPlayBottom2.shapeBuilder
                        ?.setShapeCornersRadius(0.dpToPx().toFloat())
                        ?.setShapeSolidColor(0)
                        ?.into(clPlayBottom2)
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                    val params1 = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params1.bottomToTop = clPlayBottom2.id
                    params1.setMargins(0,0,0,60.dpToPx())
                    clPlayBottom1.layoutParams = params1
                }
                else if (ExtensionsInt.isBottomImageTheme()) {
                    mDataBinding.tvRing.textSize = 22f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvRing.setTextColor("#ffffff".toColor())
                    setIndicatorDrawable(mDataBinding.tvRing,R.drawable.divider_icon)
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvVideo.setTextColor("#ffffff".toColor())
                    clearDrawables(mDataBinding.tvVideo)
                    expand(mDataBinding.root.findViewById<View>(R.id.iv_playa_btm_bg))
                }
                else if (ExtensionsInt.isShareEntryTheme()){
                    val ivClock = findViewById<ImageView>(R.id.ivPlayMusicClock)
                    ivClock?.let { hide(it) }
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.tools.R.drawable.icon_back)
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvRing.setTextColor("#333333".toColor())
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvVideo.setTextColor("#7D787F".toColor())
                    mDataBinding.ivPlayMusicPrevious.setImageResource(R.drawable.icon_previous)
                    mDataBinding.ivPlayMusicNext.setImageResource(R.drawable.icon_next)
                    mDataBinding.ivRingBill.setImageResource(R.drawable.icon_menu)
                    mDataBinding.tvMusicTime.setTextColor("#666666".toColor())
                    mDataBinding.tvMusicTotalTime.setTextColor("#666666".toColor())
                    when(playerViewModel.playbackState.value){
                        PlaybackState.PLAYING->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause)
                        }
                        else->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play)
                        }
                    }
                    when(playerViewModel.playMode.value){
                        PlayMode.PLAYLIST_LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle) }
                        PlayMode.LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle)}
                        PlayMode.SHUFFLE->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random) }
                        else -> {}
                    }
                    val clPlayBottom = findViewById<ShapeConstraintLayout>(R.id.clPlayBottom)
                    clPlayBottom.shapeBuilder
                        ?.setShapeCornersRadius(0f)
                        ?.setShapeSolidColor("#00000000".toColor())
                        ?.into(clPlayBottom)
                }
                else if (ExtensionsInt.isPlainWhiteTheme()){
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.VISIBLE
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#ffffff"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.INVISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                }
                else {
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvRing.setTextColor("#000000".toColor())
                    setIndicatorDrawable(mDataBinding.tvRing,R.drawable.divider_icon)
                    mDataBinding.tvVideo.textSize = 16f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvVideo.setTextColor("#131E20".toColor())
                    clearDrawables(mDataBinding.tvVideo)

                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_black)
                    ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar()
                        .statusBarDarkFont(true).init()
                }
            }else{
                if (!ExtensionsInt.isShareEntryTheme()){
                    collapse(mDataBinding.btSetting)
                }else{
                    val shared = findViewById<View>(R.id.tvShare)
                    if (shared!=null) {
                        collapse(shared)
                    }
                }

                if (ExtensionsInt.isLargeTabTheme()) {
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.GONE
                    mDataBinding.tvVideo.textSize = 22f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.VISIBLE
                }
                else if (ExtensionsInt.isWhiteIconTheme()){
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvVideo.setTextColor("#FFFFFF".toColor())
                    setIndicatorDrawable(mDataBinding.tvVideo,R.drawable.divider_icon)
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvRing.setTextColor("#99FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvRing)
                    mDataBinding.ivPlayMusicPrevious.setImageResource(R.drawable.icon_previous_white)
                    mDataBinding.ivPlayMusicNext.setImageResource(R.drawable.icon_next_white)
                    mDataBinding.ivRingBill.setImageResource(R.drawable.icon_menu_white)
                    when(playerViewModel.playMode.value){
                        PlayMode.PLAYLIST_LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle_white) }
                        PlayMode.LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle_white)}
                        PlayMode.SHUFFLE->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random_white) }
                        else -> {}
                    }
                    when(playerViewModel.playbackState.value){
                        PlaybackState.PLAYING->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause_white)
                        }
                        else->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play_white)
                        }
                    }
                }
                else if (ExtensionsInt.isBlackTitleTheme()) {
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.INVISIBLE
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.VISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.tvMusicTime.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvMusicTotalTime.setTextColor(Color.parseColor("#FFFFFF"))
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                    val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMargins(0,0,0,8.dpToPx())
                    clPlayBottom1.layoutParams = params
                    val clPlayBottom2 = findViewById<ShapeConstraintLayout>(R.id.clPlayBottom2)
                    val params1 = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params1.bottomToTop = clPlayBottom1.id
                    params1.setMargins(14.dpToPx(),0,14.dpToPx(),28.dpToPx())
                    clPlayBottom2.layoutParams = params1
                    clPlayBottom2.setPadding(0,8.dpToPx(),0,8.dpToPx())
                    clPlayBottom2.shapeBuilder
                        ?.setShapeCornersRadius(38.dpToPx().toFloat())
                        ?.setShapeSolidColor("#80000000".toColor())
                        ?.into(clPlayBottom2)
                }
                else if (ExtensionsInt.isRoundedPanelTheme()){
                    val ivClock = findViewById<ImageView>(R.id.ivPlayMusicClock)
                    ivClock?.let { expand(it) }
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvRing.setTextColor("#FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvRing)
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvVideo.setTextColor("#02BF77".toColor())
                    clearDrawables(mDataBinding.tvVideo)
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.ivPlayMusicPrevious.setImageResource(R.drawable.icon_previous_white)
                    mDataBinding.ivPlayMusicNext.setImageResource(R.drawable.icon_next_white)
                    mDataBinding.ivRingBill.setImageResource(R.drawable.icon_menu_white)
                    mDataBinding.tvMusicTime.setTextColor("#FFFFFF".toColor())
                    mDataBinding.tvMusicTotalTime.setTextColor("#FFFFFF".toColor())
                    when(playerViewModel.playMode.value){
                        PlayMode.PLAYLIST_LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle_white) }
                        PlayMode.LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle_white)}
                        PlayMode.SHUFFLE->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random_white) }
                        else -> {}
                    }
                    val clPlayBottom = findViewById<ShapeConstraintLayout>(R.id.clPlayBottom)
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                    val clPlayBottom2 = findViewById<ConstraintLayout>(R.id.clPlayBottom2)
                    val layoutParams = clPlayBottom.layoutParams as LinearLayout.LayoutParams
                    val params = clPlayBottom1.layoutParams as ConstraintLayout.LayoutParams
                    val params1 = clPlayBottom2.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.setMargins(10.dpToPx(),0,10.dpToPx(),10.dpToPx())
                    clPlayBottom.shapeBuilder
                        ?.setShapeCornersTopLeftRadius(15.dpToPx().toFloat())
                        ?.setShapeCornersTopRightRadius(15.dpToPx().toFloat())
                        ?.setShapeCornersBottomLeftRadius(15.dpToPx().toFloat())
                        ?.setShapeCornersBottomRightRadius(15.dpToPx().toFloat())
                        ?.setShapeSolidColor("#80FFFFFF".toColor())
                        ?.setShapeStrokeColor("#CCFFFFFF".toColor())
                        ?.setShapeStrokeWidth(1.dpToPx())
                        ?.into(clPlayBottom)

                    clPlayBottom.layoutParams = layoutParams

                    params1.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params1.setMargins(0,0,0,10.dpToPx())
                    clPlayBottom2.layoutParams = params1

                    params.bottomToTop = clPlayBottom2.id
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMargins(0.dpToPx(),15.dpToPx(),0.dpToPx(),2.dpToPx())
                    clPlayBottom1.layoutParams = params

                }
                else if (ExtensionsInt.isBottomControlsTheme()){
                    mDataBinding.tvRing.setTextColor("#99FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvRing)
                    mDataBinding.tvVideo.setTextColor("#FFFFFF".toColor())
                    setIndicatorDrawable(mDataBinding.tvVideo,R.drawable.divider_icon)

                    mDataBinding.tvMusicTime.setTextColor("#FFFFFF".toColor())
                    mDataBinding.tvMusicTotalTime.setTextColor("#FFFFFF".toColor())
                    when(playerViewModel.playbackState.value){
                        PlaybackState.PLAYING->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause_white)
                        }
                        else->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play_white)
                        }
                    }
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                    val clPlayBottom2 = findViewById<ConstraintLayout>(R.id.clPlayBottom2)

                    val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    val params1 = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMargins(0.dpToPx(),0.dpToPx(),0.dpToPx(),60.dpToPx())
                    clPlayBottom1.layoutParams = params

                    params1.bottomToTop = clPlayBottom1.id
                    params1.setMargins(0.dpToPx(),0.dpToPx(),0.dpToPx(),20.dpToPx())
                    clPlayBottom2.layoutParams = params1
                }
                else if (ExtensionsInt.isDimBackgroundTheme()){
                    findViewById<View>(R.id.ll_play_bg)
                        .setBackgroundColor(Color.parseColor("#99000000"))
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvRing.setTextColor("#FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvRing)
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvVideo.setTextColor("#02BF77".toColor())
                    setIndicatorDrawable(mDataBinding.tvVideo,R.drawable.divider_icon)
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.ivPlayMusicPrevious.setImageResource(R.drawable.icon_previous_white)
                    mDataBinding.ivPlayMusicNext.setImageResource(R.drawable.icon_next_white)
                    mDataBinding.ivRingBill.setImageResource(R.drawable.icon_menu_white)
                    mDataBinding.tvMusicTime.setTextColor("#A7A7A7".toColor())
                    mDataBinding.tvMusicTotalTime.setTextColor("#A7A7A7".toColor())
                    when(playerViewModel.playMode.value){
                        PlayMode.PLAYLIST_LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle) }
                        PlayMode.LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle)}
                        PlayMode.SHUFFLE->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random) }
                        else -> {}
                    }
                }
                else if (ExtensionsInt.isWhiteTabTheme()){
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.INVISIBLE
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.VISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                }
                else if (ExtensionsInt.isWhiteTimeTheme()){
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.INVISIBLE
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.VISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.tvMusicTime.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvMusicTotalTime.setTextColor(Color.parseColor("#FFFFFF"))
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                }
                else if (ExtensionsInt.isBlueTabTheme()){
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.INVISIBLE
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#2752FA"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.VISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.tvMusicTime.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvMusicTotalTime.setTextColor(Color.parseColor("#FFFFFF"))
                    val clPlayBottom2 = findViewById<ShapeConstraintLayout>(R.id.clPlayBottom2)
                    val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    params.setMargins(14.dpToPx(),0,14.dpToPx(),50.dpToPx())
                    clPlayBottom2.layoutParams = params
                    clPlayBottom2.setPadding(0,4.dpToPx(),0,4.dpToPx())
                    clPlayBottom2.shapeBuilder
                        ?.setShapeCornersRadius(34.dpToPx().toFloat())
                        ?.setShapeSolidColor(Color.parseColor("#80000000"))
                        ?.into(clPlayBottom2)
                    val clPlayBottom1 = findViewById<ConstraintLayout>(R.id.clPlayBottom1)
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                else if (ExtensionsInt.isBottomDialogTheme()){
                    val ivClock = findViewById<ImageView>(R.id.ivPlayMusicClock)
                    ivClock?.let { expand(it) }
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvRing.setTextColor("#FFFFFF".toColor())
                    clearDrawables(mDataBinding.tvRing)
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvVideo.setTextColor("#FFFFFF".toColor())
                    setIndicatorDrawable(mDataBinding.tvVideo,R.drawable.divider_icon)
                }
                else if (ExtensionsInt.isBottomImageTheme()) {
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvRing.setTextColor("#ffffff".toColor())
                    clearDrawables(mDataBinding.tvRing)
                    mDataBinding.tvVideo.textSize = 22f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvVideo.setTextColor("#ffffff".toColor())
                    setIndicatorDrawable(mDataBinding.tvVideo,R.drawable.divider_icon)
                    collapse(mDataBinding.root.findViewById<View>(R.id.iv_playa_btm_bg))
                }
                else if (ExtensionsInt.isShareEntryTheme()){
                    val ivClock = findViewById<ImageView>(R.id.ivPlayMusicClock)
                    ivClock?.let { expand(it) }
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    mDataBinding.tvRing.textSize = 18f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvRing.setTextColor("#FFFFFF".toColor())
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvVideo.setTextColor("#FFFFFF".toColor())
                    mDataBinding.ivPlayMusicPrevious.setImageResource(R.drawable.icon_previous_white)
                    mDataBinding.ivPlayMusicNext.setImageResource(R.drawable.icon_next_white)
                    mDataBinding.ivRingBill.setImageResource(R.drawable.icon_menu_white)
                    mDataBinding.tvMusicTime.setTextColor("#FFFFFF".toColor())
                    mDataBinding.tvMusicTotalTime.setTextColor("#FFFFFF".toColor())
                    when(playerViewModel.playbackState.value){
                        PlaybackState.PLAYING->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause_white)
                        }
                        else->{
                            mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play_white)
                        }
                    }
                    when(playerViewModel.playMode.value){
                        PlayMode.PLAYLIST_LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle_white) }
                        PlayMode.LOOP->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle_white)}
                        PlayMode.SHUFFLE->{ mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random_white) }
                        else -> {}
                    }
                    val clPlayBottom = findViewById<ShapeConstraintLayout>(R.id.clPlayBottom)
                    clPlayBottom.shapeBuilder
                        ?.setShapeCornersRadius(24f)
                        ?.setShapeSolidColor("#66000000".toColor())
                        ?.into(clPlayBottom)
                }
                else if (ExtensionsInt.isPlainWhiteTheme()){
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    val ivRing = findViewById<ImageView>(R.id.iv_ring)
                    ivRing?.visibility = View.INVISIBLE
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTextColor(Color.parseColor("#FFFFFF"))
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    val ivVideo = findViewById<ImageView>(R.id.iv_video)
                    ivVideo?.visibility = View.VISIBLE
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                }
                else {
                    mDataBinding.tvRing.textSize = 16f
                    mDataBinding.tvRing.setTypeface(null,  Typeface.NORMAL)
                    mDataBinding.tvRing.setTextColor("#ffffff".toColor())
                    clearDrawables(mDataBinding.tvRing)
                    mDataBinding.tvVideo.textSize = 18f
                    mDataBinding.tvVideo.setTypeface(null,  Typeface.BOLD)
                    mDataBinding.tvVideo.setTextColor("#ffffff".toColor())
                    setIndicatorDrawable(mDataBinding.tvVideo,R.drawable.divider_icon)
                    mDataBinding.ivPlayMusicBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
                    ImmersionBar.with(this@PlayMusicActivity).transparentStatusBar()
                        .statusBarDarkFont(false).init()
                }
            }
        }
    }

    override fun onDestroy() {
        // 清理ViewPager2的页面变化回调
        mDataBinding.vpPlayMusic.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    /**
     * Clearing isResumed makes showSetRingDialog return early. A ring dialog requested while the
     * screen is paused therefore waits for the next onResume.
     */
    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Blue-tab and plain-white reapply light status-bar text on every resume, whichever page
        // is selected.
        if (ExtensionsInt.isBlueTabTheme()||ExtensionsInt.isPlainWhiteTheme()) {
            ImmersionBar.with(this@PlayMusicActivity).statusBarDarkFont(false).init()
        }
    }

    /**
     * Returns false for the bottom-controls and bottom-image themes, and defers to the base class
     * for every other theme.
     */
    override fun statusBarIsDark(): Boolean {
        return if (!ExtensionsInt.isBottomControlsTheme() && !ExtensionsInt.isBottomImageTheme()) {
            super.statusBarIsDark()
        } else {
            false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_play_music
    }

    /**
     * Gives the base class the binding's vStatusBar view.
     */
    override fun statusBarView(): View {
        return mDataBinding.vStatusBar
    }

    /**
     * Stores the ID intent extra as the video id, using an empty string when the extra or the
     * intent is missing. It then assigns the lateinit playerViewModel, which initDataObserver and
     * all click handlers use; reading it before this point throws. The activity-scoped model is
     * then passed to bindPlayerViewModel.
     */
    override fun initVar() {
        super.initVar()
        mViewModel.setVideoId(intent?.getStringExtra("ID") ?: "")
        playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        requireContext().bindPlayerViewModel(playerViewModel)
    }

    private lateinit var playerViewModel: PlayerViewModel
    /**
     * Each LiveData drives one view update, and all of them are scoped to this activity's
     * lifecycle. An error state makes the player skip straight to the next item, so a run of
     * failing items is stepped through one at a time.
     */
    override fun initDataObserver() {
        playerViewModel.apply {
            isError().observe(this@PlayMusicActivity) { isError ->
                if (isError) playerViewModel.skipToNext()
            }
            playMode.observe(this@PlayMusicActivity) { updateLoopIcon(it) }
            playbackState.observe(this@PlayMusicActivity) { updatePlayIcon(it) }
            textPlayProgress.observe(this@PlayMusicActivity) { updateTimeText(it) }
            playProgress.observe(this@PlayMusicActivity) { updateProgress(it) }
            duration.observe(this@PlayMusicActivity) { updateMax(it) }
            textDuration.observe(this@PlayMusicActivity) { updateTotalTimeText(it) }
        }
    }
    /**
     * Ignores null. For the white-icon, rounded-panel and share-entry themes, the white drawable
     * is used when currentPage is 1 and the dark one otherwise. For every other theme this method
     * sets the dark drawable. For example, SHUFFLE on page 1 in rounded-panel gives
     * icon_list_random_white. Modes other than the three listed leave the icon unchanged.
     */
    private fun updateLoopIcon(loopMode: PlayMode?) {
        loopMode ?: return
        when (loopMode) {
            PlayMode.PLAYLIST_LOOP -> {
                if (ExtensionsInt.isWhiteIconTheme()||ExtensionsInt.isRoundedPanelTheme()||ExtensionsInt.isShareEntryTheme()) {
                    if (currentPage == 1) {
                        mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle_white)
                    } else {
                        mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle)
                    }
                }else{
                    mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_circle)
                }
            }
            PlayMode.LOOP ->{
                if (ExtensionsInt.isWhiteIconTheme()||ExtensionsInt.isRoundedPanelTheme()||ExtensionsInt.isShareEntryTheme()) {
                    if (currentPage == 1) {
                        mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle_white)
                    } else {
                        mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle)
                    }
                }else{
                    mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_single_cycle)
                }
            }
            PlayMode.SHUFFLE -> {
                if (ExtensionsInt.isWhiteIconTheme()||ExtensionsInt.isRoundedPanelTheme()||ExtensionsInt.isShareEntryTheme()) {
                    if (currentPage == 1) {
                        mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random_white)
                    } else {
                        mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random)
                    }
                }else{
                    mDataBinding.ivLoopMode.setImageResource(R.drawable.icon_list_random)
                }
            }
            else -> {}
        }
    }
    /**
     * Ignores null and uses the same page rule as updateLoopIcon, but for a different set of
     * themes: white-icon, bottom-controls and share-entry. PLAYING shows the pause drawable, while
     * PAUSED, STOPPED, ERROR and NONE all show the play drawable. Any other state leaves the icon
     * unchanged.
     */
    private fun updatePlayIcon(state: PlaybackState?) {
        state?:return
        when (state) {
            PlaybackState.PLAYING -> {
                if (ExtensionsInt.isWhiteIconTheme()||ExtensionsInt.isBottomControlsTheme()||ExtensionsInt.isShareEntryTheme()){
                    if (currentPage == 1) {
                        mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause_white)
                    }else{
                        mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause)
                    }
                }else{
                    mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_pause)
                }
            }
            PlaybackState.PAUSED,
            PlaybackState.STOPPED,
            PlaybackState.ERROR,
            PlaybackState.NONE-> {
                if (ExtensionsInt.isWhiteIconTheme()||ExtensionsInt.isBottomControlsTheme()||ExtensionsInt.isShareEntryTheme()){
                    if (currentPage == 1) {
                        mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play_white)
                    }else{
                        mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play)
                    }
                }else{
                    mDataBinding.ivPlayMusicPlay.setImageResource(R.drawable.icon_play)
                }
            }
            else->{

            }
        }
    }
    /**
     * A null string clears the label.
     */
    private fun updateTimeText(s: String?){
        mDataBinding.tvMusicTime.text = s
    }

    /**
     * SeekBar clamps progress to its current max. playProgress is observed before duration, so a
     * progress value that arrives before the max is set can be clamped. For example, with the
     * default max of 100, a progress of 5000 shows as 100 until the next progress update after
     * updateMax.
     */
    private fun updateProgress(progress:Int){
        mDataBinding.seekBar.progress = progress
    }
    /**
     * The duration LiveData sets the upper bound of the seek bar, so progress and max must use the
     * same unit.
     */
    private fun updateMax(max:Int){
        mDataBinding.seekBar.max = max
    }
    /**
     * A null string clears the total-time label.
     */
    private fun updateTotalTimeText(s: String?){
        mDataBinding.tvMusicTotalTime.text = s
    }


    /**
     * Called by pageChangeCallback before it restyles the page. It only stores the index and
     * redraws nothing itself.
     */
    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    /**
     * Each call schedules one check 200 ms later on btSetting's handler. While pendingRingSet is
     * true, that check calls showSetRingDialog and schedules another. Once the flag is cleared,
     * the next check finds it false and the chain ends. For example, if the ad finishes at t=0
     * while the screen is paused, the checks at 200, 400 and so on do nothing until onResume, and
     * the first check after it shows the dialog.
     */
    private fun startLoop() {
        // 每 200ms 检查一次，设置铃声弹窗弹出后停止
        LogUtil.d("PlayMusic", "-------loop-----------")
        mDataBinding.btSetting.postDelayed({
            if (pendingRingSet) {
                showSetRingDialog()
                startLoop() // 页面不可见时弹窗未弹出，继续轮询
            }
        }, 200)
    }

    /**
     * Returns without touching pendingRingSet while the screen is not resumed, which keeps
     * startLoop polling. Once past that check, the flag is cleared even when getMusicItem returns
     * null, so a missing item ends the poll without a dialog. Rounded-panel, dim-background and
     * bottom-dialog themes get BottomSetRingDialog and the others get SetRingDialog; both are
     * shown under SetRingDialog's class-name tag.
     */
    private fun showSetRingDialog() {
        // 仅在页面可见时弹出
        if (!isResumed) return
        val musicItem = mViewModel.getMusicItem()
        if (musicItem != null) {
            val ringSetCallback = RingSetCallbackImpl(musicItem, this@PlayMusicActivity)
            val dialog = if (ExtensionsInt.isRoundedPanelTheme()||ExtensionsInt.isDimBackgroundTheme()||ExtensionsInt.isBottomDialogTheme()) {
                BottomSetRingDialog(ringSetCallback)
            }else{
                SetRingDialog(ringSetCallback)
            }
            dialog.show(supportFragmentManager,
                SetRingDialog::class.java.simpleName
            )
        }
        pendingRingSet = false
    }

    companion object

}
