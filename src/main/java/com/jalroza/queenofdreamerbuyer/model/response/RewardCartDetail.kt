package com.jalroza.queenofdreamerbuyer.model.response

/**
 * The reward cart for one product and SKU. It carries what RedeemOrderReq needs: the amounts,
 * the points, the delivery info and the product lines.
 */
data class RewardCartDetail(
    var addressID: Int = 0,
    var deliveryFee: Double = 0.0,
    var deliveryInfo: DeliveryInfo = DeliveryInfo(),
    var myOwnPoint: Int = 0,
    var netAmt: Double = 0.0,
    var newPaymentService: ArrayList<CartResponseData.NewPaymentService> = arrayListOf(),
    var productInfo: List<ProductInfo> = listOf(),
    var totalAmt: Double = 0.0,
    var totalPoint: Int = 0
) {
    data class DeliveryInfo(
        var address: String = "",
        var cityId: Int = 0,
        var cityName: String = "",
        var deliverServiceId: Int = 0,
        var deliveryDate: String = "",
        var fromEstDeliveryDay: Int = 0,
        var fromTime: String = "",
        var name: String = "",
        var phoNo: String = "",
        var remark: String = "",
        var toEstDeliveryDay: Int = 0,
        var toTime: String = "",
        var townshipId: Int = 0,
        var townshipName: String = ""
    )

    /**
     * fixedAmount and originalPrice may be null, as in RedeemOrderReq.ProductInfo.
     */
    data class ProductInfo(
        var fixedAmount: Double? = 0.0,
        var name: String = "",
        var originalPrice: Double? = 0.0,
        var point: Int = 0,
        var productId: Int = 0,
        var productUrl: String = "",
        var qty: Int = 0,
        var rewardAmount: Double = 0.0,
        var rewardPercent: Int = 0,
        var skuId: Int = 0,
        var variation: String = ""
    )
}
