/*
 * Drives CartActivity under Robolectric through paying by wallet (service 3) and by bank (service
 * 5). This covers the normal cart, filled before each test, and a reward cart opened from a reward
 * product. choose taps a service row and waits for the nav host's current screen to become the
 * expected fragment. pickFromGallery and takePhoto answer the receipt picker with shadowed
 * activity results, and toasts and snackbars are read back to check the pay buttons' validation.
 * Wallet pay creates and posts the order at once, while bank pay first shows a confirm screen and
 * only its confirm button creates the order.
 */
package com.jalroza.queenofdreamerbuyer.payment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.cart.CartTestSupport
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.ui.cart.BankPaymentFragment
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.ui.cart.OrderConfirmFragment
import com.jalroza.queenofdreamerbuyer.ui.cart.PaymentFragment
import com.jalroza.queenofdreamerbuyer.ui.cart.RewardOrderConfirmFragment
import org.robolectric.Robolectric
import com.jalroza.queenofdreamerbuyer.util.PermissionHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.util.Base64

/** Wallet and bank payment from the cart, and the checks the pay buttons make. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest : CartTestSupport() {

    @Before
    fun fillCart() {
        // Granting the gallery and camera permissions up front keeps the receipt picker from
        // stopping at a permission request.
        shadowOf(app).grantPermissions(*PermissionHandler.galleryPermission, Manifest.permission.CAMERA)
        add(2, 201, 2) // two Denim Jeans, 30,000 each
    }

    /**
     * The nav host's primary navigation fragment is the screen now shown; it is null before any
     * destination is set.
     */
    private fun CartActivity.current(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.cartNavHost) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** Taps the payment service [serviceId] in the opened cart and waits for the screen [T]. */
    private inline fun <reified T : Fragment> CartActivity.choose(serviceId: Int, reward: Boolean = false): T {
        // The list is read from the same view model that feeds rvPaymentType, so the index found
        // is the row position to tap.
        val services = if (reward) ViewModelProvider(this).get(RewardCartViewModel::class.java).rewardCartDetail.newPaymentService
        else ViewModelProvider(this).get(CartViewModel::class.java).cartData.newPaymentService
        val position = services.indexOfFirst { it.id == serviceId }
        row(R.id.rvPaymentType, position).performClick()
        Thread.sleep(300) // the cart update then answers before the screen is built, as the in-process stand-in can
        // The reified T lets the check use is T. Calling current() again returns the screen that
        // ended the wait.
        idleUntil { current() is T }
        return current() as T
    }

    /** The reward cart of the reward product Face Cream (300 points), once its services show. */
    private fun openRewardCart(): CartActivity {
        // callFor rewardCart, with product 5 and SKU 501, opens the reward cart in place of the
        // normal one.
        val intent = Intent(app, CartActivity::class.java).putExtra("callFor", "rewardCart").putExtra("productID", 5).putExtra("skuID", 501)
        val activity = Robolectric.buildActivity(CartActivity::class.java, intent).setup().get()
        // A missing list or adapter counts as zero rows, so the wait ends only once the services
        // have loaded.
        idleUntil { (activity.findViewById<RecyclerView>(R.id.rvPaymentType)?.adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    private fun Fragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idleUntil { true }
    }

    private fun toastAfterPay(f: Fragment): String? {
        // Clearing earlier toasts makes a null result mean that this tap showed no toast.
        ShadowToast.reset()
        f.click(R.id.btnPay)
        return ShadowToast.getTextOfLatestToast()
    }

    private fun snackbarText(v: View): String? {
        // Searches the view tree depth-first for the Material snackbar text view and returns the
        // first text found, or null when no snackbar is up.
        if (v.id == com.google.android.material.R.id.snackbar_text) return (v as TextView).text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) snackbarText(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Chooses the gallery in the receipt picker and returns [uri] as the picked image. */
    private fun pickFromGallery(activity: CartActivity, f: Fragment, uri: Uri, bytes: ByteArray) {
        // The shadowed content resolver hands out these bytes whenever the uri is opened, so the
        // fragment can read and encode them.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        f.click(R.id.ivPaymentReceipt)
        // Item 0 of the picker dialog is the gallery; item 1, used by takePhoto, is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, started.intent.action)
        // Delivers the pick result straight to the activity, with the uri as its data, as a
        // gallery app would.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        idleUntil { true }
    }

    /** Chooses the camera in the receipt picker and returns a small photo. */
    private fun takePhoto(activity: CartActivity, f: Fragment) {
        f.click(R.id.ivPaymentReceipt)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
        // A bitmap in the "data" extra is the form in which ACTION_IMAGE_CAPTURE returns a
        // thumbnail when no output file is given.
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        idleUntil { true }
    }

    /** The order complete dialog is up; its OK closes the cart screens. */
    private fun closeOrderComplete(activity: CartActivity) {
        lateinit var dialog: AlertDialog
        // The latest dialog may still be the receipt picker, so the wait lasts until a showing
        // dialog holds the OK view. The lambda stores that dialog for the click below.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { dialog = it; it.isShowing && it.findViewById<View>(R.id.tvOkDialogPaymentComplete) != null } == true }
        dialog.findViewById<View>(R.id.tvOkDialogPaymentComplete).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun walletPaymentCreatesAndPostsTheOrderWithPhoneAndReceipt() {
        val activity = openCart()
        // Service 3 is the Wave Money wallet.
        val pay = activity.choose<PaymentFragment>(3)
        idleUntil { pay.requireView().findViewById<TextView>(R.id.tvAccountNumber).text.isNotEmpty() }
        assertEquals("09700000002 (Queen Shop)", pay.requireView().findViewById<TextView>(R.id.tvAccountNumber).text.toString())
        assertEquals("Pay With Wave Money ", pay.requireView().findViewById<TextView>(R.id.tvPaymentHeader).text.toString())
        // 60,000 Ks for the two jeans plus 1,000 Ks, the same delivery charge seen in the Wave
        // order test.
        assertEquals("61,000 Ks", pay.requireView().findViewById<TextView>(R.id.tvTotal).text.toString())

        pay.requireView().findViewById<EditText>(R.id.etPaymentPhone).setText("09123456789")
        val receipt = "receipt-image".toByteArray()
        pickFromGallery(activity, pay, Uri.parse("content://com.example.gallery/images/7"), receipt)
        pay.click(R.id.btnPay)

        // Wallet pay has no confirm screen, so the order should be created and posted straight
        // away.
        idleUntil { server.state.orders.isNotEmpty() && server.state.orders.last().posted }
        val order = server.state.orders.last()
        assertEquals(3, order.paymentServiceId)
        assertEquals("09123456789", order.phone)
        // The receipt is stored as Base64 of the picked file's raw bytes.
        assertEquals(Base64.getEncoder().encodeToString(receipt), order.receipt)
        // Wallet orders carry no bank, so bankId stays 0.
        assertEquals(0, order.bankId)
        assertTrue(server.state.carts[1].isNullOrEmpty())
        closeOrderComplete(activity)
    }

    @Test
    fun walletPayChecksPhoneAndReceiptBeforeOrdering() {
        val activity = openCart()
        val pay = activity.choose<PaymentFragment>(3)
        val vm = ViewModelProvider(activity).get(CartViewModel::class.java)
        val phone = pay.requireView().findViewById<EditText>(R.id.etPaymentPhone)
        // The checks run in order. With nothing filled, the general message shows; then the phone,
        // then its format, and last the receipt.
        assertEquals("Fill in the information", toastAfterPay(pay))
        // Setting encodedImage directly supplies a receipt without going through the picker.
        vm.encodedImage = "cmVjZWlwdA=="
        assertEquals("Enter your phone number", toastAfterPay(pay))
        phone.setText("0812345678")
        // Both a ten-digit number and a short one are expected to be rejected.
        assertEquals("Please enter a correct phone number.", toastAfterPay(pay))
        phone.setText("0912")
        assertEquals("Please enter a correct phone number.", toastAfterPay(pay))
        phone.setText("09123456789")
        vm.encodedImage = ""
        assertEquals("Please upload payment success screenshot", toastAfterPay(pay))
        // A failed check never sends an order.
        assertTrue(server.state.orders.isEmpty())
    }

    @Test
    fun bankPaymentChoosesABankAndConfirmsTheOrder() {
        val activity = openCart()
        // Service 5 is bank transfer, which lists three banks.
        val bank = activity.choose<BankPaymentFragment>(5)
        val list = bank.requireView().findViewById<RecyclerView>(R.id.rvBankList)
        idleUntil { (list.adapter?.itemCount ?: 0) == 3 }
        // The first bank's account is shown until another bank is tapped.
        assertEquals("0123 4567 8901", bank.requireView().findViewById<TextView>(R.id.tvBankAccountNumberHolder).text.toString())
        assertEquals("61,000 Ks", bank.requireView().findViewById<TextView>(R.id.tvTotal).text.toString())
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is AYA Bank, whose id 2 the order records below.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil { true }
        assertEquals("2000 1111 2222", bank.requireView().findViewById<TextView>(R.id.tvBankAccountNumberHolder).text.toString())
        assertEquals("Sample Store's AYA Bank Bank Account", bank.requireView().findViewById<TextView>(R.id.tvBankTypeHolder).text.toString())

        bank.requireView().findViewById<EditText>(R.id.etAccountNo).setText("5556667778")
        takePhoto(activity, bank)
        bank.click(R.id.btnPay)
        idleUntil { activity.current() is OrderConfirmFragment }
        val confirm = activity.current()!!
        // The bank name and the account number are joined by two spaces.
        assertEquals("AYA Bank  5556667778", confirm.requireView().findViewById<TextView>(R.id.tvConfirmBank).text.toString())
        val items = confirm.requireView().findViewById<TextView>(R.id.tvConfirmItems)
        idleUntil { items.text.isNotEmpty() }
        assertTrue(items.text.toString(), items.text.startsWith("Denim Jeans") && items.text.endsWith(" x 2   60,000 Ks"))
        // Bank pay stops at the confirm screen, and nothing is sent until btnConfirmOrder is
        // tapped.
        assertTrue(server.state.orders.isEmpty())

        confirm.click(R.id.btnConfirmOrder)
        idleUntil { server.state.orders.isNotEmpty() && server.state.orders.last().posted }
        val order = server.state.orders.last()
        assertEquals(5, order.paymentServiceId)
        assertEquals(2, order.bankId)
        assertEquals("5556667778", order.accountNo)
        assertTrue(order.receipt.isNotEmpty())
        closeOrderComplete(activity)
    }

    @Test
    fun bankListFailureShowsTheScreenAndTheMessage() {
        val activity = openCart()
        // Closing the server after the cart has loaded makes only the later bank-list request
        // fail. The screen should still open and show the error in a snackbar.
        server.close() // no server: the bank list cannot load
        val bank = activity.choose<BankPaymentFragment>(5)
        idleUntil { snackbarText(activity.window.decorView) != null }
        assertEquals(View.VISIBLE, bank.requireView().visibility)
    }

    @Test
    fun bankPayAsksForTheAccountNumberFirst() {
        val activity = openCart()
        val bank = activity.choose<BankPaymentFragment>(5)
        idleUntil { (bank.requireView().findViewById<RecyclerView>(R.id.rvBankList).adapter?.itemCount ?: 0) > 0 }
        // Only the receipt is supplied, so the account-number check is the one expected to fire.
        // Bank checks use a snackbar where wallet checks use a toast.
        ViewModelProvider(activity).get(CartViewModel::class.java).encodedImage = "cmVjZWlwdA=="
        bank.click(R.id.btnPay)
        idleUntil { snackbarText(activity.window.decorView) != null }
        assertEquals("Enter your bank account number", snackbarText(activity.window.decorView))
        assertTrue(activity.current() is BankPaymentFragment)
    }

    @Test
    fun bankPayAsksForTheReceipt() {
        val activity = openCart()
        val bank = activity.choose<BankPaymentFragment>(5)
        idleUntil { (bank.requireView().findViewById<RecyclerView>(R.id.rvBankList).adapter?.itemCount ?: 0) > 0 }
        bank.requireView().findViewById<EditText>(R.id.etAccountNo).setText("5556667778")
        // With the account filled but no receipt, the receipt check fires and the screen stays
        // open.
        bank.click(R.id.btnPay)
        idleUntil { snackbarText(activity.window.decorView) != null }
        assertEquals("Please upload payment success screenshot", snackbarText(activity.window.decorView))
        assertTrue(activity.current() is BankPaymentFragment)
    }

    @Test
    fun rewardWalletPaymentRedeemsWithPhoneAndReceipt() {
        val activity = openRewardCart()
        val pay = activity.choose<PaymentFragment>(3, reward = true)
        assertEquals("Pay With Wave Money ", pay.requireView().findViewById<TextView>(R.id.tvPaymentHeader).text.toString())
        pay.requireView().findViewById<EditText>(R.id.etPaymentPhone).setText("09987654321")
        ViewModelProvider(activity).get(RewardCartViewModel::class.java).encodedImage = "cmVjZWlwdA=="
        pay.click(R.id.btnPay)
        idleUntil { server.state.orders.isNotEmpty() && server.state.orders.last().posted }
        val order = server.state.orders.last()
        // 300 points is the Face Cream's price in points.
        assertEquals(listOf(3, 300), listOf(order.paymentServiceId, order.usedPoint))
        assertEquals("09987654321" to "cmVjZWlwdA==", order.phone to order.receipt)
        closeOrderComplete(activity)
    }

    @Test
    fun rewardBankPaymentConfirmsTheRedeem() {
        val activity = openRewardCart()
        val bank = activity.choose<BankPaymentFragment>(5, reward = true)
        idleUntil { (bank.requireView().findViewById<RecyclerView>(R.id.rvBankList).adapter?.itemCount ?: 0) == 3 }
        bank.requireView().findViewById<EditText>(R.id.etAccountNo).setText("5556667778")
        takePhoto(activity, bank)
        bank.click(R.id.btnPay)
        idleUntil { activity.current() is RewardOrderConfirmFragment }
        val confirm = activity.current()!!
        // No bank was tapped, so the first bank, KBZ Bank with id 1, is the one used.
        assertEquals("KBZ Bank  5556667778", confirm.requireView().findViewById<TextView>(R.id.tvConfirmBank).text.toString())
        assertTrue(confirm.requireView().findViewById<TextView>(R.id.tvConfirmItems).text.startsWith("Face Cream"))
        confirm.click(R.id.btnConfirmOrder)
        idleUntil { server.state.orders.isNotEmpty() && server.state.orders.last().posted }
        val order = server.state.orders.last()
        assertEquals(listOf(5, 1, 300), listOf(order.paymentServiceId, order.bankId, order.usedPoint))
        assertTrue(order.receipt.isNotEmpty())
        closeOrderComplete(activity)
    }
}
