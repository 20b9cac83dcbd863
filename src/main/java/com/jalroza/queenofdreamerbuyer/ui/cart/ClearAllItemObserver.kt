package com.jalroza.queenofdreamerbuyer.ui.cart

import androidx.lifecycle.Observer

import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.network.Resource

/**
 * Observes one delete request; position is its index in productList, the same list that success at
 * the last index clears.
 */
class ClearAllItemObserver(
    private val listener: ClearAllConfirmClickListener,
    private val position: Int,
    private val productList: ArrayList<CartResponseData.ProductInfo>
) : Observer<Resource<JsonObject>> {
    override fun onChanged(result: Resource<JsonObject>) {
        when (result.status) {
            Resource.Status.SUCCESS -> {
                // The response for the last item clears the local cart
                if (position == productList.size - 1) {
                    listener.fragment.loadingDialog.hideDialog()
                    listener.fragment.viewModel.cartData.productInfo.clear()
                }
                // An empty cart is synced without freezing, also on any later success.
                if (listener.fragment.viewModel.cartData.productInfo.isEmpty())
                    listener.fragment.callUpdateProductCartAPI(isBackPress = false)
            }

            // Any failed delete hides the loader.
            Resource.Status.ERROR -> listener.fragment.loadingDialog.hideDialog()
        }
    }
}
