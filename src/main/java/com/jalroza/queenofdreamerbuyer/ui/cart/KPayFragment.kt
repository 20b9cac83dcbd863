/*
 * Pays an order through KBZPay. It shows the chosen service's logo, gateway name and total. On Pay
 * it creates the order through the cart or reward cart view model, chosen by the "callFrom"
 * argument. A successful order stores its transaction and order ids, swaps the Pay button for a
 * status check and checks at once. Status checks always go through cartViewModel with the stored
 * transaction id. Any status other than "Paid" shows a button that opens the order's detail.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.orderdetail.OrderDetailActivity
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * The KBZPay gateway: shows the total, makes the order through KBZPay with the chosen gateway ("callFrom"
 * "cart": createOrderByKBZPay; "rewardCart": redeemOrderByKBZPay), then checks the payment by its
 * transaction id and shows the status that comes back. The check can be repeated. While the order is
 * not paid, the screen offers to pay it another way: the order's detail with its pay-again services.
 */
class KPayFragment : Fragment() {

    private val cartViewModel: CartViewModel by activityViewModels()
    private val rewardCartViewModel: RewardCartViewModel by activityViewModels()
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var langSharedPref: LanguageSharedPreference
    private var callFrom = ""
    /**
     * Empty until an order succeeds; every status check sends whatever this holds.
     */
    private var transactionId = ""
    private var orderId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kpay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog(requireActivity())
        langSharedPref = LanguageSharedPreference(requireContext())
        // A missing "callFrom" argument throws here as the view is created.
        callFrom = arguments?.getString("callFrom")!!
        view.findViewById<ImageView>(R.id.iconBackKPay).setOnClickListener { findNavController().navigateUp() }

        val (service, gateway, total) = if (callFrom == "rewardCart") {
            val cart = rewardCartViewModel.rewardCartDetail
            // The total shown is the item total plus the delivery fee; for example, 12000 plus
            // 1500 gives 13500 before formatting.
            Triple(rewardCartViewModel.paymentService, rewardCartViewModel.paymentServiceGateWay, cart.totalAmt + cart.deliveryFee)
        } else {
            val cart = cartViewModel.cartData
            Triple(cartViewModel.paymentService, cartViewModel.paymentServiceGateWay, cart.totalAmt + cart.deliveryFee)
        }
        Glide.with(requireContext()).load(service.url).into(view.findViewById<ImageView>(R.id.ivKPayBrand))
        view.findViewById<TextView>(R.id.tvKPayGateway).text = gateway.name
        // The sum is turned into a Long for decimalSeparator, and the result is followed by " Ks".
        view.findViewById<TextView>(R.id.tvKPayTotal).text = decimalSeparator(total.toLong()) + " Ks"

        view.findViewById<Button>(R.id.btnKPayPay).setOnClickListener {
            // The reward path passes the fixed flags false, false, true to redeemOrder.
            val order: LiveData<Resource<PostOrderResponse>> =
                if (callFrom == "rewardCart") rewardCartViewModel.redeemOrder(false, false, true)
                else cartViewModel.createOrderByKBZPay()
            order.observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> loadingDialog.showDialog()
                    Resource.Status.SUCCESS -> {
                        loadingDialog.hideDialog()
                        transactionId = resource.data!!.transactionId
                        orderId = resource.data.orderId
                        requireView().findViewById<TextView>(R.id.tvKPayTransaction).text = transactionId
                        // Pay is hidden once an order succeeds, so this screen cannot create a
                        // second order for the same payment.
                        requireView().findViewById<Button>(R.id.btnKPayPay).visibility = View.GONE
                        requireView().findViewById<Button>(R.id.btnKPayCheckStatus).visibility = View.VISIBLE
                        // The first status check runs right away with the new transaction id.
                        checkKPayStatusAPICall()
                    }
                    else -> {
                        loadingDialog.hideDialog()
                        showToast(requireContext(), resource.message.toString())
                    }
                }
            }
        }
        view.findViewById<Button>(R.id.btnKPayCheckStatus).setOnClickListener { checkKPayStatusAPICall() }
        view.findViewById<Button>(R.id.btnKPayPayAgain).setOnClickListener {
            // Opens the order's detail with orderId, which is still 0 if no order has succeeded
            // yet.
            startActivity(Intent(requireContext(), OrderDetailActivity::class.java).putExtra("orderID", orderId))
        }
    }

    private fun checkKPayStatusAPICall() {
        // Each check starts a new request and observer, and the newest result overwrites the
        // status text.
        cartViewModel.checkKPayStatus(transactionId).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    val label = when {
                        langSharedPref.getValueBoolean("unicode", false) -> "ငွေပေးချေမှု အခြေအနေ"
                        langSharedPref.getValueBoolean("zawgyi", false) -> "ေငြေပးေခ်မႈ အေျခအေန"
                        else -> "Payment status"
                    }
                    // The status line is the localized label followed by the server's status
                    // string as it arrives.
                    requireView().findViewById<TextView>(R.id.tvKPayStatus).text = "$label: ${resource.data!!.status}"
                    val payAgain = requireView().findViewById<Button>(R.id.btnKPayPayAgain)
                    // Only the exact string "Paid" hides the other-way button; any other status,
                    // including "Paid" in a different case, shows it.
                    payAgain.visibility = if (resource.data.status == "Paid") View.GONE else View.VISIBLE
                    payAgain.text = when {
                        langSharedPref.getValueBoolean("unicode", false) -> "အခြားနည်းဖြင့် ငွေပေးချေရန်"
                        langSharedPref.getValueBoolean("zawgyi", false) -> "အျခားနည္းျဖင့္ ေငြေပးေခ်ရန္"
                        else -> "Pay another way"
                    }
                }
                else -> {
                    loadingDialog.hideDialog()
                    showToast(requireContext(), resource.message.toString())
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the dialog so it does not stay up after the screen leaves while a request runs.
        loadingDialog.hideDialog()
    }
}
