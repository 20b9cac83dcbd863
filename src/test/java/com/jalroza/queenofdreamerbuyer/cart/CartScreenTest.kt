package com.jalroza.queenofdreamerbuyer.cart

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The cart jobs, each started from CartActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
class CartScreenTest : CartTestSupport() {

    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun j14DetailShowsItemsIssuesAddressAndNetAmount() {
        add(1, 101, 2)   // 12,000 less 10 % = 10,800 each
        add(2, 201, 1)   // 30,000
        add(7, 702, 3)   // 6,000 less 5 % = 5,700 each; only 1 in stock
        val cart = openCart()
        assertEquals("Available (2)", cart.text(R.id.tvCartItemsCount))
        assertEquals("Unavailable (1)", cart.text(R.id.tvIssueCartItemsCount))
        assertEquals("Cotton T-Shirt", cart.row(R.id.rvSelectedProductListSC, 0).findViewById<TextView>(R.id.tvCartItemName).text)
        assertEquals("Only 1 left.", cart.row(R.id.rvSelectedProductIssueListSC, 0).findViewById<TextView>(R.id.tvCartItemIssue).text)
        assertEquals("No. 5, Pyay Road , Yangon ၊ Kamayut", cart.text(R.id.tvDeliveryAddressSC))
        assertEquals("09123456789", cart.text(R.id.tvPhoneNumSC))
        // 21,600 + 30,000 + 17,100 and the fee of 1,000
        assertEquals("69,700 Ks", cart.text(R.id.etNetAmount))
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.rd_cod).visibility)
        assertEquals(3, cart.list(R.id.rvPaymentType).adapter!!.itemCount) // cash on delivery is the check box
    }

    @Test
    fun j15QuantityChangesLocallyThenBackPushesThemAndCloses() {
        add(1, 101, 2)
        add(5, 501, 1)
        val cart = openCart()
        cart.row(R.id.rvSelectedProductListSC, 0).findViewById<View>(R.id.ivIncreaseQty).performClick()
        cart.row(R.id.rvSelectedProductListSC, 0).findViewById<View>(R.id.ivIncreaseQty).performClick()
        cart.row(R.id.rvSelectedProductListSC, 1).findViewById<View>(R.id.ivDecreaseQty).performClick() // stays at 1
        idleUntil { cart.row(R.id.rvSelectedProductListSC, 0).findViewById<TextView>(R.id.tvCartItemQty).text == "4" }
        assertEquals("52,200 Ks", cart.text(R.id.etNetAmount)) // 4 x 10,800 + 8,000 + 1,000
        assertEquals(listOf(Triple(1, 101, 2), Triple(5, 501, 1)), cartLines()) // not pushed yet
        cart.onBackPressedDispatcher.onBackPressed()
        idleUntil { cart.isFinishing }
        assertEquals(listOf(Triple(1, 101, 4), Triple(5, 501, 1)), cartLines())
    }

    @Test
    fun j16DeleteOneItemAfterConfirmThenClearAll() {
        add(1, 101, 1)
        add(2, 201, 1)
        add(5, 501, 2)
        val cart = openCart()
        cart.row(R.id.rvSelectedProductListSC, 1).findViewById<View>(R.id.ivDeleteCartItem).performClick()
        confirmLatestDialog()
        idleUntil { cart.list(R.id.rvSelectedProductListSC).adapter?.itemCount == 2 }
        assertEquals(listOf(Triple(1, 101, 1), Triple(5, 501, 2)), cartLines())
        cart.findViewById<View>(R.id.tvClearCart).performClick()
        confirmLatestDialog()
        idleUntil { cart.findViewById<View>(R.id.tvNoProductInCart).visibility == View.VISIBLE }
        assertEquals(emptyList<Triple<Int, Int, Int>>(), cartLines())
        assertEquals(View.GONE, cart.findViewById<View>(R.id.layoutShoppingCart).visibility)
    }

    @Test
    fun j19CashOnDeliveryCreatesAndPostsTheOrder() {
        add(3, 301, 2)
        val cart = openCart()
        cart.findViewById<CheckBox>(R.id.rd_cod).isChecked = true
        cart.findViewById<View>(R.id.btnBuy).performClick()
        idleUntil { server.state.orders.firstOrNull()?.posted == true }
        val order = server.state.orders.single()
        assertEquals(7, order.paymentServiceId)
        assertEquals(40000.0, order.totalAmt, 0.0) // 2 x (25,000 less 20 %)
        assertTrue(cartLines().isEmpty())
        assertEquals(4, stock(3, 301).qty)
        idleUntil { cart.isFinishing }
        assertEquals("Your order is complete.", ShadowToast.getTextOfLatestToast())
    }
}
