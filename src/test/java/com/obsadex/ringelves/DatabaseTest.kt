/*
 * Checks the insert rules of the three repositories: the history cap, de-duplication and
 * replacement. clearDatabase empties every table before each test, so counts start at zero. The
 * suspend repository calls run inside runBlocking.
 */
package com.obsadex.ringelves

import com.obsadex.ringelves.db.manager.RingDownloadRepository
import com.obsadex.ringelves.db.manager.RingHistoryRepository
import com.obsadex.ringelves.db.manager.SearchHistoryRepository
import com.obsadex.ringelves.db.table.RingDownloadEntity
import com.obsadex.ringelves.db.table.RingHistoryEntity
import com.obsadex.ringelves.db.table.SearchHistoryEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of the three local tables. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Before
    fun setUp() = clearDatabase()

    @Test
    fun recentlyPlayedKeepsNewest200AndReplacesSameRing() = runBlocking {
        // 201 inserts overflow the 200-row cap by one. The oldest row, m1, is dropped, so the
        // first row queryAll returns is m2, which shows that rows come oldest first.
        for (i in 1..201) RingHistoryRepository.insert(RingHistoryEntity(musicId = "m$i", title = "t$i"))
        val rows = RingHistoryRepository.queryAll()
        assertEquals(200, RingHistoryRepository.queryAllCount())
        assertEquals("m2", rows.first().musicId)
        // Inserting m5 again replaces its row rather than adding one. The count stays 200, m5
        // appears once, and as the newest row it is last, carrying the new title.
        RingHistoryRepository.insert(RingHistoryEntity(musicId = "m5", title = "again"))
        val after = RingHistoryRepository.queryAll()
        assertEquals(200, after.size)
        assertEquals(1, after.count { it.musicId == "m5" })
        assertEquals("again", after.last().title)
    }

    @Test
    fun searchHistoryKeepsTenDistinctNames() = runBlocking {
        for (i in 1..11) SearchHistoryRepository.insert(SearchHistoryEntity(name = "k$i"))
        // k1 to k11 leave the ten newest, k2 to k11. Adding k5 again moves it to the end instead
        // of duplicating it, and there are still ten names.
        SearchHistoryRepository.insert(SearchHistoryEntity(name = "k5"))
        val names = SearchHistoryRepository.queryAll().map { it.name }
        assertEquals(listOf("k2", "k3", "k4", "k6", "k7", "k8", "k9", "k10", "k11", "k5"), names)
    }

    @Test
    fun downloadsReplaceByTitle() = runBlocking {
        RingDownloadRepository.insert(RingDownloadEntity(musicId = "1", title = "Rain", uri = "a"))
        RingDownloadRepository.insert(RingDownloadEntity(musicId = "2", title = "Sun", uri = "b"))
        // A second row titled Rain replaces the first, so two rows remain. The lookup by title
        // returns the latest uri, c.
        RingDownloadRepository.insert(RingDownloadEntity(musicId = "3", title = "Rain", uri = "c"))
        assertEquals(2, RingDownloadRepository.queryAllCount())
        assertEquals("c", RingDownloadRepository.queryByMusicName("Rain")!!.uri)
    }
}
