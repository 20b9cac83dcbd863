package com.jalroza.queenofdreamerbuyer.model.response

/**
 * The signed-in user's cart. Every property has a default, so CartResponseData() is an empty
 * cart. productIssues names the lines whose quantity the stock cannot serve.
 */
data class CartResponseData(
    var addressID: Int = 0,
    var deliveryFee: Double = 0.0,
    var deliveryInfo: DeliveryInfo = DeliveryInfo(),
    var netAmt: Double = 0.0,
    var newPaymentService: ArrayList<NewPaymentService> = arrayListOf(),
    var productInfo: ArrayList<ProductInfo> = arrayListOf(),
    var productIssues: List<ProductIssue> = listOf(),
    var totalAmt: Double = 0.0
) {
    /**
     * areaInfo is the city and township text, "city ၊ township".
     */
    data class DeliveryInfo(
        var address: String = "",
        var areaInfo: String? = "",
        var deliveryAmt: Double = 0.0,
        var deliveryDate: String? = "",
        var fromEstDeliveryDay: Int = 0,
        var phoNo: String? = "",
        var remark: String? = "",
        var toEstDeliveryDay: Int = 0
    )

    /**
     * A data class on purpose: the cart screen matches lines with equals(). The parameter order
     * is the one its positional constructor calls use.
     */
    data class ProductInfo(
        var availableQty: Int = 0,
        var name: String = "",
        var price: Double = 0.0,
        var productId: Int = 0,
        var productUrl: String = "",
        var promotePrice: Double = 0.0,
        var qty: Int = 0,
        var skuId: Int = 0,
        var variation: String = ""
    )

    data class ProductIssue(
        var productId: Int = 0,
        var skuId: Int = 0,
        var message: String = ""
    )

    /**
     * A payment service (id 7 = cash on delivery, id 5 = bank) and its one or two gateways.
     */
    data class NewPaymentService(
        var id: Int = 0,
        var name: String = "",
        var url: String = "",
        var paymentServiceGateWay: List<PaymentServiceGateWay> = listOf()
    ) {
        data class PaymentServiceGateWay(
            var id: Int = 0,
            var isPaymentGateWay: Boolean = false,
            var name: String = "",
            var url: String = ""
        )
    }
}
