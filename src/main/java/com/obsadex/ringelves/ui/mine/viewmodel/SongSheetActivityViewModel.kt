package com.obsadex.ringelves.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import kotlinx.coroutines.launch

/** One of the user's ring sheets: its rings from the server, and removing one of them. */
class SongSheetActivityViewModel : BaseViewModel<RingRepository>() {
    private var sheetId = ""
    private val ringtoneList = MutableLiveData<List<RingtoneBean>>()

    fun setSheetId(id: String) {
        sheetId = id
    }

    fun getRingtoneList(): LiveData<List<RingtoneBean>> = ringtoneList

    /** The sheet's name, description and cover come with the screen's extras; its rings from the server. */
    fun loadSheetInfo() = loadRingtones()

    fun loadRingtones() {
        viewModelScope.launch {
            repository.getMyRingSheetItem(mapOf("sheetId" to sheetId)).success {
                ringtoneList.value = it.data.orEmpty().map { item ->
                    RingtoneBean(item.id ?: "", item.audiourl ?: "", item.imgurl ?: "", item.title ?: "", item.singer ?: "",
                        item.duration ?: "", item.listencount ?: "", item.aword ?: "", item.isCollect == "1", item)
                }
            }.handleDefault()
        }
    }

    fun removeRingtone(id: String) {
        viewModelScope.launch {
            repository.deleteRingSheetItem(mapOf("sheetId" to sheetId, "id" to id)).success { loadRingtones() }.handleDefault()
        }
    }
}
