// Stand-in for the maker's start-up library (com.cssq.startover_lib): what a page hosting the
// red-packet (reward) icon hears from it and how it styles the reward dialog.
package com.cssq.startover_lib.redpacket.listener

import android.view.View
import androidx.fragment.app.DialogFragment
import java.util.Date

interface RedPacketListener {
    fun onRedPacketShown()
    fun onRedPacketDismissed()
    fun onDialogViewCreated(viewLayout: View, dialogFragment: DialogFragment)
    fun getAmountColor(): Int?
    fun getTipBackground(): Int?
    fun getButtonTextColor(): Int?
    fun getCloseIcon(): Int?
    fun isDarkStatusBar(): Boolean?
    fun getTitleColor(): Int?
    fun getAppName(): String
    fun showTip(itemView: View, tipId: Int, bottom: Boolean, es: Boolean)
    fun getRedPacketLayout(): Int
    fun getTipTextColor(): Int?
    fun getRedPacketIcon(): Int
    fun getButtonBackground(): Int?
    fun getRedPacketBackground(): Int?
    fun getCoinIcon(): Int?
    fun showReward(itemView: View, rewardDate: Date, gpx: Double)
}
