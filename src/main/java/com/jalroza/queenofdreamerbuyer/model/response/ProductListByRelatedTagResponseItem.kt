/*
 * One element of ProductListByRelatedTagResponse: a product's id, name, url and prices.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class ProductListByRelatedTagResponseItem(
    var productId: Int = 0,
    var name: String = "",
    var url: String = "",
    var originalPrice: Double = 0.0,
    var promotePercent: Int = 0,
    var promotePrice: Double = 0.0
)
