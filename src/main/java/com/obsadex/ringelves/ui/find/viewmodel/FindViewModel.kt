/*
 * Each fetch launches in viewModelScope and posts one list to its own LiveData. The server fetches
 * map results through success, and handleDefault handles failures, leaving the LiveData unchanged.
 * The footprint is read from the local play history instead and paged in memory. Themes and
 * languages share categories, so the most recent successful fetch wins.
 */
package com.obsadex.ringelves.ui.find.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.cssq.base.config.ProjectConfig
import com.obsadex.ringelves.db.manager.RingHistoryRepository
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.RingGetRingCategoryColBean
import com.obsadex.ringelves.repository.bean.RingToneMultiItem
import com.obsadex.ringelves.repository.bean.SceneBean
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.launch

/**
 * The find tab's lists: a chart (the hot list, and each chart's own screen), a special list (the
 * interest list), the play footprint (the rings played lately, newest first), the scenes, the
 * themes and the languages.
 */
class FindViewModel : BaseViewModel<RingRepository>() {
    val ringtoneBeanListHotList = MutableLiveData<List<RingtoneBean>>()
    val ringtoneBeanListInterestList = MutableLiveData<List<RingtoneBean>>()
    val ringtoneBeanListFootprintList = MutableLiveData<List<RingToneMultiItem>>()
    val scenes = MutableLiveData<List<SceneBean>>()
    val categories = MutableLiveData<List<RingGetRingCategoryColBean>>()

    /** The chart of rank type [id], one page of it in rank order. */
    fun fetchHotListRingtones(id: String, page: Int, pageSize: Int) {
        viewModelScope.launch {
            repository.getRankList(mapOf("rankType" to id, "page" to page, "pageSize" to pageSize)).success {
                // Chart rings are always shown as not collected, whatever the server says.
                ringtoneBeanListHotList.value = it.data.orEmpty().map { item ->
                    RingtoneBean(item.id ?: "", item.audiourl ?: "", item.imgurl ?: "", item.title ?: "", item.singer ?: "",
                        item.duration ?: "", item.listencount ?: "", item.aword ?: "", false, item)
                }
            }.handleDefault()
        }
    }

    /** The special list [id], one page of it. */
    fun fetchInterestListRingtones(id: String, page: Int, pageSize: Int) {
        viewModelScope.launch {
            repository.getSpecialList(mapOf("id" to id, "page" to page, "pageSize" to pageSize)).success {
                // Unlike the chart, the special list keeps the server's collect flag ("1" means
                // collected).
                ringtoneBeanListInterestList.value = it.data.orEmpty().map { item ->
                    RingtoneBean(item.id ?: "", item.audiourl ?: "", item.imgurl ?: "", item.title ?: "", item.singer ?: "",
                        item.duration ?: "", item.listencount ?: "", item.aword ?: "", item.isCollect == "1", item)
                }
            }.handleDefault()
        }
    }

    /** One page of the rings played lately, newest first; with [withAds], an ad cell after every fourth ring. */
    fun fetchFootprintListRingtones(page: Int, pageSize: Int, withAds: Boolean) {
        viewModelScope.launch {
            // Reverses the stored history to put the newest first, then pages it: with 25 plays,
            // page 2 of size 10 drops 10 and keeps plays 11 to 20.
            val played = RingHistoryRepository.queryAll().reversed().drop((page - 1) * pageSize).take(pageSize)
            val items = ArrayList<RingToneMultiItem>()
            played.forEachIndexed { index, it ->
                val ring = RingtoneBean(it.musicId, it.uri, it.iconUri, it.title, it.artist, it.duration.toString(),
                    it.playCount.toString(), it.album, false, it)
                items.add(RingToneMultiItem(ring, 1))
                // Counts within the page, so with page size 10 the ads follow indexes 3 and 7 on
                // every page; the count does not carry across pages.
                if (withAds && index % 4 == 3 && !ProjectConfig.config.isADFree && !ProjectConfig.removeAdFeed) {
                    // The ad cell carries the same ring, but type 2 marks it as an ad.
                    items.add(RingToneMultiItem(ring, 2))
                }
            }
            // Posted even when empty, which clears the list past the last page.
            ringtoneBeanListFootprintList.value = items
        }
    }

    fun fetchScenes(page: Int, pageSize: Int) {
        viewModelScope.launch {
            repository.getScenes(mapOf("page" to page, "pageSize" to pageSize)).success {
                scenes.value = it.data.orEmpty()
            }.handleDefault()
        }
    }

    fun fetchThemes() {
        viewModelScope.launch {
            // Theme and language fetches send no parameters.
            repository.getThemes(mapOf()).success { categories.value = it.data.orEmpty() }.handleDefault()
        }
    }

    fun fetchLanguages() {
        viewModelScope.launch {
            repository.getLanguages(mapOf()).success { categories.value = it.data.orEmpty() }.handleDefault()
        }
    }
}
