package com.jalroza.queenofdreamerbuyer.model.request

/**
 * Places an order for the current cart; the server takes the items and delivery info from the
 * cart. paymentServiceId is the chosen gateway's id (7 = cash on delivery); bankId, accountNo,
 * phoNo and approvalImage are filled only when the payment needs them.
 */
data class OrderReq(
    var paymentServiceId: Int = 0,
    var bankId: Int = 0,
    var accountNo: String = "",
    var phoNo: String = "",
    var approvalImage: ApprovalImage = ApprovalImage(),
    var remark: String = ""
)
