package com.obsadex.ringelves.ui.play.dialog

import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obsadex.ringelves.databinding.DialogSetRingBinding

/** Applies the ring as the system sound of the chosen type (a RingtoneManager.TYPE_ value). */
interface RingSetCallback {
    fun onSetRing(type: Int)
}

/** Asks whether the ring becomes the call ringtone, the notification sound or the alarm. */
class SetRingDialog(private val callback: RingSetCallback) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        setRingView(inflater, container, this, callback)
}

/** The same choice as [SetRingDialog], as a bottom sheet. */
class BottomSetRingDialog(private val callback: RingSetCallback) : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        setRingView(inflater, container, this, callback)
}

private fun setRingView(inflater: LayoutInflater, container: ViewGroup?, dialog: DialogFragment, callback: RingSetCallback): View {
    val binding = DialogSetRingBinding.inflate(inflater, container, false)
    mapOf(
        binding.tvCallRing to RingtoneManager.TYPE_RINGTONE,
        binding.tvNotification to RingtoneManager.TYPE_NOTIFICATION,
        binding.tvAlarm to RingtoneManager.TYPE_ALARM
    ).forEach { (view, type) ->
        view.setOnClickListener {
            dialog.dismiss()
            callback.onSetRing(type)
        }
    }
    binding.tvCancel.setOnClickListener { dialog.dismiss() }
    return binding.root
}
