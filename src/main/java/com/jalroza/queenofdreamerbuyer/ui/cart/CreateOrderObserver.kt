/*
 * Drives CartFragment through a cash-on-delivery order: the loading dialog shows while it runs. On
 * success the order id goes to processPOSTOrderAPI, a completion toast in the user's language
 * appears and the activity closes. On failure the error text is shown.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import androidx.lifecycle.Observer
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * Observes a cash-on-delivery order. On success the order is posted, the completion is shown and the
 * cart closes (the server has emptied it); a failure shows the server's message.
 */
class CreateOrderObserver(private val fragment: CartFragment) : Observer<Resource<PostOrderResponse>> {
    override fun onChanged(result: Resource<PostOrderResponse>?) {
        when (result?.status) {
            Resource.Status.LOADING -> fragment.loadingDialog.showDialog()
            Resource.Status.SUCCESS -> {
                fragment.loadingDialog.hideDialog()
                fragment.processPOSTOrderAPI(result.data!!.orderId)
                val langSharedPref = LanguageSharedPreference(fragment.requireContext())
                // The Unicode flag is checked first, so when both flags are set the Unicode text
                // wins; with neither set the English text is used.
                val message = when {
                    langSharedPref.getValueBoolean("unicode", false) -> "အော်ဒါ တင်ပြီးပါပြီ။"
                    langSharedPref.getValueBoolean("zawgyi", false) -> "ေအာ္ဒါ တင္ၿပီးပါၿပီ။"
                    else -> "Your order is complete."
                }
                showToast(fragment.requireContext(), message)
                // The preference and the toast use the fragment's context before the activity is
                // finished, so both are read while the fragment is still attached.
                fragment.requireActivity().finish()
            }
            Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                fragment.loadingDialog.hideDialog()
                showToast(fragment.requireContext(), result.message.toString())
            }
            null -> {}
        }
    }
}
