package com.jalroza.queenofdreamerbuyer.model.request

/**
 * A bank-payment order kept for the confirm screen. approvalImage is the Base64 payment slip.
 */
data class PostOrderRequest(
    var addressId: Int = 0,
    var paymentType: String = "",
    var bankId: Int = 0,
    var accountNo: String = "",
    var approvalImage: String = "",
    var remark: String = ""
)
