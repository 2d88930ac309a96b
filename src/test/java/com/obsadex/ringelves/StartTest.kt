/*
 * Runs the start from splash to main screen against the local server from server(), which
 * freshServer empties of users before each test. waitFor drives the main looper until the splash's
 * asynchronous steps appear: the agreement dialog, the tourist login and the start of the next
 * activity. saveScreen writes images of the screens reached. Robolectric only records started
 * activities, so each next screen is built by hand from its class.
 */
package com.obsadex.ringelves

import android.app.Dialog
import android.widget.TextView
import com.cssq.base.util.MMKVUtil
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.ui.main.MainActivity
import com.obsadex.ringelves.ui.splash.FrontActivity
import com.obsadex.ringelves.ui.splash.SplashActivity
import com.szfr.kdlls.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The app's start, from the splash to the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Before
    fun setUp() {
        freshServer()
    }

    @Test
    fun coldStartShowsAgreementOnceLogsInAsTouristAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        saveScreen(splash, "1-splash")
        // On a cold start, the agreement dialog must appear before any login exists. Tapping agree
        // saves the flag, registers a tourist, starts the next activity and finishes the splash.
        waitFor("agreement dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        saveScreen(dialog.window!!.decorView, "2-agreement")
        assertFalse(UserManager.isLoggedIn())
        dialog.findViewById<TextView>(R.id.tv_agree)!!.performClick()

        waitFor("main screen") { shadowOf(splash).peekNextStartedActivity() != null }
        assertTrue(MMKVUtil.get("is_accept_agreement", false))
        assertTrue(UserManager.isLoggedIn())
        val token = UserManager.getToken()
        // The saved token must belong to a user that the server actually created.
        assertNotNull(server().userByToken(token))
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        saveScreen(main, "3-main")

        // A second start skips the agreement and the login.
        ShadowDialog.reset()
        // The agreement flag and login survive from the first run. So this splash must reach
        // MainActivity with no dialog and keep the same token.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("main screen again") { shadowOf(again).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(token, UserManager.getToken())
    }

    @Test
    fun loginErrorShowsBusyToastAndStays() {
        // Accepting the agreement in advance sends the splash straight to tourist login. The
        // server answers that with 500, so the splash must show the busy toast, start nothing,
        // stay open and save no login.
        MMKVUtil.save("is_accept_agreement", true)
        server().fail("login/doRegisterTourist", 500, "服务器错误")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("busy toast") { ShadowToast.getTextOfLatestToast() == "服务器繁忙，请稍后再试" }
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
        assertFalse(UserManager.isLoggedIn())
    }

    @Test
    fun advertSwitchErrorOrUnreachableServerStillGoesOnToTheAgreement() {
        server().fail("app-api/adverts/switches/check", 500, "服务器错误")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor("agreement after an error reply") { ShadowDialog.getLatestDialog()?.isShowing == true }

        ShadowDialog.reset()
        // Nothing listens on port 1 of the local host, so the advert switch request gets no reply
        // at all. The agreement must still follow.
        System.setProperty("api.server", "http://127.0.0.1:1")
        try {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            waitFor("agreement without the server") { ShadowDialog.getLatestDialog()?.isShowing == true }
        } finally {
            server()
        }
    }

    @Test
    fun frontScreenWithAdsOffClosesAtOnce() {
        // finishes during setup
        assertTrue(Robolectric.buildActivity(FrontActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun mainFetchesVipInfoWithTheLoginToken() {
        // A server user flagged vip is saved as the login. Opening MainActivity must fetch the VIP
        // info with that token, and the user then becomes ad-free.
        val user = server().newUser(null)
        user.data["vip"] = true
        UserManager.saveLogin(com.obsadex.ringelves.repository.bean.LoginInfoModel(token = user.token, id = user.id.toString()))
        assertFalse(UserManager.isAdFree())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("vip info") { UserManager.isAdFree() }
        assertEquals(user.token, server().lastParams("center/getVipInfo")!!["token"])
    }
}
