/*
 * Body naming the order to cancel by its id.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class OrderCancelReq(
    var orderId: Int = 0
)
