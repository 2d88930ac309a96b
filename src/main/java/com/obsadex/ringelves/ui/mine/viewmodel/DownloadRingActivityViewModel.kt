/*
 * Reads every download record from RingDownloadRepository in viewModelScope and publishes them
 * sorted by id in descending order, so the newest comes first. loadDownloads and refreshDownloads
 * do the same read, and each call replaces the whole list.
 */
package com.obsadex.ringelves.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.db.manager.RingDownloadRepository
import com.obsadex.ringelves.db.table.RingDownloadEntity
import com.obsadex.ringelves.repository.RingRepository
import kotlinx.coroutines.launch

/** The downloaded rings from the database, newest first. */
class DownloadRingActivityViewModel : BaseViewModel<RingRepository>() {
    private val downloads = MutableLiveData<List<RingDownloadEntity>>()

    fun loadDownloads() = refreshDownloads()

    fun refreshDownloads() {
        // Highest id first. Example: ids 3, 7, 5 are published as 7, 5, 3.
        viewModelScope.launch { downloads.value = RingDownloadRepository.queryAll().sortedByDescending { it.id } }
    }

    fun downloadList(): LiveData<List<RingDownloadEntity>> = downloads
}
