/*
 * Picks the title from the language flags, then observes getMemberConfig. On success it stores the
 * levels in the view model, and showLevels renders them as inflated rows in a LinearLayout.
 */
package com.jalroza.queenofdreamerbuyer.ui.member_point

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.viewmodels.MemberPointViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * The member levels from getMemberConfig, each with its point range: from one more than the
 * previous level's maxPoint (0 for the first) up to its own maxPoint.
 */
class MemberBenefitsActivity : AppCompatActivity() {

    private val memberPointViewModel: MemberPointViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_benefits)
        findViewById<ImageView>(R.id.ivBenefitsBack).setOnClickListener { finish() }
        val langSharedPref = LanguageSharedPreference(this)
        // Unicode is checked before zawgyi, and English is the fallback when neither flag is set.
        findViewById<TextView>(R.id.tvBenefitsTitle).text = when {
            langSharedPref.getValueBoolean("unicode", false) -> getString(R.string.member_levels_uni)
            langSharedPref.getValueBoolean("zawgyi", false) -> getString(R.string.member_levels_zg)
            else -> getString(R.string.member_levels_eng)
        }
        memberPointViewModel.getMemberConfig().observe(this) {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    // The levels are stored in the view model because showLevels reads them from
                    // there, not from the response.
                    memberPointViewModel.memberLevelData = it.data!!
                    showLevels()
                }
                Resource.Status.ERROR, Resource.Status.EXCEPTION -> showToast(this, it.errorMsg.toString())
                Resource.Status.LOADING -> {}
            }
        }
    }

    private fun showLevels() {
        val list = findViewById<LinearLayout>(R.id.layoutMemberLevels)
        // The list is cleared first because the observer can receive another emission, and the
        // rows would otherwise pile up.
        list.removeAllViews()
        var from = 0
        for (level in memberPointViewModel.memberLevelData) {
            // The row is inflated with list as parent but not attached, so its layout params suit
            // the LinearLayout before addView.
            val row = LayoutInflater.from(this).inflate(R.layout.item_member_level, list, false)
            row.findViewById<TextView>(R.id.tvLevelName).text = level.name
            row.findViewById<TextView>(R.id.tvLevelPoints).text =
                decimalSeparator(from) + " - " + decimalSeparator(level.maxPoint) + " Points"
            list.addView(row)
            // The ranges assume the levels arrive in ascending maxPoint order. Example: maxPoints
            // 999 and 4999 give the ranges 0 to 999 and 1000 to 4999.
            from = level.maxPoint + 1
        }
    }
}
