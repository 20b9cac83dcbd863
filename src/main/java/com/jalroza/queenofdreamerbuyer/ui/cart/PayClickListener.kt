package com.jalroza.queenofdreamerbuyer.ui.cart

import android.view.View
import androidx.lifecycle.Observer
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.isNumber
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * The pay button of PaymentFragment. Checks, in this order: neither phone nor receipt (fillInfo),
 * no phone (enterBankAccount), a phone not of the form the field asks for (digits, starting with 9
 * or 09, 8 to 11 long: correctPhNumber), no receipt (paymentScreenshot). Then it creates the order
 * with the chosen service, the phone and the receipt ("cart") or redeems the reward cart with them
 * ("rewardCart"), posts it and shows the order complete.
 */
class PayClickListener(private val fragment: PaymentFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val phone = fragment.phoneNum
        val encodedImage = when (fragment.callFrom) {
            "cart" -> fragment.cartViewModel.encodedImage
            "rewardCart" -> fragment.rewardCartViewModel.encodedImage
            else -> ""
        }
        val context = fragment.requireContext()
        when {
            phone.isEmpty() && encodedImage.isEmpty() -> showToast(context, fragment.fillInfo)
            phone.isEmpty() -> showToast(context, fragment.enterBankAccount)
            !(isNumber(phone) && (phone.startsWith("9") || phone.startsWith("09")) && phone.length in 8..11) ->
                showToast(context, fragment.correctPhNumber)
            encodedImage.isEmpty() -> showToast(context, fragment.paymentScreenshot)
            else -> order(phone)
        }
    }

    private fun order(phone: String) {
        val observer = Observer<Resource<PostOrderResponse>> {
            when (it.status) {
                Resource.Status.LOADING -> fragment.loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {
                    fragment.loadingDialog.hideDialog()
                    fragment.processPOSTOrderAPI(it.data!!.orderId)
                    showOrderCompleteDialog(fragment)
                }
                else -> {
                    fragment.loadingDialog.hideDialog()
                    showToast(fragment.requireContext(), it.message.toString())
                }
            }
        }
        // A wallet payment carries no bank: drop bank details kept from an earlier bank screen.
        when (fragment.callFrom) {
            "cart" -> {
                fragment.cartViewModel.phoneNo = phone
                fragment.cartViewModel.postOrderRequest = null
                fragment.cartViewModel.createOrder(addOrder = false, fromCart = true)
                    .observe(fragment.viewLifecycleOwner, observer)
            }
            "rewardCart" -> {
                fragment.rewardCartViewModel.phoneNo = phone
                fragment.rewardCartViewModel.postOrderRequest = null
                fragment.rewardCartViewModel.redeemOrder(withPayment = true, cashOnDelivery = false, byKBZPay = false)
                    .observe(fragment.viewLifecycleOwner, observer)
            }
        }
    }
}
