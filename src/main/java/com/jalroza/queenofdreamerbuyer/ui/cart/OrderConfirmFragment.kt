package com.jalroza.queenofdreamerbuyer.ui.cart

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
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.request.PostOrderRequest
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * The cart's bank payment before it is sent: the items and the total of the cart as the server
 * holds it, and the chosen bank with the buyer's account number (CartViewModel.postOrderRequest,
 * stored by BankPaymentFragment). Confirm creates the order with them and the receipt, posts it and
 * shows it complete. RewardOrderConfirmFragment does the same for the reward cart.
 */
open class OrderConfirmFragment : Fragment() {

    private val cartViewModel: CartViewModel by activityViewModels()
    private lateinit var loadingDialog: LoadingDialog
    private var isZawgyi = false
    private var isEnglish = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog(requireActivity())
        val langSharedPref = LanguageSharedPreference(requireContext())
        isZawgyi = langSharedPref.getValueBoolean("zawgyi", false)
        isEnglish = langSharedPref.getValueBoolean("english", false)
        // As on the bank screen: Zawgyi, then English, and Unicode otherwise.
        val header = requireView().findViewById<TextView>(R.id.tvConfirmHeader)
        val btnConfirm = requireView().findViewById<Button>(R.id.btnConfirmOrder)
        when {
            isZawgyi -> {
                header.text = getString(R.string.orderConfirm_zg)
                btnConfirm.text = getString(R.string.confirm_zg)
            }
            isEnglish -> {
                header.text = getString(R.string.orderConfirm_eng)
                btnConfirm.text = getString(R.string.confirm_eng)
            }
            else -> {
                header.text = getString(R.string.orderConfirm_uni)
                btnConfirm.text = getString(R.string.confirm_uni)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivConfirmBack).setOnClickListener { findNavController().navigateUp() }

        showOrder()
        val request = bankRequest() ?: PostOrderRequest()
        val bankName = cartViewModel.bankList.firstOrNull { it.id == request.bankId }?.name ?: ""
        requireView().findViewById<TextView>(R.id.tvConfirmBank).text = "$bankName  ${request.accountNo}"

        btnConfirm.setOnClickListener { createOrderAPICall() }
    }

    protected open fun bankRequest(): PostOrderRequest? = cartViewModel.postOrderRequest

    protected open fun placeOrder(): LiveData<Resource<PostOrderResponse>> =
        cartViewModel.createOrder(addOrder = false, fromCart = true)

    protected open fun showOrder() {
        // The cart is read again from the server: it is what the order will be made of (the cart
        // screen may have reset its copy in the view model after leaving).
        cartViewModel.getCartDetail().observe(viewLifecycleOwner) {
            when (it.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    showCart(it.data!!)
                }
                else -> {
                    loadingDialog.hideDialog()
                    showToast(requireContext(), it.message.toString())
                }
            }
        }
    }

    private fun showCart(cartData: CartResponseData) {
        // A promotePrice of 0.0 means the plain price applies, as in the cart.
        requireView().findViewById<TextView>(R.id.tvConfirmItems).text = cartData.productInfo.joinToString("\n") {
            val price = if (it.promotePrice != 0.0) it.promotePrice else it.price
            val variation = if (it.variation.isBlank()) "" else " (${it.variation})"
            "${it.name}$variation x ${it.qty}   ${decimalSeparator((price * it.qty).toLong())} Ks"
        }
        requireView().findViewById<TextView>(R.id.tvConfirmTotal).text =
            decimalSeparator((cartData.totalAmt + cartData.deliveryFee).toLong()) + " Ks"
    }

    private fun createOrderAPICall() {
        placeOrder().observe(viewLifecycleOwner) {
            when (it.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    processPOSTOrderAPI(it.data!!.orderId)
                    showOrderCompleteDialog(this)
                }
                else -> {
                    loadingDialog.hideDialog()
                    showToast(requireContext(), it.message.toString())
                }
            }
        }
    }

    private fun processPOSTOrderAPI(orderId: Int) {
        cartViewModel.postOrder(orderId).observe(viewLifecycleOwner, PostOrderObserver)
    }
}
