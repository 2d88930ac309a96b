/*
 * Drives the login screen through a full phone-and-code login against a freshly reset server. It
 * first checks the local validation toasts, then requests a code, submits a wrong one and finally
 * the one that was sent. The test reads the issued code from PlayerEndpoints and checks that the
 * token saved locally equals the one the server holds for the number.
 */
package com.obsadex.ringelves.play

import android.widget.EditText
import android.widget.TextView
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.server
import com.obsadex.ringelves.ui.login.activity.LoginActivity
import com.obsadex.ringelves.waitFor
import com.szfr.kdlls.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.PlayerEndpoints

/** Login by phone number and texted code against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() {
        // Resets server state so that a code or user left by another test cannot affect this one.
        freshServer()
    }

    @Test
    fun logsInWithPhoneAndCodeAndReturns() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.etPhone)
        val code = activity.findViewById<EditText>(R.id.etCode)
        val login = activity.findViewById<TextView>(R.id.tvLogin)

        // Ten digits are refused locally; the eleven-digit number then passes but the still-empty
        // code is refused.
        phone.setText("1380013800")
        login.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        phone.setText("13800138000")
        login.performClick()
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())
        // Confirms that neither refusal sent a request to the login endpoint.
        assertNull(server().lastParams("login/doRegisterByMobile"))

        activity.findViewById<TextView>(R.id.tvSendCode).performClick()
        waitFor("code sent") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        val sent = PlayerEndpoints.sentCode("13800138000")!!
        // Picks a six-digit code that always differs from the sent one, whichever code the server
        // drew.
        code.setText(if (sent == "000000") "111111" else "000000")
        login.performClick()
        waitFor("wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(UserManager.isLoggedIn())

        code.setText(sent)
        login.performClick()
        // A successful login is detected by the activity finishing itself.
        waitFor("logged in") { activity.isFinishing }
        assertEquals(server().userByMobile("13800138000")!!.token, UserManager.getToken())
    }
}
