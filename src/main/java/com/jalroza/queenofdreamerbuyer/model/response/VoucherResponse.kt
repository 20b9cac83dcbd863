/*
 * A voucher: its number, net amount and the order's items.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class VoucherResponse(
    var voucherNo: String = "",
    var netAmt: Double = 0.0,
    var orderItems: List<OrderItem> = listOf()
)
