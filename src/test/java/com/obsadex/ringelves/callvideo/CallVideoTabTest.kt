/*
 * Checks the video tab of MainActivity against the local server. Server categories become tabs,
 * each category page holds a CallVideoVpFragment grid, and tapping a cell opens the preview,
 * except for ad cells. Fragments are looked up by tags of the form f plus the page position, both
 * in the activity's manager and in the tab's child manager. Expected names and ids are read from
 * the server's own lists, so the test follows whatever data it serves.
 */
package com.obsadex.ringelves.callvideo

import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.row
import com.obsadex.ringelves.saveScreen
import com.obsadex.ringelves.server
import com.obsadex.ringelves.settle
import com.obsadex.ringelves.ui.callvideo.CallPreviewActivity
import com.obsadex.ringelves.ui.callvideo.CallVideoFragment
import com.obsadex.ringelves.ui.callvideo.CallVideoVpFragment
import com.obsadex.ringelves.ui.callvideo.adapter.CallVideoAdapter
import com.obsadex.ringelves.ui.main.MainActivity
import com.obsadex.ringelves.ui.search.SearchActivity
import com.obsadex.ringelves.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The main screen's video tab: a grid of videos per category, opening the preview and the search. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallVideoTabTest {

    @Before
    fun setUp() {
        freshServer()
    }

    @Test
    fun categoriesBecomeTabsOfPagedGridsThatOpenThePreviewSkippingAds() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.mDataBinding.tabLayout.getTabAt(1)!!.select()
        waitFor("video tab") { main.supportFragmentManager.findFragmentByTag("f1")?.isResumed == true }
        val tab = main.supportFragmentManager.findFragmentByTag("f1") as CallVideoFragment
        val categories = server().list("videoCategories").map { it.asJsonObject }
        waitFor("category tabs") { tab.mDataBinding.tabLayout.tabCount == categories.size }
        assertEquals(categories.map { it["name"].asString }, (0 until categories.size).map { tab.mDataBinding.tabLayout.getTabAt(it)!!.text })

        fun grid(page: Int) = (tab.childFragmentManager.findFragmentByTag("f$page") as? CallVideoVpFragment)
        fun videos(category: String) = server().list("videos").map { it.asJsonObject }.filter { it["cate"].asString == category }.map { it["id"].asString }
        val first = grid(0)!!.mDataBinding
        val cells = first.recyclerView.adapter as CallVideoAdapter
        // The first load gives 12 cells and load-more brings the total to 15. Ads take every fifth
        // slot (itemType 2 at 4, 9 and 14), so 15 cells hold 12 videos, which must be this
        // category's ids in server order.
        waitFor("first page") { cells.data.size == 12 }
        settle(1000)
        first.refreshLayout.autoLoadMore()
        waitFor("second page") { cells.data.size == 15 }
        assertEquals(listOf(4, 9, 14), cells.data.indices.filter { cells.data[it].itemType == 2 })
        assertEquals(videos(categories[0]["id"].asString), cells.data.mapNotNull { it.videoBean?.id })
        saveScreen(main, "callvideo-tab")

        first.recyclerView.scrollToPosition(5)
        settle(100)
        // Cells 0 to 3 are videos and cell 4 is an ad, so cell 5 holds the fifth video. The
        // preview therefore opens at index 4 and receives only the video beans, with ads left out.
        first.recyclerView.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val preview = shadowOf(main).nextStartedActivity
        assertEquals(CallPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(4, preview.getIntExtra("index", -1))
        @Suppress("UNCHECKED_CAST")
        assertEquals(cells.data.mapNotNull { it.videoBean }, preview.getSerializableExtra("data") as List<VideoBean>)
        // row scrolls to the ad cell at 4 and waits for it to be laid out. Clicking it must start
        // no activity.
        row(first.recyclerView, 4).performClick()
        assertNull("an ad cell opens no preview", shadowOf(main).nextStartedActivity)

        // Paging to the second category must load that category's own video ids, in server order.
        tab.mDataBinding.viewPager.currentItem = 1
        waitFor("second category") {
            (grid(1)?.mDataBinding?.recyclerView?.adapter as? CallVideoAdapter)?.data?.mapNotNull { it.videoBean?.id } ==
                videos(categories[1]["id"].asString)
        }

        tab.mDataBinding.ivSearch.performClick()
        val search = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        // The search started from this tab carries from_video set to true.
        assertTrue(search.getBooleanExtra("from_video", false))
    }
}
