/*
 * Turns phone-state broadcasts into IncomingPhoneEvent posts on the default EventBus. While the
 * phone is ringing, the number is taken from the broadcast extra. When that extra is empty, a
 * shared PhoneStateListener is registered instead, and its callback posts the state itself. Any
 * state other than ringing is posted at once with an empty number.
 */
package com.obsadex.ringelves.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.obsadex.ringelves.event.IncomingPhoneEvent
import com.cssq.base.util.LogUtil
import org.greenrobot.eventbus.EventBus

class IncomingPhoneReceiver : BroadcastReceiver() {
    /**
     * The system makes a new receiver for each broadcast, so the listener and its count are kept
     * once for all of them: the one listener is reused for every registration.
     */
    companion object {
        private var stateListener: PhoneStateListener? = null
        private var listenCount = 0
    }
    /**
     * This per-instance limit is compared against the shared listenCount, so at most five listen
     * registrations are made across all receiver instances.
     */
    private val maxListenCount = 5

    private fun getPhoneStateListener(): PhoneStateListener {
        if (stateListener == null) {
            stateListener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, phoneNumber: String) {
                    super.onCallStateChanged(state, phoneNumber)
                    postCallState(state, phoneNumber)
                }
            }
        }
        // Not null here, since the branch above assigns the listener whenever it was unset.
        return stateListener!!
    }

    // 根据通话状态发送来电事件
    private fun postCallState(state: Int, phoneNumber: String) {
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> {
                LogUtil.d("zfj", "当前状态：挂断")
                EventBus.getDefault().post(IncomingPhoneEvent(isIncoming = false))
            }

            TelephonyManager.CALL_STATE_RINGING -> {
                LogUtil.d("zfj", "当前状态：响铃中")
                EventBus.getDefault().post(IncomingPhoneEvent(isIncoming = true, phoneNumber))
            }

            TelephonyManager.CALL_STATE_OFFHOOK -> {
                LogUtil.d("zfj", "当前状态：通话中")
                EventBus.getDefault().post(IncomingPhoneEvent(isIncoming = false))
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with no action and outgoing-call broadcasts are skipped before the call state
        // is read.
        if (TextUtils.isEmpty(intent.action) || intent.action == Intent.ACTION_NEW_OUTGOING_CALL) {
            return
        }
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // 通过获取电话管理器来判断电话状态
        if (telephonyManager.callState == TelephonyManager.CALL_STATE_RINGING) {
            val incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
            if (!TextUtils.isEmpty(incomingNumber)) {
                postCallState(TelephonyManager.CALL_STATE_RINGING, incomingNumber!!)
            } else {
                // 广播中没有来电号码时，改为注册监听获取
                if (maxListenCount > listenCount) {
                    telephonyManager.listen(
                        getPhoneStateListener(),
                        PhoneStateListener.LISTEN_CALL_STATE
                    )
                    listenCount++
                }
            }
        } else {
            // Idle and off-hook states are forwarded with an empty number, since postCallState
            // does not use the number for them.
            postCallState(telephonyManager.callState, "")
        }
    }
}
