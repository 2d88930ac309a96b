/*
 * These tests drive the search screen under Robolectric. Each test starts from an empty server and
 * database, opens SearchActivity through its own startActivity from a bare host activity, then
 * types or taps and polls with waitFor until the adapters of the screen's RecyclerViews hold the
 * expected data. Expected ids are rebuilt from server().list(...) with the same filters and order
 * the screen should apply, and history is read back from SearchHistoryRepository. Each flow ends
 * by checking the activity that a tapped row starts, or the playing item of the player client.
 */
package com.obsadex.ringelves.search

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obsadex.ringelves.callvideo.find
import com.obsadex.ringelves.clearDatabase
import com.obsadex.ringelves.db.manager.SearchHistoryRepository
import com.obsadex.ringelves.db.table.SearchHistoryEntity
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.manager.PlayerBinder
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.row
import com.obsadex.ringelves.saveScreen
import com.obsadex.ringelves.server
import com.obsadex.ringelves.settle
import com.obsadex.ringelves.ui.callvideo.CallPreviewActivity
import com.obsadex.ringelves.ui.play.activity.PlayMusicActivity
import com.obsadex.ringelves.ui.search.SearchActivity
import com.obsadex.ringelves.ui.search.adapter.SearchDiscoveredAdapter
import com.obsadex.ringelves.ui.search.adapter.SearchRingAdapter
import com.obsadex.ringelves.ui.search.adapter.SearchVideoAdapter
import com.obsadex.ringelves.ui.search.adapter.TagsAdapter
import com.obsadex.ringelves.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.szfr.kdlls.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The search screen: its landing page, and ring and video results, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest {

    @Before
    fun setUp() {
        // Both resets run before every test, so history and server data never leak from one test
        // into the next.
        freshServer()
        clearDatabase()
        // Robolectric's MediaPlayer shadow needs media info for a data source before it can play
        // it, so every source is given a 1000 ms duration and no preparation delay; without this,
        // the play checks would fail.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /**
     * Going through SearchActivity.startActivity makes the intent carry whatever extras that
     * method sets for fromVideo. The intent is then taken from the host's shadow and used to build
     * the real screen.
     */
    private fun open(fromVideo: Boolean = false): SearchActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SearchActivity.startActivity(host, fromVideo)
        return Robolectric.buildActivity(SearchActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Sets the text and then clicks the search button, so the keyword goes through the same path
     * as a user's tap.
     */
    private fun type(activity: SearchActivity, keyword: String) {
        activity.findViewById<EditText>(R.id.et_search).setText(keyword)
        activity.findViewById<View>(R.id.tv_search).performClick()
    }

    /**
     * Every RecyclerView under the decor view, so adapters are found wherever they sit in the
     * layout.
     */
    private fun lists(activity: Activity) = activity.window.decorView.find<RecyclerView>()

    /**
     * Gives the first attached adapter of type A, or null while none is attached yet; the waitFor
     * conditions rely on that null through ?.
     */
    private inline fun <reified A : BaseQuickAdapter<*, *>> adapter(activity: Activity): A? =
        lists(activity).map { it.adapter }.filterIsInstance<A>().firstOrNull()

    /** Taps the row of this item of the adapter's data. */
    private fun tap(activity: Activity, adapter: BaseQuickAdapter<*, *>, index: Int) =
        lists(activity).first { it.adapter === adapter }
            .findViewHolderForAdapterPosition(index + adapter.headerLayoutCount)!!.itemView.performClick()

    /**
     * Finds the nearest SmartRefreshLayout ancestor of the adapter's list and calls autoLoadMore,
     * which asks the screen for its next page the way a scroll to the end would. first() throws if
     * no ancestor is a SmartRefreshLayout.
     */
    private fun loadMore(activity: Activity, adapter: BaseQuickAdapter<*, *>) {
        settle(1000)
        val list = lists(activity).first { it.adapter === adapter }
        generateSequence(list.parent) { it.parent }.filterIsInstance<SmartRefreshLayout>().first().autoLoadMore()
    }

    /**
     * History names in the order queryAll returns them.
     */
    private fun history() = runBlocking { SearchHistoryRepository.queryAll() }.map { it.name }

    /**
     * The expected ring ids: server rings whose title or singer contains the keyword as a
     * substring, kept in server order.
     */
    private fun rings(keyword: String) = server().list("rings").map { it.asJsonObject }
        .filter { it["title"].asString.contains(keyword) || it["singer"].asString.contains(keyword) }
        .map { it["id"].asString }

    @Test
    fun landingShowsHistoryHotWordsAndChartAndPlaysAChartRing() {
        // 晨光 is inserted before 海浪; the tag row checked below shows 海浪 first, so the newer entry
        // leads.
        runBlocking { listOf("晨光", "海浪").forEach { SearchHistoryRepository.insert(SearchHistoryEntity(name = it)) } }
        val activity = open()
        // Polls until all three parts have loaded: 2 history tags, 6 hot words and 10 chart rings.
        waitFor("landing") {
            activity.findViewById<ViewGroup>(R.id.tag_flow_layout).childCount == 2 &&
                adapter<TagsAdapter>(activity)?.data?.size == 6 && adapter<SearchDiscoveredAdapter>(activity)?.data?.size == 10
        }
        assertEquals(listOf("海浪", "晨光"), activity.findViewById<View>(R.id.tag_flow_layout).find<TextView>().map { it.text.toString() })
        assertEquals(server().list("hotWords").map { it.asString }, adapter<TagsAdapter>(activity)!!.data)
        // The chart is the 10 most-listened rings. sortedByDescending is stable, so rings with
        // equal counts keep their server order.
        val chart = server().list("rings").map { it.asJsonObject }.sortedByDescending { it["listencount"].asInt }.take(10)
        val discovered = adapter<SearchDiscoveredAdapter>(activity)!!
        assertEquals(chart.map { it["id"].asString }, discovered.data.map { it.id })
        val ranks = listOf(R.drawable.rank_first_icon, R.drawable.rank_second_icon, R.drawable.rank_third_icon)
        // Only the first three rows carry rank icons. Their drawables are compared by
        // constantState because getDrawable returns a new Drawable instance each time.
        assertEquals(ranks.map { activity.getDrawable(it)!!.constantState }, (0..2).map {
            row(lists(activity).first { it.adapter === discovered }, it).findViewById<ImageView>(R.id.iv).drawable.constantState
        })
        saveScreen(activity, "search-landing")

        // Row 2 is the third chart ring. Its id must arrive both as the ID extra of
        // PlayMusicActivity and as the player client's playing item.
        tap(activity, discovered, 2)
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, player.component!!.className)
        assertEquals(chart[2]["id"].asString, player.getStringExtra("ID"))
        waitFor("chart ring playing") { PlayerBinder.playerClient(activity).playingMusicItem.value?.musicId == chart[2]["id"].asString }
    }

    @Test
    fun typedKeywordIsSavedAndShowsPagedRingsThatPlayFromTheTappedOne() {
        val activity = open()
        type(activity, "来电")
        // Results come in pages: the first holds 10, and one load-more brings the total to 12 (10
        // + 2), after which the list must equal every matching ring.
        waitFor("first page") { adapter<SearchRingAdapter>(activity)?.data?.size == 10 }
        val found = adapter<SearchRingAdapter>(activity)!!
        loadMore(activity, found)
        waitFor("second page") { found.data.size == 12 }
        assertEquals(rings("来电"), found.data.map { it.id })
        // The typed keyword is saved once a search runs.
        assertEquals(listOf("来电"), history())
        saveScreen(activity, "search-rings")

        tap(activity, found, 1)
        assertEquals(found.data[1].id, shadowOf(activity).nextStartedActivity.getStringExtra("ID"))
        val player = PlayerBinder.playerClient(activity)
        waitFor("tapped ring playing") { player.playingMusicItem.value?.musicId == found.data[1].id }
        // Skipping from row 1 lands on row 2, which shows that the playlist is the result list in
        // its shown order.
        player.skipToNext()
        assertEquals(found.data[2].id, player.playingMusicItem.value?.musicId)
    }

    @Test
    fun historyAndHotWordTagsSearchTheirKeyword() {
        runBlocking { SearchHistoryRepository.insert(SearchHistoryEntity(name = "晨光")) }
        val fromHistory = open()
        waitFor("history") { fromHistory.findViewById<ViewGroup>(R.id.tag_flow_layout).childCount == 1 }
        // The single history tag is clicked directly, and it must run the same search as typing
        // its keyword.
        fromHistory.findViewById<ViewGroup>(R.id.tag_flow_layout).getChildAt(0).performClick()
        waitFor("history results") { adapter<SearchRingAdapter>(fromHistory)?.data?.map { it.id } == rings("晨光") }

        val fromHotWord = open()
        waitFor("hot words") { adapter<TagsAdapter>(fromHotWord)?.data?.isNotEmpty() == true }
        // The hot word at index 3 is expected to search 海浪, as the check on the next line
        // requires.
        tap(fromHotWord, adapter<TagsAdapter>(fromHotWord)!!, 3)
        waitFor("hot word results") { adapter<SearchRingAdapter>(fromHotWord)?.data?.map { it.id } == rings("海浪") }
        // History lists the two keywords in insertion order. Searching 晨光 again from its own tag
        // leaves a single entry for it.
        assertEquals(listOf("晨光", "海浪"), history())
    }

    @Test
    fun emptyKeywordAsksForOneAndSavesNothing() {
        val activity = open()
        // A blank keyword of spaces counts as empty: the screen shows the prompt toast instead of
        // searching.
        type(activity, "  ")
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        // Lets pending work finish first, so the checks below would see a history entry or an
        // adapter if the search had run anyway.
        settle()
        assertEquals(emptyList<String>(), history())
        assertEquals(null, adapter<SearchRingAdapter>(activity))
    }

    @Test
    fun searchFromVideosShowsPagedVideosThatOpenThePreview() {
        // Opened from videos, the screen switches its ViewPager2 to page 1 and fills a video
        // adapter instead of a ring adapter.
        val activity = open(fromVideo = true)
        type(activity, "视频")
        waitFor("first page") { adapter<SearchVideoAdapter>(activity)?.data?.size == 10 }
        assertEquals(1, activity.window.decorView.find<ViewPager2>().first().currentItem)
        val found = adapter<SearchVideoAdapter>(activity)!!
        loadMore(activity, found)
        // Video pages also hold 10 each, so one load-more gives 20. The expected list is the first
        // 20 server videos, unfiltered by the keyword.
        waitFor("second page") { found.data.size == 20 }
        assertEquals(server().list("videos").take(20).map { it.asJsonObject["id"].asString }, found.data.map { it.id })
        saveScreen(activity, "search-videos")

        tap(activity, found, 4)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(CallPreviewActivity::class.java.name, preview.component!!.className)
        // The preview gets the tapped position (4) and the whole result list, so it can page
        // through the other results.
        assertEquals(4, preview.getIntExtra("index", -1))
        @Suppress("UNCHECKED_CAST")
        assertEquals(found.data, preview.getSerializableExtra("data") as List<VideoBean>)
    }
}
