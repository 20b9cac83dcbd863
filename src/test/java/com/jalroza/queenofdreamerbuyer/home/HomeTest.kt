/*
 * Drives MainActivity and BrandActivity under Robolectric against a ShopServer seeded from
 * stubs/shop-server/data.json, with optional per-test edits. Each test calls serve first. serve
 * resets the view-model factory, writes the edited JSON to a temp file, starts the server on it
 * and publishes its address through shop.server. Activities come from start, which records each
 * controller so stop can pause, stop and destroy them before Glide and the server are torn down.
 * launch waits until the landing layout is visible and the brand list has items; the tests then
 * read counts and texts, tap views and check the Intent each tap started.
 */
package com.jalroza.queenofdreamerbuyer.home

import com.jalroza.queenofdreamerbuyer.resetViewModelFactory
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.signIn
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandActivity
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.ui.home.MainActivity
import com.jalroza.queenofdreamerbuyer.ui.login.LoginActivity
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.ui.search.SearchActivity
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import shopserver.State
import shopserver.bestSelling
import shopserver.latest
import shopserver.onPromotion
import java.io.File

/** The launcher's home screen (HomeFragment) and the brand screen against the shop-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var server: ShopServer
    /**
     * Holds every controller built by start, in creation order, for teardown in stop.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /** Starts the stand-in, its seed changed by [edit] (the data file's JSON). */
    private fun serve(edit: (JsonObject) -> Unit = {}) {
        resetViewModelFactory()
        // The path is relative, so it resolves against the working directory, which must be the
        // module directory.
        val json = JsonParser.parseString(File("stubs/shop-server/data.json").readText()).asJsonObject
        edit(json)
        // The edited seed goes to a temp file that is deleted when the JVM exits, so the
        // checked-in data file stays unchanged.
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(json.toString()) }
        server = ShopServer(file)
        System.setProperty("shop.server", server.baseUrl)
    }

    @After
    fun stop() {
        controllers.forEach { it.pause().stop().destroy() } // the banner timers then find no view
        // Glide keeps a process-wide instance, and tearing it down means the next test starts
        // without it.
        Glide.tearDown()
        server.close()
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    private fun launch(activity: Activity = start(MainActivity::class.java)): Activity {
        // The default argument starts MainActivity. Passing an existing activity lets a test
        // inspect it before waiting.
        idleUntil { activity.view<View>(R.id.layoutLanding).visibility == View.VISIBLE && list(activity, R.id.rvBrandList) > 0 }
        return activity
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()
    /**
     * A RecyclerView with no adapter yet counts as 0, so waits on it keep polling instead of
     * throwing.
     */
    private fun list(activity: Activity, id: Int) = activity.view<RecyclerView>(id).adapter?.itemCount ?: 0
    private fun Activity.tapItem(id: Int, position: Int) {
        val rv = view<RecyclerView>(id)
        // A view holder exists only once its item is laid out, so the click waits for it.
        idleUntil { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }
    /**
     * nextStartedActivity removes the intent from the shadow's queue, so each call returns the
     * next activity started.
     */
    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    private fun Intent.check(activity: Class<*>, vararg extras: Pair<String, Any>) {
        assertEquals(activity.name, component!!.className)
        // The key doubles as the failure message. Extras not listed here are not checked.
        extras.forEach { (k, v) -> assertEquals(k, v, this.extras!!.get(k)) }
    }

    @Test
    fun launcherOpensHomeWithItsListsOnceLoaded() {
        serve()
        val activity = start(MainActivity::class.java)
        // Resolving the MAIN/LAUNCHER intent for this package proves the manifest makes
        // MainActivity the launcher entry.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.packageName)
        assertEquals(MainActivity::class.java.name, activity.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name)
        launch(activity).apply {
            assertEquals(View.GONE, view<View>(R.id.loadingLayout).visibility)
            assertEquals(4, list(this, R.id.rvPromoItems))
            assertEquals(6, list(this, R.id.rvNewBabyItems))
            assertEquals(6, list(this, R.id.rvPopularItems))
            assertEquals(3, list(this, R.id.rvBrandList))
            // With no user signed in, the reward block and the cart badge both stay GONE.
            assertEquals(View.GONE, view<View>(R.id.layout_reward).visibility)
            assertEquals(View.GONE, view<View>(R.id.tvProductCount).visibility)
            // The landing blocks, the first card of Fashion (product 1, 10 % off)
            assertEquals("Fashion", text(R.id.tvCategory1))
            assertEquals("Beauty", text(R.id.tvCategory2))
            assertEquals(View.GONE, view<View>(R.id.layout_category_3).visibility)
            val p1 = server.state.product(1)
            assertEquals("Cotton T-Shirt", text(R.id.tvItemNameCategoryOneProductOne))
            assertEquals("- 10%", text(R.id.tvPromotePercentCategoryOneProductOne))
            // The expected price uses the server's own promotePrice for product 1, truncated to
            // Long and formatted with decimalSeparator plus " Ks", so the check follows the seed.
            assertEquals(decimalSeparator(server.state.promotePrice(p1).toLong()) + " Ks", text(R.id.tvItemPriceCategoryOneProductOne))
        }
    }

    @Test
    fun bannersOfTypesOneAndTwoWithDotsAndAutoSlide() {
        // a web banner of type 1 stays out of the first strip
        serve { it.getAsJsonArray("banners").add(JsonParser.parseString("""{"id":5,"type":1,"name":"Web","image":"w","bannerLinkId":1,"isWeb":1}""")) }
        launch().apply {
            // The first strip keeps two banners and one dot per banner, even with the added type 1
            // banner.
            assertEquals(2, list(this, R.id.rvImageListOne))
            assertEquals(2, view<LinearLayout>(R.id.imageSliderDots).childCount)
            assertEquals(2, list(this, R.id.rvImageListTwo))
            val dotsTwo = view<LinearLayout>(R.id.imageSliderDotsTwo)
            assertEquals(2, dotsTwo.childCount)
            // A dot counts as active only if its drawable was created from R.drawable.active_dot.
            fun active(i: Int) = shadowOf((dotsTwo.getChildAt(i) as ImageView).drawable).createdFromResId == R.drawable.active_dot
            assertEquals(true, active(0))
            // strip two slides after 1.5 s, then every second; its dots follow it
            val two = view<RecyclerView>(R.id.rvImageListTwo)
            idleUntil(8_000) { (two.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 1 && active(1) }
            // Once dot 1 is active, dot 0 must be inactive again, so only one dot is marked at a
            // time.
            assertEquals(false, active(0))
        }
    }

    @Test
    fun categoryGridAndSearchFieldOpenSearch() {
        serve()
        launch().apply {
            assertEquals(3, list(this, R.id.rvCategoryItems))
            tapItem(R.id.rvCategoryItems, 0)
            // A category tap sends searchType 10 with the category id and name. The search field
            // below sends type 0, category 0 and an empty name.
            started().check(SearchActivity::class.java, "searchType" to 10, "categoryID" to 1, "Name" to "Fashion")
            view<View>(R.id.search_layout).performClick()
            started().check(SearchActivity::class.java, "searchType" to 0, "categoryID" to 0, "Name" to "")
        }
    }

    @Test
    fun productBrandAndViewMoreTaps() {
        serve()
        launch().apply {
            tapItem(R.id.rvPromoItems, 0)
            // The expected ids come from the server's onPromotion, latest and bestSelling lists,
            // so each first card must be the first product of its list.
            started().check(ProductDetailActivity::class.java, "productID" to server.state.onPromotion()[0].id)
            tapItem(R.id.rvNewBabyItems, 0)
            started().check(ProductDetailActivity::class.java, "productID" to server.state.latest()[0].id)
            tapItem(R.id.rvPopularItems, 0)
            started().check(ProductDetailActivity::class.java, "productID" to server.state.bestSelling()[0].id)
            // layoutC1P1 is the first card of the first landing category, Fashion, which is
            // product 1.
            view<View>(R.id.layoutC1P1).performClick()
            started().check(ProductDetailActivity::class.java, "productID" to 1)
            tapItem(R.id.rvBrandList, 1)
            started().check(BrandActivity::class.java, "brandType" to "detail", "brandID" to 2)
            // Each view-more link sends its own searchType: promotions 5, new items 4 and popular
            // 7, all with categoryID 0 and "from" set to "home".
            for ((id, type) in listOf(R.id.tv_view_more_promo to 5, R.id.tv_view_more_new to 4, R.id.tv_view_more_popular to 7)) {
                view<View>(id).performClick()
                started().check(SearchActivity::class.java, "searchType" to type, "categoryID" to 0, "from" to "home")
            }
            view<View>(R.id.tv_view_more_category_2).performClick()
            started().check(SearchActivity::class.java, "searchType" to 2, "categoryID" to 2, "Name" to "Beauty")
            view<View>(R.id.tv_view_more_reward).performClick()
            // The reward view-more only shows a toast and starts nothing.
            assertEquals("coming soon", ShadowToast.getTextOfLatestToast())
            view<View>(R.id.imgCart).performClick()
            // A signed-out user's cart icon leads to LoginActivity with no extras checked.
            started().check(LoginActivity::class.java)
        }
    }

    @Test
    fun signedInShowsRewardsAndTheCartBadgeSummingQuantities() {
        serve()
        // signIn runs before the activity starts, so home loads with a signed-in user.
        signIn(server)
        // User 1's cart has quantities 2 and 3. The badge must show their sum, 5, not the line
        // count of 2.
        server.state.carts[1] = mutableListOf(State.CartLine(1, 101, 2), State.CartLine(5, 501, 3))
        launch().apply {
            // The wait covers both the three reward items and the badge becoming visible.
            idleUntil { list(this, R.id.rvRewardItems) == 3 && view<View>(R.id.tvProductCount).visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, view<View>(R.id.layout_reward).visibility)
            assertEquals("5", text(R.id.tvProductCount))
            view<View>(R.id.imgCart).performClick()
            started().check(CartActivity::class.java, "callFor" to "cart")
            // a reward item opens the reward cart of its product and SKU
            tapItem(R.id.rvRewardItems, 0)
            // The first reward item is product 5 with SKU 501, and both are carried as extras with
            // callFor set to rewardCart.
            val rewardCart = started().apply { check(CartActivity::class.java, "callFor" to "rewardCart", "productID" to 5, "skuID" to 501) }
            val cart = start(CartActivity::class.java, rewardCart)
            // Starting CartActivity with that intent must then load at least one payment type.
            idleUntil { list(cart, R.id.rvPaymentType) > 0 }
        }
    }

    @Test
    fun categoriesWithoutProductsAreSkipped() {
        serve { // a landing category without products between Fashion and Beauty
            val cats = it.getAsJsonArray("categories").toList()
            it.add("categories", JsonArray().apply {
                add(cats[0])
                add(JsonParser.parseString("""{"id":4,"name":"Empty","image":"e","parentId":0,"landing":true}"""))
                cats.drop(1).forEach(::add)
            })
        }
        launch().apply {
            // The server still lists Empty among the landing categories. The app skips it, so
            // Beauty moves into the second block and the third block stays GONE.
            assertEquals(listOf("Fashion", "Empty", "Beauty"), server.state.mainCategories().filter { c -> c.landing }.map { c -> c.name })
            assertEquals("Fashion", text(R.id.tvCategory1))
            assertEquals("Beauty", text(R.id.tvCategory2))
            assertEquals(View.GONE, view<View>(R.id.layout_category_3).visibility)
        }
    }

    @Test
    fun landingStaysHiddenUntilTheNewItemsHaveLoaded() {
        serve { // an 11th product, newest and least sold, breaks the new-item list only (no image)
            val products = it.getAsJsonArray("products")
            val last = products.last().asJsonObject
            // Both added products copy the last seed product. Product 10 gets orderCount 1;
            // product 11 gets orderCount 0, the latest createdDate and an empty images array.
            products.add(last.deepCopy().apply { addProperty("id", 10); addProperty("orderCount", 1) })
            products.add(last.deepCopy().apply { addProperty("id", 11); addProperty("orderCount", 0); addProperty("createdDate", "2030-01-01"); add("images", JsonArray()) })
        }
        val activity = start(MainActivity::class.java)
        // Waits for the popular, promotion and category lists and for the loader to go away. The
        // landing must still be hidden, so it depends on the new-item list and not on the loader
        // alone.
        idleUntil { list(activity, R.id.rvPopularItems) == 6 && list(activity, R.id.rvPromoItems) > 0 && list(activity, R.id.rvCategoryItems) > 0 && activity.view<View>(R.id.loadingLayout).visibility == View.GONE }
        assertEquals(View.GONE, activity.view<View>(R.id.layoutLanding).visibility)
    }

    @Test
    fun brandActivityShowsTheBrandsProductsAndOpensDetail() {
        serve()
        // The extras pick the detail view of brand 1.
        val intent = BrandActivity.newIntent(androidx.test.core.app.ApplicationProvider.getApplicationContext())
            .putExtra("brandType", "detail").putExtra("brandID", 1)
        val activity = start(BrandActivity::class.java, intent)
        // The expected ids are brand 1's products in seed order. The tap at position 1 must open
        // ids[1].
        val ids = server.state.seed.products.filter { it.brandId == 1 }.map { it.id }
        idleUntil { list(activity, R.id.rvBrandProducts) == ids.size }
        activity.tapItem(R.id.rvBrandProducts, 1)
        activity.started().check(ProductDetailActivity::class.java, "productID" to ids[1])
    }
}
