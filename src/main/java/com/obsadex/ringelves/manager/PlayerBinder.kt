package com.obsadex.ringelves.manager

import android.content.Context
import com.obsadex.ringelves.db.manager.RingHistoryRepository
import com.obsadex.ringelves.db.table.RingHistoryEntity
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import snow.player.PlayerClient
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel

/**
 * The app's one player, shared by the PlayerViewModel of every screen. Each ring it starts goes
 * into the recently played list, one insert after the other so the newest stays last.
 */
object PlayerBinder {
    private var playerClient: PlayerClient? = null
    private val historyWriter = Executors.newSingleThreadExecutor()

    fun playerClient(context: Context): PlayerClient =
        playerClient ?: PlayerClient.newInstance(context.applicationContext).also { client ->
            playerClient = client
            client.addOnPlayingMusicItemChangeListener { musicItem, _, _ -> musicItem?.let { record(it) } }
        }

    private fun record(item: MusicItem) {
        val entity = RingHistoryEntity(
            musicId = item.musicId,
            uri = item.uri,
            iconUri = item.iconUri,
            title = item.title,
            artist = item.artist,
            album = item.album,
            duration = item.duration,
            playCount = item.playCount
        )
        historyWriter.execute { runBlocking { RingHistoryRepository.insert(entity) } }
    }
}

/** Connects a screen's PlayerViewModel to the app's player; a bound one is left as it is. */
fun Context.bindPlayerViewModel(playerViewModel: PlayerViewModel) {
    if (!playerViewModel.isInitialized) playerViewModel.init(this, PlayerBinder.playerClient(this))
}
