/*
 * Reads every play-history row from RingHistoryRepository in viewModelScope and publishes them
 * sorted by id in descending order, so the latest play comes first. loadHistory and refreshHistory
 * do the same read, and each call replaces the whole list.
 */
package com.obsadex.ringelves.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.db.manager.RingHistoryRepository
import com.obsadex.ringelves.db.table.RingHistoryEntity
import com.obsadex.ringelves.repository.RingRepository
import kotlinx.coroutines.launch

/** The recently played rings from the database, newest first. */
class RecentlyRingActivityViewModel : BaseViewModel<RingRepository>() {
    private val history = MutableLiveData<List<RingHistoryEntity>>()

    /** Loads the history. */
    fun loadHistory() = refreshHistory()

    /** Reads the history again. */
    fun refreshHistory() {
        // Example: ids 1, 4, 2 are published as 4, 2, 1.
        viewModelScope.launch { history.value = RingHistoryRepository.queryAll().sortedByDescending { it.id } }
    }

    fun historyList(): LiveData<List<RingHistoryEntity>> = history
}
