package com.jalroza.queenofdreamerbuyer.model.response

/**
 * The new order's id, for postOrder. transactionId is set for a KBZPay order and is what the
 * KBZPay status check takes.
 */
data class PostOrderResponse(
    var orderId: Int = 0,
    var transactionId: String = ""
)
