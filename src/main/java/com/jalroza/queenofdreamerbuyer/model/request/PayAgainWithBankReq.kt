package com.jalroza.queenofdreamerbuyer.model.request

/**
 * Pays an order again by bank transfer: the bank paid into (bankId), the buyer's account number,
 * the signed-in user's id as text and the Base64 slip. isDiffAddress tells that the order goes to
 * another address than the user's own.
 */
data class PayAgainWithBankReq(
    var orderId: Int = 0,
    var amount: Double = 0.0,
    var bankId: Int = 0,
    var accountNo: String = "",
    var userId: String = "",
    var slip: String = "",
    var isDiffAddress: Boolean = false
)
