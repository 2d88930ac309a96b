/*
 * Video counterpart of the ring search. It uses the same keyword, page and size scheme, with
 * refresh going to listLiveData and loadMore to listLoadMoreLiveData.
 */
package com.obsadex.ringelves.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch

/** The videos matching a keyword, a page at a time: a refresh replaces the list, a load adds the next page. */
class SearchVideoFragmentViewModel : BaseViewModel<RingRepository>() {
    val listLiveData = MutableLiveData<List<VideoBean>>()
    val listLoadMoreLiveData = MutableLiveData<List<VideoBean>>()
    private var keyword = ""
    /**
     * Advanced only after a successful page, so a failed loadMore retries the same page.
     */
    private var nextPage = 1

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun refresh() = load(1, listLiveData)

    fun loadMore() = load(nextPage, listLoadMoreLiveData)

    private fun load(page: Int, list: MutableLiveData<List<VideoBean>>) {
        viewModelScope.launch {
            // There is no end signal here. On failure, neither LiveData emits.
            repository.searchVideo(mapOf("keyword" to keyword, "page" to page, "pageSize" to 10)).success {
                nextPage = page + 1
                list.value = it.data.orEmpty()
            }.handleDefault()
        }
    }
}
