package com.jalroza.queenofdreamerbuyer.cart

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.await
import com.jalroza.queenofdreamerbuyer.awaitData
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.model.request.ApprovalImage
import com.jalroza.queenofdreamerbuyer.model.request.OrderReq
import com.jalroza.queenofdreamerbuyer.network.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The rules the cart jobs rest on: stock issues, orders from the cart, issue lines on the screen. */
@RunWith(RobolectricTestRunner::class)
class CartRulesTest : CartTestSupport() {

    @Test
    fun aQuantityPastTheStockIsReportedAsAnIssue() {
        add(1, 102, 2)
        add(1, 102, 2) // the same line grows to 4; 3 in stock
        val cart = repo().getCartDetail().awaitData()
        assertEquals(4, cart.productInfo.single().qty)
        assertEquals(3, cart.productInfo.single().availableQty)
        assertEquals("Only 3 left.", cart.productIssues.single { it.productId == 1 && it.skuId == 102 }.message)
        // 4 x 10,800 and the Kamayut fee
        assertEquals(43200.0, cart.totalAmt, 0.0)
        assertEquals(1000.0, cart.deliveryFee, 0.0)
    }

    @Test
    fun anOrderTakesTheCartLowersStockAndEmptiesTheCart() {
        add(1, 102, 4)
        // With 4 in the cart against 3 in stock, the order ends in ERROR.
        val refused = repo().createOrder(OrderReq(7)).await()
        assertEquals(Resource.Status.ERROR, refused.status)
        assertEquals("Please update your cart.", refused.message)
        // Lowers the line directly in the server's state, so the next order matches stock without
        // going through the app.
        server.state.carts[1]!!.single().qty = 3
        assertEquals("Please upload the payment screenshot.", repo().createOrder(OrderReq(3, phoNo = "09999")).await().message)
        val id = repo().createOrder(OrderReq(3, phoNo = "09999", approvalImage = ApprovalImage("aGk=", "jpg"))).awaitData().orderId
        val order = server.state.orders.single { it.id == id }
        assertEquals(3, order.paymentServiceId)
        // 3 x 10,800 = 32,400, plus the 1,000 Kamayut fee.
        assertEquals(32400.0 + 1000.0, order.netAmt, 0.0)
        // 3 in stock less the 3 ordered leaves 0.
        assertEquals(0, stock(1, 102).qty)
        assertTrue(cartLines().isEmpty())
        // A second order on the now empty cart is refused with its own message.
        assertEquals("Your cart is empty.", repo().createOrder(OrderReq(7)).await().message)
    }

    @Test
    fun loweringAnIssueLineToTheStockPushesIt() {
        add(7, 702, 3) // 1 in stock
        val cart = openCart()
        // Two taps take 3 down to 1, which is the stock. Here the change reaches the server with
        // no back press, unlike quantity changes in the available list.
        cart.row(R.id.rvSelectedProductIssueListSC, 0).findViewById<View>(R.id.ivDecreaseQty).performClick()
        cart.row(R.id.rvSelectedProductIssueListSC, 0).findViewById<View>(R.id.ivDecreaseQty).performClick()
        idleUntil { cartLines() == listOf(Triple(7, 702, 1)) }
        idleUntil { cart.findViewById<View>(R.id.tvIssueCartItemsCount).visibility == View.GONE }
        assertEquals("6,700 Ks", cart.text(R.id.etNetAmount)) // 5,700 and the fee of 1,000
    }

    @Test
    fun deletingAnIssueLine() {
        add(1, 101, 1)
        add(7, 702, 2)
        val cart = openCart()
        // Delete asks first, and the positive button of the latest AlertDialog confirms it.
        cart.row(R.id.rvSelectedProductIssueListSC, 0).findViewById<View>(R.id.ivDeleteCartItem).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { cart.findViewById<View>(R.id.tvIssueCartItemsCount).visibility == View.GONE }
        assertEquals(listOf(Triple(1, 101, 1)), cartLines())
        // Only the issue line is removed; the available line stays.
        assertEquals(1, cart.list(R.id.rvSelectedProductListSC).adapter!!.itemCount)
    }
}
