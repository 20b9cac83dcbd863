/*
 * Confirms removal of a cart entry: it lowers the fragment's totalCountInCart by the matching
 * entries' quantities, then requests the delete by productId and skuId and passes the answer, with
 * this listener, to CartDeleteObserver.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.content.DialogInterface

class CartDeleteClickListener(
    val fragment: CartFragment,
    private val isIssueItemRemove: Boolean,
    private val position: Int,
    private val productId: Int,
    private val skuId: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // isIssueItemRemove picks the list that position indexes: cartIssueItemList here,
        // cartItemList or productInfo below.
        if (isIssueItemRemove) {
            // Every issue entry sharing the product and SKU of the entry at position lowers the
            // cart count.
            for (index in fragment.viewModel.cartIssueItemList.indices) {
                // The entry at position matches itself, so its own qty is always subtracted.
                if (fragment.viewModel.cartIssueItemList[index].productId == fragment.viewModel.cartIssueItemList[position].productId && fragment.viewModel.cartIssueItemList[index].skuId == fragment.viewModel.cartIssueItemList[position].skuId)
                    fragment.totalCountInCart -= fragment.viewModel.cartIssueItemList[index].qty
            }
        } else {
            // Subtract the quantity of every cart entry matching the removed product and SKU
            if (fragment.viewModel.cartItemList.isNullOrEmpty().not()) {
                for ((cartIndex, cartValue) in fragment.viewModel.cartData.productInfo.withIndex())
                    if (cartValue.productId == fragment.viewModel.cartItemList[position].productId
                        && cartValue.skuId == fragment.viewModel.cartItemList[position].skuId
                    ) fragment.totalCountInCart -= fragment.viewModel.cartData.productInfo[cartIndex].qty
            } else fragment.totalCountInCart -= fragment.viewModel.cartData.productInfo[position].qty
        }
        // The count drops before the server answers.
        fragment.viewModel.deleteCartItem(productId, skuId)
            .observe(fragment.viewLifecycleOwner, CartDeleteObserver(this))
        dialog?.dismiss()
    }
}
