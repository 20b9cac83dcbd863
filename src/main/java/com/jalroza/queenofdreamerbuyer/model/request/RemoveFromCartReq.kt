/*
 * Body removing one product SKU's line from the cart.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class RemoveFromCartReq(
    var productId: Int = 0,
    var skuId: Int = 0
)
