package com.jalroza.queenofdreamerbuyer.model.response

/**
 * One order. netAmt is the amount still to pay, delivery included. newPaymentService lists the
 * services the order can be paid again with; it is empty unless the order is unpaid and open.
 */
data class OrderDetailResponse(
    var id: Int = 0,
    var netAmt: Double = 0.0,
    var deliveryInfo: DeliveryInfo = DeliveryInfo(),
    var orderItems: List<OrderItem> = listOf(),
    var orderStatus: OrderStatus = OrderStatus(),
    var paymentService: PaymentServiceX = PaymentServiceX(),
    var paymentStatus: PaymentStatus = PaymentStatus(0, ""),
    var newPaymentService: ArrayList<CartResponseData.NewPaymentService> = arrayListOf()
)
