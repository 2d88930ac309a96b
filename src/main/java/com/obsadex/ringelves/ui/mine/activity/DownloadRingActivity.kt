/*
 * Shows the user's downloaded ringtones in a list, opens a bottom-sheet action menu for a row, and
 * plays the download list from the chosen row. initView styles the toolbar, sets up the list
 * spacing and adapter, then asks the view model to load and refresh downloads. initDataObserver
 * pushes each list the view model emits into the adapter and toggles the empty view. playRing
 * builds a playlist from the current value of the same LiveData the adapter shows, hands it to the
 * shared player view model and opens the player screen.
 */
package com.obsadex.ringelves.ui.mine.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.ActivityDownloadRingBinding
import com.obsadex.ringelves.databinding.MoreBottomSheetDialogBinding
import com.obsadex.ringelves.db.table.RingDownloadEntity
import com.obsadex.ringelves.dialog.MyBottomSheetDialog
import com.obsadex.ringelves.extension.*
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.ui.MoreSheetMenu
import com.obsadex.ringelves.ui.home.viewmodel.MoreSheetBean
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.mine.adapter.DownRingAdapter
import com.obsadex.ringelves.ui.mine.viewmodel.DownloadRingActivityViewModel
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.adapter.MoreSheetAdapter
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.brick.core.extension.dpToPx
import com.brick.core.extension.toColor
import com.cssq.base.base.AdBaseActivity
import com.szfr.kdlls.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class DownloadRingActivity :
    AdBaseActivity<DownloadRingActivityViewModel, ActivityDownloadRingBinding>() {

    /**
     * Nullable because it is only created in initView; the observer and the click listener reach
     * it through safe calls.
     */
    private var adapter: DownRingAdapter? = null
    /**
     * Assigned as the first step of initView, so playRing must not run before initView has
     * started.
     */
    private lateinit var playerViewModel: PlayerViewModel

    override fun getLayoutId(): Int = R.layout.activity_download_ring

    override fun initView() {
        // Scoped to this activity, then bound to the app's player through the context extension,
        // so that playRing's setPlaylist drives real playback.
        playerViewModel = ViewModelProvider(this).get<PlayerViewModel>(PlayerViewModel::class.java)
        requireContext().bindPlayerViewModel(playerViewModel)
        mDataBinding.toolbar.tvTitle.text = "我的下载"
        // The first matching style wins. Light styles switch the status bar to dark text, and dark
        // styles keep the defaults.
        when {
            isLightSixColumnStyle() -> com.gyf.immersionbar.ImmersionBar
                .with(this).statusBarDarkFont(true).init()

            isLightStatusBarStyle() -> com.gyf.immersionbar.ImmersionBar
                .with(this).statusBarDarkFont(true).init()

            isDarkStatusBarStyle() || isDarkFiveColumnAltStyle() || isDarkFiveColumnStyle() -> {}
            isLightStatusBarStyle() -> com.gyf.immersionbar.ImmersionBar
                .with(this).statusBarDarkFont(true).init()

            isDarkSixColumnStyle() || isDarkNoDividerStyle() -> {}
            else -> {
                // Any style not matched above gets a white title and a white back arrow.
                mDataBinding.toolbar.tvTitle.setTextColor("#ffffff".toColor())
                mDataBinding.toolbar.ivBack.setImageDrawable(
                    resources.getDrawable(
                        com.cssq.base.R.drawable.icon_back_white
                    )
                )
            }
        }
        mDataBinding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }

        val recyclerView = mDataBinding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The no-divider style gets no decoration. The narrow style gets 8dp gaps and every other
        // style gets 20dp; color 0 is transparent, so these act only as spacing between rows.
        if (!isDarkNoDividerStyle()) {
            if (isNarrowDividerStyle()) {
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .size(dpToPx(8)).color(0).build()
                )
            } else {
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .size(dpToPx(20)).color(0).build()
                )
            }
        }

        // Each tap on a row's more-actions control builds a new dialog and binding, with this
        // download and its position captured for the menu actions.
        adapter = DownRingAdapter { download, position ->
            val dialog = MyBottomSheetDialog(requireContext())
            val dialogBinding = MoreBottomSheetDialogBinding.inflate(LayoutInflater.from(requireContext()))
            val moreRecyclerView = dialogBinding.recyclerView
            val adapter = MoreSheetAdapter()
            // Column count of the more-actions menu depends on the app style
            val spanCount = when {
                isLightSixColumnStyle() -> 6
                isFiveColumnStyle() || isDarkFiveColumnAltStyle() || isDarkFiveColumnStyle() -> 5
                isThreeColumnStyle() -> 3
                isDarkSixColumnStyle() -> 6
                isDarkNoDividerStyle() -> 5
                else -> 4
            }
            val layoutManager = GridLayoutManager(requireContext(), spanCount)
            // The binding is newly inflated for each dialog, so this guard only stops decorations
            // from stacking on one view. The columns are computed with the same rules as spanCount
            // so the gaps line up with the grid.
            if (moreRecyclerView.itemDecorationCount == 0) {
                val columns = when {
                    isLightSixColumnStyle() -> 6
                    isFiveColumnStyle() || isDarkFiveColumnAltStyle() || isDarkFiveColumnStyle() -> 5
                    isThreeColumnStyle() -> 3
                    isDarkSixColumnStyle() -> 6
                    isDarkNoDividerStyle() -> 5
                    else -> 4
                }
                // Uses 10dp spacing plus 8dp for the three-column style, or 0dp otherwise.
                moreRecyclerView.addItemDecoration(
                    GridDividerItemDecoration(
                        columns,
                        dpToPx(10),
                        if (isThreeColumnStyle()) dpToPx(8) else dpToPx(0)
                    )
                )
            }

            moreRecyclerView.layoutManager = layoutManager
            moreRecyclerView.adapter = adapter
            adapter.setList(MoreSheetMenu.buildRingtoneMenu())
            // The lambda's adapter parameter is the menu adapter, which shadows the outer one, and
            // menuPosition indexes the menu items.
            adapter.setOnItemClickListener { adapter, _, menuPosition ->
                val sheetItem = adapter.data[menuPosition] as MoreSheetBean
                // Copies the download into the bean the shared menu handler expects. Duration and
                // play count become strings, and the entity itself rides along as the last
                // argument.
                val ringtoneBean = RingtoneBean(
                    download.musicId,
                    download.uri,
                    download.iconUri,
                    download.title,
                    download.artist,
                    download.duration.toString(),
                    download.playCount.toString(),
                    download.album,
                    false,
                    download
                )
                // The callback passed here lets a menu action start playback through playRing,
                // using the row position the dialog was opened for.
                MoreSheetMenu.onMoreSheetItemClick(requireActivity() as AdBaseActivity<*, *>, sheetItem, ringtoneBean, {
                    playRing(
                        download,
                        position
                    )
                })
                // Closes the sheet after any menu item has been handled.
                dialog.dismiss()
            }
            dialogBinding.tvCancel.setOnClickListener { dialog.dismiss() }
            dialog.setContentView(dialogBinding.root)
            // Clears the bottom-sheet container's background so that only the inflated layout's
            // own background shows.
            dialog.window?.findViewById<View>(com.cssq.ad.R.id.design_bottom_sheet)?.setBackgroundColor(0)
            dialog.show()
        }

        // Inflated without a parent and added as the list header.
        val headView = LayoutInflater.from(this@DownloadRingActivity).inflate(
            R.layout.head_recently_layout,
            null
        )
        adapter?.addHeaderView(headView)
        recyclerView.adapter = adapter
        // Both requests are made on every initView, and their results reach the screen only
        // through the downloadList observer in initDataObserver.
        mViewModel.loadDownloads()
        mViewModel.refreshDownloads()
        initListener()
    }

    override fun initDataObserver() {
        mViewModel.downloadList().observe(
            this
        ) { list ->
            if (list.isEmpty()) {
                // An empty list shows the shared empty layout. setList still runs below, so stale
                // rows are cleared either way.
                adapter?.setEmptyView(R.layout.common_empty_layout)
            } else {
                adapter?.removeEmptyView()
            }
            adapter?.setList(list)
        }
    }

    private fun initListener() {
        adapter?.setOnItemClickListener { _, _, position ->
            val entity = adapter?.data?.getOrNull(position) as RingDownloadEntity
            playRing(entity, position)
        }
    }

    /**
     * If the LiveData has no value yet, the playlist is empty. For example, a position of 2 starts
     * playback at the third built item, while the entity only supplies the ID extra.
     */
    private fun playRing(entity: RingDownloadEntity, position: Int) {
        val playlistBuilder = Playlist.Builder()
        for (item in mViewModel.downloadList().value ?: emptyList()) {
            playlistBuilder.append(
                MusicItem.Builder()
                    .setMusicId(item.musicId)
                    .setTitle(item.title)
                    .setArtist(item.artist)
                    .setAlbum(item.album)
                    .setDuration(item.duration)
                    .autoDuration()
                    .setPlayCount(item.playCount)
                    .setUri(item.uri)
                    .setIconUri(item.iconUri)
                    .build()
            )
        }
        val playlist = playlistBuilder.build()

        // The trailing true asks the player to start playing at the given index once the playlist
        // is set.
        playerViewModel.setPlaylist(playlist, position, true)
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        // The player screen receives the music ID under the key "ID".
        intent.putExtra("ID", entity.musicId)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returns true for exactly the five dark styles that initView leaves without ImmersionBar
     * setup.
     */
    override fun statusBarIsDark(): Boolean {
        return isDarkStatusBarStyle() || isDarkFiveColumnAltStyle() || isDarkFiveColumnStyle() ||
            isDarkSixColumnStyle() || isDarkNoDividerStyle()
    }

    /**
     * Gives the base class the toolbar's status-bar placeholder view to size or tint.
     */
    override fun statusBarView(): View {
        return mDataBinding.toolbar.vStatusBar
    }
}
