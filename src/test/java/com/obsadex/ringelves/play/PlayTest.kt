/*
 * Exercises the player page, its setting, sheet and timer dialogs and the bottom mini player, all
 * over one PlayerViewModel bound to the application. Each test resets the server and database.
 * playRings then builds a three-item playlist from the server catalogue and registers a 20-minute
 * fake media entry for each URL so the shadow MediaPlayer can play it. Every MediaPlayer created
 * is collected, and tests read the last one as the one playing now. Assertions wait on toasts,
 * views and server-side user data through waitFor, and the main looper is advanced by hand for
 * timed behaviour.
 */
package com.obsadex.ringelves.play

import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obsadex.ringelves.clearDatabase
import com.obsadex.ringelves.db.manager.RingHistoryRepository
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.manager.bindPlayerViewModel
import com.obsadex.ringelves.repository.bean.LoginInfoModel
import com.obsadex.ringelves.server
import com.obsadex.ringelves.ui.login.activity.LoginActivity
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.fragment.BottomBarFragment
import com.obsadex.ringelves.util.FileUtil
import com.obsadex.ringelves.waitFor
import com.szfr.kdlls.R
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

/** The player page, its dialogs and the mini player, over the shared player and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PlayTest {
    /**
     * Filled by the create listener in setUp; tests treat the last element as the player for the
     * current item.
     */
    private val players = mutableListOf<MediaPlayer>()
    /**
     * Set by playRings; title and openPlayer read it, so playRings must run before them.
     */
    private lateinit var rings: List<JsonObject>
    /**
     * Set by playRings and bound to the application, so every screen under test observes this same
     * instance.
     */
    private lateinit var player: PlayerViewModel

    @Before
    fun setUp() {
        freshServer()
        clearDatabase()
        // Registered before any playback so every MediaPlayer the player creates is captured.
        ShadowMediaPlayer.setCreateListener { mediaPlayer, _ -> players += mediaPlayer }
    }

    /** Plays three catalogue rings (20 minutes each) from the first, as the list screens do. */
    private fun playRings(audio: (JsonObject) -> String = { it["audio"].asString }) {
        // Takes the first three catalogue entries; the tests use rings 0 and 1 and skip between
        // them.
        rings = server().list("rings").take(3).map { it.asJsonObject }
        val playlist = Playlist.Builder()
        for (ring in rings) {
            // The audio parameter lets a test point the URLs at names whose download fails, as the
            // failed-download test does.
            val url = "${server().baseUrl()}/media/${audio(ring)}"
            // 1_200_000 ms is 20 minutes, shown as 20:00 and as a seek bar max of 1200; the zero
            // means no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1_200_000, 0))
            playlist.append(
                MusicItem.Builder().setMusicId(ring["id"].asString).setTitle(ring["title"].asString)
                    .setArtist(ring["singer"].asString).setAlbum(ring["aword"].asString)
                    .setDuration(ring["duration"].asInt).autoDuration().setPlayCount(ring["listencount"].asInt)
                    .setUri(url).setIconUri("${server().baseUrl()}/media/${ring["img"].asString}").build()
            )
        }
        player = PlayerViewModel()
        RuntimeEnvironment.getApplication().bindPlayerViewModel(player)
        // Starts at index 0 and plays at once, so openPlayer can wait for ring 0 to be playing.
        player.setPlaylist(playlist.build(), 0, true)
    }

    private fun title(i: Int) = rings[i]["title"].asString

    private fun openPlayer(): PlayMusicActivity {
        // The page is opened with the first ring's id, the same extra the mini player passes.
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayMusicActivity::class.java).putExtra("ID", rings[0]["id"].asString)
        val activity = Robolectric.buildActivity(PlayMusicActivity::class.java, intent).setup().get()
        // Waits for both the title and actual playback, since the page and the player update
        // asynchronously.
        waitFor("ring shown") { activity.findViewById<TextView>(R.id.tvTitle)?.text == title(0) && players.last().isPlaying }
        return activity
    }

    /**
     * Advances the main looper's clock, so delayed tasks such as the sleep timer fire without real
     * waiting.
     */
    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    private fun dialogView(activity: AppCompatActivity, tag: String): View {
        // Dialogs are found by tag and may be added after the click returns, so this waits until
        // the fragment exists before taking its view.
        waitFor(tag) { activity.supportFragmentManager.findFragmentByTag(tag) != null }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun playerPageShowsTheRingAndDrivesThePlayer() {
        playRings()
        val activity = openPlayer()
        assertEquals(rings[0]["singer"].asString, activity.findViewById<TextView>(R.id.tvArtist).text)
        waitFor("cover") { activity.findViewById<ImageView>(R.id.ivCover).drawable != null }

        val seekBar = activity.findViewById<SeekBar>(R.id.seekBar)
        // Progress counts whole seconds: 5 means five seconds played, shown as 00:05.
        waitFor("progress") { seekBar.progress == 5 }
        assertEquals(1200, seekBar.max)
        assertEquals("00:05", activity.findViewById<TextView>(R.id.tvMusicTime).text)
        assertEquals("20:00", activity.findViewById<TextView>(R.id.tvMusicTotalTime).text)

        val play = activity.findViewById<View>(R.id.ivPlayMusicPlay)
        play.performClick()
        assertFalse(players.last().isPlaying)
        assertEquals(PlaybackState.PAUSED, player.playbackState.value)
        play.performClick()
        assertTrue(players.last().isPlaying)

        activity.findViewById<View>(R.id.ivPlayMusicNext).performClick()
        waitFor("next ring") { activity.findViewById<TextView>(R.id.tvTitle).text == title(1) && players.last().isPlaying }
        activity.findViewById<View>(R.id.ivPlayMusicPrevious).performClick()
        waitFor("previous ring") { activity.findViewById<TextView>(R.id.tvTitle).text == title(0) && players.last().isPlaying }

        // Setting progress alone is not enough; the test fires the listener's start and stop
        // callbacks as a drag would, then waits for the player to reach 600 s.
        seekBar.progress = 600
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        listener.onStopTrackingTouch(seekBar)
        waitFor("seek") { players.last().currentPosition / 1000 == 600 }

        val loop = activity.findViewById<View>(R.id.ivLoopMode)
        // Three clicks step through LOOP, SHUFFLE and then PLAYLIST_LOOP, each announced by its
        // own toast.
        for ((mode, toast) in listOf(PlayMode.LOOP to "单曲循环", PlayMode.SHUFFLE to "列表随机", PlayMode.PLAYLIST_LOOP to "列表循环")) {
            loop.performClick()
            assertEquals(mode, player.playMode.value)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun playedRingsGoIntoRecentlyPlayedNewestFirst() {
        playRings()
        // Plays ring 1 and then ring 0 again without opening any page.
        player.skipToNext()
        player.skipToPrevious()
        val expected = listOf(rings[0]["id"].asString, rings[1]["id"].asString)
        // After plays 0, 1, 0 the history must hold each ring once; reversed, it reads ring 0 then
        // ring 1, so the last row of queryAll is the replayed ring 0.
        waitFor("history") { runBlocking { RingHistoryRepository.queryAll() }.reversed().map { it.musicId } == expected }
        assertEquals(title(0), runBlocking { RingHistoryRepository.queryAll() }.last().title)
    }

    @Test
    fun setRingDownloadsTheRingAndMakesItTheAlarm() {
        playRings()
        val activity = openPlayer()
        activity.findViewById<View>(R.id.btSetting).performClick()
        // Opening the setting dialog pauses playback.
        assertFalse(players.last().isPlaying)
        dialogView(activity, "SetRingDialog").findViewById<View>(R.id.tvAlarm).performClick()
        waitFor("alarm set") { ShadowToast.getTextOfLatestToast() == "闹钟铃声设置成功" }
        val alarm = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM)!!
        // The download is saved as title_id.mp3 in the ring directory; its bytes must equal what
        // the alarm URI resolves to.
        val downloaded = File(FileUtil.ringDirectory(), "${title(0)}_${rings[0]["id"].asString}.mp3").readBytes()
        assertTrue(downloaded.isNotEmpty())
        assertArrayEquals(downloaded, activity.contentResolver.openInputStream(alarm)!!.readBytes())
    }

    @Test
    fun failedDownloadSaysSoAndSetsNothing() {
        // Every audio URL is renamed to a gone_ name, so the download started from the setting
        // dialog fails.
        playRings { "gone_${it["id"].asString}.ogg" }
        val activity = openPlayer()
        activity.findViewById<View>(R.id.btSetting).performClick()
        dialogView(activity, "SetRingDialog").findViewById<View>(R.id.tvCallRing).performClick()
        waitFor("failure") { ShadowToast.getTextOfLatestToast() == "下载失败，请稍后重试" }
        // The default ringtone stays unset after the failed download.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun sleepTimerPausesPlaybackWhenItRunsOut() {
        playRings()
        val activity = openPlayer()
        activity.findViewById<View>(R.id.ivRingBill).performClick()
        dialogView(activity, "RingBillDialog").findViewById<View>(R.id.timerButton).performClick()
        dialogView(activity, "SetTimerDialog").findViewById<View>(R.id.tvTimer10).performClick()
        assertEquals("10分钟后停止播放", ShadowToast.getTextOfLatestToast())
        // Nine of the ten minutes leave playback running; one more minute pauses it, showing the
        // timer counts from the click.
        idle(Duration.ofMinutes(9))
        assertTrue(players.last().isPlaying)
        idle(Duration.ofMinutes(1))
        assertFalse(players.last().isPlaying)
        assertEquals(PlaybackState.PAUSED, player.playbackState.value)
    }

    @Test
    fun ringSheetsListCreateAndTakeThePlayingRing() {
        val user = server().newUser(null)
        // Saving this user's token makes the sheet requests below belong to it.
        UserManager.saveLogin(LoginInfoModel(token = user.token, id = user.id.toString()))
        playRings()
        val activity = openPlayer()
        activity.findViewById<View>(R.id.ivRingBill).performClick()
        val sheet = dialogView(activity, "RingBillDialog")
        sheet.findViewById<View>(R.id.createButton).performClick()
        // The create button shows a text input alert whose content view is the EditText.
        val input: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(input).view as EditText).setText("通勤")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for both the create toast and the new sheet's row at position 0.
        waitFor("new sheet") { ShadowToast.getTextOfLatestToast() == "创建成功" && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("通勤", row.findViewById<TextView>(R.id.tv_name).text)
        row.performClick()
        waitFor("ring added") { ShadowToast.getTextOfLatestToast() == "添加成功" }
        @Suppress("UNCHECKED_CAST")
        val sheets = user.data["ringSheets"] as List<JsonObject>
        assertEquals(listOf(rings[0]["id"].asString), sheets.single()["items"].asJsonArray.map { it.asString })
        // The count label refreshes after the add and shows one item.
        waitFor("count") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_count)?.text == "1首" }
    }

    @Test
    fun creatingASheetLoggedOutOpensLogin() {
        playRings()
        val activity = openPlayer()
        activity.findViewById<View>(R.id.ivRingBill).performClick()
        dialogView(activity, "RingBillDialog").findViewById<View>(R.id.createButton).performClick()
        // When logged out, the create button starts LoginActivity instead of showing the name
        // input.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun miniPlayerShowsTogglesAndOpensThePlayer() {
        playRings()
        // A bare activity hosts the fragment, so the mini player is tested apart from any app
        // screen.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val bar = BottomBarFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, bar).commitNow()
        waitFor("mini player") { host.findViewById<TextView>(R.id.tvTitle).text == title(0) && players.last().isPlaying }
        val play = host.findViewById<View>(R.id.ivPlay)
        play.performClick()
        assertFalse(players.last().isPlaying)
        play.performClick()
        assertTrue(players.last().isPlaying)
        // Clicking the bar's root view opens the player page with the current ring's id.
        bar.requireView().performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, started.component!!.className)
        assertEquals(rings[0]["id"].asString, started.getStringExtra("ID"))
    }
}
