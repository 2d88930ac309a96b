/*
 * Shows one song sheet and its ringtones. The sheet id, name, cover URL and description come in as
 * intent extras. The id goes to the view model, which loads the sheet and its list, and the list
 * is observed into the adapter. Tapping a row or the play button builds a playlist from the whole
 * current list, hands it to the PlayerViewModel and opens PlayMusicActivity. Each row's more
 * action opens a bottom sheet with a grid menu whose column count follows extension flags. Name,
 * description and cover are kept in fields that UpdateSongSheetEvent can overwrite, and onResume
 * redraws the header from them.
 */
package com.obsadex.ringelves.ui.mine.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.ActivitySongSheetBinding
import com.obsadex.ringelves.databinding.MoreBottomSheetDialogBinding
import com.obsadex.ringelves.dialog.MyBottomSheetDialog
import com.obsadex.ringelves.event.UpdateSongSheetEvent
import com.obsadex.ringelves.extension.hasSongSheetTopImage
import com.obsadex.ringelves.extension.isDividerFreeList
import com.obsadex.ringelves.extension.isFiveColumnGrid
import com.obsadex.ringelves.extension.isFiveColumnMenu
import com.obsadex.ringelves.extension.isFiveColumnTiles
import com.obsadex.ringelves.extension.isSixColumnGrid
import com.obsadex.ringelves.extension.isSixColumnMenu
import com.obsadex.ringelves.extension.isThreeColumnMenu
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.ui.MoreSheetMenu
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.mine.adapter.SongSheetAdapter
import com.obsadex.ringelves.ui.mine.viewmodel.SongSheetActivityViewModel
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.adapter.MoreSheetAdapter
import com.obsadex.ringelves.view.decoration.GridDividerItemDecoration
import com.brick.core.extension.dpToPx
import com.brick.core.extension.toColor
import com.bumptech.glide.Glide
import com.cssq.base.base.AdBaseActivity
import com.szfr.kdlls.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class SongSheetActivity :
    AdBaseActivity<SongSheetActivityViewModel, ActivitySongSheetBinding>() {
    /**
     * Set in initView before any tap can reach playFromList, and bound to the player there through
     * bindPlayerViewModel.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * These four fields start empty and are filled from the extras in initView. The editor button
     * passes them on, and onResume draws them.
     */
    private var sheetId = ""
    private var sheetName = ""
    private var sheetUrl = ""
    private var sheetDesc = ""

    /**
     * Only the fields change here, not the views. The new name, description and cover appear at
     * the next onResume, for example after coming back from EditorSongSheetActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSongSheetEvent(event: UpdateSongSheetEvent) {
        sheetName = event.name
        sheetDesc = event.desc
        sheetUrl = event.url
    }

    /**
     * Light status bar content over the toolbar's own vStatusBar view; regEvent returning true
     * goes with the subscriber above.
     */
    override fun statusBarIsDark(): Boolean {
        return false
    }
    override fun statusBarView(): View {
        return mDataBinding.toolbar.vStatusBar
    }
    override fun regEvent(): Boolean {
        return true
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_song_sheet
    }

    override fun initDataObserver() {
        // 观察列表，更新适配器并在为空时展示空布局
        mViewModel.getRingtoneList().observe(this) { list ->
            if (list.isEmpty()) {
                // The adapter is used through ?., so an emission that comes before initView
                // creates it is skipped.
                adapter?.setEmptyView(R.layout.common_empty_layout)
            } else {
                adapter?.removeEmptyView()
            }
            // An empty list is still passed on, so rows left from an earlier emission are cleared
            // while the empty layout shows.
            adapter?.setList(list)
        }
    }

  /**
   * Created in initView; all other uses go through ?..
   */
  private var adapter:SongSheetAdapter?=null

    override fun initView() {
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        requireContext().bindPlayerViewModel(playerViewModel)

        // A missing extra becomes an empty string rather than null.
        sheetId = intent.getStringExtra("key_id")  ?: ""
        sheetName = intent.getStringExtra("key_name")  ?: ""
        sheetUrl = intent.getStringExtra("key_url")  ?: ""
        sheetDesc = intent.getStringExtra("key_desc")  ?: ""

        // The id must be set before loadSheetInfo and loadRingtones run at the end of initView.
        mViewModel.setSheetId(sheetId)

        mDataBinding.toolbar.tvTitle.text = "我的铃单"
        mDataBinding.toolbar.tvTitle.setTextColor("#ffffff".toColor())
        mDataBinding.toolbar.ivBack.setImageDrawable(resources.getDrawable(com.cssq.base.R.drawable.icon_back_white))
        mDataBinding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }
        //获取用户头像信息
        val avatarUrl = UserManager.getAvatarUrl()
        mDataBinding.run {
            //ivAvatar
            Glide.with(ivAvatar)
                .load(avatarUrl)
                .centerCrop()
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .into(ivAvatar)
            //userId
            tvUserId.text = UserManager.getUserId().toString()
        }

        // The editor gets the current field values, which may already have been changed by an
        // UpdateSongSheetEvent.
        mDataBinding.ivEdit.setOnClickListener {
            EditorSongSheetActivity.startActivity(
                this@SongSheetActivity,
                sheetId,
                sheetName,
                sheetUrl,
                sheetDesc
            )
        }

        mDataBinding.rvContent.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Rows get a 20dp gap drawn in color 0 (fully transparent) unless the list is flagged
            // divider-free.
            if (!isDividerFreeList()) {
                addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .size(20.dpToPx()).color(0)
                        .build()
                )
            }
            // Each tap on a row's more action inflates a new dialog and binding. The click
            // listener's position parameter below shadows this lambda's position.
            this@SongSheetActivity.adapter = SongSheetAdapter(
                moreListener = { ringtoneBean, position ->
                    val bottomSheetDialog =
                        MyBottomSheetDialog(requireContext())
                    val bottomSheetBinding =
                        MoreBottomSheetDialogBinding.inflate(LayoutInflater.from(requireContext()))

                    val recyclerView = bottomSheetBinding.recyclerView
                    val mAdapter = MoreSheetAdapter()
                    val layoutManager = GridLayoutManager(
                        requireContext(),
                        when {
                            // The first matching branch wins. For example, with both
                            // isSixColumnMenu and isFiveColumnGrid true the grid gets 6 columns.
                            // With no flags set it is 5 if hasSongSheetTopImage, else 4.
                            isSixColumnMenu() -> 6
                            isFiveColumnGrid() || isFiveColumnTiles() || isFiveColumnMenu() -> 5
                            isThreeColumnMenu() -> 3
                            isSixColumnGrid() -> 6
                            else -> hasSongSheetTopImage().let { enabled -> if (enabled) 5 else 4 }
                        }
                    )
                    if (recyclerView.itemDecorationCount == 0) {
                        // The decoration picks its column count with its own when, in a different
                        // order than the layout manager's. It uses 10dp spacing, and the third
                        // argument is 8dp only for the three-column menu.
                        recyclerView.addItemDecoration(
                            GridDividerItemDecoration(
                                when {
                                    isSixColumnMenu() -> 6
                                    isFiveColumnGrid() || isFiveColumnTiles() -> 5
                                    isThreeColumnMenu() -> 3
                                    isFiveColumnMenu() -> 5
                                    isSixColumnGrid() -> 6
                                    hasSongSheetTopImage() -> 5
                                    else -> 4
                                },
                                10.dpToPx(),
                                if (isThreeColumnMenu()) 8.dpToPx() else 0.dpToPx()
                            )
                        )
                    }

                    recyclerView.layoutManager = layoutManager
                    recyclerView.adapter = mAdapter
                    mAdapter.setList(
                        MoreSheetMenu.buildMyRingtoneMenu()
                    )

                    mAdapter.setOnItemClickListener { _, _, position ->
                        val item = mAdapter.data[position]
                        // The activity here is this SongSheetActivity, which extends
                        // AdBaseActivity, so the cast holds.
                        val baseActivity = requireActivity() as AdBaseActivity<*, *>
                        MoreSheetMenu.onMoreSheetItemClick(
                            activity = baseActivity,
                            moreSheetBean = item,
                            ringtoneBean = ringtoneBean,
                        ) {
                            // Removal is asked for by the ringtone's id, not by its list position.
                            mViewModel.removeRingtone(ringtoneBean.id)
                        }
                        // The dialog closes after any menu item has been handled.
                        bottomSheetDialog.dismiss()
                    }

                    //取消按钮的点击事件
                    bottomSheetBinding.tvCancel.setOnClickListener {
                        // Cancel only closes the dialog.
                        bottomSheetDialog.dismiss()
                    }

                    bottomSheetDialog.setContentView(bottomSheetBinding.root)

                    bottomSheetDialog.window?.findViewById<View>(com.cssq.ad.R.id.design_bottom_sheet)
                        ?.setBackgroundColor(Color.TRANSPARENT)

                    bottomSheetDialog.show()
                }
            )

            //添加头部空间
            val view = LayoutInflater.from(this@SongSheetActivity)
                .inflate(R.layout.head_recently_layout, null)
            // The header view is added before the adapter is attached to the RecyclerView.
            this@SongSheetActivity.adapter?.addHeaderView(view)

            setAdapter(this@SongSheetActivity.adapter)
        }

        // Playback starts at the first row (index 0); with no rows nothing happens.
        mDataBinding.ivPlay.setOnClickListener {
            adapter?.data?.getOrNull(0)?.let {
                playFromList(it, 0)
            }
        }

        // Both loads rely on setSheetId having been called above.
        mViewModel.loadSheetInfo()
        mViewModel.loadRingtones()

        //初始化监听
        initListener()
    }

    companion object {
        /**
         * The extra keys must match those read in initView.
         */
        fun startActivity(context: Context, id: String, name: String, url: String, desc: String) {
            val intent = Intent(context, SongSheetActivity::class.java)
            intent.putExtra("key_id", id)
            intent.putExtra("key_name", name)
            intent.putExtra("key_url", url)
            intent.putExtra("key_desc", desc)
            context.startActivity(intent)
        }
    }

    /**
     * The playlist comes from the view model's current list value, not from the adapter, and pos
     * indexes into it. If the value is null the playlist is empty. ringtoneBean only supplies the
     * id extra for PlayMusicActivity.
     */
    private fun playFromList(ringtoneBean: RingtoneBean, pos: Int) {
        val playlist = Playlist.Builder()
        mViewModel.getRingtoneList().value?.forEach {
            // duration and playCount are strings. Non-numeric text becomes 0, for example "abc"
            // gives a play count of 0.
            playlist.append(
                MusicItem.Builder().setMusicId(it.id).setTitle(it.musicName)
                    .setArtist(it.singer).setAlbum(it.desc)
                    .setDuration(it.duration.toIntOrNull() ?: 0).autoDuration()
                    .setPlayCount(it.playCount.toIntOrNull() ?: 0)
                    .setUri(it.url).setIconUri(it.iconUrl)
                    .build()
            )

        }

        // pos selects the item in the built playlist that playback starts from.
        playerViewModel.setPlaylist(
            playlist.build(), pos, true
        )

        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        intent.putExtra("ID", ringtoneBean.id)
        startActivity(intent)
    }


    private fun initListener() {

        // The adapter position is used directly as the playlist index, so the adapter data and the
        // view model list must be in the same order.
        adapter?.setOnItemClickListener { _, _, pos ->
            val data = adapter?.data?.getOrNull(pos) as RingtoneBean
            playFromList(data, pos)
        }

    }

    /**
     * The header is redrawn on every resume so that values changed by UpdateSongSheetEvent show
     * up. The app logo is the placeholder while loading and the image used on error.
     */
    override fun onResume() {
        super.onResume()
        mDataBinding.run {
            Glide.with(ivTop)
                .load(sheetUrl)
                .centerCrop()
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .into(ivTop)

            tvSongSheet.text = sheetName
            tvSongSheetDesc.text = sheetDesc
        }

        // The extra top image is looked up by id only when the flag is on.
        if (hasSongSheetTopImage()){
            Glide.with(findViewById<ImageView>(R.id.ivSongSheetTop))
                .load(sheetUrl)
                .centerCrop()
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.icon_app_logo)
                .into(findViewById<ImageView>(R.id.ivSongSheetTop))
        }

    }

    /**
     * Nothing is added beyond the base class cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
