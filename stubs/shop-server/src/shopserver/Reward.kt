// A stand-in for the shop's three HTTP services, for tests and runs: reward products, the reward cart and
// its redeem (ecommerce/api/reward/...), and the member-point service (memberpoint/api/member/...).
package shopserver

import com.jalroza.queenofdreamerbuyer.model.request.RedeemOrderReq
import com.jalroza.queenofdreamerbuyer.model.response.MPResponse
import com.jalroza.queenofdreamerbuyer.model.response.MemberInfo
import com.jalroza.queenofdreamerbuyer.model.response.MemberLevel
import com.jalroza.queenofdreamerbuyer.model.response.PointHistory
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.model.response.RewardCartDetail
import com.jalroza.queenofdreamerbuyer.model.response.RewardPDResponse
import com.jalroza.queenofdreamerbuyer.model.response.RewardProductResponse
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

private const val EC = "ecommerce/api/"
private const val MP = "memberpoint/api/"

/** Reward products come in pages of this size (the member-point screen asks for the next page after a full one). */
private const val REWARD_PAGE_SIZE = 10

/** The level whose point range holds [points]; above every range, the highest level. */
private fun State.levelOf(points: Int): State.MemberLevel? {
    val levels = seed.memberLevels.sortedBy { it.minPoint }
    return levels.firstOrNull { points in it.minPoint..it.maxPoint } ?: levels.lastOrNull { points >= it.minPoint }
}

private fun State.reward(productId: Int, skuId: Int): State.RewardProduct =
    seed.rewardProducts.firstOrNull { it.productId == productId && it.skuId == skuId }
        ?: fail(404, "No reward product $productId / $skuId")

/** The reward cart of one reward product and SKU for [u]: one line, its points, the delivery and the services. */
private fun State.rewardCart(u: State.User, productId: Int, skuId: Int): RewardCartDetail {
    val r = reward(productId, skuId)
    val p = product(r.productId)
    val sku = sku(p.id, r.skuId).second
    val d = delivery(u)
    val (city, town) = cityAndTown(d)
    val fee = town?.deliveryFee ?: 0.0
    return RewardCartDetail(
        addressID = u.id,
        deliveryFee = fee,
        deliveryInfo = RewardCartDetail.DeliveryInfo(
            d.address, d.cityId, city?.name.orEmpty(), 0, d.deliveryDate, town?.fromEstDeliveryDay ?: 0,
            d.fromTime, d.name, d.phone, d.remark, town?.toEstDeliveryDay ?: 0, d.toTime, d.townshipId, town?.name.orEmpty()
        ),
        myOwnPoint = u.point,
        netAmt = fee,
        newPaymentService = paymentServices(),
        productInfo = listOf(
            RewardCartDetail.ProductInfo(
                0.0, p.name, sku.price, r.point, p.id, img(p.images.first()), 1, 0.0, 100, sku.skuId, cartVariation(p, sku)
            )
        ),
        totalAmt = 0.0,
        totalPoint = r.point
    )
}

/**
 * Redeems the lines of [req] for [u]: each must be a reward product in stock, and the member must hold
 * their points. The points go down, the stock goes down, and an order (delivery fee to pay) is recorded.
 */
private fun State.redeem(u: State.User, req: RedeemOrderReq, transactionId: String = ""): State.Order {
    if (req.productInfo.isEmpty()) fail(400, "Nothing to redeem.")
    val lines = req.productInfo.map { line ->
        val r = reward(line.productId, line.skuId)
        val sku = sku(r.productId, r.skuId).second
        if (line.qty < 1) fail(400, "Wrong quantity.")
        if (sku.qty < line.qty) fail(400, "Out of stock.")
        Triple(r, sku, line.qty)
    }
    val points = lines.sumOf { (r, _, qty) -> r.point * qty }
    if (u.point < points) fail(400, "Not enough points: $points needed, ${u.point} held.")
    u.point -= points
    lines.forEach { (_, sku, qty) -> sku.qty -= qty }
    val d = delivery(u)
    val fee = cityAndTown(d).second?.deliveryFee ?: 0.0
    val id = (orders.maxOfOrNull { it.id } ?: 0) + 1
    val pay = req.paymentInfo
    return State.Order(
        id, u.id, "RD%06d".format(id), LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
        lines.map { (r, _, qty) -> State.OrderLine(r.productId, r.skuId, qty, 0.0, r.point) },
        0.0, fee, fee,
        State.Delivery(d.name, d.phone, d.address, d.cityId, d.townshipId, d.remark, d.deliveryDate, d.fromTime, d.toTime),
        pay.paymentServiceId, pay.bankId, phone = pay.phoNo, receipt = pay.approvalImage.base64Image,
        transactionId = transactionId, usedPoint = points,
        // cash on delivery needs nothing more; other services post the order once paid
        posted = pay.paymentServiceId == 7
    ).also { orders.add(it) }
}

fun Routes.reward(state: State) = with(state) {
    fun Request.member(): State.User {
        val u = user()
        if (int("userId")?.let { it != u.id } == true) fail(403, "Not your account.")
        return u
    }

    get(EC + "reward/product") { req ->
        seed.rewardProducts.page(req.int("pageNumber", 1), REWARD_PAGE_SIZE).map { r ->
            val p = product(r.productId)
            RewardProductResponse(p.id, r.skuId, p.name, img(p.images.first()), r.point)
        }
    }
    get(EC + "reward/detail") { req ->
        val r = seed.rewardProducts.firstOrNull { it.productId == req.int("productId", 0) } ?: fail(404, "No reward product")
        val p = product(r.productId)
        RewardPDResponse(p.id, r.skuId, p.name, p.description, img(p.images.first()), r.point)
    }
    get(EC + "reward/cart") { req -> rewardCart(req.user(), req.int("productId", 0), req.int("skuId", 0)) }
    post(EC + "reward/redeem") { req -> PostOrderResponse(redeem(req.user(), req.body(RedeemOrderReq::class.java)).id) }
    post(EC + "reward/redeem-kbzpay") { req ->
        // the gateway is a billing service: the order is recorded with its transaction and stays unpaid
        val o = redeem(req.user(), req.body(RedeemOrderReq::class.java), "KBZ" + UUID.randomUUID().toString().take(12))
        PostOrderResponse(o.id, o.transactionId)
    }

    get(MP + "member/point") { req ->
        val u = req.member()
        MPResponse(levelOf(u.point)?.name.orEmpty(), u.point, u.pointExpiredDate)
    }
    get(MP + "member/info") { req ->
        val u = req.member()
        MemberInfo(u.id, levelOf(u.point)?.name.orEmpty(), u.point)
    }
    get(MP + "member/level") { seed.memberLevels.sortedBy { it.minPoint }.map { MemberLevel(it.name, it.maxPoint) } }
    // every redeem moved points: the history is the member's redeems, newest first
    get(MP + "member/point-history") { req ->
        val u = req.member()
        orders.filter { it.userId == u.id && it.usedPoint != 0 }.sortedByDescending { it.id }
            .page(req.int("pageNumber", 1), req.int("pageSize", 0))
            .map { PointHistory(2, it.orderDate, it.id, -it.usedPoint, "Redeemed for order ${it.voucherNo}") }
    }
}
