/*
 * Both dialog forms share setTimerView. Four buttons start a sleep timer of 10, 20, 30 or 60
 * minutes on the player client from PlayerBinder, and an off button cancels the timer. Each button
 * shows a toast and then dismisses the dialog.
 */
package com.obsadex.ringelves.ui.play.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cssq.base.util.ToastUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obsadex.ringelves.databinding.DialogSetTimerBinding
import com.obsadex.ringelves.manager.PlayerBinder

/** The sleep timer: playback pauses once the chosen time has passed. */
class SetTimerDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        setTimerView(inflater, container, this)
}

/** The sleep timer as a bottom sheet. */
class BottomSetTimerDialog : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        setTimerView(inflater, container, this)
}

private fun setTimerView(inflater: LayoutInflater, container: ViewGroup?, dialog: DialogFragment): View {
    val binding = DialogSetTimerBinding.inflate(inflater, container, false)
    val player = PlayerBinder.playerClient(inflater.context)
    // Each view is paired with its minutes, so adding a pair here adds another timer option.
    mapOf(binding.tvTimer10 to 10, binding.tvTimer20 to 20, binding.tvTimer30 to 30, binding.tvTimer60 to 60)
        .forEach { (view, minutes) ->
            view.setOnClickListener {
                // Minutes are converted to milliseconds. Example: 30 × 60_000 gives 1,800,000 ms.
                player.startSleepTimer(minutes * 60_000L)
                ToastUtil.showShort("${minutes}分钟后停止播放")
                dialog.dismiss()
            }
        }
    binding.tvTimerOff.setOnClickListener {
        player.cancelSleepTimer()
        ToastUtil.showShort("已关闭定时")
        dialog.dismiss()
    }
    return binding.root
}
