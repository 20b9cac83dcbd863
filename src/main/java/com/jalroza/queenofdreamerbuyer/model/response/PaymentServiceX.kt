/*
 * Payment service entry with mutable fields; its defaults allow construction with no arguments.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class PaymentServiceX(
    var id: Int = 0,
    var imgUrl: String="",
    var name: String=""
)
