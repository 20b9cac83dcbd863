// A stand-in for the shop's three HTTP services, for tests and runs: the cart, the delivery details, the
// orders made from the cart and the payment look-ups (ecommerce/api/cart/..., delivery/..., order/..., payment/...).
package shopserver

import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.model.request.AddToCartRequestData
import com.jalroza.queenofdreamerbuyer.model.request.OrderReq
import com.jalroza.queenofdreamerbuyer.model.request.RemoveFromCartReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryDateTimeReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryInfoReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateProductCartReq
import com.jalroza.queenofdreamerbuyer.model.response.BankResponse
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.CheckKBZPayResponse
import com.jalroza.queenofdreamerbuyer.model.response.City
import com.jalroza.queenofdreamerbuyer.model.response.CityListResponse
import com.jalroza.queenofdreamerbuyer.model.response.DeliverySerivceTime
import com.jalroza.queenofdreamerbuyer.model.response.DeliverySlotResponseData
import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.PaymentServiceDetail
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.model.response.TownData
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

private const val EC = "ecommerce/api/"

/** Cash on delivery; KBZPay (the service whose payment gateway is KBZPay); bank transfer. */
private const val COD = 7
private const val KBZPAY = 2
private const val BANK = 5

/** The delivery service's times, offered on every delivery date. */
private val DELIVERY_TIMES = listOf(DeliverySerivceTime("09:00", "12:00"), DeliverySerivceTime("13:00", "17:00"))

private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

fun State.sku(productId: Int, skuId: Int): Pair<State.Product, State.Sku> {
    val p = product(productId)
    return p to (p.skus.firstOrNull { it.skuId == skuId } ?: fail(404, "No SKU $skuId of product $productId"))
}

fun State.cartVariation(p: State.Product, s: State.Sku): String {
    val names = p.variants.flatMap { it.values }.associate { it.valueId to it.valueName }
    return s.valueIds.joinToString(", ") { names[it].orEmpty() }
}

/** The price a cart line pays for one piece: the promotion price when there is one. */
private fun State.unitPrice(p: State.Product, s: State.Sku): Double = promotePrice(p, s.price).takeIf { it != 0.0 } ?: s.price

fun State.cityAndTown(d: State.Delivery): Pair<State.City?, State.Town?> {
    val city = seed.cities.firstOrNull { it.id == d.cityId }
    return city to city?.towns?.firstOrNull { it.id == d.townshipId }
}

private fun State.cartOf(u: State.User): MutableList<State.CartLine> = carts.getOrPut(u.id) { mutableListOf() }

/** The payment services of the seed with their gateways (service 7 = cash on delivery). */
fun State.paymentServices() = ArrayList(seed.paymentServices.map { s ->
    CartResponseData.NewPaymentService(s.id, s.name, img(s.image), s.gateways.map { g ->
        CartResponseData.NewPaymentService.PaymentServiceGateWay(g.id, g.isPaymentGateWay, g.name, img(g.image))
    })
})

/** A service by its id or by the id of one of its gateways. */
fun State.paymentService(id: Int): State.PaymentService =
    seed.paymentServices.firstOrNull { it.id == id } ?: seed.paymentServices.firstOrNull { s -> s.gateways.any { it.id == id } }
    ?: fail(400, "No payment service $id")

/** The cart of [u]: its lines with the stock, the lines the stock cannot serve, the delivery, fee and totals. */
private fun State.cartDetail(u: State.User): CartResponseData {
    val lines = cartOf(u).map { line -> sku(line.productId, line.skuId).let { (p, s) -> Triple(line, p, s) } }
    val d = delivery(u)
    val (city, town) = cityAndTown(d)
    val fee = town?.deliveryFee ?: 0.0
    val total = lines.sumOf { (line, p, s) -> unitPrice(p, s) * line.qty }
    return CartResponseData(
        addressID = u.id,
        deliveryFee = fee,
        deliveryInfo = CartResponseData.DeliveryInfo(
            d.address, if (city != null && town != null) "${city.name} ၊ ${town.name}" else "", fee, d.deliveryDate,
            town?.fromEstDeliveryDay ?: 0, d.phone, d.remark, town?.toEstDeliveryDay ?: 0
        ),
        netAmt = total + fee,
        newPaymentService = paymentServices(),
        productInfo = ArrayList(lines.map { (line, p, s) ->
            CartResponseData.ProductInfo(
                s.qty, p.name, s.price, p.id, img(p.images.first()), promotePrice(p, s.price), line.qty, s.skuId, cartVariation(p, s)
            )
        }),
        productIssues = lines.filter { (line, _, s) -> line.qty > s.qty }.map { (line, _, s) ->
            CartResponseData.ProductIssue(line.productId, line.skuId, if (s.qty == 0) "Out of stock." else "Only ${s.qty} left.")
        },
        totalAmt = total
    )
}

/**
 * Makes an order of [u]'s cart, paid by [req] (a service or gateway id; 7 = cash on delivery), with the
 * delivery details: every line must be in stock. The stock goes down, the cart is emptied.
 */
fun State.orderFromCart(u: State.User, req: OrderReq, transactionId: String = ""): State.Order {
    val cart = cartOf(u)
    if (cart.isEmpty()) fail(400, "Your cart is empty.")
    val lines = cart.map { line -> sku(line.productId, line.skuId).let { (p, s) -> Triple(line, p, s) } }
    if (lines.any { (line, _, s) -> line.qty > s.qty }) fail(400, "Please update your cart.")
    val service = paymentService(req.paymentServiceId)
    if (service.id != COD && transactionId.isEmpty()) {
        if (service.id == BANK) {
            if (seed.banks.none { it.id == req.bankId }) fail(400, "Please choose a bank.")
            if (req.accountNo.isBlank()) fail(400, "Please enter your bank account number.")
        } else if (req.phoNo.isBlank()) fail(400, "Please enter your phone number.")
        if (req.approvalImage.base64Image.isBlank()) fail(400, "Please upload the payment screenshot.")
    }
    val d = delivery(u)
    val (_, town) = cityAndTown(d)
    if (d.address.isBlank() || town == null) fail(400, "Please add a delivery address.")
    lines.forEach { (line, p, s) -> s.qty -= line.qty; p.orderCount += line.qty }
    val total = lines.sumOf { (line, p, s) -> unitPrice(p, s) * line.qty }
    val id = (orders.maxOfOrNull { it.id } ?: 0) + 1
    cart.clear()
    return State.Order(
        id, u.id, "V%06d".format(id), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
        lines.map { (line, p, s) -> State.OrderLine(p.id, s.skuId, line.qty, unitPrice(p, s)) },
        total, town.deliveryFee, total + town.deliveryFee,
        State.Delivery(d.name, d.phone, d.address, d.cityId, d.townshipId, req.remark.ifBlank { d.remark }, d.deliveryDate, d.fromTime, d.toTime),
        service.id, req.bankId, req.accountNo, req.phoNo, req.approvalImage.base64Image, transactionId
    ).also { orders.add(it) }
}

/** The dates from today + [from] to today + [to] days. */
private fun deliveryDates(from: Int, to: Int): List<String> = (from..to).map { LocalDate.now().plusDays(it.toLong()).toString() }

fun Routes.cart(state: State) = with(state) {
    // Cart
    post(EC + "cart/add") { req ->
        val u = req.user()
        val add = req.body(AddToCartRequestData::class.java)
        sku(add.productId, add.skuId)
        if (add.qty < 1) fail(400, "Wrong quantity.")
        val cart = cartOf(u)
        val line = cart.firstOrNull { it.productId == add.productId && it.skuId == add.skuId }
        if (line == null) cart.add(State.CartLine(add.productId, add.skuId, add.qty)) else line.qty += add.qty
        message("Added to cart.")
    }
    get(EC + "cart/detail") { req -> cartDetail(req.user()) }
    // Sets the quantities of the lines given (a quantity below 1 removes the line); other lines stay.
    post(EC + "cart/update") { req ->
        val cart = cartOf(req.user())
        req.body(UpdateProductCartReq::class.java).productCarts.forEach { pc ->
            val line = cart.firstOrNull { it.productId == pc.productId && it.skuId == pc.skuId }
            if (line != null && pc.qty < 1) cart.remove(line) else if (line != null) line.qty = pc.qty
        }
        message("Cart updated.")
    }
    post(EC + "cart/delete") { req ->
        val r = req.body(RemoveFromCartReq::class.java)
        if (!cartOf(req.user()).removeAll { it.productId == r.productId && it.skuId == r.skuId }) fail(404, "Not in the cart.")
        message("Removed from cart.")
    }
    post(EC + "cart/delivery-info") { req ->
        val u = req.user()
        val r = req.body(UpdateDeliveryInfoReq::class.java)
        val city = seed.cities.firstOrNull { it.id == r.cityId } ?: fail(400, "Please choose a city.")
        if (city.towns.none { it.id == r.townshipId }) fail(400, "Please choose a township.")
        if (r.name.isBlank() || r.phoNo.isBlank() || r.address.isBlank()) fail(400, "Please fill in name, phone and address.")
        val d = delivery(u)
        // the delivery days follow the township: a date chosen for another township is dropped
        if (d.townshipId != r.townshipId) { d.deliveryDate = ""; d.fromTime = ""; d.toTime = "" }
        d.name = r.name; d.phone = r.phoNo; d.address = r.address; d.cityId = r.cityId; d.townshipId = r.townshipId; d.remark = r.remark
        message("Delivery info updated.")
    }
    post(EC + "cart/delivery-date-time") { req ->
        val d = delivery(req.user())
        val r = req.body(UpdateDeliveryDateTimeReq::class.java)
        val town = cityAndTown(d).second ?: fail(400, "Please add a delivery address.")
        if (r.deliveryDate !in deliveryDates(town.fromEstDeliveryDay, town.toEstDeliveryDay)) fail(400, "No delivery on ${r.deliveryDate}.")
        if (DELIVERY_TIMES.none { it.fromTime == r.fromTime && it.toTime == r.toTime }) fail(400, "No delivery at ${r.fromTime} - ${r.toTime}.")
        d.deliveryDate = r.deliveryDate; d.fromTime = r.fromTime; d.toTime = r.toTime
        message("Delivery date updated.")
    }

    // Delivery
    get(EC + "delivery/city") { CityListResponse(seed.cities.map { City(id = it.id, name = it.name) }) }
    get(EC + "delivery/town") { req ->
        val city = seed.cities.firstOrNull { it.id == req.int("cityId", 0) } ?: fail(404, "No city")
        TownData(city.towns.map { TownData.Township(it.id, it.name) })
    }
    get(EC + "delivery/slot") { req ->
        val from = req.int("fromEstDeliveryDay", 0)
        val to = req.int("toEstDeliveryDay", 0)
        if (from < 0 || to < from) fail(400, "Wrong delivery days.")
        DeliverySlotResponseData(deliveryDates(from, to), DELIVERY_TIMES)
    }

    // Orders from the cart
    post(EC + "order/create") { req -> PostOrderResponse(orderFromCart(req.user(), req.body(OrderReq::class.java)).id) }
    post(EC + "order/create-kbzpay") { req ->
        val r = req.body(OrderReq::class.java)
        if (paymentService(r.paymentServiceId).id != KBZPAY) fail(400, "Not a KBZPay payment.")
        // the gateway is a billing service: the order is recorded with its transaction and stays unpaid
        val o = orderFromCart(req.user(), r, "KBZ" + UUID.randomUUID().toString().take(12))
        PostOrderResponse(o.id, o.transactionId)
    }
    post(EC + "order/post") { req ->
        val u = req.user()
        val o = orders.firstOrNull { it.id == req.int("orderId", 0) && it.userId == u.id } ?: fail(404, "No order")
        o.posted = true
        MessageResponse("Your order ${o.voucherNo} is complete.")
    }

    // Payment
    get(EC + "payment/bank") { seed.banks.map { BankResponse(it.accountNo, it.holderName, it.id, it.name, img(it.image + "-selected"), img(it.image)) } }
    // paymentServiceId: a gateway id (the account of that gateway) or a service id (its first gateway)
    get(EC + "payment/service") { req ->
        val id = req.int("paymentServiceId", 0)
        val s = paymentService(id)
        val g = s.gateways.firstOrNull { it.id == id } ?: s.gateways.firstOrNull() ?: fail(404, "No gateway")
        PaymentServiceDetail(g.accountNo, img(s.image + "-background"), g.holderName, true, g.isPaymentGateWay, g.name, s.id,
            if (g.isPaymentGateWay) "gateway" else "manual", img(g.image))
    }
    // the gateway is not reached: an order stays as recorded ("Unpaid") unless a test changes it
    get(EC + "payment/kbzpay-status") { req ->
        val u = req.user()
        val o = orders.firstOrNull { it.transactionId == req.str("transactionId") && it.userId == u.id } ?: fail(404, "No transaction")
        CheckKBZPayResponse(o.paymentStatus)
    }
}
