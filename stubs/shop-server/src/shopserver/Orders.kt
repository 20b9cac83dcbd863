// A stand-in for the shop's three HTTP services, for tests and runs: a user's orders (ecommerce/api/order/...):
// detail, paying again, history, vouchers, cancelling, and the WavePay order with its status check.
package shopserver

import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.model.request.CheckWavePayStatusReq
import com.jalroza.queenofdreamerbuyer.model.request.OrderCancelReq
import com.jalroza.queenofdreamerbuyer.model.request.OrderReq
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainRequestData
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainWithBankReq
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.CheckKBZPayResponse
import com.jalroza.queenofdreamerbuyer.model.response.DeliveryInfo
import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.OrderDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.OrderHistoryItem
import com.jalroza.queenofdreamerbuyer.model.response.OrderItem
import com.jalroza.queenofdreamerbuyer.model.response.OrderStatus
import com.jalroza.queenofdreamerbuyer.model.response.POSItem
import com.jalroza.queenofdreamerbuyer.model.response.POSVoucher
import com.jalroza.queenofdreamerbuyer.model.response.PaymentServiceX
import com.jalroza.queenofdreamerbuyer.model.response.PaymentStatus
import com.jalroza.queenofdreamerbuyer.model.response.VoucherResponse
import com.jalroza.queenofdreamerbuyer.model.response.WavePayResponse
import java.time.LocalDate
import java.util.UUID

private const val EC = "ecommerce/api/"

/** Wave Money (its orders go through the WavePay gateway); bank transfer; cash on delivery. */
private const val WAVE = 3
private const val BANK_TRANSFER = 5
private const val CASH_ON_DELIVERY = 7

/**
 * The states by id (position from 1; 0 = unknown). An unpaid order becomes "Checking" when a receipt is
 * sent for it again and "Paid" when the shop has checked it.
 */
private val PAYMENT_STATUSES = listOf("Unpaid", "Checking", "Paid")
private val ORDER_STATUSES = listOf("Pending", "Cancelled")

private fun statusId(all: List<String>, name: String) = all.indexOf(name) + 1

private fun State.ownOrder(u: State.User, orderId: Int): State.Order =
    orders.firstOrNull { it.id == orderId && it.userId == u.id } ?: fail(404, "No order $orderId")

/** The signed-in user, who must be the one the request names. */
private fun Request.sameUser(userId: Int?): State.User = user().also { if (userId != null && userId != it.id) fail(403, "Not your orders.") }

/** Only an unpaid order that is not cancelled can be paid again. */
private fun State.Order.payable() = paymentStatus == "Unpaid" && orderStatus != "Cancelled"

/** promotePrice is the price paid for one piece when the product had a promotion, else 0.0. */
private fun State.orderItems(o: State.Order) = o.lines.map { l ->
    val (p, s) = sku(l.productId, l.skuId)
    OrderItem(p.id, p.name, s.price.toInt(), p.promotePercent, if (p.promotePercent == 0) 0.0 else l.price, l.qty, s.skuId, cartVariation(p, s), img(p.images.first()), 0.0)
}

/** The services an unpaid order can be paid again with: all but cash on delivery, with their manual accounts. */
private fun State.payAgainServices() = ArrayList(seed.paymentServices.filter { it.id != CASH_ON_DELIVERY }.map { s ->
    CartResponseData.NewPaymentService(s.id, s.name, img(s.image), s.gateways.filter { !it.isPaymentGateWay }.map { g ->
        CartResponseData.NewPaymentService.PaymentServiceGateWay(g.id, false, g.name, img(g.image))
    })
}.filter { it.paymentServiceGateWay.isNotEmpty() })

private fun State.historyItem(o: State.Order) = OrderHistoryItem(
    o.orderDate, o.orderDate.take(10), o.id, o.orderStatus, statusId(ORDER_STATUSES, o.orderStatus), o.paymentDate,
    img(paymentService(o.paymentServiceId).image), statusId(PAYMENT_STATUSES, o.paymentStatus), o.paymentStatus,
    o.netAmt, o.lines.firstOrNull()?.let { img(product(it.productId).images.first()) }.orEmpty(), o.lines.sumOf { it.qty }, o.voucherNo
)

/** Records the payment sent again for [o]: it waits for the shop's check. */
private fun State.Order.paidAgain(serviceId: Int, receipt: String) {
    paymentServiceId = serviceId
    this.receipt = receipt
    paymentStatus = "Checking"
    paymentDate = LocalDate.now().toString()
}

fun Routes.orders(state: State) = with(state) {
    get(EC + "order/detail") { req ->
        val o = ownOrder(req.user(), req.int("orderId", 0))
        val d = o.delivery
        val city = seed.cities.firstOrNull { it.id == d.cityId }
        val service = paymentService(o.paymentServiceId)
        OrderDetailResponse(
            o.id, o.netAmt,
            DeliveryInfo(d.address, d.cityId, city?.name.orEmpty(), d.deliveryDate, name = d.name, phNo = d.phone, remark = d.remark,
                townshipId = d.townshipId, townshipName = city?.towns?.firstOrNull { it.id == d.townshipId }?.name.orEmpty()),
            orderItems(o),
            OrderStatus(statusId(ORDER_STATUSES, o.orderStatus), o.orderStatus),
            PaymentServiceX(service.id, img(service.image), service.name),
            PaymentStatus(statusId(PAYMENT_STATUSES, o.paymentStatus), o.paymentStatus),
            if (o.payable()) payAgainServices() else arrayListOf()
        )
    }
    // a wallet: paymentServiceId is the manual account (gateway) paid into, with the paying phone and the receipt
    post(EC + "order/pay-again") { req ->
        val r = req.body(PayAgainRequestData::class.java)
        val o = ownOrder(req.user(), r.orderId)
        if (!o.payable()) fail(400, "This order cannot be paid again.")
        val s = paymentService(r.paymentServiceId)
        val g = s.gateways.firstOrNull { it.id == r.paymentServiceId } ?: s.gateways.firstOrNull()
        if (g == null || g.isPaymentGateWay || s.id == BANK_TRANSFER || s.id == CASH_ON_DELIVERY) fail(400, "Not a wallet payment.")
        if (r.phoNo.isBlank()) fail(400, "Please enter your phone number.")
        if (r.approvalImage.base64Image.isBlank()) fail(400, "Please upload the payment screenshot.")
        o.phone = r.phoNo
        o.paidAgain(s.id, r.approvalImage.base64Image)
        JsonObject().apply { addProperty("message", "Your payment for ${o.voucherNo} is sent.") }
    }
    // a bank transfer: "S" when taken; "F" when the order cannot be paid again or the amount is not the order's
    post(EC + "order/pay-again-bank") { req ->
        val r = req.body(PayAgainWithBankReq::class.java)
        val o = ownOrder(req.sameUser(r.userId.toIntOrNull() ?: 0), r.orderId)
        if (seed.banks.none { it.id == r.bankId }) fail(400, "Please choose a bank.")
        if (r.accountNo.isBlank()) fail(400, "Please enter your bank account number.")
        if (r.slip.isBlank()) fail(400, "Please upload the payment screenshot.")
        if (!o.payable() || r.amount != o.netAmt) CheckKBZPayResponse("F") else {
            o.bankId = r.bankId
            o.accountNo = r.accountNo
            o.paidAgain(BANK_TRANSFER, r.slip)
            CheckKBZPayResponse("S")
        }
    }
    // newest first; 0 or "" leaves a filter out; the dates match from the start ("2024-05" or "2024-05-01")
    get(EC + "order/history") { req ->
        val u = req.sameUser(req.int("userId"))
        val voucherNo = req.str("voucherNo").orEmpty()
        val paymentStatusId = req.int("paymentStatusId", 0)
        val orderStatusId = req.int("orderStatusId", 0)
        val orderDate = req.str("orderDate").orEmpty()
        val paymentDate = req.str("paymentDate").orEmpty()
        orders.filter {
            it.userId == u.id && it.voucherNo.contains(voucherNo, true) &&
                (paymentStatusId == 0 || statusId(PAYMENT_STATUSES, it.paymentStatus) == paymentStatusId) &&
                (orderStatusId == 0 || statusId(ORDER_STATUSES, it.orderStatus) == orderStatusId) &&
                it.orderDate.startsWith(orderDate) && it.paymentDate.startsWith(paymentDate)
        }.sortedByDescending { it.id }.page(req.int("pageNumber", 1), req.int("pageSize", 0)).map { historyItem(it) }
    }
    get(EC + "order/voucher-suggest") { req ->
        val u = req.sameUser(req.int("userId"))
        val text = req.str("searchText").orEmpty()
        orders.filter { it.userId == u.id && it.voucherNo.contains(text, true) }.sortedByDescending { it.id }
            .map { it.voucherNo }.page(req.int("pageNumber", 1), req.int("pageSize", 0))
    }
    // a pending unpaid order: its stock and points come back
    post(EC + "order/cancel") { req ->
        val u = req.user()
        val o = ownOrder(u, req.body(OrderCancelReq::class.java).orderId)
        if (o.orderStatus != "Pending" || o.paymentStatus != "Unpaid") fail(400, "This order cannot be cancelled.")
        o.lines.forEach { l -> sku(l.productId, l.skuId).let { (p, s) -> s.qty += l.qty; p.orderCount -= l.qty } }
        u.point += o.usedPoint
        o.orderStatus = "Cancelled"
        MessageResponse("Your order ${o.voucherNo} is cancelled.")
    }
    get(EC + "order/voucher") { req ->
        val o = ownOrder(req.user(), req.int("orderId", 0))
        VoucherResponse(o.voucherNo, o.netAmt, orderItems(o))
    }
    // the shop's point-of-sale voucher, made when the order is posted
    get(EC + "order/pos-voucher") { req ->
        val o = ownOrder(req.user(), req.int("orderId", 0))
        if (!o.posted) fail(404, "The order ${o.voucherNo} is not posted yet.")
        POSVoucher(o.voucherNo, o.netAmt, o.lines.map { l ->
            sku(l.productId, l.skuId).let { (p, s) -> POSItem(p.name, l.price, p.id, l.qty, cartVariation(p, s), s.skuId, s.price) }
        })
    }
    // WavePay is a billing service: the order is recorded with its transaction and stays unpaid; no payment page is served
    post(EC + "order/create-wavepay") { req ->
        val r = req.body(OrderReq::class.java)
        if (paymentService(r.paymentServiceId).id != WAVE) fail(400, "Not a WavePay payment.")
        val o = orderFromCart(req.user(), r, "WAVE" + UUID.randomUUID().toString().take(12))
        WavePayResponse(o.id, o.transactionId, "")
    }
    post(EC + "payment/wavepay-status") { req ->
        val u = req.user()
        val t = req.body(CheckWavePayStatusReq::class.java).transactionId
        val o = orders.firstOrNull { it.transactionId == t && it.userId == u.id } ?: fail(404, "No transaction")
        CheckKBZPayResponse(o.paymentStatus)
    }
}
