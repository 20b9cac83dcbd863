package com.jalroza.queenofdreamerbuyer.model.response

/**
 * id is the product id. promotePercent 0 means no promotion.
 */
data class NewItems(
    var id: Int = 0,
    var name: String = "",
    var url: String = "",
    var originalPrice: Double = 0.0,
    var promotePercent: Int = 0,
    var promotePrice: Double = 0.0
)
