package com.jalroza.queenofdreamerbuyer.cart

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.ui.orderdetail.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** The cart jobs, each started from CartActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
class CartScreenTest : CartTestSupport() {

    /**
     * Confirms whichever AlertDialog was shown last, so it must run right after the click that
     * opens the dialog.
     */
    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun detailShowsItemsIssuesAddressAndNetAmount() {
        add(1, 101, 2)   // 12,000 less 10 % = 10,800 each
        add(2, 201, 1)   // 30,000
        add(7, 702, 3)   // 6,000 less 5 % = 5,700 each; only 1 in stock
        val cart = openCart()
        // Counts lines, not units: SKUs 101 and 201 are in stock, while 702 is an issue.
        assertEquals("Available (2)", cart.text(R.id.tvCartItemsCount))
        assertEquals("Unavailable (1)", cart.text(R.id.tvIssueCartItemsCount))
        assertEquals("Cotton T-Shirt", cart.row(R.id.rvSelectedProductListSC, 0).findViewById<TextView>(R.id.tvCartItemName).text)
        assertEquals("Only 1 left.", cart.row(R.id.rvSelectedProductIssueListSC, 0).findViewById<TextView>(R.id.tvCartItemIssue).text)
        // Address, city and township are joined with a space before the comma.
        assertEquals("No. 5, Pyay Road , Yangon ၊ Kamayut", cart.text(R.id.tvDeliveryAddressSC))
        assertEquals("09123456789", cart.text(R.id.tvPhoneNumSC))
        // 21,600 + 30,000 + 17,100 and the fee of 1,000
        assertEquals("69,700 Ks", cart.text(R.id.etNetAmount))
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.rd_cod).visibility)
        assertEquals(3, cart.list(R.id.rvPaymentType).adapter!!.itemCount) // cash on delivery is the check box
    }

    @Test
    fun quantityChangesLocallyThenBackPushesThemAndCloses() {
        add(1, 101, 2)
        add(5, 501, 1)
        val cart = openCart()
        cart.row(R.id.rvSelectedProductListSC, 0).findViewById<View>(R.id.ivIncreaseQty).performClick()
        cart.row(R.id.rvSelectedProductListSC, 0).findViewById<View>(R.id.ivIncreaseQty).performClick()
        cart.row(R.id.rvSelectedProductListSC, 1).findViewById<View>(R.id.ivDecreaseQty).performClick() // stays at 1
        idleUntil { cart.row(R.id.rvSelectedProductListSC, 0).findViewById<TextView>(R.id.tvCartItemQty).text == "4" }
        assertEquals("52,200 Ks", cart.text(R.id.etNetAmount)) // 4 x 10,800 + 8,000 + 1,000
        assertEquals(listOf(Triple(1, 101, 2), Triple(5, 501, 1)), cartLines()) // not pushed yet
        // Back pushes the local quantities and finishes the activity.
        cart.onBackPressedDispatcher.onBackPressed()
        idleUntil { cart.isFinishing }
        assertEquals(listOf(Triple(1, 101, 4), Triple(5, 501, 1)), cartLines())
    }

    @Test
    fun deleteOneItemAfterConfirmThenClearAll() {
        add(1, 101, 1)
        add(2, 201, 1)
        add(5, 501, 2)
        val cart = openCart()
        // Row 1 is product 2; deleting it leaves products 1 and 5.
        cart.row(R.id.rvSelectedProductListSC, 1).findViewById<View>(R.id.ivDeleteCartItem).performClick()
        confirmLatestDialog()
        idleUntil { cart.list(R.id.rvSelectedProductListSC).adapter?.itemCount == 2 }
        assertEquals(listOf(Triple(1, 101, 1), Triple(5, 501, 2)), cartLines())
        // Clear all removes every remaining line, again only after the dialog is confirmed.
        cart.findViewById<View>(R.id.tvClearCart).performClick()
        confirmLatestDialog()
        idleUntil { cart.findViewById<View>(R.id.tvNoProductInCart).visibility == View.VISIBLE }
        assertEquals(emptyList<Triple<Int, Int, Int>>(), cartLines())
        assertEquals(View.GONE, cart.findViewById<View>(R.id.layoutShoppingCart).visibility)
    }

    @Test
    fun clearAllWithAFailedDeleteShowsTheServersCart() {
        add(1, 101, 1)
        add(5, 501, 2)
        val cart = openCart()
        server.state.carts[1]!!.removeIf { it.productId == 5 } // removed elsewhere: its delete fails
        cart.findViewById<View>(R.id.tvClearCart).performClick()
        confirmLatestDialog()
        // One delete in the clear all fails, yet the screen still ends empty, matching the
        // server's cart.
        idleUntil { cart.findViewById<View>(R.id.tvNoProductInCart).visibility == View.VISIBLE }
    }

    @Test
    fun cashOnDeliveryCreatesAndPostsTheOrder() {
        add(3, 301, 2)
        val cart = openCart()
        // Ticking this box picks cash on delivery, which appears as service 7 on the order.
        cart.findViewById<CheckBox>(R.id.rd_cod).isChecked = true
        cart.findViewById<View>(R.id.btnBuy).performClick()
        // The order must be both created and posted before the checks below run.
        idleUntil { server.state.orders.firstOrNull()?.posted == true }
        val order = server.state.orders.single()
        assertEquals(7, order.paymentServiceId)
        assertEquals(40000.0, order.totalAmt, 0.0) // 2 x (25,000 less 20 %)
        assertTrue(cartLines().isEmpty())
        // 6 in stock less the 2 ordered leaves 4.
        assertEquals(4, stock(3, 301).qty)
        idleUntil { cart.isFinishing }
        // The completion toast is read once the activity is finishing.
        assertEquals("Your order is complete.", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Waits until the group shows a button with this text, then looks the group up again and
     * returns that button. Every child is cast to RadioButton, so any other child type throws
     * ClassCastException.
     */
    private fun CartActivity.choice(group: Int, text: String): RadioButton {
        idleUntil { (0 until findViewById<RadioGroup>(group).childCount).any { (findViewById<RadioGroup>(group).getChildAt(it) as RadioButton).text == text } }
        val g = findViewById<RadioGroup>(group)
        return (0 until g.childCount).map { g.getChildAt(it) as RadioButton }.first { it.text == text }
    }

    @Test
    fun deliveryAddressFromTheEditIcon() {
        add(2, 201, 1)
        val cart = openCart()
        cart.findViewById<View>(R.id.icEditAddressSC).performClick()
        // the current address is chosen and filled in
        idleUntil { cart.findViewById<RadioGroup>(R.id.rgTown)?.let { it.checkedRadioButtonId != -1 } == true }
        assertTrue(cart.choice(R.id.rgCity, "Yangon").isChecked)
        assertTrue(cart.choice(R.id.rgTown, "Kamayut").isChecked)
        assertEquals("No. 5, Pyay Road", cart.findViewById<EditText>(R.id.etDeliveryAddress).text.toString())
        // choice waits for each option to be listed before clicking it, so the township can follow
        // the city.
        cart.choice(R.id.rgCity, "Mandalay").performClick()
        cart.choice(R.id.rgTown, "Chanayethazan").performClick()
        cart.findViewById<EditText>(R.id.etDeliveryName).setText("Aye Aye")
        cart.findViewById<EditText>(R.id.etDeliveryPhone).setText("09777000111")
        cart.findViewById<EditText>(R.id.etDeliveryAddress).setText("No. 9, 78th Street")
        cart.findViewById<EditText>(R.id.etDeliveryRemark).setText("Call first")
        cart.findViewById<View>(R.id.btnSaveDeliveryAddress).performClick()
        idleUntil { cart.findViewById<TextView>(R.id.tvDeliveryAddressSC)?.text == "No. 9, 78th Street , Mandalay ၊ Chanayethazan" }
        assertEquals("09777000111", cart.text(R.id.tvPhoneNumSC))
        assertEquals("Call first", cart.text(R.id.etRemarkSC))
        // Township 21 in the server's delivery record shows the saved choice reached it.
        assertEquals(21, server.state.deliveries[1]!!.townshipId)
    }

    @Test
    fun deliveryDateFromTheEditIcon() {
        add(2, 201, 1)
        add(7, 702, 3) // only 1 in stock
        val cart = openCart()
        // a local change, not pushed: the cart shown again after the date screen is the server's
        cart.row(R.id.rvSelectedProductListSC, 0).findViewById<View>(R.id.ivIncreaseQty).performClick()
        cart.findViewById<View>(R.id.icEditDeliveryDate).performClick()
        val day = LocalDate.now().plusDays(2).toString() // Kamayut: 1 to 2 days
        cart.choice(R.id.rgDeliveryDate, day).performClick()
        cart.choice(R.id.rgDeliveryTime, "13:00 - 17:00").performClick()
        // Only two dates are offered for Kamayut's 1 to 2 day window.
        assertEquals(2, cart.findViewById<RadioGroup>(R.id.rgDeliveryDate).childCount)
        cart.findViewById<View>(R.id.btnSaveDeliveryDate).performClick()
        idleUntil { cart.findViewById<TextView>(R.id.tv_delivery_date)?.text == day }
        assertEquals("13:00", server.state.deliveries[1]!!.fromTime)
        // The issue line for product 7 survives the reload.
        assertEquals("Unavailable (1)", cart.text(R.id.tvIssueCartItemsCount))
        assertEquals("Available (1)", cart.text(R.id.tvCartItemsCount))
        // Only product 2 remains in the available list, because the unpushed increase was dropped.
        assertEquals(1, cart.list(R.id.rvSelectedProductListSC).adapter!!.itemCount)
    }

    @Test
    fun kPayOrderReachesTheStatusShown() {
        add(4, 401, 1)
        val cart = openCart()
        cart.row(R.id.rvPaymentType, 0).performClick() // KBZPay: manual or gateway
        // the loader of the cart's reload may be shown after the chooser
        fun gateway2() = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<View>(R.id.ivPayManualOrGateway2) }.firstOrNull()
        idleUntil { gateway2() != null }
        // Choosing the gateway opens the KBZPay view inside the cart activity.
        gateway2()!!.performClick()
        idleUntil { cart.findViewById<View>(R.id.btnKPayPay) != null }
        assertEquals("KBZPay", cart.text(R.id.tvKPayGateway))
        cart.findViewById<View>(R.id.btnKPayPay).performClick()
        idleUntil { cart.findViewById<TextView>(R.id.tvKPayStatus).text == "Payment status: Unpaid" }
        val order = server.state.orders.single()
        assertEquals(order.transactionId, cart.text(R.id.tvKPayTransaction))
        // KBZPay is service 2 on the order.
        assertEquals(2, order.paymentServiceId)
        assertTrue(cartLines().isEmpty())
        // unpaid: the order can be paid another way, from its detail
        assertEquals("Pay another way", cart.text(R.id.btnKPayPayAgain))
        cart.findViewById<View>(R.id.btnKPayPayAgain).performClick()
        // The started intent is read, not launched, and it carries the order id.
        val detail = shadowOf(cart).nextStartedActivity
        assertEquals(order.id, detail.getIntExtra("orderID", 0))
        // Builds the detail screen from that intent to check it lists other payment services.
        val orderDetail = Robolectric.buildActivity(OrderDetailActivity::class.java, detail).setup().get()
        idleUntil { orderDetail.findViewById<LinearLayout>(R.id.llPayAgainServices).childCount > 0 }
        order.paymentStatus = "Paid" // as the gateway would report it
        // Checking the status asks the server again, so the Paid value set on the order state
        // shows up.
        cart.findViewById<View>(R.id.btnKPayCheckStatus).performClick()
        idleUntil { cart.findViewById<TextView>(R.id.tvKPayStatus).text == "Payment status: Paid" }
        // Once the order is paid, the Pay another way button is hidden.
        assertEquals(View.GONE, cart.findViewById<View>(R.id.btnKPayPayAgain).visibility)
    }
}
