/*
 * Loads paged singer lists and per-singer ring lists from the repository. Page 1 goes to the
 * refresh LiveData, so observers can replace their list, and later pages go to the "more"
 * LiveData, so they can append. onRefresh fetches page 1 and loadMore fetches the page that the
 * shared counter holds. Each accepted reply advances that counter.
 */
package com.obsadex.ringelves.ui.district.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.bean.Singer
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import kotlinx.coroutines.launch

class SingerViewModel : BaseViewModel<RingRepository>() {
    val singers = MutableLiveData<List<Singer>>()
    val moreSingers = MutableLiveData<List<Singer>>()

    val refreshRings = MutableLiveData<RingGetRingListBean>()
    val ringsMore = MutableLiveData<RingGetRingListBean>()

    /**
     * Next page to request. It starts at 1 and becomes n+1 after page n is accepted.
     */
    private var page = 1

    fun fetchRings(pageNum: Int, id: Int) {
        viewModelScope.launch {
            val params: HashMap<String, Any> = hashMapOf()
            params["page"] = pageNum
            params["pageSize"] = "20"
            params["id"] = id

            repository.getSingerRings(params).success { data ->
                if (pageNum > 1 && pageNum != page) return@success
                if (pageNum == 1) {
                    refreshRings.value = data
                } else {
                    ringsMore.value = data
                }
                page = pageNum + 1
            }.handleDefault()
        }
    }

    fun fetchSingers(pageNum: Int) {
        viewModelScope.launch {
            val params: HashMap<String, Any> = hashMapOf()
            params["page"] = pageNum
            params["pageSize"] = "20"
            repository.getSingers(params).success {
                if (pageNum > 1 && pageNum != page) return@success
                val singers: MutableList<Singer> = mutableListOf()
                // Copies the reply's singers into a new list before publishing them.
                it.list.forEachIndexed { _, singer -> singers.add(singer) }
                if (pageNum == 1) {
                    this@SingerViewModel.singers.value = singers
                } else {
                    this@SingerViewModel.moreSingers.value = singers
                }
                page = pageNum + 1
            }.handleDefault()
        }
    }

    /**
     * An id of -1 selects the singer list. Any other id loads that singer's rings. Both lists
     * share one page counter, and a load-more answer for another page than it (one overtaken by a
     * refresh) is dropped.
     */
    fun onRefresh(id: Int = -1) {
        // Resetting before the fetch means a loadMore called before the page-1 reply arrives also
        // requests page 1.
        page = 1
        if (id == -1) {
            fetchSingers(1)
        } else {
            fetchRings(1, id)
        }
    }

    fun loadMore(id: Int = -1) {
        if (id == -1) {
            // The counter moves only on an accepted reply, so after a failed fetch the same page
            // is requested again.
            fetchSingers(page)
        } else {
            fetchRings(page, id)
        }
    }
}
