/*
 * Drives ProfileActivity on its member-point screen, checks what it shows from the server seed,
 * and follows its taps into CartActivity and MemberBenefitsActivity. start builds a ShopServer
 * from a data file (the default seed or the one manyRewardsDataFile writes), points the app at it,
 * signs in, switches to English and resets the view-model factory, so each test gets its own
 * server and new view models. stop tears down Glide and closes the server if one was started.
 * Every check waits with idleUntil until the views have loaded before it asserts.
 */
package com.jalroza.queenofdreamerbuyer.reward

import com.jalroza.queenofdreamerbuyer.useEnglish
import com.jalroza.queenofdreamerbuyer.resetViewModelFactory
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.signIn
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.ui.member_point.MemberBenefitsActivity
import com.jalroza.queenofdreamerbuyer.ui.profile.ProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.io.File

/** The member points in ProfileActivity, the reward products by page, and the member benefits. */
@RunWith(RobolectricTestRunner::class)
class MemberPointTest {
    /**
     * This is nullable because each test starts its own server from its own data file, and stop
     * closes it only if one was made.
     */
    private var server: ShopServer? = null

    private fun start(data: File = File("stubs/shop-server/data.json")): ShopServer =
        ShopServer(data).also { server = it; System.setProperty("shop.server", it.baseUrl); signIn(it); useEnglish(); resetViewModelFactory() }

    @After
    fun stop() {
        Glide.tearDown()
        server?.close()
    }

    /**
     * Opens ProfileActivity with the account-operation extra set to the member-point operation.
     * Both the key and the value come from string resources, as the app's own callers pass them.
     */
    private fun openProfile(): ProfileActivity {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = Intent(context, ProfileActivity::class.java)
            .putExtra(context.getString(R.string.account_operation), context.getString(R.string.member_point_operation))
        return Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
    }

    private fun ProfileActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ProfileActivity.list() = findViewById<RecyclerView>(R.id.rvRewardItemList)

    @Test
    fun showsLevelPointsExpiryNextLevelAndRewardProducts() {
        start()
        val profile = openProfile()
        // The description and the three-row list load separately, so the wait covers both before
        // any text is read.
        idleUntil { profile.text(R.id.tvMemberDescription).isNotEmpty() && profile.list().adapter?.itemCount == 3 }
        assertEquals("Gold", profile.text(R.id.tvMemberLevel))
        assertEquals("1,200", profile.text(R.id.tvTotalMemberPoint))
        assertEquals("will expire on 31 Dec 2027", profile.text(R.id.tvMPExpireDate))
        assertEquals("Upgrade to Platinum level by adding 4999 points", profile.text(R.id.tvMemberDescription))

        idleUntil { profile.list().findViewHolderForAdapterPosition(0) != null }
        val row = profile.list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Face Cream", row.findViewById<TextView>(R.id.tvRewardProductName).text.toString())
        assertEquals("300 Points", row.findViewById<TextView>(R.id.tvRewardProductPoint).text.toString())
        // Robolectric records a tap on a reward row as a started intent rather than launching it.
        // That intent carries callFor rewardCart and the row's product and SKU ids.
        row.performClick()
        val cart = shadowOf(profile).nextStartedActivity
        assertEquals(CartActivity::class.java.name, cart.component!!.className)
        assertEquals("rewardCart", cart.getStringExtra("callFor"))
        assertEquals(5, cart.getIntExtra("productID", 0))
        assertEquals(501, cart.getIntExtra("skuID", 0))

        // The description view opens the benefits screen. The screen is then built from the exact
        // intent that was recorded.
        profile.findViewById<TextView>(R.id.tvMemberDescription).performClick()
        val benefitsIntent = shadowOf(profile).nextStartedActivity
        assertEquals(MemberBenefitsActivity::class.java.name, benefitsIntent.component!!.className)
        val benefits = Robolectric.buildActivity(MemberBenefitsActivity::class.java, benefitsIntent).setup().get()
        val levels = benefits.findViewById<LinearLayout>(R.id.layoutMemberLevels)
        idleUntil { levels.childCount == 3 }
        val shown = (0 until 3).map { i ->
            val r = levels.getChildAt(i)
            r.findViewById<TextView>(R.id.tvLevelName).text.toString() + ": " + r.findViewById<TextView>(R.id.tvLevelPoints).text
        }
        // Each level row reads as name and point range. The ranges join without gaps: 0–999,
        // 1,000–4,999 and 5,000–99,999.
        assertEquals(listOf("Silver: 0 - 999 Points", "Gold: 1,000 - 4,999 Points", "Platinum: 5,000 - 99,999 Points"), shown)
    }

    @Test
    fun draggingToTheEndOfAFullPageLoadsTheNextPage() {
        start(manyRewardsDataFile())
        val profile = openProfile()
        // The first page holds 10 of the 15 reward products that manyRewardsDataFile writes.
        // childCount > 0 makes sure rows are laid out, so the drag has something to scroll.
        idleUntil { profile.list().adapter?.itemCount == 10 && profile.list().childCount > 0 }
        dragUp(profile.list())
        // Dragging past the end of a full first page fetches page 2, which holds the remaining 5,
        // so 10 + 5 = 15.
        idleUntil { profile.list().adapter?.itemCount == 15 }
        // page 2 follows the first: the 11th reward product is the 11th SKU, Sun Lotion's
        profile.list().scrollToPosition(10)
        idleUntil { profile.list().findViewHolderForAdapterPosition(10) != null }
        val first = profile.list().findViewHolderForAdapterPosition(10)!!.itemView
        assertEquals("Sun Lotion", first.findViewById<TextView>(R.id.tvRewardProductName).text.toString())
    }

    @Test
    fun theHighestLevelSaysTheMemberIsInIt() {
        // 6000 is above the Platinum floor of 5,000, the highest level, so the description changes
        // to the in-level text. The seed is changed before the profile opens, so the first fetch
        // already sees it.
        start().state.seed.users.first().point = 6000
        val profile = openProfile()
        idleUntil { profile.text(R.id.tvMemberDescription).isNotEmpty() }
        assertEquals("Platinum", profile.text(R.id.tvMemberLevel))
        assertEquals("You are in Platinum level.", profile.text(R.id.tvMemberDescription))
    }
}
