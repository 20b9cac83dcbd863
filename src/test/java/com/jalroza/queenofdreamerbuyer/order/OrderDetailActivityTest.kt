/*
 * Opens OrderDetailActivity for orders placed straight into ShopServer's state, with a signed-in
 * user and the English preference set, and drives the pay-again flow. addOrder builds one order
 * line of two units of product 2, SKU 201, at 30,000.0. That gives a subtotal of 60,000.0, plus
 * 2,000.0 delivery, for a total of 62,000.0, with a code and date derived from the id. open waits
 * for the status text. choose taps a service and returns the nav host's pay-again view.
 * pickReceipt answers the gallery request with four bytes. tapOkOnCompleteDialog confirms the
 * reload. Tests then read the mutated State.Order fields.
 */
package com.jalroza.queenofdreamerbuyer.order

import com.jalroza.queenofdreamerbuyer.resetViewModelFactory
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.signIn
import com.jalroza.queenofdreamerbuyer.ui.orderdetail.OrderDetailActivity
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.PermissionHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import shopserver.State
import java.io.ByteArrayInputStream

/** An order of the seed user (2 jeans at 30,000 Ks, delivery 2,000 Ks: 62,000 Ks), put straight into the stand-in. */
internal fun ShopServer.addOrder(id: Int, userId: Int = 1, paymentStatus: String = "Unpaid") = State.Order(
    id, userId, "V%06d".format(id), "2024-05-%02dT10:00:00".format(id), listOf(State.OrderLine(2, 201, 2, 30000.0)),
    60000.0, 2000.0, 62000.0, State.Delivery("Aye Aye", "09123456789", "No. 5, Pyay Road", 1, 11), 7, paymentStatus = paymentStatus
).also { state.orders.add(it) }

/** Paying an order again from its detail screen; a paid or cancelled order offers no pay again. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {
    private lateinit var server: ShopServer
    private lateinit var activity: OrderDetailActivity
    /**
     * No provider backs this URI; pickReceipt registers its bytes on the shadow content resolver.
     */
    private val receipt = Uri.parse("content://gallery.example/receipt/7")

    @Before
    fun start() {
        resetViewModelFactory()
        server = ShopServer()
        System.setProperty("shop.server", server.baseUrl)
        signIn(server)
        // commit writes synchronously, so the screen reads the english flag on its first load and
        // shows texts such as "Pay again with".
        ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSharedPreferences(LanguageSharedPreference.PREFS_NAME, 0).edit().putBoolean("english", true).commit()
    }

    @After
    fun stop() {
        com.bumptech.glide.Glide.tearDown()
        server.close()
    }

    private fun open(orderId: Int) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), OrderDetailActivity::class.java).putExtra("orderID", orderId)
        activity = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        // The status text is empty until the order detail has loaded, so every test starts from a
        // loaded screen.
        idleUntil { text(R.id.tvOrderStatus).isNotEmpty() }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Each pay-again service is a TextView child of this layout, and choose matches them by text.
     */
    private fun services() = activity.findViewById<LinearLayout>(R.id.llPayAgainServices)

    /** Taps the service, then returns the pay-again screen's view once shown. */
    private fun choose(name: String): View {
        (0 until services().childCount).map { services().getChildAt(it) as TextView }.first { it.text == name }.performClick()
        val host = activity.supportFragmentManager.findFragmentById(R.id.orderDetailNavHost) as NavHostFragment
        // The primary navigation fragment has a view only after navigation has finished, so choose
        // waits for it.
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view != null }
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /** Taps the receipt, picks "gallery" and returns the image as the gallery would. */
    private fun pickReceipt(view: View) {
        // The gallery permissions are granted up front, so picking the gallery item goes straight
        // to the picker.
        shadowOf(activity.application).grantPermissions(*PermissionHandler.galleryPermission)
        // Reading the receipt URI yields the four bytes 1, 2, 3, 4.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(receipt) { ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)) }
        view.findViewById<View>(R.id.ivPaymentReceipt).performClick()
        // Item 0 of the chooser dialog is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The started intent is answered with RESULT_OK and the receipt URI as data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(receipt))
        idleUntil { true }
    }

    /** OK on the order-complete dialog returns to the order, loaded again: the payment waits for the shop's check. */
    private fun tapOkOnCompleteDialog() {
        // The dialog is built asynchronously, so the wait polls the latest dialog until its OK
        // view exists.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<View>(R.id.tvOkDialogPaymentComplete) != null }
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tvOkDialogPaymentComplete).performClick()
        idleUntil { text(R.id.tvOrderStatus) == "Pending · Checking" }
        // Once the payment is being checked, no pay-again services are offered.
        assertEquals(0, services().childCount)
    }

    @Test
    fun payAgainWithWallet() {
        val order = server.addOrder(1)
        open(1)
        // An unpaid pending order shows its 62,000 total and the pay-again header.
        assertEquals(listOf("Pending · Unpaid", "62,000 Ks", "Pay again with"),
            listOf(text(R.id.tvOrderStatus), text(R.id.tvOrderTotal), text(R.id.tvPayAgainHeader)))
        val view = choose("Wave Money (Manual)")
        // The account details of the chosen service load after the fragment appears, so the test
        // waits for the text.
        idleUntil { view.findViewById<TextView>(R.id.tvAccountNumber).text.toString() == "09700000002 (Queen Shop)" }
        assertEquals("62,000 Ks", view.findViewById<TextView>(R.id.tvTotal).text.toString())
        view.findViewById<EditText>(R.id.etPaymentPhone).setText("09987654321")
        pickReceipt(view)
        view.findViewById<View>(R.id.btnPay).performClick()
        idleUntil { order.paymentStatus == "Checking" }
        // The server stored service 3, the typed phone and the receipt string built from the
        // picked bytes.
        assertEquals(listOf(3, "09987654321", "AQIDBA=="), listOf(order.paymentServiceId, order.phone, order.receipt))
        tapOkOnCompleteDialog()
    }

    @Test
    fun payAgainWithBank() {
        val order = server.addOrder(2)
        open(2)
        val view = choose("Bank Transfer")
        idleUntil { view.findViewById<TextView>(R.id.tvBankAccountNumberHolder).text.toString() == "0123 4567 8901" }
        view.findViewById<View>(R.id.btnPay).performClick()
        // Paying without an account number puts an error on the field.
        assertEquals("Enter your bank account number", view.findViewById<EditText>(R.id.etAccountNo).error?.toString())
        view.findViewById<EditText>(R.id.etAccountNo).setText("555 666")
        view.findViewById<View>(R.id.btnPay).performClick()
        val snackbar = { activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        idleUntil { snackbar() != null }
        // With an account number but no receipt, the payment is refused with a snackbar.
        assertEquals("Please upload payment success screenshot", snackbar().text.toString())
        pickReceipt(view)
        view.findViewById<View>(R.id.btnPay).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Order Again SUCCESS" }
        // Bank payments record service 5, bank 1, the typed account number and the receipt.
        assertEquals(listOf(5, 1, "555 666", "AQIDBA=="), listOf(order.paymentServiceId, order.bankId, order.accountNo, order.receipt))
        tapOkOnCompleteDialog()
    }

    @Test
    fun aPaidOrderOffersNoPayAgainAndACancelledOneShowsAsCancelled() {
        server.addOrder(3, paymentStatus = "Paid")
        // addOrder returns the order it stored, so setting orderStatus afterwards changes the
        // order the server serves.
        server.addOrder(4).orderStatus = "Cancelled"
        for ((id, status) in listOf(3 to "Pending · Paid", 4 to "Cancelled · Unpaid")) {
            open(id)
            // A paid order stays Pending and a cancelled one shows Cancelled. Neither lists
            // services, and the header is GONE for both.
            assertEquals(listOf(status, 0, View.GONE), listOf(text(R.id.tvOrderStatus), services().childCount,
                activity.findViewById<View>(R.id.tvPayAgainHeader).visibility))
        }
    }
}
