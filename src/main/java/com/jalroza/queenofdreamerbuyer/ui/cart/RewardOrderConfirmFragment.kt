package com.jalroza.queenofdreamerbuyer.ui.cart

import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

/**
 * The reward cart's bank payment before it is sent: the reward items, the total and the chosen bank
 * with the buyer's account number (RewardCartViewModel.postOrderRequest, stored by
 * BankPaymentFragment; the bank list is CartViewModel's). Confirm redeems with the payment, posts
 * the order and shows it complete.
 */
class RewardOrderConfirmFragment : OrderConfirmFragment() {

    private val rewardCartViewModel: RewardCartViewModel by activityViewModels()

    override fun bankRequest() = rewardCartViewModel.postOrderRequest

    override fun placeOrder() =
        rewardCartViewModel.redeemOrder(withPayment = true, cashOnDelivery = false, byKBZPay = false)

    override fun showOrder() {
        val cartData = rewardCartViewModel.rewardCartDetail
        requireView().findViewById<TextView>(R.id.tvConfirmItems).text = cartData.productInfo.joinToString("\n") {
            val variation = if (it.variation.isBlank()) "" else " (${it.variation})"
            "${it.name}$variation x ${it.qty}"
        }
        requireView().findViewById<TextView>(R.id.tvConfirmTotal).text =
            decimalSeparator((cartData.totalAmt + cartData.deliveryFee).toLong()) + " Ks"
    }
}
