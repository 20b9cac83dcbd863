/*
 * Tests account and notification flows through BaseRepository against a fresh ShopServer for each
 * test. Each test checks both the returned Resource and the server's stored codes, tokens, logos
 * and languages. Codes the server sends are read straight from its state. Verification steps then
 * use either that code or a different one from wrongCode. Calls that need a signed-in user go
 * through signedInRepo, which runs the shared signIn for user 1 before building the repository.
 */
package com.jalroza.queenofdreamerbuyer.data

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.jalroza.queenofdreamerbuyer.await
import com.jalroza.queenofdreamerbuyer.awaitData
import com.jalroza.queenofdreamerbuyer.model.FacebookUserData
import com.jalroza.queenofdreamerbuyer.model.ForgotPasswordData
import com.jalroza.queenofdreamerbuyer.model.UserData
import com.jalroza.queenofdreamerbuyer.model.request.ChangeLanguageReq
import com.jalroza.queenofdreamerbuyer.model.request.OtpResendData
import com.jalroza.queenofdreamerbuyer.model.request.PhoneNumberVerify
import com.jalroza.queenofdreamerbuyer.model.response.ChangeAddressData
import com.jalroza.queenofdreamerbuyer.model.response.ChangePasswordData
import com.jalroza.queenofdreamerbuyer.model.response.ChangePhoneNumberData
import com.jalroza.queenofdreamerbuyer.model.response.OtpData
import com.jalroza.queenofdreamerbuyer.model.response.ResetPasswordData
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.signIn
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer
import shopserver.notificationCount

/** Account and notification calls through BaseRepository, against the shop-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    private lateinit var server: ShopServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val phone = "09123456789"

    @Before
    fun start() {
        server = ShopServer()
        System.setProperty("shop.server", server.baseUrl)
    }

    @After
    fun stop() {
        System.clearProperty("shop.server")
        server.close()
    }

    private fun repo() = BaseRepository(app)
    /**
     * signIn returns Unit; let only orders it before the repository is built.
     */
    private fun signedInRepo(): BaseRepository = signIn(server).let { repo() }
    /**
     * Uses OkHttp's create overload that takes the media type first and then the text.
     */
    private fun text(value: String) = RequestBody.create(MediaType.parse("text/plain"), value)
    private fun logo(bytes: ByteArray) =
        MultipartBody.Part.createFormData("file", "logo.png", RequestBody.create(MediaType.parse("image/png"), bytes))
    /**
     * Asserts only the ERROR status; the message is not checked.
     */
    private fun <T> refused(live: LiveData<Resource<T>>) = assertEquals(Resource.Status.ERROR, live.await().status)
    /**
     * Returns any code but the stored one: 000000, or 000001 when 000000 is the stored code.
     */
    private fun wrongCode(userId: Int) = if (server.state.codes[userId] == "000000") "000001" else "000000"
    /**
     * Builds a new repository on each call and returns only the login status.
     */
    private fun loginStatus(password: String, phoneNo: String = phone) = repo().login(UserData(phoneNo, password)).await().status

    @Test
    fun registrationWithLogoThenVerify() {
        val bytes = byteArrayOf(1, 2, 3, 4)
        val parts = mapOf("name" to text("Mya Mya"), "phoneNo" to text("09777"), "password" to text("pw1"), "address" to text("Yangon"))
        val user = repo().registration(logo(bytes), parts).awaitData().user
        assertEquals("Mya Mya", user.name)
        assertEquals(Resource.Status.ERROR, loginStatus("pw1", "09777")) // pending until verified
        // The logo bytes are stored exactly as sent.
        assertArrayEquals(bytes, server.state.logos[user.id])
        val code = server.state.codes[user.id]!!
        val signed = repo().verifyRegistration(OtpData(user.id, code, 24)).awaitData()
        // The returned token maps to the new user's id in the server's token table.
        assertEquals(user.id, server.state.tokens[signed.token])
        assertEquals(Resource.Status.SUCCESS, loginStatus("pw1", "09777"))
        // text parts only
        val plain = repo().registration(null, mapOf("name" to text("Ko Ko"), "phoneNo" to text("09888"), "password" to text("pw2"))).awaitData()
        assertEquals("09888", plain.user.phoneNo)
    }

    @Test
    fun forgotThenResetPassword() {
        val forgot = repo().forgotPassword(ForgotPasswordData(phone)).awaitData()
        assertEquals(1, forgot.user.id)
        // Forgot password returns the user with an empty token; a token comes only after the
        // reset.
        assertEquals("", forgot.token)
        val reset = repo().resetPassword(ResetPasswordData(1, server.state.codes[1]!!, "fresh")).awaitData()
        assertEquals(1, server.state.tokens[reset.token])
        assertEquals(Resource.Status.SUCCESS, loginStatus("fresh"))
    }

    @Test
    fun resendThenVerifyCode() {
        repo().forgotPassword(ForgotPasswordData(phone)).awaitData()
        val first = server.state.codes[1]!!
        repo().resendCode(OtpResendData(1, 24)).awaitData()
        val second = server.state.codes[1]!!
        // Resending replaces the code, so the first code no longer verifies.
        assertNotEquals(first, second)
        refused(repo().verifyCode(OtpData(1, first, 24)))
        assertEquals(1, repo().verifyCode(OtpData(1, second, 24)).awaitData().user.id)
    }

    @Test
    fun changePhoneThenVerifyIt() {
        val repo = signedInRepo()
        // changePhoneNumber still returns the old number, because the change waits for
        // verification.
        assertEquals(phone, repo.changePhoneNumber(ChangePhoneNumberData(1, "09555")).awaitData().phoneNo)
        val done = repo.verifyPhoneNumber(PhoneNumberVerify(1, "09555", server.state.codes[1]!!)).awaitData()
        assertEquals("09555", done.user.phoneNo)
        // The seed password of user 1 is "secret".
        assertEquals(Resource.Status.SUCCESS, loginStatus("secret", "09555"))
    }

    @Test
    fun facebookLoginRegistersThenSignsIn() {
        val first = repo().facebookLogin(FacebookUserData("fb-42", "Zaw Zaw", "zaw@example.com")).awaitData()
        assertEquals("Zaw Zaw", first.user.name)
        val again = repo().facebookLogin(FacebookUserData("fb-42", "Zaw Zaw", "zaw@example.com")).awaitData()
        assertEquals(first.user.id, again.user.id)
        // Each Facebook login issues a new token for the same user.
        assertNotEquals(first.token, again.token)
        assertEquals(again.user.id, server.state.tokens[again.token])
    }

    @Test
    fun accountChanges() {
        val repo = signedInRepo()
        repo.changeLanguage(ChangeLanguageReq(1, "en")).awaitData()
        assertEquals("en", server.state.languages[1])
        assertEquals("Aye Aye", repo.getMyAccount(1).awaitData().name)
        val bytes = byteArrayOf(9, 8, 7)
        repo.changeNameAndLogo(logo(bytes), mapOf("userId" to text("1"), "name" to text("Aye Chan"))).awaitData()
        repo.changeAddress(ChangeAddressData(1, "No. 9, Inya Road")).awaitData()
        val me = repo.getMyAccount(1).awaitData()
        assertEquals(listOf("Aye Chan", "No. 9, Inya Road"), listOf(me.name, me.address))
        assertArrayEquals(bytes, server.state.logos[1])
        val changed = repo.changePassword(ChangePasswordData(1, "secret", "better")).awaitData()
        assertEquals(1, server.state.tokens[changed.token])
        refused(repo.getMyAccount(2)) // only one's own account
    }

    @Test
    fun policyAndAppConfig() {
        val repo = repo()
        assertEquals(listOf("Privacy", "Returns"), repo.getPolicy().awaitData().map { it.title })
        val id = repo.getAppConfigID(1).awaitData()
        // App 1 maps to config id 24, while id 99 has no config and is refused.
        assertEquals(24, id.applicationCofigId)
        val config = repo.getAppConfig(id.applicationCofigId).awaitData()
        assertEquals("android-app-24", config.androidAppId)
        // The config points back at this server's base URL.
        assertEquals(server.baseUrl, config.apiUrl)
        refused(repo.getAppConfig(99))
    }

    @Test
    fun notificationsByPage() {
        val repo = signedInRepo()
        // Page 1 holds the five newest notifications, ids 6 down to 2, and page 2 holds the rest.
        assertEquals(listOf(6, 5, 4, 3, 2), repo.getNotification(1).awaitData().map { it.id })
        assertEquals(listOf(1), repo.getNotification(2).awaitData().map { it.id })
    }

    @Test
    fun wrongCodeIsRefused() {
        val user = repo().registration(null, mapOf("name" to text("Su"), "phoneNo" to text("09666"), "password" to text("pw"))).awaitData().user
        refused(repo().verifyRegistration(OtpData(user.id, wrongCode(user.id), 24)))
        refused(repo().verifyCode(OtpData(user.id, wrongCode(user.id), 24)))
        // Neither wrong code verified the account, so logging in still fails.
        assertEquals(Resource.Status.ERROR, loginStatus("pw", "09666"))
        repo().forgotPassword(ForgotPasswordData(phone)).awaitData()
        refused(repo().resetPassword(ResetPasswordData(1, wrongCode(1), "x")))
        // A refused reset leaves the old password working.
        assertEquals(Resource.Status.SUCCESS, loginStatus("secret"))
        val repo = signedInRepo()
        repo.changePhoneNumber(ChangePhoneNumberData(1, "09555")).awaitData()
        refused(repo.verifyPhoneNumber(PhoneNumberVerify(1, "09555", wrongCode(1))))
        // A refused verification leaves the seed user's phone unchanged.
        assertEquals(phone, server.state.seed.users.first { it.id == 1 }.phone)
    }

    @Test
    fun changedPasswordReplacesTheOldOne() {
        val repo = signedInRepo()
        refused(repo.changePassword(ChangePasswordData(1, "not-it", "better")))
        repo.changePassword(ChangePasswordData(1, "secret", "better")).awaitData()
        // After the change, the old password no longer logs in.
        assertEquals(Resource.Status.ERROR, loginStatus("secret"))
        assertEquals(Resource.Status.SUCCESS, loginStatus("better"))
    }

    @Test
    fun notificationCountGoesDownOncePerCall() {
        val repo = signedInRepo()
        val user = server.state.seed.users.first { it.id == 1 }
        // User 1 starts with 6 notifications counted.
        assertEquals(6, server.state.notificationCount(user))
        // Each decrease reports the new count in its message.
        assertEquals("Notification count: 5", repo.decreaseNotificationCount(6).awaitData().message)
        assertEquals("Notification count: 4", repo.decreaseNotificationCount(5).awaitData().message)
        repo.decreaseNotificationCount(5).awaitData() // the same notification counts down only once
        assertEquals(4, server.state.notificationCount(user))
    }
}
