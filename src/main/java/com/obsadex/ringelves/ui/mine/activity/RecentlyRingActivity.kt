/*
 * Shows the user's recently played ringtones and lets them replay one or act on it from a
 * bottom-sheet menu. `initView` builds the list with a header and a theme-dependent look, then
 * asks the view model to load history. `initDataObserver` pushes each `historyList` update into
 * the adapter. Tapping a row, or the menu's play action, runs `playRingtone`. That method turns
 * the whole current history into a Snow Player playlist, starts at the tapped index and opens the
 * play screen.
 */
package com.obsadex.ringelves.ui.mine.activity

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.ActivityRecentlyRingBinding
import com.obsadex.ringelves.databinding.MoreBottomSheetDialogBinding
import com.obsadex.ringelves.db.table.RingHistoryEntity
import com.obsadex.ringelves.dialog.MyBottomSheetDialog
import com.obsadex.ringelves.extension.isThemeC
import com.obsadex.ringelves.extension.isThemeD
import com.obsadex.ringelves.extension.isThemeE
import com.obsadex.ringelves.extension.isThemeF
import com.obsadex.ringelves.extension.isThemeG
import com.obsadex.ringelves.extension.isThemeH
import com.obsadex.ringelves.extension.isThemeI
import com.obsadex.ringelves.extension.isThemeJ
import com.obsadex.ringelves.extension.isThemeK
import com.obsadex.ringelves.extension.isThemeL
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.ui.MoreSheetMenu
import com.obsadex.ringelves.ui.home.viewmodel.MoreSheetBean
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.mine.adapter.RecentlyRingAdapter
import com.obsadex.ringelves.ui.mine.viewmodel.RecentlyRingActivityViewModel
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.adapter.MoreSheetAdapter
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.brick.core.extension.dp2px
import com.brick.core.extension.toColor
import com.cssq.base.base.AdBaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.szfr.kdlls.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

/**
 * 最近播放
 */
class RecentlyRingActivity :
    AdBaseActivity<RecentlyRingActivityViewModel, ActivityRecentlyRingBinding>() {

    /**
     * Created in `initView` before `initListener` registers its click handler, so that handler
     * always finds it set.
     */
    private var adapter: RecentlyRingAdapter? = null
    /**
     * Assigned at the start of `initView`, before any click can reach `playRingtone`, which calls
     * `setPlaylist` on it.
     */
    private lateinit var playerViewModel: PlayerViewModel

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar
    override fun statusBarIsDark(): Boolean = isThemeG() || isThemeL() || isThemeD() || isThemeI()|| isThemeJ()
    override fun getLayoutId(): Int = R.layout.activity_recently_ring

    override fun initView() {
        // The view model is scoped to this activity and bound to the player before the list
        // exists, so a tap can start playback at once.
        playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        requireContext().bindPlayerViewModel(playerViewModel)
        // Branches are tried in order: K and H force a dark status-bar font through ImmersionBar,
        // G/L/D/I/J keep the layout defaults, and every other theme turns the title and back icon
        // white.
        if (isThemeK()){
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        }else if (isThemeG() || isThemeL() || isThemeD()){

        }else if (isThemeH()){
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        }else if (isThemeI()|| isThemeJ()){

        }else{
            mDataBinding.toolbar.tvTitle.setTextColor("#ffffff".toColor())
            mDataBinding.toolbar.ivBack.setImageDrawable(resources.getDrawable(com.cssq.base.R.drawable.icon_back_white))
        }
        mDataBinding.toolbar.tvTitle.text = "最近播放"
        mDataBinding.toolbar.tvTitle.text = "最近播放"
        mDataBinding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }
        mDataBinding.recyclerView.apply {


            layoutManager = LinearLayoutManager(requireContext())
            // Adds a 20dp transparent gap between rows (color 0), for every theme except J.
            if (!isThemeJ()){
                addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .size(20.dp2px())
                        .color(0)
                        .build()
                )
            }

            // The adapter reports a row and its position through this callback; each call builds a
            // new bottom sheet with the local function below and shows it straight away.
            this@RecentlyRingActivity.adapter = RecentlyRingAdapter(object : (RingHistoryEntity, Int) -> Unit {
                override fun invoke(data: RingHistoryEntity, position: Int) {

                    fun showMoreSheet(data: RingHistoryEntity, position: Int) {
                        val dialog = MyBottomSheetDialog(requireContext())
                        val dialogBinding = MoreBottomSheetDialogBinding.inflate(LayoutInflater.from(requireContext()))

                        val recyclerView = dialogBinding.recyclerView

                        val moreSheetAdapter = MoreSheetAdapter()

                        // Picks the first matching theme, so if K and E were both true, K's 6
                        // columns would win; theme C gets 3 and unlisted themes get 4.
                        val spanCount = when {
                            isThemeK() -> 6
                            isThemeE() || isThemeL() || isThemeD() -> 5
                            isThemeC() -> 3
                            isThemeI() -> 6
                            isThemeJ() -> 5
                            isThemeF() -> 6
                            else -> 4
                        }

                        val layoutManager = GridLayoutManager(requireContext(), spanCount)
                        // The binding is newly inflated for each dialog, so the count starts at 0
                        // and the grid decoration is added once.
                        if (recyclerView.itemDecorationCount == 0) {
                            // Repeats the `spanCount` choice so the decoration's column count
                            // matches the grid; a change to one `when` block needs the same change
                            // in the other.
                            val dividerColumns = when {
                                isThemeK() -> 6
                                isThemeE() || isThemeL() || isThemeD() -> 5
                                isThemeC() -> 3
                                isThemeI() -> 6
                                isThemeJ() -> 5
                                isThemeF() -> 6
                                else -> 4
                            }
                            val verticalSpacing = 10.dp2px()
                            // Only theme C gets 8dp spacing at the outer edges; all other themes
                            // get 0.
                            val edgeSpacing = if (isThemeC()) 8.dp2px() else 0.dp2px()
                            recyclerView.addItemDecoration(
                                GridDividerItemDecoration(dividerColumns, verticalSpacing, edgeSpacing)
                            )
                        }
                        recyclerView.layoutManager = layoutManager
                        recyclerView.adapter = moreSheetAdapter

                        // 构建菜单项
                        val sheetList = MoreSheetMenu.buildRingtoneMenu()
                        moreSheetAdapter.setList(sheetList)

                        // 点击事件处理
                        moreSheetAdapter.setOnItemClickListener { sheetAdapter, _, clickPos ->
                            val sheetItem = sheetAdapter.data[clickPos] as MoreSheetBean
                            // Turns the history entry into the `RingtoneBean` the menu handler
                            // expects: duration and play count become strings, the flag is false,
                            // and the original entity is passed along.
                            val ringtoneBean = RingtoneBean(
                                data.musicId,
                                data.uri,
                                data.iconUri,
                                data.title,
                                data.artist,
                                data.duration.toString(),
                                data.playCount.toString(),
                                data.album,
                                false,
                                data
                            )
                            // `MoreSheetMenu` needs the activity typed as `AdBaseActivity`, so the
                            // host activity is cast with star projections.
                            val act = requireActivity() as com.cssq.base.base.AdBaseActivity<*, *>
                            // The `toDetail` callback plays the same entry at the same row
                            // position that opened the sheet.
                            MoreSheetMenu.onMoreSheetItemClick(act, sheetItem, ringtoneBean, toDetail = {
                                // 播放回调 - 直接调用播放方法
                                playRingtone(data, position)
                            })
                            // Closes the sheet after any menu item once its handler has run.
                            dialog.dismiss()
                        }

                        dialogBinding.tvCancel.setOnClickListener {
                            dialog.dismiss()
                        }

                        dialog.setContentView(dialogBinding.root)
                        // Makes the bottom-sheet container transparent so that only the inflated
                        // layout's own background shows.
                        dialog.window?.findViewById<View>(com.cssq.ad.R.id.design_bottom_sheet)?.let { view ->
                            view.setBackgroundColor(Color.TRANSPARENT)
                        }
                        dialog.show()
                    }

                    showMoreSheet(data, position)
                }
            })
            // The header is inflated with no parent and added before the adapter is attached to
            // the `RecyclerView`.
            val headView =
                LayoutInflater.from(this@RecentlyRingActivity)
                    .inflate(R.layout.head_recently_layout, null)
            this@RecentlyRingActivity.adapter?.addHeaderView(headView)
            this.adapter = this@RecentlyRingActivity.adapter
        }

        // Both loads report their results through `historyList`, which `initDataObserver` renders;
        // nothing here waits for them.
        mViewModel.loadHistory()
        mViewModel.refreshHistory()
        initListener()
    }

    private fun initListener() {
        // The row position is used both to read `adapter.data` and as the playlist start index.
        // The two stay in step because the adapter's list is the same `historyList` value that
        // `playRingtone` reads.
        adapter?.setOnItemClickListener { _, _, position ->
            val data = adapter?.data?.getOrNull(position) as RingHistoryEntity
            playRingtone(data, position)
        }
    }

    override fun initDataObserver() {
        // Each update first switches the empty layout on or off, then always replaces the
        // adapter's list, so the screen mirrors the latest history exactly.
        mViewModel.historyList().observe(this) {
            if (it.isEmpty()) {
                adapter?.setEmptyView(R.layout.common_empty_layout)
            } else {
                adapter?.removeEmptyView()
            }
            adapter?.setList(it)
        }
    }

    /**
     * 使用 Snow Player 播放铃声
     */
    private fun playRingtone(entry: RingHistoryEntity, position: Int) {
        // 构建播放列表
        val playlistBuilder = Playlist.Builder()
        // If the LiveData has no value yet, the playlist is built empty.
        val allData = mViewModel.historyList().value ?: emptyList()
        
        // 将所有铃声添加到播放列表
        for (item in allData) {
            // Copies each history row's metadata into a `MusicItem` in list order, so playlist
            // index N is history row N; `autoDuration()` is applied after the stored duration.
            val musicItem = MusicItem.Builder()
                .setMusicId(item.musicId)  // ID
                .setTitle(item.title)    // 标题
                .setArtist(item.artist)   // 艺术家
                .setAlbum(item.album)    // 专辑
                .setDuration(item.duration)                // 时长
                .autoDuration()
                .setPlayCount(item.playCount)       // 播放次数
                .setUri(item.uri) // 音频路径
                .setIconUri(item.iconUri)  // 图标路径
                .build()

            // Appending in order keeps each item at its history index, which the `position` passed
            // to `setPlaylist` relies on.
            playlistBuilder.append(musicItem)
        }
        
        // 构建完整的播放列表
        val playlist = playlistBuilder.build()
        
        // 播放选中的铃声
        playerViewModel.setPlaylist(playlist, position, true)
        
        // 启动播放页面
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        // The play screen receives only the chosen `musicId` under the key "ID"; the queue itself
        // goes through the shared player.
        intent.putExtra("ID", entry.musicId)
        startActivity(intent)
    }

    /**
     * Only calls the superclass; there is no screen-specific work on resume.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
