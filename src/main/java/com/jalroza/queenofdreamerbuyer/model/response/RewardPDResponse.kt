package com.jalroza.queenofdreamerbuyer.model.response

/**
 * Detail of a reward product.
 */
data class RewardPDResponse(
    var productId: Int = 0,
    var skuId: Int = 0,
    var name: String = "",
    var description: String = "",
    var url: String = "",
    var point: Int = 0
)
