package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A product card. promotePercent 0 means no promotion.
 */
data class ProductListItem(
    var productId: Int = 0,
    var name: String = "",
    var url: String? = "",
    var originalPrice: Double = 0.0,
    var promotePercent: Int = 0,
    var promotePrice: Double = 0.0
)
