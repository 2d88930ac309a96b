package com.obsadex.ringelves.ui.home

import android.view.View
import android.widget.TextView
import com.cssq.base.util.Utils
import com.szfr.kdlls.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The home tab's look of the red-packet (reward) dialog: the app's name, layout and icon. A null
 * hook keeps the dialog's own colour, drawable or status bar.
 */
class AdDelegate {
    fun getAmountColor(): Int? = null
    fun getTipBackground(): Int? = null
    fun getButtonTextColor(): Int? = null
    fun getCloseIcon(): Int? = null
    fun isDarkStatusBar(): Boolean? = null
    fun getTitleColor(): Int? = null
    fun getTipTextColor(): Int? = null
    fun getButtonBackground(): Int? = null
    fun getRedPacketBackground(): Int? = null
    fun getCoinIcon(): Int? = null

    fun getAppName(): String = Utils.getApp().getString(R.string.app_name)

    fun getRedPacketLayout(): Int = R.layout.dialog_red_packet

    fun getRedPacketIcon(): Int = R.drawable.icon_red_packet

    /** Shows the dialog's tip view. */
    fun showTip(itemView: View, tipId: Int, bottom: Boolean, es: Boolean) {
        itemView.findViewById<View>(tipId)?.visibility = View.VISIBLE
    }

    /** Writes the reward and its day into the dialog. */
    fun showReward(itemView: View, rewardDate: Date, amount: Double) {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(rewardDate)
        itemView.findViewById<TextView>(R.id.tv_reward)?.text = "+$amount  $day"
    }
}
