/*
 * On each button press, builds a UserData from the trimmed phone field and the untrimmed password,
 * then observes the login LiveData from the repository. A success writes four preference entries
 * before finishing; an error or exception only shows a toast.
 */
package com.jalroza.queenofdreamerbuyer.ui.login

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.UserData
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * Signs a user in with phone and password, stores the token, the user and the login flag that the
 * other screens read, and finishes.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.btnLogin).setOnClickListener { login() }
    }

    private fun login() {
        val userData = UserData(
            findViewById<EditText>(R.id.etPhone).text.toString().trim(),
            findViewById<EditText>(R.id.etPassword).text.toString()
        )
        // Each press creates a new BaseRepository and a new observation tied to this activity's
        // lifecycle, so repeated presses start separate requests.
        BaseRepository(application).login(userData).observe(this) {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    val sharedPref = AppSharedPreference(this)
                    // data is asserted non-null on SUCCESS. The token key is a literal, while the
                    // user id and login flag keys come from string resources, so readers must use
                    // the same keys.
                    sharedPref.save("token", it.data!!.token)
                    sharedPref.save(getString(R.string.key_user_id), it.data.user.id)
                    sharedPref.saveUser(it.data.user)
                    sharedPref.save(getString(R.string.key_is_login), true)
                    finish()
                }
                Resource.Status.ERROR, Resource.Status.EXCEPTION -> showToast(this, it.message.toString())
                Resource.Status.LOADING -> {}
            }
        }
    }
}
