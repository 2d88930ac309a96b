/*
 * Pages through ring search results for one keyword, which setKeyword must store before loading.
 * refresh always asks for page 1 and publishes to listLiveData, while loadMore asks for nextPage
 * and publishes to listLoadMoreLiveData, so the UI replaces or appends depending on which one
 * fires. After each request, the matching end LiveData reports whether it succeeded, so the UI can
 * stop its refresh or load-more indicator.
 */
package com.obsadex.ringelves.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.cssq.base.base.BaseViewModel
import com.cssq.base.net.Result
import kotlinx.coroutines.launch

/** The rings matching a keyword, a page at a time: a refresh replaces the list, a load adds the next page. */
class SearchRingFragmentViewModel : BaseViewModel<RingRepository>() {
    val listLiveData = MutableLiveData<List<RingtoneBean>>()
    val listLoadMoreLiveData = MutableLiveData<List<RingtoneBean>>()
    val refreshEndLiveData = MutableLiveData<Boolean>()
    val loadMoreEndLiveData = MutableLiveData<Boolean>()
    private var keyword = ""
    /**
     * Advanced only on success. For example, refresh succeeds, making this 2; loadMore then
     * fetches 2 and it becomes 3. A failed loadMore leaves it unchanged, so a retry asks for the
     * same page.
     */
    private var nextPage = 1

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * Identical to refresh.
     */
    fun loadData() = refresh()

    fun refresh() = load(1, listLiveData, refreshEndLiveData)

    fun loadMore() = load(nextPage, listLoadMoreLiveData, loadMoreEndLiveData)

    private fun load(page: Int, list: MutableLiveData<List<RingtoneBean>>, end: MutableLiveData<Boolean>) {
        viewModelScope.launch {
            val result = repository.searchRing(mapOf("keyword" to keyword, "page" to page, "pageSize" to 10)).success {
                nextPage = page + 1
                // A ring counts as collected only when isCollect is exactly "1".
                list.value = it.data.orEmpty().map { item ->
                    RingtoneBean(
                        id = item.id ?: "",
                        url = item.audiourl ?: "",
                        iconUrl = item.imgurl ?: "",
                        musicName = item.title ?: "",
                        singer = item.singer ?: "",
                        duration = item.duration ?: "",
                        playCount = item.listencount ?: "",
                        desc = item.aword ?: "",
                        collected = item.isCollect == "1",
                        bean = item
                    )
                }
            }.handleDefault()
            // Set on every outcome, true only when the returned result is Result.Success.
            end.value = result is Result.Success
        }
    }
}
