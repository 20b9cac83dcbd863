/*
 * Holds one order-history entry as an immutable data class: every date is a plain String, and
 * order and payment status each come as an id plus text.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class OrderHistoryItem(
    val createdDate: String,
    val orderDate: String,
    val orderId: Int,
    val orderStatus: String,
    val orderStatusId: Int,
    val paymentDate: String,
    val paymentServiceImgPath: String,
    val paymentStatusId: Int,
    val paymentStatusName: String,
    val price: Double,
    val productUrl: String,
    val qty: Int,
    val voucherNo: String
)
