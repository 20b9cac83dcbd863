/*
 * A point-of-sale voucher: number, net amount and its items.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class POSVoucher(
    var voucherNo: String = "",
    var netAmt: Double = 0.0,
    var posItems: List<POSItem> = listOf()
)
