/*
 * Pages the collected rings from getMyCollect with type 1 and 10 items per page. refresh asks for
 * page 1 and publishes to listLiveData. loadMore asks for nextPage and publishes to
 * loadMoreLiveData, so an observer can replace the list on one and append on the other.
 */
package com.obsadex.ringelves.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.launch

/** The rings the user collected, a page at a time: a refresh replaces the list, a load adds the next page. */
class FavoriteRingFragmentViewModel : BaseViewModel<RingRepository>() {
    val listLiveData = MutableLiveData<List<RingtoneBean>>()
    val loadMoreLiveData = MutableLiveData<List<RingtoneBean>>()
    /**
     * The page the next loadMore requests. Example: a successful refresh sets it to 2, then a
     * successful loadMore sets it to 3. A failed load leaves it unchanged, so the same page is
     * asked for again.
     */
    private var nextPage = 1

    fun initData() = refresh()

    fun refresh() = load(1, listLiveData)

    fun loadMore() = load(nextPage, loadMoreLiveData)

    private fun load(page: Int, into: MutableLiveData<List<RingtoneBean>>) {
        viewModelScope.launch {
            repository.getMyCollect(mapOf("type" to 1, "page" to page, "pageSize" to 10)).success {
                nextPage = page + 1
                // Null data becomes an empty list and null fields become empty strings. Every item
                // is marked as collected (true), since this list holds only collections.
                into.value = it.data.orEmpty().map { item ->
                    RingtoneBean(item.id ?: "", item.audiourl ?: "", item.imgurl ?: "", item.title ?: "", item.singer ?: "",
                        item.duration ?: "", item.listencount ?: "", item.aword ?: "", true, item)
                }
            }.handleDefault()
        }
    }
}
