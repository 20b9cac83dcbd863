/*
 * Tests the reward cart that CartActivity shows for a reward product: redeem with points, a detail
 * request that fails, delete, and a redeem refused for lack of points. Each test gets a new
 * ShopServer, signed in, in English and with a reset view-model factory. Results are read from the
 * screen and from server.state, whose orders, users and product SKUs show what a redeem changed.
 * openFromProfile reaches the cart through the first reward product of the member-point list; the
 * other tests build CartActivity or RewardCartViewModel directly.
 */
package com.jalroza.queenofdreamerbuyer.reward

import com.jalroza.queenofdreamerbuyer.useEnglish
import com.jalroza.queenofdreamerbuyer.resetViewModelFactory
import android.app.Application
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.await
import com.jalroza.queenofdreamerbuyer.awaitData
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.signIn
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.ui.profile.ProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import shopserver.ShopServer

/** The reward cart of a reward product, its redeem with points and its delete. */
@RunWith(RobolectricTestRunner::class)
class RewardCartTest {
    private lateinit var server: ShopServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is looked up again on each access, so a test sees the points the server holds after a
     * redeem and can set them before one.
     */
    private val user get() = server.state.seed.users.first { it.id == 1 }

    @Before
    fun start() {
        server = ShopServer()
        System.setProperty("shop.server", server.baseUrl)
        signIn(server)
        useEnglish()
        resetViewModelFactory()
    }

    @After
    fun stop() {
        Glide.tearDown()
        server.close()
    }

    /** The reward cart as the tap on the first reward product of the member points opens it. */
    private fun openFromProfile(): CartActivity {
        val profileIntent = Intent(app, ProfileActivity::class.java)
            .putExtra(app.getString(R.string.account_operation), app.getString(R.string.member_point_operation))
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, profileIntent).setup().get()
        val list = profile.findViewById<RecyclerView>(R.id.rvRewardItemList)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The cart is built from the intent that the tap recorded, so it gets the same callFor,
        // productID and skuID extras the profile sends.
        val cart = Robolectric.buildActivity(CartActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // Face Cream is the first reward product in the default seed. Once its name shows, the
        // detail has loaded.
        idleUntil { cart.findViewById<TextView>(R.id.tvRewardCartName)?.text?.toString() == "Face Cream" }
        return cart
    }

    private fun CartActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun redeemWithPointsLowersTheMembersPoints() {
        val cart = openFromProfile()
        assertEquals("300 Points", cart.text(R.id.tvRewardCartPoint))
        assertEquals("No. 5, Pyay Road, Yangon, Kamayut ", cart.text(R.id.tvDeliveryAddressSC))
        assertEquals("09123456789", cart.text(R.id.tvPhoneNumSC))
        // The delivery fee and the net amount both read 1,000 Ks for this 300-point product.
        assertEquals("1,000 Ks", cart.text(R.id.etDeliveryFee))
        assertEquals("1,000 Ks", cart.text(R.id.etNetAmount))
        assertEquals("1 day - 2 day", cart.text(R.id.etDeliveryDuration))

        // rdCod is checked before the redeem. The order records paymentServiceId 7, as asserted
        // below.
        cart.findViewById<CheckBox>(R.id.rdCod).performClick()
        cart.findViewById<TextView>(R.id.btnRedeemPoint).performClick()
        idleUntil { server.state.orders.isNotEmpty() }
        // The seed user's 1,200 points minus Face Cream's 300 leave 900. The order records the 300
        // used, and SKU 501's stock reads 9 afterwards.
        assertEquals(900, user.point)
        val order = server.state.orders.single()
        assertEquals(300, order.usedPoint)
        assertEquals(7, order.paymentServiceId)
        assertEquals(9, server.state.product(5).skus.first { it.skuId == 501 }.qty)
        // the order is shown complete, and its OK closes the cart
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().findViewById<android.view.View>(R.id.tvOkDialogPaymentComplete).performClick()
        assertTrue(cart.isFinishing)
    }

    @Test
    fun aDetailThatFailsStillShowsTheScreen() {
        // Port 0 lets the system pick a free port. Nothing ever answers on this socket, so the
        // app's request hangs until close makes it fail.
        val silent = java.net.ServerSocket(0) // holds the request until it is closed
        System.setProperty("shop.server", "http://127.0.0.1:${silent.localPort}/")
        val intent = Intent(app, CartActivity::class.java).putExtra("callFor", "rewardCart").putExtra("productID", 5).putExtra("skuID", 501)
        val cart = Robolectric.buildActivity(CartActivity::class.java, intent).setup().get()
        // Waiting for iconBack to hide shows that the load is in progress before the socket is
        // closed.
        idleUntil { !cart.findViewById<android.view.View>(R.id.iconBack).isShown } // hidden while it loads
        silent.close()
        // A failed load shows a Snackbar, and the back icon is shown again afterwards.
        idleUntil { cart.window.decorView.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_text) != null }
        assertTrue(cart.findViewById<android.view.View>(R.id.iconBack).isShown)
    }

    @Test
    fun deleteOpensTheMemberPoints() {
        val cart = openFromProfile()
        // Delete starts ProfileActivity on its member-point screen and finishes the cart.
        cart.findViewById<android.view.View>(R.id.ivRewardCartDelete).performClick()
        val next = shadowOf(cart).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, next.component!!.className)
        assertEquals(app.getString(R.string.member_point_operation), next.getStringExtra(app.getString(R.string.account_operation)))
        assertTrue(cart.isFinishing)
    }

    @Test
    fun aRedeemBeyondTheMembersPointsIsRefused() {
        val vm = RewardCartViewModel(app)
        // In the seed, product 9's SKU 901 costs 800 points.
        vm.rewardCartDetail = vm.getRewardCartDetail(9, 901).awaitData()
        assertEquals(800, vm.rewardCartDetail.totalPoint)
        // The points are lowered on the server after the detail is loaded, so the refusal comes at
        // redeem time: 800 needed against 700 held. await, not awaitData, keeps the error Resource
        // readable. Nothing changes: the points stay at 700, no order is stored, and the stock
        // stays at 3.
        user.point = 700
        val r = vm.redeemOrder(false, true, false).await()
        assertEquals(Resource.Status.ERROR, r.status)
        assertEquals("Not enough points: 800 needed, 700 held.", r.errorMsg)
        assertEquals(700, user.point)
        assertTrue(server.state.orders.isEmpty())
        assertEquals(3, server.state.product(9).skus.single().qty)
    }
}
