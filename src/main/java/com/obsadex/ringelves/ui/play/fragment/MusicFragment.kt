/*
 * Shows the playing ring on the player page and passes each ring to the page's PlayMusicViewModel,
 * whose collect state drives the collect icon. Both view models come from the activity's
 * ViewModelProvider, so this fragment shares them with the rest of the player screen. The flow
 * runs in three steps: the player reports a ring, the fragment updates its views and feeds the
 * ring to PlayMusicViewModel, and a tap on the collect icon asks that view model to collect it.
 * The icon changes only when the collect state LiveData emits.
 */
package com.obsadex.ringelves.ui.play.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.obsadex.ringelves.databinding.FragmentMusicBinding
import com.obsadex.ringelves.ui.play.viewmodel.PlayMusicViewModel
import com.szfr.kdlls.R
import snow.player.lifecycle.PlayerViewModel

/**
 * The player page's ring: the playing ring's cover, title and singer, and its collect state.
 * It hands each new ring to the screen's PlayMusicViewModel, which loads its info and videos.
 */
class MusicFragment : Fragment() {
    private lateinit var binding: FragmentMusicBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMusicBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Activity scope gives every fragment of the player screen the same two instances.
        val provider = ViewModelProvider(requireActivity())
        val playerViewModel = provider[PlayerViewModel::class.java]
        val playMusicViewModel = provider[PlayMusicViewModel::class.java]
        playerViewModel.playingMusicItem.observe(viewLifecycleOwner) { item ->
            item ?: return@observe
            binding.tvTitle.text = item.title
            binding.tvArtist.text = item.artist
            Glide.with(this).load(item.iconUri).into(binding.ivCover)
            // For each non-null ring, the id and item are handed over before doRingGetRingInfo is
            // called.
            playMusicViewModel.setVideoId(item.musicId)
            playMusicViewModel.setMusicItem(item)
            playMusicViewModel.doRingGetRingInfo()
        }
        // True shows the collected icon and false the plain one.
        playMusicViewModel.getCollectState().observe(viewLifecycleOwner) { collected ->
            binding.ivCollect.setImageResource(if (collected) R.drawable.icon_collected else R.drawable.icon_collect)
        }
        // The tap does not change the icon itself; the icon follows getCollectState.
        binding.ivCollect.setOnClickListener { playMusicViewModel.doRingCollectRing() }
    }

    companion object {
        /**
         * Takes no arguments, because the ring comes from the shared PlayerViewModel.
         */
        fun newInstance(): Fragment = MusicFragment()
    }
}
