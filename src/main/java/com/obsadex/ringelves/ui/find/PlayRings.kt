/*
 * Gives activities two shared actions on a list of rings. playRings turns every ring into a player
 * item, hands the playlist to the activity-scoped PlayerViewModel and opens the player screen.
 * showRingMenu builds the ring menu as a 4-column bottom sheet, and its detail entry calls
 * playRings. Both take the full list and an index into it, so position must lie within rings.
 */
package com.obsadex.ringelves.ui.find

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.cssq.base.base.AdBaseActivity
import com.obsadex.ringelves.databinding.MoreBottomSheetDialogBinding
import com.obsadex.ringelves.dialog.MyBottomSheetDialog
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.ui.MoreSheetMenu
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.adapter.MoreSheetAdapter
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

/** Plays [rings] from [position] on the app's player and opens the player on that ring. */
fun AdBaseActivity<*, *>.playRings(rings: List<RingtoneBean>, position: Int) {
    // Taken from the activity's ViewModel store, so every call in one activity shares one
    // PlayerViewModel.
    val playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
    // Binds the view model before it gets the playlist below.
    bindPlayerViewModel(playerViewModel)
    val playlist = Playlist.Builder()
    rings.forEach {
        playlist.append(
            MusicItem.Builder()
                .setMusicId(it.id)
                .setTitle(it.musicName)
                .setArtist(it.singer)
                .setAlbum(it.desc)
                .setDuration(it.duration.toIntOrNull() ?: 0)
                .autoDuration()
                .setPlayCount(it.playCount.toIntOrNull() ?: 0)
                .setUri(it.url)
                .setIconUri(it.iconUrl)
                .build()
        )
    }
    // Starts the list at the tapped ring, and true makes it play at once; the whole list is
    // queued, not just that ring.
    playerViewModel.setPlaylist(playlist.build(), position, true)
    // The player screen gets the tapped ring's id.
    startActivity(Intent(this, PlayMusicActivity::class.java).putExtra("ID", rings[position].id))
}

/** A ring's "more" menu, the one the home lists show; its detail item plays [rings] from [position]. */
fun AdBaseActivity<*, *>.showRingMenu(rings: List<RingtoneBean>, position: Int) {
    val dialog = MyBottomSheetDialog(this)
    val binding = MoreBottomSheetDialogBinding.inflate(layoutInflater)
    val adapter = MoreSheetAdapter()
    // The menu items are laid out four per row.
    binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
    binding.recyclerView.adapter = adapter
    adapter.setList(MoreSheetMenu.buildRingtoneMenu())
    adapter.setOnItemClickListener { _, _, item ->
        MoreSheetMenu.onMoreSheetItemClick(this, adapter.data[item], rings[position], toDetail = { playRings(rings, position) })
        // Any item click closes the sheet after its action runs.
        dialog.dismiss()
    }
    binding.tvCancel.setOnClickListener { dialog.dismiss() }
    dialog.setContentView(binding.root)
    dialog.show()
}
