/*
 * Checks the find tab against the server's data. Each expected list is computed from
 * server().list("rings") and the catalogue, by listencount order, category or chart membership,
 * and compared with the adapter's data. openFind records play history, opens MainActivity and
 * selects the tab labelled 发现. tapPlays checks that tapping a row opens PlayMusicActivity on that
 * ring and that skipToNext moves the player client to the expected next ring, which proves the
 * whole list was queued.
 */
package com.obsadex.ringelves.find

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obsadex.ringelves.clearDatabase
import com.obsadex.ringelves.db.manager.RingHistoryRepository
import com.obsadex.ringelves.db.table.RingHistoryEntity
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.manager.PlayerBinder
import com.obsadex.ringelves.row
import com.obsadex.ringelves.server
import com.obsadex.ringelves.ui.find.FindFragment
import com.obsadex.ringelves.ui.find.FindListDetailsActivity
import com.obsadex.ringelves.ui.find.FindRankingListActivity
import com.obsadex.ringelves.ui.find.adapter.FindGridMusicAdapter
import com.obsadex.ringelves.ui.find.adapter.FindLinearMusicAdapter
import com.obsadex.ringelves.ui.find.adapter.FindRankingListAdapter
import com.obsadex.ringelves.ui.find.adapter.SceneAdapter
import com.obsadex.ringelves.ui.find.adapter.SingerAdapter
import com.obsadex.ringelves.ui.home.adapter.HomeTagAdapter
import com.obsadex.ringelves.ui.main.MainActivity
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The find tab of the main screen, its charts and the lists behind its header entries, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FindTest {
    private lateinit var main: MainActivity
    private lateinit var find: FindFragment
    /**
     * A getter, so the ring list is read from the server again on each use.
     */
    private val rings get() = server().list("rings").map { it.asJsonObject }

    @Before
    fun setUp() {
        freshServer()
        clearDatabase()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** Records [played] as played, in that order, then opens the main screen on the find tab. */
    private fun openFind(played: List<JsonObject> = emptyList()) {
        runBlocking {
            played.forEach {
                // Insert order sets the history order; only musicId and title are used by these
                // checks, while uri and iconUri are fixed.
                RingHistoryRepository.insert(RingHistoryEntity(musicId = it["id"].asString, title = it["title"].asString, uri = "x", iconUri = "x"))
            }
        }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.mDataBinding.tabLayout
        // The tab is found by its label instead of a fixed index; first throws if no tab has that
        // label.
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "发现" })!!.select()
        waitFor("find tab") { main.supportFragmentManager.fragments.any { it is FindFragment && it.isResumed } }
        find = main.supportFragmentManager.fragments.first { it is FindFragment } as FindFragment
    }

    private fun ids(list: List<JsonObject>) = list.map { it["id"].asString }

    private fun <A : Activity> open(screen: Class<A>, intent: Intent): A {
        // Checking the target class before building catches a tap that opened the wrong screen.
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun playing() = PlayerBinder.playerClient(main).playingMusicItem.value?.musicId

    /** Taps row [position] of [list] in [host] and checks the player opened on [id], playing it from a list whose next ring is [next]. */
    private fun tapPlays(host: Activity, list: RecyclerView, position: Int, id: String, next: String) {
        row(list, position).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, started.component!!.className)
        assertEquals(id, started.getStringExtra("ID"))
        assertEquals(id, playing())
        // Skipping to the next ring shows that the tapped list was queued in its shown order, not
        // a single ring.
        PlayerBinder.playerClient(main).skipToNext()
        assertEquals(next, playing())
    }

    private fun recycler(activity: Activity) = activity.findViewById<RecyclerView>(com.szfr.kdlls.R.id.recyclerView)

    @Test
    fun findTabShowsTheHotInterestAndFootprintRingsAndATapPlaysItsListFromIt() {
        val played = rings.take(3)
        openFind(played)
        // The top ten by listencount, highest first; sortedByDescending is stable, so ties keep
        // catalogue order.
        val hot = ids(rings.sortedByDescending { it["listencount"].asInt }.take(10))
        val interest = ids(rings.filter { it["cate"].asString == "2" }.take(10))
        fun linear(list: RecyclerView) = (list.adapter as FindLinearMusicAdapter).data.map { it.id }
        waitFor("hot list") { linear(find.mDataBinding.rvHot) == hot }
        waitFor("interest list") { linear(find.mDataBinding.rvInterest) == interest }
        val footprint = find.mDataBinding.rvFootprint
        // The footprint shows newest first, the reverse of insert order; a cell without a
        // ringtoneBean maps to null and can't match.
        waitFor("footprint") { (footprint.adapter as FindGridMusicAdapter).data.map { it.ringtoneBean?.id } == ids(played.reversed()) }

        tapPlays(main, find.mDataBinding.rvHot, 1, hot[1], hot[2])
        tapPlays(main, find.mDataBinding.rvInterest, 0, interest[0], interest[1])
        // With played = [a, b, c], the footprint shows [c, b, a], so row 1 is b and the next ring
        // is a.
        tapPlays(main, footprint, 1, ids(played)[1], ids(played)[0])
    }

    @Test
    fun eachChartCardOpensItsChartInRankOrderAndATapPlaysIt() {
        openFind()
        // The charts object holds member lists keyed by chart number as a string.
        val charts = server().catalogue.getAsJsonObject("charts")
        lateinit var chart: FindRankingListActivity
        lateinit var expected: List<String>
        listOf("热歌榜", "欧美榜", "国风榜", "电音榜").forEachIndexed { index, title ->
            row(find.mDataBinding.rvRanking, index).performClick()
            chart = open(FindRankingListActivity::class.java, shadowOf(main).nextStartedActivity)
            assertEquals(title, chart.mDataBinding.toolbar.tvTitle.text)
            // Card index 0 reads key "1"; a missing key gives null members, and then every ring
            // counts as a member of that chart.
            val members = charts.get("${index + 1}")?.asJsonArray?.map { it.asString }
            // Each chart shows at most 50 rings, ranked by listencount.
            expected = ids(rings.filter { members == null || it["id"].asString in members }.sortedByDescending { it["listencount"].asInt }).take(50)
            waitFor(title) { (recycler(chart).adapter as FindRankingListAdapter).data.map { it.id } == expected }
        }
        // After the loop, chart and expected belong to the last card.
        tapPlays(chart, recycler(chart), 1, expected[1], expected[2])
    }

    @Test
    fun headerEntriesListTheSingersWithTheirRingsPageByPageTheScenesThemesAndLanguages() {
        openFind()
        find.mDataBinding.tvEntryOne.performClick()
        val singers = open(FindListDetailsActivity::class.java, shadowOf(main).nextStartedActivity)
        val names = server().list("singers").map { it.asJsonObject }
            .sortedByDescending { s -> rings.filter { it["singer_id"] == s["id"] }.sumOf { it["listencount"].asInt } }
            .map { it["name"].asString }
        waitFor("singers") { (recycler(singers).adapter as SingerAdapter).data.map { it.name } == names }
        val expected = ids(rings.filter { it["singer_id"].asString == "101" })
        // The count is checked on data[0] against singer 101's rings, so 101 has to be the
        // top-ranked singer.
        assertEquals(expected.size, (recycler(singers).adapter as SingerAdapter).data[0].all_count)

        row(recycler(singers), 0).performClick()
        val singer = open(FindListDetailsActivity::class.java, shadowOf(singers).nextStartedActivity)
        fun shown() = (recycler(singer).adapter as FindRankingListAdapter).data.map { it.id }
        // A page holds 20 rings, so the first page is the first 20 of the singer's rings.
        waitFor("first page") { shown() == expected.take(20) }
        val refresh = singer.findViewById<SmartRefreshLayout>(com.szfr.kdlls.R.id.refreshLayout)
        refresh.autoLoadMore()
        // State None means the load-more has finished, not only that the data has grown.
        waitFor("second page") { shown() == expected && refresh.state == RefreshState.None }
        // A refresh while a load-more is on its way: the late page is dropped, and the next load-more asks for page 2.
        singer.mViewModel.loadMore(101)
        // The real one-second sleep gives the first load-more time to be on its way before the
        // refresh.
        Thread.sleep(1000)
        singer.mViewModel.onRefresh(101)
        waitFor("refreshed") { shown() == expected.take(20) }
        singer.mViewModel.loadMore(101)
        waitFor("second page again") { shown() == expected }
        // Row 20 is the first ring of the second page, so the next ring is expected[21].
        tapPlays(singer, recycler(singer), 20, expected[20], expected[21])

        find.mDataBinding.tvEntryTwo.performClick()
        val scenes = open(FindListDetailsActivity::class.java, shadowOf(main).nextStartedActivity)
        val sceneNames = server().list("scenes").map { it.asJsonObject["scene_name"].asString }
        waitFor("scenes") { (recycler(scenes).adapter as SceneAdapter).data.map { it.scene_name } == sceneNames }

        // Themes and languages both use HomeTagAdapter and the name field, so one loop covers
        // both.
        for ((entry, list) in listOf(find.mDataBinding.tvEntryThree to "themes", find.mDataBinding.tvEntryFour to "languages")) {
            entry.performClick()
            val details = open(FindListDetailsActivity::class.java, shadowOf(main).nextStartedActivity)
            val expectedNames = server().list(list).map { it.asJsonObject["name"].asString }
            waitFor(list) { (recycler(details).adapter as HomeTagAdapter).data.map { it.name } == expectedNames }
        }
    }

    @Test
    fun footprintPutsAnAdCellAfterEveryFourthRingAndATapPastItPlaysThatRing() {
        val played = rings.take(6)
        openFind(played)
        val footprint = find.mDataBinding.rvFootprint
        val newestFirst = ids(played.reversed())
        // Six rings plus one ad cell make seven cells.
        waitFor("footprint") { (footprint.adapter as FindGridMusicAdapter).data.size == 7 }
        // Item type 1 is a ring and 2 the ad cell, which sits at index 4, after the first four
        // rings.
        assertEquals(listOf(1, 1, 1, 1, 2, 1, 1), (footprint.adapter as FindGridMusicAdapter).data.map { it.itemType })
        // Rows 0 to 3 are newestFirst[0..3] and row 4 is the ad, so row 5 is newestFirst[4];
        // skipToNext reaching newestFirst[5] shows that the ad is not in the queue.
        tapPlays(main, footprint, 5, newestFirst[4], newestFirst[5])
    }
}
