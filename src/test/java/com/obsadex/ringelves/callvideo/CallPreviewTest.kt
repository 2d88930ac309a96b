/*
 * Exercises the full-screen video preview: its paged player, like button, and wallpaper, ring and
 * charge buttons. Each test signs in with the server's videos, opens CallPreviewActivity at an
 * index, acts on the page whose player is running, and waits for the result with waitFor. The ring
 * and charge tests share clickOnFirstPageWithPermissions. It grants the permissions first so the
 * click goes on to download the sound, and it returns once the toast shown after setting appears.
 */
package com.obsadex.ringelves.callvideo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cssq.base.util.MMKVUtil
import com.obsadex.ringelves.settle
import com.obsadex.ringelves.ui.callvideo.CallPreviewActivity
import com.obsadex.ringelves.ui.callvideo.CallPreviewFragment
import com.obsadex.ringelves.ui.play.activity.SetWallpagerActivity
import com.obsadex.ringelves.util.FileUtil
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import androidx.viewpager2.widget.ViewPager2
import com.like.LikeButton
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.saveScreen
import com.obsadex.ringelves.waitFor
import com.szfr.kdlls.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes views draw real pixels, so the images from saveScreen show the
 * rendered screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallPreviewTest {

    @Before
    fun setUp() {
        freshServer()
    }

    @Test
    fun showsVideoAtIndexWithServerLikesTogglesLikeAndPlaysNextPage() {
        val (user, videos) = signedInWithVideos()
        val activity = openPreview(videos, 1)
        val page = playingPage(activity)!!
        val likes = page.getView<TextView>(R.id.tv_like_num)
        // The count shown must equal the server's collectCount for video 1. So the wait ends only
        // after the page has loaded server data.
        waitFor("like count") { likes.text.toString() == videos[1].collectCount }
        assertEquals(videos[1].title, page.getView<TextView>(R.id.tv_title).text.toString())
        saveScreen(activity, "callvideo-preview")

        val like = page.getView<LikeButton>(R.id.btn_like)
        like.performClick()
        // Liking adds one to the count, for example 10 becomes 11, and puts the video id in the
        // user's collectedVideos on the server. Unliking restores both.
        waitFor("liked") { like.isLiked && likes.text.toString() == "${videos[1].collectCount!!.toInt() + 1}" }
        assertTrue((user.data["collectedVideos"] as Set<*>).contains(videos[1].id))
        like.performClick()
        waitFor("unliked") { !like.isLiked && likes.text.toString() == videos[1].collectCount }
        assertTrue((user.data["collectedVideos"] as Set<*>).isEmpty())

        // Jumping to page 2 without smooth scrolling must move playback to that page.
        activity.window.decorView.find<ViewPager2>().first().setCurrentItem(2, false)
        waitFor("next page playing") { playingPage(activity)?.layoutPosition == 2 }
    }

    @Test
    fun recreatedPreviewKeepsOneFragmentAndLeavingBeforeTheCoverLoadsIsSafe() {
        val (_, videos) = signedInWithVideos()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CallPreviewActivity.start(host, 0, ArrayList(videos))
        val preview = Robolectric.buildActivity(CallPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // After recreation, the fragment restored by the system must be the only
        // CallPreviewFragment. A second one would mean two players.
        preview.recreate()
        assertEquals(1, preview.get().supportFragmentManager.fragments.filterIsInstance<CallPreviewFragment>().size)

        waitFor("page 0 playing") { playingPage(preview.get())?.layoutPosition == 0 }
        preview.get().window.decorView.find<ViewPager2>().first().setCurrentItem(1, false)
        // The page plays 200 ms after it is selected, and its cover loads 200 ms after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Destroying at this point lands after page 1 starts playing but before its delayed cover
        // load. settle then lets that pending work run against the destroyed activity, so any
        // crash shows up in this test.
        preview.pause().stop().destroy()
        settle(300)
    }

    @Test
    fun wallpaperButtonOpensWallpaperPageWithThatVideo() {
        val (_, videos) = signedInWithVideos()
        val preview = openPreview(videos, 1)
        playingPage(preview)!!.getView<View>(R.id.tv_wallpaper).performClick()

        // The click starts the wallpaper activity. Building it from that intent and finding video
        // 1's title shows the same video is passed on.
        val intent = shadowOf(preview).nextStartedActivity
        val wallpaper = Robolectric.buildActivity(SetWallpagerActivity::class.java, intent).setup().get()
        waitFor("wallpaper video playing") { playingPage(wallpaper) != null }
        assertEquals(videos[1].title, playingPage(wallpaper)!!.getView<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun ringButtonDownloadsTheVideoSoundAndSetsItAsRingtone() {
        val (preview, videos) = clickOnFirstPageWithPermissions(R.id.tv_ring)
        // The downloaded sound is named title_id.mp4 in the ring folder. The system call ringtone
        // must point at that file's URI.
        val file = File(FileUtil.ringDirectory(), "${videos[0].title}_${videos[0].id}.mp4")
        assertTrue(file.length() > 0)
        assertEquals(Uri.fromFile(file), RingtoneManager.getActualDefaultRingtoneUri(preview, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun chargeButtonSavesTheChargeSoundThatPowerConnectedPlays() {
        val (preview, _) = clickOnFirstPageWithPermissions(R.id.tv_cd)
        // The charge button must save a non-empty file and store its path. A power-connected
        // broadcast must then create a player on exactly that path.
        val path = MMKVUtil.get("CHARGE_SOURCE_PATH", "")
        assertTrue(File(path).length() > 0)
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        preview.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        settle(100)
        assertTrue(players.any { it.dataSource == DataSource.toDataSource(preview, Uri.parse(path)) })
    }

    /** With storage and settings permissions, clicks a button of the first video's page until it reports success. */
    private fun clickOnFirstPageWithPermissions(button: Int): Pair<Activity, List<VideoBean>> {
        // With both storage permissions and write-settings granted up front, the click goes on to
        // download instead of stopping at a permission dialog or a settings page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS
        )
        val (_, videos) = signedInWithVideos()
        val preview = openPreview(videos, 0)
        playingPage(preview)!!.getView<View>(button).performClick()
        // The toast shown once the sound is set marks the end of the whole download-and-set path.
        waitFor("set") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        return preview to videos
    }
}
