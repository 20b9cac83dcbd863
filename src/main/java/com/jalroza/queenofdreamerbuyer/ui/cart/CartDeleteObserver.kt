/*
 * Reacts to the delete of one cart line: the fragment's loading dialog shows while it runs; on
 * success the dialog hides and the fragment's callUpdateProductCartAPI runs with false; on ERROR
 * or EXCEPTION the dialog hides and the error text is shown.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * Observes the delete of one cart line; on success the cart is synced and loaded again.
 */
class CartDeleteObserver(private val listener: CartDeleteClickListener) : Observer<Resource<JsonObject>> {
    override fun onChanged(result: Resource<JsonObject>?) {
        when (result?.status) {
            Resource.Status.LOADING -> listener.fragment.loadingDialog.showDialog()
            Resource.Status.SUCCESS -> {
                listener.fragment.loadingDialog.hideDialog()
                listener.fragment.callUpdateProductCartAPI(false)
            }
            Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                listener.fragment.loadingDialog.hideDialog()
                showToast(listener.fragment.requireContext(), result.message.toString())
            }
            // A null result changes nothing on screen.
            null -> {}
        }
    }
}
