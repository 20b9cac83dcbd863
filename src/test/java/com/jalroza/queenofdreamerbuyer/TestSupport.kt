package com.jalroza.queenofdreamerbuyer

import android.os.Looper
import androidx.lifecycle.LiveData
import com.jalroza.queenofdreamerbuyer.network.Resource
import org.robolectric.Shadows.shadowOf

/** Async work (OkHttp, Glide threads) posts back to the main looper: idle it until [cond] holds. */
fun idleUntil(timeoutMs: Long = 10_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

/** The first value of [live] past LOADING (observed forever, idling the main looper). */
fun <T> LiveData<Resource<T>>.await(): Resource<T> {
    var last: Resource<T>? = null
    observeForever { last = it }
    idleUntil { last != null && last!!.status != Resource.Status.LOADING }
    return last!!
}

/** The data of a SUCCESS, or an AssertionError with the message. */
fun <T> LiveData<Resource<T>>.awaitData(): T {
    val r = await()
    if (r.status != Resource.Status.SUCCESS) throw AssertionError("${r.status}: ${r.message}")
    return r.data!!
}

/** Signs the seed user (id 1) in as the login screen does: token, user id, saved user and flag. */
fun signIn(server: shopserver.ShopServer) {
    val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
    val pref = com.jalroza.queenofdreamerbuyer.util.AppSharedPreference(context)
    val user = server.state.seed.users.first { it.id == 1 }
    pref.save("token", server.state.issueToken(user))
    pref.save(context.getString(R.string.key_user_id), user.id)
    pref.saveUser(com.jalroza.queenofdreamerbuyer.model.response.UserResponse(user.id))
    pref.save(context.getString(R.string.key_is_login), true)
}

/** Chooses English texts, as the language setting does. */
fun useEnglish() {
    androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>().getSharedPreferences("language_prefs", android.content.Context.MODE_PRIVATE)
        .edit().putBoolean("english", true).commit()
}

/**
 * AndroidViewModelFactory keeps the Application of the first test in a static, and view models made
 * through it would read that test's preferences (its token): drop it so they get this test's.
 */
fun resetViewModelFactory() {
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
}
