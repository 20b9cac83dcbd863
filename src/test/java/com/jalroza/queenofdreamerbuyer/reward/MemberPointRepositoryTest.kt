/*
 * Checks BaseRepository's member-point reads and RewardCartViewModel's redeem against a new
 * ShopServer for each test. start points the app at the server through the shop.server property,
 * signs in, and only then builds the repository. stop closes the server. The history test redeems
 * twice, reads the history back by page, and checks the point total that remains.
 */
package com.jalroza.queenofdreamerbuyer.reward

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jalroza.queenofdreamerbuyer.awaitData
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer

/** The member-point calls that no screen reaches, through BaseRepository; and the KBZPay redeem. */
@RunWith(RobolectricTestRunner::class)
class MemberPointRepositoryTest {
    private lateinit var server: ShopServer
    private lateinit var repo: BaseRepository
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        server = ShopServer()
        System.setProperty("shop.server", server.baseUrl)
        signIn(server)
        repo = BaseRepository(app)
    }

    @After
    fun stop() = server.close()

    @Test
    fun memberInfoAndRewardProductDetail() {
        val info = repo.getMemberInfo(1, 24).awaitData()
        assertEquals(1, info.userId)
        assertEquals("Gold", info.memberLevel)
        assertEquals(1200, info.totalPoint)
        val detail = repo.getRewardProductDetail(7).awaitData()
        assertEquals("Lipstick", detail.name)
        assertEquals(701, detail.skuId)
        assertEquals(200, detail.point)
    }

    @Test
    fun theHistoryGrowsWithEachRedeem() {
        assertTrue(repo.getPointHistory(1, 1, 10).awaitData().isEmpty())
        val vm = RewardCartViewModel(app)
        vm.rewardCartDetail = vm.getRewardCartDetail(7, 701).awaitData()
        // The first redeem sets the middle flag. The second sets the last flag after a payment
        // service is picked, and it returns a transaction id while its order stays Unpaid.
        vm.redeemOrder(false, true, false).awaitData()
        vm.paymentService = vm.rewardCartDetail.newPaymentService.first { it.id == 2 }
        val kbz = vm.redeemOrder(false, false, true).awaitData()
        assertTrue(kbz.transactionId.isNotEmpty())
        assertEquals("Unpaid", server.state.orders.first { it.id == kbz.orderId }.paymentStatus)

        val history = repo.getPointHistory(1, 1, 10).awaitData()
        // Each redeem of the 200-point Lipstick adds a -200 entry, and the newest one (the KBZ
        // order) comes first. Page 2 with a page size of 1 holds one entry, and 1200 - 2 × 200
        // leaves the 800 checked below.
        assertEquals(listOf(-200, -200), history.map { it.point })
        assertEquals(kbz.orderId, history.first().id)
        assertEquals(1, repo.getPointHistory(1, 2, 1).awaitData().size)
        assertEquals(800, repo.getMemberInfo(1, 24).awaitData().totalPoint)
    }
}
