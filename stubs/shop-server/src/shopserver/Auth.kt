// A stand-in for the shop's three HTTP services, for tests and runs: the auth service (auth/api/...).
package shopserver

import com.jalroza.queenofdreamerbuyer.model.UserData
import com.jalroza.queenofdreamerbuyer.model.response.UserResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserTokenResponse

private const val AUTH = "auth/api/"

fun State.userResponse(u: State.User) = UserResponse(u.id, u.name, u.phone, u.address, img(u.image))

/** Login: phone number and password give a new token (kept in [State.tokens]) and the user. */
fun Routes.auth(state: State) {
    post(AUTH + "user/login") { req ->
        val data = req.body(UserData::class.java)
        val user = state.seed.users.firstOrNull { it.phone == data.phoneNo }
        if (user == null || user.password != data.password) fail(400, "Wrong phone number or password.")
        UserTokenResponse(state.issueToken(user), state.userResponse(user))
    }
}
