/*
 * Exercises the order-record calls of BaseRepository against a fresh ShopServer in each test,
 * signing in before the repository is built. Each test seeds orders through addOrder or through
 * the server's mutable state, then calls the repository. It unwraps the result with awaitData, or
 * with await when the status or message of a failed call is checked. Expectations read the
 * server's state directly, so stock, carts and posted flags are set or checked without going
 * through the app.
 */
package com.jalroza.queenofdreamerbuyer.order

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jalroza.queenofdreamerbuyer.await
import com.jalroza.queenofdreamerbuyer.awaitData
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.request.CheckWavePayStatusReq
import com.jalroza.queenofdreamerbuyer.model.request.OrderCancelReq
import com.jalroza.queenofdreamerbuyer.model.request.OrderReq
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer
import shopserver.State

/** The order records through BaseRepository, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrderRecordsTest {
    private lateinit var server: ShopServer
    private lateinit var repo: BaseRepository

    @Before
    fun start() {
        server = ShopServer()
        // Set before signIn and before the repository is built, so anything that reads this
        // property afterwards talks to this test's server.
        System.setProperty("shop.server", server.baseUrl)
        signIn(server)
        repo = BaseRepository(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun stop() = server.close()

    /**
     * Asks for user 1's history and keeps only the order ids. The defaults (empty strings and
     * zeros) are the values the tests use for no filter, with page 1 holding up to 10 orders.
     */
    private fun history(voucher: String = "", payStatus: Int = 0, status: Int = 0, date: String = "", payDate: String = "", page: Int = 1, size: Int = 10) =
        repo.getOrderHistoryList(1, voucher, payStatus, status, date, payDate, page, size).awaitData().map { it.orderId }

    @Test
    fun historyFiltersNarrowAndPage() {
        (1..4).forEach { server.addOrder(it) }
        // Order 5 belongs to user 2, so none of user 1's queries below should return it.
        server.addOrder(5, userId = 2)
        // orders is indexed from 0, so index 1 is order 2 (marked paid) and index 2 is order 3
        // (cancelled).
        server.state.orders[1].apply { paymentStatus = "Paid"; paymentDate = "2024-06-02" }
        server.state.orders[2].orderStatus = "Cancelled"
        // Orders come newest first. With a page size of 3, the first page holds 4, 3 and 2, and
        // page 2 holds only 1.
        assertEquals(listOf(4, 3, 2, 1), history())
        assertEquals(listOf(1), history(page = 2, size = 3))
        assertEquals(listOf(2), history(voucher = "000002"))
        // Pay status 3 matches only the order marked paid, while pay status 1 matches the three
        // orders left unpaid.
        assertEquals(listOf(2), history(payStatus = 3))
        assertEquals(listOf(4, 3, 1), history(payStatus = 1))
        assertEquals(listOf(3), history(status = 2))
        assertEquals(listOf(4), history(date = "2024-05-04"))
        // A month-only pay date is expected to match the full pay date set on order 2.
        assertEquals(listOf(2), history(payDate = "2024-06"))
        // One item on page 1 is the newest order, 4.
        val first = repo.getOrderHistoryList(1, "", 0, 0, "", "", 1, 1).awaitData().single()
        assertEquals(listOf("V000004", "Unpaid", 62000.0), listOf(first.voucherNo, first.paymentStatusName, first.price))
        // Asking for user 2's history is expected to come back as ERROR rather than a list, even
        // though order 5 is theirs.
        assertEquals(Resource.Status.ERROR, repo.getOrderHistoryList(2, "", 0, 0, "", "", 1, 10).await().status)
    }

    @Test
    fun voucherSuggestionsDetailAndVouchers() {
        (1..3).forEach { server.addOrder(it) }
        // The lowercase prefix is expected to match the V-numbers, newest first, and a page size
        // of 2 drops V000001.
        assertEquals(listOf("V000003", "V000002"), repo.getAutoSuggestVoucherNo(1, "v0000", 1, 2).awaitData().toList())
        val detail = repo.getOrderDetail(1).awaitData()
        assertEquals(listOf(62000.0, "Denim Jeans", 2, "Pending", "Unpaid", "Kamayut"), listOf(detail.netAmt, detail.orderItems[0].name,
            detail.orderItems[0].qty, detail.orderStatus.name, detail.paymentStatus.name, detail.deliveryInfo.townshipName))
        // wallets and bank, with their manual accounts only (no KBZPay gateway, no cash on delivery)
        assertEquals(listOf(2 to listOf(21), 3 to listOf(31), 5 to listOf(51)),
            detail.newPaymentService.map { s -> s.id to s.paymentServiceGateWay.map { it.id } })
        val voucher = repo.getVoucher(1).awaitData()
        assertEquals("V000001" to listOf(201), voucher.voucherNo to voucher.orderItems.map { it.skuId })
        // An order that is not yet posted answers with a message instead of POS data. Setting
        // posted on the server's order lets the next call succeed.
        assertEquals("The order V000001 is not posted yet.", repo.getPOSVoucher(1).await().message)
        server.state.orders[0].posted = true
        val pos = repo.getPOSVoucher(1).awaitData()
        assertEquals(listOf(Triple("Denim Jeans", 2, 30000.0)), pos.posItems.map { Triple(it.name, it.qty, it.price) })
    }

    @Test
    fun cancelReturnsTheStockAndShowsCancelled() {
        server.addOrder(1)
        val sku = server.state.product(2).skus.first { it.skuId == 201 }
        val stock = sku.qty
        assertEquals("Your order V000001 is cancelled.", repo.cancelOrder(OrderCancelReq(1)).awaitData().message)
        // Cancelling returns the order's two units of SKU 201 to its stock.
        assertEquals(stock + 2, sku.qty)
        val detail = repo.getOrderDetail(1).awaitData()
        // A cancelled order offers no payment services, and a second cancel is refused.
        assertEquals("Cancelled" to 0, detail.orderStatus.name to detail.newPaymentService.size)
        assertEquals("This order cannot be cancelled.", repo.cancelOrder(OrderCancelReq(1)).await().message)
    }

    @Test
    fun wavePayOrderIsRecordedAndAnswersUnpaid() {
        server.state.carts[1] = mutableListOf(State.CartLine(3, 301, 2))
        val sku = server.state.product(3).skus[0]
        // 31 is the gateway account under service 3, so the recorded order carries
        // paymentServiceId 3, not 31.
        val wave = repo.createOrderByWavePay(OrderReq(paymentServiceId = 31)).awaitData()
        // SKU 301 drops from 6 to 4 in stock, and the cart line is used up, leaving user 1's cart
        // empty.
        val order = server.state.orders.single { it.id == wave.orderId }
        // 2 dresses at 25,000 Ks less 20 %, delivery 1,000 Ks
        assertEquals(listOf(wave.transactionId, 3, 41000.0, 4, 0),
            listOf(order.transactionId, order.paymentServiceId, order.netAmt, sku.qty, server.state.carts[1]!!.size))
        assertEquals("Unpaid", repo.checkWavePayStatus(CheckWavePayStatusReq(wave.transactionId)).awaitData().status)
        // With the cart now empty and gateway 21 belonging to service 2, a second Wave Pay order
        // is expected to fail.
        assertEquals(Resource.Status.ERROR, repo.createOrderByWavePay(OrderReq(paymentServiceId = 21)).await().status)
    }
}
