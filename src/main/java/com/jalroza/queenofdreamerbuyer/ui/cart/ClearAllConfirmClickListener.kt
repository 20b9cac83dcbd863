package com.jalroza.queenofdreamerbuyer.ui.cart

import android.content.DialogInterface

class ClearAllConfirmClickListener(
    val fragment: CartFragment
) : DialogInterface.OnClickListener {
    /** The delete requests answered so far. */
    var answeredCount = 0

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val productList = fragment.viewModel.cartData.productInfo
        fragment.loadingDialog.showDialog()
        // One delete request per product, each with its own observer; the loader stays up until
        // every request has answered.
        for (index in 0 until productList.size) {
            val productId = fragment.viewModel.cartData.productInfo[index].productId
            val skuId = fragment.viewModel.cartData.productInfo[index].skuId
            fragment.viewModel.deleteCartItem(productId, skuId)
                .observe(
                    fragment.viewLifecycleOwner,
                    ClearAllItemObserver(this, index, productList)
                )
        }

    }
}
