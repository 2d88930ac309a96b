/*
 * Plays the charge sound saved by ChargeRingManager when power is connected. The path comes from
 * the CHARGE_SOURCE_PATH key. Nothing plays when the user is not logged in, no path is stored, or
 * the file no longer exists. Charging and discharging broadcasts reach onReceive but are ignored.
 */
package com.obsadex.ringelves.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.BatteryManager
import com.obsadex.ringelves.manager.UserManager
import com.cssq.base.util.LogUtil
import com.cssq.base.util.MMKVUtil
import java.io.File

class ChargeSoundReceiver : BroadcastReceiver() {
    private fun playChargeSound(context: Context?) {
        if (!UserManager.isLoggedIn()) return
        val sourcePath = MMKVUtil.get<String>("CHARGE_SOURCE_PATH", "")
        if (sourcePath.isEmpty()) return
        val file = File(sourcePath)
        LogUtil.d("zfj", "file："+file.exists())
        if (file.exists()) {
            val uri = Uri.parse(file.absolutePath)
            if (uri != null) {
                val ringtone = RingtoneManager.getRingtone(context, uri)
                ringtone?.let {
                    // The ringtone plays on the system stream, so its loudness follows the system
                    // volume rather than the ringer volume.
                    it.streamType = AudioManager.STREAM_SYSTEM
                    it.play()
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtil.d("zfj", "系统广播："+intent?.action)
        when (intent?.action) {
            Intent.ACTION_POWER_CONNECTED -> {
                playChargeSound(context)
            }
            BatteryManager.ACTION_DISCHARGING -> {

            }
            BatteryManager.ACTION_CHARGING -> {

            }
        }
    }
}
