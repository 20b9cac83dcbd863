// A stand-in for the shop's three HTTP services, for tests and runs: the auth service's account calls (auth/api/...).
package shopserver

import com.jalroza.queenofdreamerbuyer.model.FacebookUserData
import com.jalroza.queenofdreamerbuyer.model.ForgotPasswordData
import com.jalroza.queenofdreamerbuyer.model.request.ChangeLanguageReq
import com.jalroza.queenofdreamerbuyer.model.request.OtpResendData
import com.jalroza.queenofdreamerbuyer.model.request.PhoneNumberVerify
import com.jalroza.queenofdreamerbuyer.model.response.AppConfigResponse
import com.jalroza.queenofdreamerbuyer.model.response.ChangeAddressData
import com.jalroza.queenofdreamerbuyer.model.response.ChangePasswordData
import com.jalroza.queenofdreamerbuyer.model.response.ChangePhoneNumberData
import com.jalroza.queenofdreamerbuyer.model.response.ConfigIDResponse
import com.jalroza.queenofdreamerbuyer.model.response.FacebookUserTokenResponse
import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.MyAccountResponse
import com.jalroza.queenofdreamerbuyer.model.response.OtpData
import com.jalroza.queenofdreamerbuyer.model.response.Policy
import com.jalroza.queenofdreamerbuyer.model.response.ResetPasswordData
import com.jalroza.queenofdreamerbuyer.model.response.UserMessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserTokenMessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserTokenResponse
import java.security.SecureRandom

private const val AUTH = "auth/api/"
private val random = SecureRandom()

/** A new random six-digit code for [userId] (never the one it replaces), kept in [State.codes]. */
fun State.newCode(userId: Int): String {
    var code: String
    do {
        code = "%06d".format(random.nextInt(1_000_000))
    } while (code == codes[userId])
    codes[userId] = code
    return code
}

/** The code last made for [userId] must be [code]; 400 otherwise. */
fun State.checkCode(userId: Int, code: String) {
    if (codes[userId] == null || codes[userId] != code) fail(400, "Wrong code.")
}

fun State.activeUser(id: Int): State.User = seed.users.firstOrNull { it.id == id } ?: fail(404, "No user $id")

/** The signed-in user, who must be [userId]. */
private fun Request.own(userId: Int): State.User =
    user().also { if (it.id != userId) fail(403, "Not your account.") }

private fun State.nextUserId(): Int = (seed.users.map { it.id } + pendingUsers.keys + 0).maxOrNull()!! + 1

private fun State.saveLogo(u: State.User, logo: Part?) {
    if (logo == null) return
    logos[u.id] = logo.bytes
    u.image = "logo-${u.id}-${logos[u.id]!!.contentHashCode()}"
}

/** Registration and its code, codes, passwords, phone, Facebook sign-in, account changes, policy and app config. */
fun Routes.account(state: State) {
    // Text parts name, phoneNo, password (address optional); the part with a file name is the logo.
    post(AUTH + "user/register") { req ->
        val parts = req.parts()
        fun text(name: String) = parts[name]?.text?.trim().orEmpty()
        if (text("name").isEmpty() || text("phoneNo").isEmpty() || text("password").isEmpty())
            fail(400, "Name, phone number and password are required.")
        if (state.seed.users.any { it.phone == text("phoneNo") }) fail(400, "This phone number is already registered.")
        val id = state.nextUserId()
        val user = State.User(id, text("name"), text("phoneNo"), text("password"), text("address"), 0, 0, 0, "", "user-$id")
        state.saveLogo(user, parts.values.firstOrNull { it.fileName != null })
        state.pendingUsers[user.id] = user
        state.newCode(user.id)
        UserMessageResponse("A code was sent to ${user.phone}.", state.userResponse(user))
    }
    post(AUTH + "user/verify-register") { req ->
        val data = req.body(OtpData::class.java)
        val user = state.pendingUsers[data.userId] ?: fail(404, "No registration waits for user ${data.userId}.")
        state.checkCode(user.id, data.code)
        state.codes.remove(user.id)
        state.pendingUsers.remove(user.id)
        state.seed.users.add(user)
        UserTokenResponse(state.issueToken(user), state.userResponse(user))
    }
    post(AUTH + "user/resend-otp") { req ->
        val data = req.body(OtpResendData::class.java)
        val user = state.pendingUsers[data.userId] ?: state.activeUser(data.userId)
        state.newCode(user.id)
        UserMessageResponse("A new code was sent to ${state.newPhones[user.id] ?: user.phone}.", state.userResponse(user))
    }
    post(AUTH + "user/verify-otp") { req ->
        val data = req.body(OtpData::class.java)
        val user = state.pendingUsers[data.userId] ?: state.activeUser(data.userId)
        state.checkCode(user.id, data.code)
        UserMessageResponse("The code is right.", state.userResponse(user))
    }
    post(AUTH + "user/forgot-password") { req ->
        val data = req.body(ForgotPasswordData::class.java)
        val user = state.seed.users.firstOrNull { it.phone == data.phoneNo } ?: fail(404, "No user with this phone number.")
        state.newCode(user.id)
        UserTokenMessageResponse("", "A code was sent to ${user.phone}.", state.userResponse(user))
    }
    post(AUTH + "user/reset-password") { req ->
        val data = req.body(ResetPasswordData::class.java)
        val user = state.activeUser(data.userId)
        state.checkCode(user.id, data.code)
        if (data.password.isEmpty()) fail(400, "The new password is empty.")
        state.codes.remove(user.id)
        user.password = data.password
        UserTokenMessageResponse(state.issueToken(user), "Your password was reset.", state.userResponse(user))
    }
    post(AUTH + "user/facebook-login") { req ->
        val data = req.body(FacebookUserData::class.java)
        if (data.facebookId.isEmpty()) fail(400, "No Facebook id.")
        val user = state.facebookIds[data.facebookId]?.let { state.activeUser(it) }
            ?: state.nextUserId().let { State.User(it, data.name, "", "", "", 0, 0, 0, "", "user-$it") }.also {
                state.seed.users.add(it)
                state.facebookIds[data.facebookId] = it.id
            }
        FacebookUserTokenResponse(state.issueToken(user), state.userResponse(user))
    }
    post(AUTH + "user/change-language") { req ->
        val data = req.body(ChangeLanguageReq::class.java)
        state.activeUser(data.userId)
        if (data.language.isEmpty()) fail(400, "No language.")
        state.languages[data.userId] = data.language
        MessageResponse("Language changed to ${data.language}.")
    }
    get(AUTH + "user/my-account") { req ->
        val u = req.own(req.int("userId", 0))
        MyAccountResponse(u.id, u.name, u.phone, u.address, state.img(u.image))
    }
    // Text parts name (and userId, which must be the signed-in user's); the part with a file name is the logo.
    post(AUTH + "user/change-name-logo") { req ->
        val parts = req.parts()
        val u = req.user()
        parts["userId"]?.let { req.own(it.text.trim().toIntOrNull() ?: 0) }
        val logo = parts.values.firstOrNull { it.fileName != null }
        val name = parts["name"]?.text?.trim().orEmpty()
        if (name.isEmpty() && logo == null) fail(400, "Nothing to change.")
        if (name.isNotEmpty()) u.name = name
        state.saveLogo(u, logo)
        MessageResponse("Your profile was changed.")
    }
    // The new number waits for its code (verify-phone).
    post(AUTH + "user/change-phone") { req ->
        val data = req.body(ChangePhoneNumberData::class.java)
        val u = req.own(data.userId)
        if (data.phoneNo.isEmpty()) fail(400, "No phone number.")
        if (state.seed.users.any { it.phone == data.phoneNo && it.id != u.id }) fail(400, "This phone number is already registered.")
        state.newPhones[u.id] = data.phoneNo
        state.newCode(u.id)
        state.userResponse(u)
    }
    post(AUTH + "user/verify-phone") { req ->
        val data = req.body(PhoneNumberVerify::class.java)
        val u = state.activeUser(data.userId)
        if (state.newPhones[u.id] != data.phoneNo) fail(400, "No change waits for this phone number.")
        state.checkCode(u.id, data.code)
        state.codes.remove(u.id)
        u.phone = state.newPhones.remove(u.id)!!
        UserTokenMessageResponse(state.issueToken(u), "Your phone number was changed.", state.userResponse(u))
    }
    post(AUTH + "user/change-address") { req ->
        val data = req.body(ChangeAddressData::class.java)
        val u = req.own(data.userId)
        if (data.address.isEmpty()) fail(400, "No address.")
        u.address = data.address
        MessageResponse("Your address was changed.")
    }
    post(AUTH + "user/change-password") { req ->
        val data = req.body(ChangePasswordData::class.java)
        val u = req.own(data.userId)
        if (u.password != data.oldPassword) fail(400, "The old password is wrong.")
        if (data.newPassword.isEmpty()) fail(400, "The new password is empty.")
        u.password = data.newPassword
        UserTokenMessageResponse(state.issueToken(u), "Your password was changed.", state.userResponse(u))
    }
    get(AUTH + "policy") { req ->
        val id = req.int("applicationConfigId", 0)
        state.seed.policies.filter { it.applicationConfigId == id }.sortedBy { it.serNo }
            .map { Policy(it.id, it.applicationConfigId, it.title, it.description, it.createdBy, it.createdDate, it.serNo) }
    }
    get(AUTH + "app-config/id") { req ->
        val c = state.appConfig(req.int("applicationConfigId", 0))
        ConfigIDResponse(c.adSize, c.androidAppId, state.baseUrl, c.applicationCofigId, c.bannerSize, c.description, c.iosAppId, c.name)
    }
    get(AUTH + "app-config") { req ->
        val c = state.appConfig(req.int("configId", 0))
        AppConfigResponse(c.adSize, c.androidAppId, state.baseUrl, c.applicationCofigId, c.bannerSize, c.description, c.iosAppId, c.name)
    }
}

private fun State.appConfig(id: Int): State.AppConfig =
    seed.appConfigs.firstOrNull { it.applicationCofigId == id } ?: fail(404, "No app config $id")

/** One part of a multipart/form-data body. */
class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

/** The parts of a multipart/form-data body by name (boundary from Content-Type). */
fun Request.parts(): Map<String, Part> {
    val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
    if (!type.startsWith("multipart/form-data")) fail(400, "Expected multipart/form-data")
    val boundary = type.substringAfter("boundary=", "").substringBefore(';').trim().trim('"')
    if (boundary.isEmpty()) fail(400, "No multipart boundary")
    val body = bodyBytes
    val dashes = "--$boundary".toByteArray()
    val next = "\r\n--$boundary".toByteArray()
    val parts = LinkedHashMap<String, Part>()
    var at = body.find(dashes, 0)
    if (at < 0) fail(400, "Bad multipart body")
    at += dashes.size
    // After each delimiter: "--" ends the body, otherwise CRLF, headers, a blank line and the content.
    while (at + 2 <= body.size && !(body[at] == '-'.code.toByte() && body[at + 1] == '-'.code.toByte())) {
        val headersEnd = body.find("\r\n\r\n".toByteArray(), at)
        val end = body.find(next, headersEnd)
        if (headersEnd < 0 || end < 0) fail(400, "Bad multipart body")
        val disposition = String(body, at, headersEnd - at, Charsets.UTF_8).lines()
            .firstOrNull { it.startsWith("Content-Disposition:", ignoreCase = true) }.orEmpty()
        fun param(key: String) = Regex(""";\s*$key="([^"]*)"""").find(disposition)?.groupValues?.get(1)
        val name = param("name") ?: fail(400, "A part has no name")
        // A repeated part name keeps only the last part with that name in this stub, whereas
        // multipart/form-data lets several parts share one name, as when one field carries several
        // files.
        parts[name] = Part(name, param("filename"), body.copyOfRange(headersEnd + 4, end))
        at = end + next.size
    }
    return parts
}

private fun ByteArray.find(what: ByteArray, from: Int): Int {
    if (from < 0) return -1
    outer@ for (i in from..size - what.size) {
        for (j in what.indices) if (this[i + j] != what[j]) continue@outer
        return i
    }
    return -1
}
