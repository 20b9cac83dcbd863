/*
 * Signs in through LoginActivity's form against a new ShopServer and checks what
 * AppSharedPreference holds afterwards. login fills the phone and password fields and taps the
 * button. The right password finishes the activity and stores the login flag, a token the server
 * maps to user 1, the user id and the saved user. A wrong password shows the server's message as a
 * toast, leaves the activity open and stores no token.
 */
package com.jalroza.queenofdreamerbuyer.ui

import android.widget.EditText
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.ui.login.LoginActivity
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var server: ShopServer

    @Before
    fun start() {
        server = ShopServer()
        System.setProperty("shop.server", server.baseUrl)
    }

    @After
    fun stop() = server.close()

    /**
     * The phone is user 1's number in the seed each time; only the password varies.
     */
    private fun login(password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etPhone).setText("09123456789")
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<android.view.View>(R.id.btnLogin).performClick()
        return activity
    }

    @Test
    fun rightPasswordSignsInAndStoresTokenAndFlag() {
        val activity = login("secret")
        idleUntil { activity.isFinishing }
        val pref = AppSharedPreference(activity)
        assertTrue(pref.getValueBoolean(activity.getString(R.string.key_is_login), false))
        // server.state.tokens maps each issued token to a user id, so the stored token must map to
        // 1.
        assertEquals(1, server.state.tokens[pref.getValueString("token")])
        assertEquals(1, pref.getValueInt(activity.getString(R.string.key_user_id)))
        assertEquals(1, pref.getSavedUser()!!.id)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStoresNothing() {
        val activity = login("nope")
        // The reply arrives asynchronously, so the test waits for any toast before reading its
        // text.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong phone number or password.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(AppSharedPreference(activity).getValueString("token"))
    }
}
