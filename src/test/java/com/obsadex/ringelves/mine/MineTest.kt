/*
 * Covers the mine tab and the screens it opens. Each test starts with a fresh server, an empty
 * database and a signed-in user with a nickname and mobile number. It then seeds either the local
 * database (history and downloads) or user.data on the server (collected rings and videos, ring
 * sheets) before openMine builds MainActivity and taps the last tab. open taps a view, checks
 * which screen it started and builds that screen, assertPlays checks the player and its queue, and
 * menu drives a row's "more" sheet. Results are read back both from the screens and from the
 * server objects that the app's requests change.
 */
package com.obsadex.ringelves.mine

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cssq.base.config.AppInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obsadex.ringelves.clearDatabase
import com.obsadex.ringelves.db.manager.RingDownloadRepository
import com.obsadex.ringelves.db.manager.RingHistoryRepository
import com.obsadex.ringelves.db.table.RingDownloadEntity
import com.obsadex.ringelves.db.table.RingHistoryEntity
import com.obsadex.ringelves.dialog.MyBottomSheetDialog
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.manager.PlayerBinder
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.bean.LoginInfoModel
import com.obsadex.ringelves.repository.bean.SaveRingBean
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.row
import com.obsadex.ringelves.server
import com.obsadex.ringelves.settle
import com.obsadex.ringelves.ui.callvideo.CallPreviewActivity
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.main.MainActivity
import com.obsadex.ringelves.ui.mine.activity.AboutActivity
import com.obsadex.ringelves.ui.mine.activity.BindMobileActivity
import com.obsadex.ringelves.ui.mine.activity.CheckMobileActivity
import com.obsadex.ringelves.ui.mine.activity.DownloadRingActivity
import com.obsadex.ringelves.ui.mine.activity.EditorSongSheetActivity
import com.obsadex.ringelves.ui.mine.activity.RecentlyRingActivity
import com.obsadex.ringelves.ui.mine.activity.SongSheetActivity
import com.obsadex.ringelves.ui.mine.fragment.FavoriteRingFragment
import com.obsadex.ringelves.ui.mine.fragment.FavoriteVideoFragment
import com.obsadex.ringelves.ui.mine.fragment.MineFragment
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.play.adapter.MoreSheetAdapter
import com.obsadex.ringelves.ui.web.WebViewActivity
import com.obsadex.ringelves.waitFor
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.szfr.kdlls.R
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import standin.MineEndpoints
import standin.StandInServer

/** The mine tab (personal centre) and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    private lateinit var user: StandInServer.User
    private lateinit var main: MainActivity
    /**
     * A getter, so the ring list is read from the server on each use.
     */
    private val rings get() = server().list("rings").map { it.asJsonObject }
    private fun JsonObject.text(name: String) = this[name].asString

    @Before
    fun setUp() {
        freshServer()
        clearDatabase()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        user = server().newUser("小铃")
        user.mobile = "13800138000"
        // The login carries the nickname, so the mine tab can show it before any server reply.
        UserManager.saveLogin(LoginInfoModel(token = user.token, id = user.id.toString(), nickname = user.nickname))
    }

    /** Opens the main screen's last tab, the mine tab. */
    private fun openMine(): MineFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The mine tab is taken as the last tab by count, not by a fixed index.
        val index = main.mDataBinding.tabLayout.tabCount - 1
        main.mDataBinding.tabLayout.getTabAt(index)!!.view.performClick()
        // Main-pager fragments are tagged "f" plus their position, so the mine fragment is found
        // by the same index.
        waitFor("mine tab") { main.supportFragmentManager.findFragmentByTag("f$index")?.isResumed == true }
        return main.supportFragmentManager.findFragmentByTag("f$index") as MineFragment
    }

    /** Taps [view] and opens the screen [T] it starts from [from]. */
    private inline fun <reified T : Activity> open(from: Activity, view: View): T = open(from, view, T::class.java)

    /**
     * Asserts the started screen's class before building it, so a tap that opened another screen
     * fails here.
     */
    private fun <T : Activity> open(from: Activity, view: View, screen: Class<T>): T {
        view.performClick()
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun playing() = PlayerBinder.playerClient(main).playingMusicItem.value?.musicId

    /** Checks that [from] opened the player on [id], playing a list whose next ring is [next]. */
    private fun assertPlays(from: Activity, id: String, next: String?) {
        val started: Intent = shadowOf(from).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, started.component!!.className)
        assertEquals(id, started.getStringExtra("ID"))
        assertEquals(id, playing())
        PlayerBinder.playerClient(main).skipToNext()
        assertEquals(next, playing())
    }

    /** Opens the "more" menu of the list's row at [position] and taps its item [title]. */
    private fun menu(list: RecyclerView, position: Int, title: String) {
        // These rows use ivMore, a different id from the home rows.
        row(list, position).findViewById<View>(R.id.ivMore).performClick()
        val sheet = ShadowDialog.getLatestDialog() as MyBottomSheetDialog
        val items = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        // indexOfFirst gives -1 for a missing title, and the row lookup then fails.
        row(items, (items.adapter as MoreSheetAdapter).data.indexOfFirst { it.title == title }).performClick()
        assertFalse(sheet.isShowing)
    }

    @Suppress("UNCHECKED_CAST")
    private fun collected(kind: String) = user.data.computeIfAbsent(kind) { java.util.concurrent.ConcurrentHashMap.newKeySet<String>() } as MutableSet<String>

    /**
     * Builds a sheet and adds this same object to the user's ringSheets, so the tests can read the
     * app's edits from the returned object.
     */
    private fun sheet(id: String, ringIds: List<String>): JsonObject = JsonObject().apply {
        addProperty("id", id)
        addProperty("sheet_name", "我的铃单")
        add("items", JsonArray().apply { ringIds.forEach { add(it) } })
        @Suppress("UNCHECKED_CAST")
        (user.data.computeIfAbsent("ringSheets") { java.util.concurrent.CopyOnWriteArrayList<JsonObject>() } as MutableList<JsonObject>).add(this)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun mineTabShowsTheUserTheCountsAndTheCharts() {
        runBlocking {
            // Three history entries and one download give the expected counts of 3 and 1.
            rings.take(3).forEach { RingHistoryRepository.insert(RingHistoryEntity(musicId = it.text("id"), title = it.text("title"))) }
            RingDownloadRepository.insert(RingDownloadEntity(musicId = rings[0].text("id"), title = rings[0].text("title")))
        }
        val mine = openMine()
        // The top ring is the one with the highest listencount; maxByOrNull keeps the first of any
        // tie.
        val top = rings.maxByOrNull { it["listencount"].asInt }!!.text("title")
        val chart = server().catalogue.getAsJsonObject("charts").getAsJsonArray("2").map { it.asString }
        // The daily pick is the most listened ring among the members of chart "2".
        val daily = rings.filter { it.text("id") in chart }.maxByOrNull { it["listencount"].asInt }!!.text("title")
        // The hot singer is the one whose rings have the highest total listencount.
        val singer = server().list("singers").map { it.asJsonObject }.maxByOrNull { s ->
            rings.filter { it.text("singer_id") == s.text("id") }.sumOf { it["listencount"].asInt }
        }!!.text("name")
        mine.mDataBinding.apply {
            waitFor("charts") { tvHotSinger.text == singer && tvHotRing.text == top && tvDailyRecommend.text == daily }
            waitFor("user") { tvNickname.text == "小铃" && tvUserId.text == "ID：${user.id}" && tvMobile.text == "13800138000" }
            waitFor("counts") { tvRecentlyCount.text == "3" && tvDownloadCount.text == "1" }
        }
    }

    /** Charts and a singer list that come back empty crash nothing on the mine tab. */
    @Test
    fun mineTabBearsEmptyChartsAndNoSingers() {
        val catalogue = server().catalogue
        // Keeps the original arrays so that the finally block can put them back under the same
        // names.
        val saved = listOf("rings", "singers").associateWith { catalogue[it] }
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        try {
            // add with an existing name replaces the array, emptying rings and singers.
            saved.keys.forEach { catalogue.add(it, JsonArray()) }
            // Only crashes on this thread are collected, and they are collected instead of failing
            // the run at once.
            thread.setUncaughtExceptionHandler { _, e -> crashes += e }
            val mine = openMine()
            waitFor("user") { mine.mDataBinding.tvNickname.text == "小铃" }
            // Settling lets late replies and callbacks run before the crash list is checked.
            settle(1000)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            thread.uncaughtExceptionHandler = handler
            saved.forEach { (name, list) -> catalogue.add(name, list) }
        }
    }

    /** Recently played and downloads: newest first; a tap plays the list from the row; the menu's detail plays the row. */
    @Test
    fun recentlyPlayedAndDownloadsListNewestFirstAndPlayFromTheRow() {
        val saved = rings.take(3)
        runBlocking {
            saved.forEach {
                val id = it.text("id")
                // Each uri points at the server's media for that ring, so the player can load it.
                RingHistoryRepository.insert(RingHistoryEntity(musicId = id, title = it.text("title"), uri = "${server().baseUrl()}/media/$id.mp3"))
                RingDownloadRepository.insert(RingDownloadEntity(musicId = id, title = it.text("title"), uri = "${server().baseUrl()}/media/$id.mp3"))
            }
        }
        // Both lists show newest first, the reverse of insert order.
        val newest = saved.map { it.text("id") }.reversed()
        val mine = openMine()
        for ((button, type) in listOf(mine.mDataBinding.llRecently to RecentlyRingActivity::class.java, mine.mDataBinding.llDownload to DownloadRingActivity::class.java)) {
            val screen = open(main, button, type)
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            val adapter = list.adapter as BaseQuickAdapter<*, *>
            waitFor("rows") { adapter.data.size == 3 }
            assertEquals(newest, adapter.data.map { (it as? RingHistoryEntity)?.musicId ?: (it as RingDownloadEntity).musicId })
            // The row at position 2 holds newest[1] and the row at position 1 holds newest[0]; the
            // tap plays the whole list from that ring.
            row(list, 2).performClick()
            assertPlays(screen, newest[1], newest[2])
            // The detail item plays the row's own ring, so its next ring is the one after it in
            // the list.
            menu(list, 1, "查看详情")
            assertPlays(screen, newest[0], newest[1])
        }
    }

    @Test
    fun favouriteRingsArePagedAndFavouriteVideosOpenThePreview() {
        // Twelve rings with ten to a page make one full page and a second page of two.
        val ids = rings.take(12).map { it.text("id") }
        collected("collectedRings").addAll(ids)
        val videos = server().list("videos").take(2).map { it.asJsonObject.text("id") }
        collected("collectedVideos").addAll(videos)
        val mine = openMine()
        waitFor("favourite rings page") { mine.childFragmentManager.findFragmentByTag("f0")?.isResumed == true }
        val ringsPage = mine.childFragmentManager.findFragmentByTag("f0") as FavoriteRingFragment
        val list = ringsPage.mDataBinding.recyclerViewFavorite
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        fun shown() = adapter.data.map { (it as RingtoneBean).id }
        waitFor("first page") { shown() == ids.take(10) }
        ringsPage.mDataBinding.smartRefreshLayout.autoLoadMore()
        // State None makes the wait end only after the load-more has finished.
        waitFor("second page") { shown() == ids && ringsPage.mDataBinding.smartRefreshLayout.state == RefreshState.None }
        ringsPage.mDataBinding.smartRefreshLayout.autoRefresh()
        waitFor("refreshed") { shown() == ids.take(10) }
        // The row at position 3 holds ids[2], so the next ring is ids[3].
        row(list, 3).performClick()
        assertPlays(main, ids[2], ids[3])

        mine.mDataBinding.tabLayout.getTabAt(1)!!.select()
        waitFor("favourite videos page") { mine.childFragmentManager.findFragmentByTag("f1")?.isResumed == true }
        val videoList = (mine.childFragmentManager.findFragmentByTag("f1") as FavoriteVideoFragment).mDataBinding.rvFavoriteVideo
        waitFor("videos") { (videoList.adapter as BaseQuickAdapter<*, *>).data.map { (it as VideoBean).id } == videos }
        row(videoList, 1).performClick()
        val started: Intent = shadowOf(main).nextStartedActivity
        assertEquals(CallPreviewActivity::class.java.name, started.component!!.className)
        // The preview gets the tapped index and the whole list of favourite videos.
        assertEquals(1, started.getIntExtra("index", -1))
        @Suppress("UNCHECKED_CAST")
        assertEquals(videos, (started.getSerializableExtra("data") as ArrayList<VideoBean>).map { it.id })
    }

    @Test
    fun currentRingsListTheCallNotificationAndAlarmRings() {
        val app = RuntimeEnvironment.getApplication()
        // Ringtone, notification and alarm each get a different file so the three rows can be told
        // apart.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(File("/sdcard/Ringtones/a.mp3")))
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION, Uri.fromFile(File("/sdcard/Ringtones/b.mp3")))
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, Uri.fromFile(File("/sdcard/Ringtones/c.mp3")))
        val mine = openMine()
        mine.mDataBinding.tabLayout.getTabAt(2)!!.select()
        waitFor("current rings page") { mine.childFragmentManager.findFragmentByTag("f2")?.isResumed == true }
        val list = mine.childFragmentManager.findFragmentByTag("f2")!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewRingBill)
        waitFor("rings") {
            (list.adapter as BaseQuickAdapter<*, *>).data == listOf(SaveRingBean(1, "a.mp3"), SaveRingBean(2, "b.mp3"), SaveRingBean(3, "c.mp3"))
        }
        // The third row must carry the alarm-ring label.
        assertEquals("闹钟铃声", row(list, 2).findViewById<TextView>(R.id.tvRingName).text)
    }

    @Test
    fun ringSheetListsPlaysAndRemovesItsRings() {
        val ids = rings.take(3).map { it.text("id") }
        val sheet = sheet("901", ids)
        val mine = openMine()
        val sheets = mine.mDataBinding.rvRingSheet
        waitFor("sheets") { (sheets.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        // The sheet row's ivDisc must be visible.
        assertEquals(View.VISIBLE, row(sheets, 0).findViewById<View>(R.id.ivDisc).visibility)
        val screen = open<SongSheetActivity>(main, row(sheets, 0))
        assertEquals("我的铃单", text(screen, R.id.tvSongSheet))
        val list = screen.findViewById<RecyclerView>(R.id.rvContent)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        waitFor("rings") { adapter.data.map { (it as RingtoneBean).id } == ids }
        // The row at position 2 holds ids[1], so the next ring is ids[2].
        row(list, 2).performClick()
        assertPlays(screen, ids[1], ids[2])
        // ivPlay plays the sheet from its first ring.
        screen.findViewById<View>(R.id.ivPlay).performClick()
        assertPlays(screen, ids[0], ids[1])
        // Deleting at position 2 removes ids[1], both from the list shown and from the items of
        // the sheet object.
        menu(list, 2, "删除")
        waitFor("removed") { adapter.data.map { (it as RingtoneBean).id } == listOf(ids[0], ids[2]) }
        assertEquals(listOf(ids[0], ids[2]), sheet.getAsJsonArray("items").map { it.asString })
    }

    @Test
    fun editorRenamesDescribesCoversAndDeletesTheSheet() {
        val sheet = sheet("902", rings.take(1).map { it.text("id") })
        val mine = openMine()
        val sheets = mine.mDataBinding.rvRingSheet
        waitFor("sheets") { (sheets.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        row(sheets, 0).performClick()
        val sheetController = Robolectric.buildActivity(SongSheetActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val sheetScreen = sheetController.get()
        val editor = open<EditorSongSheetActivity>(sheetScreen, sheetScreen.findViewById(R.id.ivEdit))
        // An empty name must be refused with a toast, leaving the sheet unchanged.
        editor.findViewById<EditText>(R.id.etName).setText("")
        editor.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("请输入铃单名称", ShadowToast.getTextOfLatestToast())
        editor.findViewById<EditText>(R.id.etName).setText("睡前铃声")
        editor.findViewById<EditText>(R.id.etDesc).setText("轻柔的铃声")
        editor.findViewById<View>(R.id.tvSave).performClick()
        // The saved name and description must appear on the sheet object.
        waitFor("saved") { sheet.text("sheet_name") == "睡前铃声" && sheet.has("desc") && sheet.text("desc") == "轻柔的铃声" }

        val picked = File(editor.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        editor.findViewById<View>(R.id.ivCover).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        // Returns the picked file's uri as the result of the cover pick, as an image picker would.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor("cover uploaded") { sheet.has("cover_img") }
        // The wait ends once cover_img is present; settling then lets the remaining callbacks of
        // the upload run.
        settle()
        val cover = sheet.text("cover_img")
        // The bytes stored under the cover key must equal the picked file's four bytes.
        assertTrue(MineEndpoints.`object`(server(), cover)!!.contentEquals(byteArrayOf(1, 2, 3, 4)))

        sheetScreen.findViewById<View>(R.id.ivEdit).performClick()
        val again: Intent = shadowOf(sheetScreen).nextStartedActivity
        // Opening the editor again must pass the new name, description and cover address as
        // extras.
        assertEquals(listOf("睡前铃声", "轻柔的铃声", cover), listOf("key_name", "key_desc", "key_url").map { again.getStringExtra(it) })
        // Pausing and resuming the sheet screen must show the edited name and description.
        sheetController.pause().resume()
        assertEquals("睡前铃声", text(sheetScreen, R.id.tvSongSheet))
        assertEquals("轻柔的铃声", text(sheetScreen, R.id.tvSongSheetDesc))

        editor.findViewById<View>(R.id.tvDelete).performClick()
        waitFor("deleted") { editor.isFinishing }
        // Deleting from the editor removes the user's only sheet.
        assertEquals(0, (user.data["ringSheets"] as List<*>).size)
    }

    @Test
    fun aboutShowsTheVersionOpensTheAgreementsAndTheUpdateDialog() {
        val mine = openMine()
        val about = open<AboutActivity>(main, mine.mDataBinding.llAbout)
        assertEquals("当前版本： ${AppInfo.versionName}", text(about, R.id.tvVersion))
        val agreement = open<WebViewActivity>(about, about.findViewById(R.id.llUserServiceContract))
        // The agreement screen's WebView must load the service agreement address.
        assertEquals("https://www.docs-host.example/server.html?id=YOUR_APP_ID", shadowOf(agreement.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        about.findViewById<View>(R.id.llPrivateAgreement).performClick()
        // The privacy item is checked only by the url extra of the intent it starts.
        assertEquals("https://www.docs-host.example/policy.html?id=YOUR_APP_ID", shadowOf(about).nextStartedActivity.getStringExtra("url"))
        about.findViewById<View>(R.id.tvUpdate).performClick()
        assertEquals("检查更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).title)

        val bridge = shadowOf(agreement.findViewById<android.webkit.WebView>(R.id.webView)).getJavascriptInterface("JsBridge")
        // Calls closeWindow on the JsBridge object through reflection, as page script would, then
        // runs the main looper so that the finish can take effect.
        bridge.javaClass.getMethod("closeWindow").invoke(bridge)
        ShadowLooper.idleMainLooper()
        assertTrue(agreement.isFinishing)
    }

    @Test
    fun phoneBindingVerifiesTheCurrentNumberThenBindsANewOne() {
        val mine = openMine()
        waitFor("number") { mine.mDataBinding.tvMobile.text == "13800138000" }
        val check = open<CheckMobileActivity>(main, mine.mDataBinding.llBindMobile)
        val phone = check.findViewById<EditText>(R.id.etPhone)
        val send = check.findViewById<TextView>(R.id.tvSendCode)
        assertEquals("13800138000", phone.text.toString())
        // The current number is filled in and can't be edited.
        assertFalse(phone.isEnabled && phone.isFocusable)
        check.findViewById<View>(R.id.tvNext).performClick()
        phone.setText("1380013800")
        send.performClick()
        ShadowLooper.idleMainLooper()
        // tvNext with no code and a send with a ten-digit number must both be refused before any
        // request reaches the server.
        assertNull(server().lastParams("center/checkMobileVerifyCode"))
        assertNull(server().lastParams("login/sendVerifyCode"))

        phone.setText("13800138000")
        send.performClick()
        waitFor("code sent") { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        // Sending starts a 60-second countdown on the button, which can't be tapped meanwhile.
        assertEquals("60s", send.text)
        assertFalse(send.isClickable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("59s", send.text)
        // After 61 seconds in all the countdown has ended, so the button shows its label again and
        // can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("发送验证码", send.text)
        assertTrue(send.isClickable)

        val code = MineEndpoints.sentCode("13800138000")!!
        // Picks a code that is sure to differ from the one sent, so the server refuses it.
        check.findViewById<EditText>(R.id.etCode).setText(if (code == "000000") "111111" else "000000")
        check.findViewById<View>(R.id.tvNext).performClick()
        waitFor("wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        check.findViewById<EditText>(R.id.etCode).setText(code)
        check.findViewById<View>(R.id.tvNext).performClick()
        waitFor("checked") { check.isFinishing }
        val bind = Robolectric.buildActivity(BindMobileActivity::class.java, shadowOf(check).nextStartedActivity).setup().get()
        bind.findViewById<EditText>(R.id.etPhone).setText("13900139000")
        bind.findViewById<View>(R.id.tvBind).performClick()
        // Binding before a code was sent is refused with a toast.
        assertEquals("请先获取短信验证码", ShadowToast.getTextOfLatestToast())
        bind.findViewById<View>(R.id.tvSendCode).performClick()
        waitFor("code sent") { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        bind.findViewById<EditText>(R.id.etCode).setText(MineEndpoints.sentCode("13900139000"))
        bind.findViewById<View>(R.id.tvBind).performClick()
        waitFor("bound") { bind.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // The new number must be saved on the server's user.
        assertEquals("13900139000", user.mobile)
    }
}
