/*
 * Holds a redeem order request as mutable data classes, with delivery, payment and per-product
 * details nested under the top-level order. Every field has a zero or empty default, so an
 * instance can be created empty and filled in afterwards.
 */
package com.jalroza.queenofdreamerbuyer.model.request

/**
 * Amounts and points are stored as given; nothing here checks them against the product lines.
 */
data class RedeemOrderReq(
    var deliveryFee: Double = 0.0,
    var deliveryInfo: DeliveryInfo = DeliveryInfo(),
    var myOwnPoint: Int = 0,
    var netAmt: Double = 0.0,
    var paymentInfo: PaymentInfo = PaymentInfo(),
    var platForm: Int = 0,
    var productInfo: List<ProductInfo> = listOf(),
    var totalAmt: Double = 0.0,
    var totalPoint: Int = 0
) {
    /**
     * Date and time fields are plain strings with no format checked.
     */
    data class DeliveryInfo(
        var address: String = "",
        var cityId: Int = 0,
        var deliverServiceId: Int = 0,
        var deliveryDate: String = "",
        var fromTime: String = "",
        var name: String = "",
        var phoNo: String = "",
        var remark: String = "",
        var toTime: String = "",
        var townshipId: Int = 0
    )

    /**
     * Only remark can be null here, but its default is an empty string.
     */
    data class PaymentInfo(
        var approvalImage: ApprovalImage = ApprovalImage(),
        var bankId: Int = 0,
        var paymentServiceId: Int = 0,
        var phoNo: String = "",
        var remark: String? = ""
    )

    /**
     * fixedAmount and originalPrice can be null, but they default to 0.0.
     */
    data class ProductInfo(
        var point: Int = 0,
        var productId: Int = 0,
        var qty: Int = 0,
        var rewardAmount: Double = 0.0,
        var rewardPercent: Int = 0,
        var skuId: Int = 0,
        var fixedAmount: Double? = 0.0,
        var originalPrice: Double? = 0.0
    )
}
