/*
 * A mini player bar that mirrors the current ring's title, artist and cover, and switches its
 * button icon with the playback state. It gets a PlayerViewModel scoped to this fragment and hands
 * it to the context's bindPlayerViewModel before observing it. Both observers follow the view
 * lifecycle, so they stop when the view is destroyed. The play button toggles playback in place,
 * while a tap anywhere else on the bar starts PlayMusicActivity with the playing ring's id.
 */
package com.obsadex.ringelves.ui.play.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.obsadex.ringelves.databinding.FragmentBottomBarBinding
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.szfr.kdlls.R
import snow.player.PlaybackState
import snow.player.lifecycle.PlayerViewModel

/** The mini player: the playing ring with a play/pause button; a tap opens the player page. */
class BottomBarFragment : Fragment() {
    private lateinit var binding: FragmentBottomBarBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBottomBarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment rather than the activity, so this is a separate instance from
        // any the host screen holds, and it is bound on the next line.
        val playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        requireContext().bindPlayerViewModel(playerViewModel)
        // A null item returns early, so the bar keeps showing the last ring instead of clearing.
        playerViewModel.playingMusicItem.observe(viewLifecycleOwner) { item ->
            item ?: return@observe
            binding.tvTitle.text = item.title
            binding.tvArtist.text = item.artist
            // Glide.with(this) ties the image request to this fragment's lifecycle.
            Glide.with(this).load(item.iconUri).into(binding.ivCover)
        }
        // Only PLAYING shows the pause icon; every other state, including null, shows the play
        // icon.
        playerViewModel.playbackState.observe(viewLifecycleOwner) { state ->
            binding.ivPlay.setImageResource(if (state == PlaybackState.PLAYING) R.drawable.icon_pause else R.drawable.icon_play)
        }
        // The button has its own listener, so a tap on it toggles playback and does not open the
        // player page.
        binding.ivPlay.setOnClickListener { playerViewModel.playPause() }
        binding.root.setOnClickListener {
            val intent = Intent(requireContext(), PlayMusicActivity::class.java)
            // When nothing is playing, the activity receives an empty id.
            intent.putExtra("ID", playerViewModel.playingMusicItem.value?.musicId ?: "")
            startActivity(intent)
        }
    }
}
