/*
 * Body paying an existing order again: slip image, service, phone, remark.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class PayAgainRequestData(
    var approvalImage: ApprovalImage = ApprovalImage(),
    var orderId: Int = 0,
    var paymentServiceId: Int = 0,
    var phoNo: String = "",
    var remark: String = ""
)
