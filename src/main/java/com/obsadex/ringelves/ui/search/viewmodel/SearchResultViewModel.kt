package com.obsadex.ringelves.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obsadex.ringelves.repository.RingRepository
import com.cssq.base.base.BaseViewModel

/** The result pages' titles: the ring page first, then the video page. */
class SearchResultViewModel : BaseViewModel<RingRepository>() {
    val tabTitleListLiveData = MutableLiveData<List<String>>()

    fun loadTabTitles() {
        tabTitleListLiveData.value = listOf("铃声", "视频")
    }
}
