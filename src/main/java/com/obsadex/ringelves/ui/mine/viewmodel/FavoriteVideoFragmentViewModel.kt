/*
 * Pages the collected videos from getMyCollectVideos with type 2 and 12 items per page. refresh
 * asks for page 1 and publishes to videoListLiveData. loadMore asks for nextPage and publishes to
 * loadMoreLiveData. The items are passed through unchanged.
 */
package com.obsadex.ringelves.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import kotlinx.coroutines.launch

/** The videos the user collected, a page at a time: a refresh replaces the list, a load adds the next page. */
class FavoriteVideoFragmentViewModel : BaseViewModel<RingRepository>() {
    val videoListLiveData = MutableLiveData<List<VideoBean>>()
    val loadMoreLiveData = MutableLiveData<List<VideoBean>>()
    /**
     * The page the next loadMore requests. A success moves it to the loaded page plus one, so a
     * successful refresh sets it back to 2. A failure leaves it as it was.
     */
    private var nextPage = 1

    fun refresh() = load(1, videoListLiveData)

    fun loadMore() = load(nextPage, loadMoreLiveData)

    private fun load(page: Int, into: MutableLiveData<List<VideoBean>>) {
        viewModelScope.launch {
            repository.getMyCollectVideos(mapOf("type" to 2, "page" to page, "pageSize" to 12)).success {
                nextPage = page + 1
                // Null data is published as an empty list.
                into.value = it.data.orEmpty()
            }.handleDefault()
        }
    }
}
