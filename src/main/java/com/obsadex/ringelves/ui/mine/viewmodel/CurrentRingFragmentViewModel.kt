package com.obsadex.ringelves.ui.mine.viewmodel

import android.app.Application
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.SaveRingBean
import com.cssq.base.util.Utils

/** The rings set on the phone: 1 the call ring, 2 the notification (SMS) ring, 3 the alarm. */
class CurrentRingFragmentViewModel : BaseViewModel<RingRepository>() {
    val listLiveData = MutableLiveData<List<SaveRingBean>>()

    fun loadCurrentRing() {
        val context = Utils.getApp()
        listLiveData.value = listOf(1 to RingtoneManager.TYPE_RINGTONE, 2 to RingtoneManager.TYPE_NOTIFICATION, 3 to RingtoneManager.TYPE_ALARM)
            .mapNotNull { (type, ringType) ->
                RingtoneManager.getActualDefaultRingtoneUri(context, ringType)?.let { SaveRingBean(type, name(context, it)) }
            }
    }

    /** The ring's file name: the media store's display name, or the last part of its address. */
    private fun name(context: Application, uri: Uri): String? =
        runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull() ?: uri.lastPathSegment
}
