/*
 * Pages through the videos of the category set by setId. refresh always asks for page 1 and posts
 * to refreshData, and loadMore asks for the page after the last success and posts to loadMoreData.
 * Both go through load, which interleaves the ad cells. setId must be called before the first
 * load, or the request goes out with an empty id.
 */
package com.obsadex.ringelves.ui.callvideo.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import com.cssq.base.config.ProjectConfig
import kotlinx.coroutines.launch

/**
 * One video category's videos, a page at a time, with an ad cell (type 2) after every fourth video
 * unless the user is ad-free or the feed ads are taken out.
 */
class CallVideoVpFragmentViewModel : BaseViewModel<RingRepository>() {
    val refreshData = MutableLiveData<List<VideoMultiItem>>()
    val loadMoreData = MutableLiveData<List<VideoMultiItem>>()
    private var id = ""
    /**
     * Moves forward only when a load succeeds, so a failed loadMore asks for the same page again.
     */
    private var nextPage = 1

    fun setId(id: String) {
        this.id = id
    }

    fun refresh() = load(1, refreshData)

    fun loadMore() = load(nextPage, loadMoreData)

    private fun load(page: Int, list: MutableLiveData<List<VideoMultiItem>>) {
        viewModelScope.launch {
            repository.getVideoList(mapOf("id" to id, "page" to page, "pageSize" to PAGE_SIZE)).success {
                // A refresh resets this to 2, because page is 1 there.
                nextPage = page + 1
                val items = ArrayList<VideoMultiItem>()
                it.data.orEmpty().forEachIndexed { index, video ->
                    items.add(VideoMultiItem(video, 1))
                    val showAd = !ProjectConfig.config.isADFree && !ProjectConfig.removeAdFeed
                    // The position counts across pages on the assumption that each earlier page
                    // was full: on page 2, index 1 is video 12, and 12 % 4 == 0, so an ad follows
                    // it.
                    if (showAd && ((page - 1) * PAGE_SIZE + index + 1) % AD_INTERVAL == 0) items.add(VideoMultiItem(null, 2))
                }
                list.value = items
            }.handleDefault()
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
        const val AD_INTERVAL = 4
    }
}
