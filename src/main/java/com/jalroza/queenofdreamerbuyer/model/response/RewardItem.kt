package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A product that can be redeemed with points.
 */
data class RewardItem(
    var productId: Int = 0,
    var skuId: Int = 0,
    var name: String = "",
    var url: String = "",
    var point: Int = 0
)
