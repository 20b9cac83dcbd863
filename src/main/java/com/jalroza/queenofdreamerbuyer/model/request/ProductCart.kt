package com.jalroza.queenofdreamerbuyer.model.request

/**
 * One cart line as sent by updateProductCart: the new quantity of a product's SKU.
 */
data class ProductCart(
    var productId: Int = 0,
    var skuId: Int = 0,
    var qty: Int = 0
)
