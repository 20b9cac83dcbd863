/*
 * Tests BaseRepository end to end against a fresh ShopServer for each test. Each test calls a
 * repository method, blocks on the result with await or awaitData, and compares the unwrapped data
 * with the server's seed. start publishes the server's address through the shop.server system
 * property before BaseRepository is built, and stop clears it, so no test reaches another test's
 * server. Some assertions read server.state directly to see what a call recorded on the server
 * side.
 */
package com.jalroza.queenofdreamerbuyer.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jalroza.queenofdreamerbuyer.await
import com.jalroza.queenofdreamerbuyer.awaitData
import com.jalroza.queenofdreamerbuyer.model.UserData
import com.jalroza.queenofdreamerbuyer.model.request.VariantValueReq
import com.jalroza.queenofdreamerbuyer.network.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer
import java.net.URL
import javax.imageio.ImageIO

/** Login and the catalogue through BaseRepository, against the shop-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CatalogueRepositoryTest {
    private lateinit var server: ShopServer
    private lateinit var repo: BaseRepository

    @Before
    fun start() {
        server = ShopServer()
        // This is set before BaseRepository is constructed, so the repository is created with this
        // test's server address in place.
        System.setProperty("shop.server", server.baseUrl)
        repo = BaseRepository(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun stop() {
        // Clearing the property before closing the server means a later test cannot find this
        // test's address.
        System.clearProperty("shop.server")
        server.close()
    }

    @Test
    fun loginWithRightAndWrongPassword() {
        val ok = repo.login(UserData("09123456789", "secret")).awaitData()
        assertEquals(1, ok.user.id)
        // server.state.tokens maps each issued token to a user id, so the token the app received
        // must map back to the same user 1.
        assertEquals(1, server.state.tokens[ok.token])
        // await returns the Resource itself, so the status and message of a failed login can be
        // checked.
        val wrong = repo.login(UserData("09123456789", "nope")).await()
        assertEquals(Resource.Status.ERROR, wrong.status)
        assertEquals("Wrong phone number or password.", wrong.errorMsg)
    }

    @Test
    fun catalogueExtras() {
        // Category 1 is Fashion in the seed, and it holds products 1 to 4.
        val fashion = repo.getEachCategoryData(1, 1, 10).awaitData()
        assertEquals("Fashion", fashion.name)
        assertEquals(listOf(1, 2, 3, 4), fashion.productListBuyers.map { it.productId })
        assertEquals("Free Delivery", repo.getBannerById(3).awaitData().name)
        assertEquals(listOf(1, 2), repo.getBannerLink().awaitData().map { it.id })
        assertEquals("Beauty", repo.getMainCategoryById(2).awaitData().name)
        assertEquals(6, repo.getSearchTag().awaitData().size)
        // The query "li" matches both "Lipstick" and "Eye Liner", so suggestions match inside the
        // name and ignore case.
        assertEquals(listOf("Lipstick", "Eye Liner"), repo.getAutoSuggest("li", 1, 10).awaitData().map { it.name })
        val rewards = repo.getRewardList(1, 10).awaitData()
        // Each reward is reduced to a pair of product id and points, in the order the server
        // returns them.
        assertEquals(listOf(5 to 300, 7 to 200, 9 to 800), rewards.map { it.productId to it.point })
        // image URLs point at placeholders the stand-in serves
        assertEquals(64, ImageIO.read(URL(rewards[0].url)).width)
    }

    @Test
    fun homeLists() {
        assertEquals(listOf(1, 2), repo.getBannerList(1).awaitData().map { it.id })
        assertEquals(listOf(1, 2, 3), repo.getCategoryList().awaitData().map { it.id })
        val landing = repo.getRequireCategoryListLanding(1, 50).awaitData().mainCategory
        assertEquals(listOf("Fashion" to 4, "Beauty" to 4), landing.map { it.name to it.productListBuyers.size })
        assertEquals(7, repo.getPopularItemList(1, 10).awaitData().first().id)
        assertEquals(listOf(1, 3, 8, 9), repo.getProductListByBrand(1, 1, 10).awaitData().productList.map { it.productId })
        assertEquals(3, repo.getBrands().awaitData().size)
        assertEquals(listOf(1, 3, 6), repo.getProductByRelatedTag(arrayListOf(2), 1, 10).awaitData().map { it.productId })
        assertEquals(listOf(5, 6, 7, 8), repo.getProductByRelatedCategory(2, 1, 10).awaitData().map { it.productId })
    }

    @Test
    fun searchNarrowsByEachType() {
        // Runs page 1 of a search, with up to 20 items, for the given type and filters, and keeps
        // only the product ids. The fifth argument is 0 in every call.
        fun ids(type: Int, text: String = "", cat: Int = 0, tags: List<Int> = listOf()) =
            repo.getSearchItem(type, text, cat, ArrayList(tags), 0, 1, 20).awaitData().productList.map { it.productId }
        assertEquals(listOf(1), ids(0, text = "shirt"))
        // Type 2 with category 12 returns products 3 and 4, which is a subset of category 1's
        // products 1 to 4 on the next line.
        assertEquals(listOf(3, 4), ids(2, cat = 12))
        assertEquals(listOf(1, 2, 3, 4), ids(2, cat = 1))
        assertEquals(listOf(5, 6), ids(3, tags = listOf(5)))
        // Tag 2 alone gives 1, 3, 6 through getProductByRelatedTag. With tag 6 added the result
        // grows to 1, 3, 6, 7, 8, so extra tags widen the search.
        assertEquals(listOf(1, 3, 6, 7, 8), ids(3, tags = listOf(2, 6)))
        // Type 4 with no filters returns all nine products, but only the order of the first four
        // is asserted.
        assertEquals(listOf(9, 3, 5, 1), ids(4).take(4))
        assertEquals(listOf(1, 3, 6, 7), ids(5))
        assertEquals(listOf(7, 5, 1), ids(7).take(3))
        // Type 10 with category 2 gives the same ids as getProductByRelatedCategory(2).
        assertEquals(listOf(5, 6, 7, 8), ids(10, cat = 2))
    }

    @Test
    fun variantValuesFollowTheChosenValue() {
        val p = repo.getProductDetail(1).awaitData()
        assertEquals(listOf("Color", "Size"), p.variant.map { it.name })
        assertEquals(listOf("Red", "Blue"), p.variantValues.map { it.valueName })
        assertEquals(listOf("Red,S", "Red,M", "Blue,M", "Blue,L"), p.skuValue.map { it.value })
        assertEquals(10800.0, p.skuValue[0].promotePrice, 0.001)
        fun next(valueId: Int) = repo.getVariantValue(VariantValueReq(2, 1, valueId, 1)).awaitData().map { it.valueName }
        // Value 1 yields S and M, the sizes of the Red SKUs. Value 2 yields M and L, the sizes of
        // the Blue SKUs. The offered values come from existing SKU combinations.
        assertEquals(listOf("S", "M"), next(1))
        assertEquals(listOf("M", "L"), next(2))
    }

    @Test
    fun pagesDoNotOverlap() {
        val first = repo.getPromotionItemList(1, 3).awaitData().map { it.id }
        val second = repo.getPromotionItemList(2, 3).awaitData().map { it.id }
        // With a page size of 3, the four promoted products split into 1, 3, 6 and then 7, with no
        // id repeated.
        assertEquals(listOf(1, 3, 6), first)
        assertEquals(listOf(7), second)
        // Nine products in pages of 4 give sizes 4, 4 and 1. totalCount stays 9 on every page, and
        // the nine distinct ids show that no product repeats across pages.
        val pages = (1..3).map { repo.getSearchItem(4, "", 0, arrayListOf(), 0, it, 4).awaitData() }
        assertEquals(listOf(4, 4, 1), pages.map { it.productList.size })
        assertTrue(pages.all { it.totalCount == 9 })
        assertEquals(9, pages.flatMap { it.productList }.map { it.productId }.toSet().size)
    }
}
