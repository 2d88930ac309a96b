/*
 * Feeds the search landing page through three independent LiveData fields, each filled by its own
 * load method launched in viewModelScope. History comes from the local SearchHistoryRepository,
 * while hot words and the chart come from RingRepository. Each remote value is set only inside
 * success, with other outcomes passed to handleDefault.
 */
package com.obsadex.ringelves.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.db.manager.SearchHistoryRepository
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch

/** The search landing: the searched keywords (newest first), the hot words and the hot chart. */
class SearchRecommendFragmentViewModel : BaseViewModel<RingRepository>() {
    val historyListLiveData = MutableLiveData<List<String>>()
    val tagListLiveData = MutableLiveData<List<String>>()
    val discoveredListLiveData = MutableLiveData<List<RingtoneBean>>()

    fun loadHistoryList() {
        viewModelScope.launch {
            // Reverses the order queryAll returns, so the last stored keyword comes first.
            historyListLiveData.value = SearchHistoryRepository.queryAll().map { it.name }.reversed()
        }
    }

    fun loadTagList() {
        viewModelScope.launch {
            // Sent with no parameters; null data becomes an empty list.
            repository.getHotWords(HashMap()).success {
                tagListLiveData.value = it.data.orEmpty()
            }.handleDefault()
        }
    }

    fun loadDiscoveredList() {
        viewModelScope.launch {
            // Chart rankType 1, first page only, 10 rings.
            repository.getRankList(mapOf("rankType" to 1, "page" to 1, "pageSize" to 10)).success {
                // Missing fields become empty strings, and collected is always false here, unlike
                // the search results, which read isCollect.
                discoveredListLiveData.value = it.data.orEmpty().map { item ->
                    RingtoneBean(
                        id = item.id ?: "",
                        url = item.audiourl ?: "",
                        iconUrl = item.imgurl ?: "",
                        musicName = item.title ?: "",
                        singer = item.singer ?: "",
                        duration = item.duration ?: "",
                        playCount = item.listencount ?: "",
                        desc = item.aword ?: "",
                        collected = false,
                        bean = item
                    )
                }
            }.handleDefault()
        }
    }
}
