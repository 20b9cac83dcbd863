/*
 * Body adding a quantity of one product SKU to the cart.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class AddToCartRequestData(
    var productId: Int = 0,
    var qty: Int = 0,
    var skuId: Int = 0
)
