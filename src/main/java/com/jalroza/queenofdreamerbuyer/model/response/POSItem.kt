/*
 * Holds one product line with quantity, SKU text and SKU id, and both price and originalPrice as
 * Doubles.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class POSItem(
    val name: String,
    val price: Double,
    val productId: Int,
    val qty: Int,
    val sku: String,
    val skuId: Int,
    val originalPrice: Double
)
