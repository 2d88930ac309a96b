// Stand-in for the maker's start-up library (com.cssq.startover_lib): the red-packet (reward)
// icon and dialog. No reward service is behind it, so the icon stays hidden and no dialog opens.
package com.cssq.startover_lib.redpacket

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

object RedPacketHelper {
    fun setupRedPacketIcon(icon: ImageView, show: Boolean, activity: FragmentActivity) {
        icon.visibility = View.GONE
    }

    fun attachDialog(view: View, dialog: DialogFragment, icon: ImageView) {}
}
