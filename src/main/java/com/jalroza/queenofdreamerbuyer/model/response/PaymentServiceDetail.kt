/*
 * Holds one payment service's account number, holder name, display URLs and active and gateway
 * flags as read-only values.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class PaymentServiceDetail(
    val accountNo: String,
    val backgroundUrl: String,
    val holderName: String,
    val isActive: Boolean,
    val isPaymentGateWay: Boolean,
    val name: String,
    val paymentServiceId: Int,
    val paymentType: String,
    val url: String
)
