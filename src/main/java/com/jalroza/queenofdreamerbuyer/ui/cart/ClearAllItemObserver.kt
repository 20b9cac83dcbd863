package com.jalroza.queenofdreamerbuyer.ui.cart

import androidx.lifecycle.Observer

import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.network.Resource

/**
 * Observes one delete request; position is its index in productList, the list that the last
 * answer to arrive clears.
 */
class ClearAllItemObserver(
    private val listener: ClearAllConfirmClickListener,
    private val position: Int,
    private val productList: ArrayList<CartResponseData.ProductInfo>
) : Observer<Resource<JsonObject>> {
    override fun onChanged(result: Resource<JsonObject>) {
        when (result.status) {
            // Answers may arrive in any order. The last one, whether its delete succeeded or
            // failed, clears the local cart; the sync then loads what the server kept.
            Resource.Status.SUCCESS, Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                if (++listener.answeredCount == productList.size) {
                    listener.fragment.loadingDialog.hideDialog()
                    listener.fragment.viewModel.cartData.productInfo.clear()
                }
                // An empty cart is synced without freezing.
                if (listener.fragment.viewModel.cartData.productInfo.isEmpty())
                    listener.fragment.callUpdateProductCartAPI(isBackPress = false)
            }
        }
    }
}
