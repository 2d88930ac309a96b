/*
 * Drives the app's receivers the way the system does: it sends broadcasts to the Robolectric
 * application, then runs the main looper with settle. The test instance subscribes itself to
 * EventBus and collects IncomingPhoneEvent posts in events. It registers only around the steps
 * being checked and unregisters in finally, so a failing step cannot leave it subscribed for later
 * tests. The charging test listens to every MediaPlayer that Robolectric creates, to see whether
 * the saved charge sound gets prepared.
 */
package com.obsadex.ringelves

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import com.cssq.base.util.MMKVUtil
import com.obsadex.ringelves.event.IncomingPhoneEvent
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.receiver.IncomingPhoneReceiver
import com.obsadex.ringelves.repository.bean.LoginInfoModel
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.Shadows.shadowOf

/** The charging sound and incoming-call receivers, as the system delivers their broadcasts. */
@RunWith(RobolectricTestRunner::class)
class ReceiverTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<IncomingPhoneEvent>()

    /**
     * EventBus calls this for each IncomingPhoneEvent while the instance is registered. Events are
     * kept in arrival order, so the final list comparison also checks their order.
     */
    @Subscribe
    fun onEvent(event: IncomingPhoneEvent) {
        events += event
    }

    @Test
    fun incomingCallPostsRingingWithNumberThenIdle() {
        EventBus.getDefault().register(this)
        try {
            val telephony = app.getSystemService(TelephonyManager::class.java)
            // Sets the shadow's call state to ringing before the broadcast that carries the
            // number. The expected result is a ringing event with that number, then a non-ringing
            // event after the idle broadcast.
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING)
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "13800138000"))
            settle(100)
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE)
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
            settle(100)
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertEquals(listOf(IncomingPhoneEvent(true, "13800138000"), IncomingPhoneEvent(false)), events)
    }

    @Test
    fun ringingWithoutNumberListensOnceAcrossReceiverInstances() {
        val telephony = app.getSystemService(TelephonyManager::class.java)
        // The first ring has no number, so the two direct receiver calls, made before registering,
        // must post nothing. Setting the number afterwards must produce exactly one event. That
        // shows the listening survives across receiver instances and is not set up twice.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "")
        // The system makes a new receiver for each broadcast.
        repeat(2) { IncomingPhoneReceiver().onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) }
        EventBus.getDefault().register(this)
        try {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000")
            settle(100)
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertEquals(listOf(IncomingPhoneEvent(true, "13800138000")), events)
    }

    @Test
    fun powerConnectedPlaysChargeSoundOnlyWhenLoggedIn() {
        // A 64-byte file is saved under CHARGE_SOURCE_PATH. The shadow is given its media info so
        // that a player on that path can reach PREPARED.
        val file = File(app.filesDir, "charge.wav").apply { writeBytes(ByteArray(64)) }
        MMKVUtil.save("CHARGE_SOURCE_PATH", file.absolutePath)
        val source = DataSource.toDataSource(app, Uri.parse(file.absolutePath))
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }

        // Before login, no player may use the file. After saveLogin, the same broadcast must leave
        // one player PREPARED on it.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        settle(100)
        assertTrue(players.none { it.dataSource == source })

        UserManager.saveLogin(LoginInfoModel(token = "t"))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        settle(100)
        assertTrue(players.any { it.dataSource == source && it.state == ShadowMediaPlayer.State.PREPARED })
    }
}
