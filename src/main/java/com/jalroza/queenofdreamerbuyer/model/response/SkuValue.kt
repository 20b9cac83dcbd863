package com.jalroza.queenofdreamerbuyer.model.response

/**
 * One SKU: value is the chosen variant values joined as the product screen builds them; qty is
 * the stock.
 */
data class SkuValue(
    var skuId: Int = 0,
    var value: String = "",
    var qty: Int = 0,
    var originalPrice: Double = 0.0,
    var promotePercent: Int = 0,
    var promotePrice: Double = 0.0
)
