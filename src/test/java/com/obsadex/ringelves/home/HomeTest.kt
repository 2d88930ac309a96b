/*
 * Checks the home tab against the server's data. setUp resets the server and database, gives all
 * media a 1000 ms duration and waits for the main screen's first pager fragment, the HomeFragment.
 * page selects a category tab and returns its HomeVpFragment by the "f" plus position tag, and
 * firstPage waits for category "1" to show its first 20 rings. menu drives a row's "more" sheet,
 * and assertPlayerOpenedOn checks the started player and its queue through skipToNext.
 */
package com.obsadex.ringelves.home

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.media.RingtoneManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obsadex.ringelves.clearDatabase
import com.obsadex.ringelves.db.manager.RingDownloadRepository
import com.obsadex.ringelves.dialog.MyBottomSheetDialog
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.manager.PlayerBinder
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.bean.LoginInfoModel
import com.obsadex.ringelves.repository.bean.RingRecommendItemBean
import com.obsadex.ringelves.row
import com.obsadex.ringelves.server
import com.obsadex.ringelves.ui.home.HomeFragment
import com.obsadex.ringelves.ui.home.HomeVpFragment
import com.obsadex.ringelves.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.ringelves.ui.home.adapter.RecommendAdapter
import com.obsadex.ringelves.ui.main.MainActivity
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.adapter.MoreSheetAdapter
import com.obsadex.ringelves.ui.search.SearchActivity
import com.obsadex.ringelves.util.FileUtil
import com.obsadex.ringelves.waitFor
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.szfr.kdlls.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The home tab of the main screen, its category pages and a ring's "more" menu, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var main: MainActivity
    private lateinit var home: HomeFragment
    private val rings get() = server().list("rings").map { it.asJsonObject }

    @Before
    fun setUp() {
        freshServer()
        clearDatabase()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main pager's fragments are found by the "f" plus position tag, so "f0" is the first
        // tab.
        waitFor("home tab") { main.supportFragmentManager.findFragmentByTag("f0")?.isResumed == true }
        home = main.supportFragmentManager.findFragmentByTag("f0") as HomeFragment
    }

    private fun inCategory(id: String): List<JsonObject> = rings.filter { it["cate"].asString == id }

    private fun page(index: Int): HomeVpFragment {
        // The category tabs come from the server, so the wait must end before a tab at index can
        // be selected.
        waitFor("tabs") { home.mDataBinding.tabLayout.tabCount > index }
        home.mDataBinding.tabLayout.getTabAt(index)!!.select()
        // The child pager uses the same tagging, so "f$index" is the page for tab index.
        waitFor("page $index") { home.childFragmentManager.findFragmentByTag("f$index")?.isResumed == true }
        return home.childFragmentManager.findFragmentByTag("f$index") as HomeVpFragment
    }

    private fun ids(page: HomeVpFragment) = (page.mDataBinding.recyclerView.adapter as HomeRingtoneAdapter).data.map { it.id }

    private fun firstPage(): Pair<HomeVpFragment, List<String>> {
        val hot = page(0)
        // The first tab shows category "1" in catalogue order, 20 rings to a page.
        val expected = inCategory("1").map { it["id"].asString }
        waitFor("first page") { ids(hot) == expected.take(20) }
        return hot to expected
    }

    private fun playing() = PlayerBinder.playerClient(main).playingMusicItem.value?.musicId

    /** Checks that the player was opened on the ring [id], playing it from a list whose next ring is [next]. */
    private fun assertPlayerOpenedOn(id: String, next: String) {
        val started: Intent = shadowOf(main).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, started.component!!.className)
        assertEquals(id, started.getStringExtra("ID"))
        assertEquals(id, playing())
        PlayerBinder.playerClient(main).skipToNext()
        assertEquals(next, playing())
    }

    /** Opens the "more" menu of a row, taps the item [title] and returns the menu's titles. */
    private fun menu(page: HomeVpFragment, position: Int, title: String): List<String> {
        // Opens the row's bottom sheet through its iv_more button.
        row(page.mDataBinding.recyclerView, position).findViewById<View>(R.id.iv_more)!!.performClick()
        val sheet = ShadowDialog.getLatestDialog() as MyBottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        val titles = (list.adapter as MoreSheetAdapter).data.map { it.title }
        // If title is absent, indexOf gives -1 and the row lookup fails.
        row(list, titles.indexOf(title)).performClick()
        // Each tap on a menu item must also close the sheet.
        assertFalse(sheet.isShowing)
        return titles
    }

    @Test
    fun homeShowsRecommendationsCategoriesAndEachCategorysRingsPageByPage() {
        // The strip recommends the six rings with the highest listencount.
        val recommended = rings.sortedByDescending { it["listencount"].asInt }.take(6).map { it["id"].asString }
        val strip = home.mDataBinding.recyclerView.adapter as RecommendAdapter
        waitFor("recommendations") { strip.data.map { (it.data as RingRecommendItemBean).id } == recommended }
        val tabs = home.mDataBinding.tabLayout
        val categories = server().list("ringCategories").map { it.asJsonObject["name"].asString }
        // The tabs must follow the order of ringCategories.
        waitFor("categories") { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text } == categories }

        val (hot, expected) = firstPage()
        hot.mDataBinding.refreshLayout.autoLoadMore()
        // State None makes the wait end only after the load-more has finished.
        waitFor("second page") { ids(hot) == expected && hot.mDataBinding.refreshLayout.state == RefreshState.None }
        hot.mDataBinding.refreshLayout.autoRefresh()
        // A refresh goes back to only the first 20 rings.
        waitFor("refreshed") { ids(hot) == expected.take(20) }

        // The page at index 4 has no rings, so its adapter must show the empty view with no data.
        val empty = page(4)
        waitFor("empty view") { (empty.mDataBinding.recyclerView.adapter as HomeRingtoneAdapter).hasEmptyView() }
        assertEquals(emptyList<String>(), ids(empty))
    }

    @Test
    fun tappingARingPlaysItsListFromItAndOpensThePlayer() {
        val (hot, expected) = firstPage()
        row(hot.mDataBinding.recyclerView, 2).performClick()
        // Row 2 plays expected[2], and the next ring, expected[3], shows the category list was
        // queued.
        assertPlayerOpenedOn(expected[2], expected[3])

        val strip = home.mDataBinding.recyclerView
        // The recommended ids are read from the adapter once it has loaded.
        val recommended = (strip.adapter as RecommendAdapter).data.map { (it.data as RingRecommendItemBean).id!! }
        row(strip, 1).performClick()
        assertPlayerOpenedOn(recommended[1], recommended[2])
    }

    @Test
    fun moreMenuSetsDownloadsCollectsAndOpensTheRing() {
        val user = server().newUser(null)
        UserManager.saveLogin(LoginInfoModel(token = user.token, id = user.id.toString()))
        // Setting and downloading write ring files, so the storage permissions are granted first.
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (hot, expected) = firstPage()
        // Files are named title_id.mp3 in ringDirectory; i picks the same ring from
        // inCategory("1") and expected, which share their order.
        fun file(i: Int) = File(FileUtil.ringDirectory(), "${inCategory("1")[i]["title"].asString}_${expected[i]}.mp3")

        assertEquals(listOf("设铃声", "分享", "下载", "收藏", "设彩铃", "查看详情"), menu(hot, 0, "设铃声"))
        waitFor("ringtone set") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        // Setting the ringtone must point the default ringtone at the file saved for ring 0.
        assertEquals(file(0).path, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE)!!.path)

        menu(hot, 1, "下载")
        waitFor("downloaded") { ShadowToast.getTextOfLatestToast() == "下载成功" }
        assertTrue(file(1).length() > 0)
        // Both ring 0, which was set, and ring 1, which was downloaded, must be in the download
        // records.
        assertEquals(setOf(expected[0], expected[1]), runBlocking { RingDownloadRepository.queryAll() }.map { it.musicId }.toSet())

        menu(hot, 2, "收藏")
        waitFor("collected") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        // The collected ring is read from the user's data on the server.
        assertEquals(setOf(expected[2]), user.data["collectedRings"])

        menu(hot, 3, "设彩铃")
        // This item only has to open an alert with the same title.
        assertEquals("设彩铃", shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).title)

        menu(hot, 4, "分享")
        // The share item is only checked for closing the sheet; the detail item on row 5 opens the
        // player.
        menu(hot, 5, "查看详情")
        assertPlayerOpenedOn(expected[5], expected[6])
    }

    @Test
    fun searchIconOpensSearchAndTheMiniPlayerShowsThePlayingRing() {
        home.mDataBinding.ivSearch.performClick()
        // The search icon must start SearchActivity before any ring is played.
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val (hot, expected) = firstPage()
        row(hot.mDataBinding.recyclerView, 0).performClick()
        val bar = home.mDataBinding.fragmentContainer
        // The mini player must be visible and show the title of the first ring in category "1".
        waitFor("mini player") { bar.visibility == View.VISIBLE && bar.findViewById<TextView>(R.id.tvTitle)?.text == inCategory("1")[0]["title"].asString }
        assertEquals(expected[0], playing())
    }
}
