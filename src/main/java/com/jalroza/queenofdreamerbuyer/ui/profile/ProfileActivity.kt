/*
 * Adds MemberPointFragment to profileContainer only on a first creation with the member-point
 * operation. After recreation, the fragment manager restores whatever was shown, and any other
 * operation leaves the container empty.
 */
package com.jalroza.queenofdreamerbuyer.ui.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.ui.member_point.MemberPointFragment

/**
 * The account screens. The extra named by R.string.account_operation chooses the one shown: the
 * member points for R.string.member_point_operation.
 */
class ProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        val operation = intent.getStringExtra(getString(R.string.account_operation))
        // Both the extra's name and its value come from string resources, so the sender must use
        // the same ones.
        if (savedInstanceState == null && operation == getString(R.string.member_point_operation)) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.profileContainer, MemberPointFragment())
                .commit()
        }
    }
}
