/*
 * Opens ProductDetailActivity under Robolectric against a fresh ShopServer with the app language
 * set to English. The tests check prices, tags, related lists, variant spinners, quantity bounds,
 * add to cart, sharing and the video player. settle pumps the main looper, moving the clock on in
 * 20 ms steps, until a condition holds. open uses it to wait until the product's name from the
 * server state is on screen, so every test starts from a loaded product. Setup sets the server
 * address, resets the view-model factory and writes the language preference before any activity is
 * built; teardown tears Glide down before closing the server.
 */
package com.jalroza.queenofdreamerbuyer.productdetail

import com.jalroza.queenofdreamerbuyer.resetViewModelFactory
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.signIn
import com.jalroza.queenofdreamerbuyer.ui.login.LoginActivity
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.ui.productdetail.VideoPlayerActivity
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import shopserver.State
import java.time.Duration

/** Product detail against the shop-server stand-in, in English. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    private lateinit var server: ShopServer
    /**
     * A getter, so each use fetches the application context of the running test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = ShopServer()
        System.setProperty("shop.server", server.baseUrl)
        resetViewModelFactory()
        // commit writes synchronously, so the preference is in place before the activity starts.
        context.getSharedPreferences(LanguageSharedPreference.PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean("english", true).commit()
    }

    @After
    fun stop() {
        // Glide keeps a process-wide instance; tearing it down stops it from carrying loads into
        // the next test.
        com.bumptech.glide.Glide.tearDown()
        server.close()
    }

    /** Idles the main looper, moving the clock on by frames, until [cond] holds. */
    private fun settle(cond: () -> Boolean) = idleUntil {
        // Advancing the clock by 20 ms on each poll lets delayed posts and animation frames run,
        // which a plain idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); cond()
    }

    private fun open(productId: Int): ProductDetailActivity {
        val intent = ProductDetailActivity.newIntent(context).putExtra("from", "productDetail").putExtra("productID", productId)
        val activity = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
        val name = server.state.product(productId).name
        // The name comes from the server's own product, so the wait ends only once this product
        // has loaded.
        settle { activity.text(R.id.tvProductNamePD) == name }
        return activity
    }

    private fun ProductDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ProductDetailActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun ProductDetailActivity.count() = text(R.id.etProductCountPDetail)
    private fun ProductDetailActivity.select(spinnerId: Int, position: Int) {
        findViewById<Spinner>(spinnerId).setSelection(position)
        settle { true }
    }

    @Test
    fun productRelatedListsHistoryAndShare() {
        val a = open(1)
        // 12,000 Ks less 10 % gives 10,800 Ks.
        assertEquals("10,800 Ks", a.text(R.id.tvPromotionPricePD))
        assertEquals("12,000 Ks", a.text(R.id.tvProductPricePD))
        assertEquals("10 % Off", a.text(R.id.tvPromotePercent))
        assertEquals("Fashion", a.text(R.id.tvMainCategoryName))
        assertEquals("Men's Wear", a.text(R.id.tvSubCategoryName))
        assertEquals(2, a.findViewById<android.widget.LinearLayout>(R.id.sliderDots).childCount)
        val chips = a.findViewById<ChipGroup>(R.id.chipTagList)
        assertEquals(listOf("cotton", "summer"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })

        // description: read more shows the whole text, read less folds it again
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvReadMore).visibility)
        a.click(R.id.tvReadMore)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvfullDescPD).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvProductDescPD).visibility)
        a.click(R.id.tvReadLess)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvProductDescPD).visibility)

        // related by tag (cotton, summer) and by the main category (Fashion)
        val byTag = a.findViewById<RecyclerView>(R.id.rvProductListByTagPD)
        val byCategory = a.findViewById<RecyclerView>(R.id.rvProductListByCategoryPD)
        // Position 1 must also be laid out so the related tap below can click it.
        settle { byTag.adapter?.itemCount == 3 && byCategory.adapter?.itemCount == 4 && byCategory.findViewHolderForAdapterPosition(1) != null }

        // share: a link to this product
        a.click(R.id.iconShareProduct)
        // Sharing starts a chooser, and the shared intent travels inside it as EXTRA_INTENT.
        val chooser = shadowOf(a).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("productId=1"))

        // a related tap loads that product; back walks the history, then closes
        byCategory.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle { a.text(R.id.tvProductNamePD) == "Denim Jeans" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvReadMore).visibility)
        // no tags: neither the tag titles nor the last product's related list
        assertEquals(null, byTag.adapter)
        assertEquals(View.GONE, a.findViewById<View>(R.id.layoutTitleTagPD).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.layoutTitleMatchProduct).visibility)
        // Back returns to the previous product and rebuilds its chips, spinners and tag list.
        a.onBackPressedDispatcher.onBackPressed()
        settle { a.text(R.id.tvProductNamePD) == "Cotton T-Shirt" && byTag.adapter?.itemCount == 3 }
        assertEquals(2, chips.childCount)
        assertEquals(listOf("Color", "Red", "Blue"), a.findViewById<Spinner>(R.id.spinner1SKU).items())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layoutTitleTagPD).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layoutTitleMatchProduct).visibility)
        // With the history back at the first product, the back icon finishes the activity.
        a.click(R.id.iconBackPD)
        assertTrue(a.isFinishing)
    }

    @Test
    fun variantsFetchTheNextValuesMatchTheSkuAndBoundTheQuantity() {
        val a = open(1)
        val spinner2 = a.findViewById<Spinner>(R.id.spinner2SKU)
        assertEquals(listOf("Color", "Red", "Blue"), a.findViewById<Spinner>(R.id.spinner1SKU).items())
        // The second spinner holds only its title until a color is chosen.
        assertEquals(listOf("Size"), spinner2.items())

        a.select(R.id.spinner1SKU, 1)  // Red: sizes S and M; Red,S is SKU 101 (5 in stock, 12,000)
        settle { spinner2.items() == listOf("S", "M") }
        assertEquals("10,800 Ks", a.text(R.id.tvPromotionPricePD))
        assertEquals("12,000 Ks", a.text(R.id.tvProductPricePD))
        assertEquals("1", a.count())
        // Starting from 1, four taps reach the stock of 5, and the fifth tap is refused with a
        // toast.
        repeat(5) { a.click(R.id.btnAddProductCount) }
        assertEquals("5", a.count())
        assertEquals("No more products!", ShadowToast.getTextOfLatestToast())
        // Six reductions from 5 stop at 1, the lowest count while stock remains.
        repeat(6) { a.click(R.id.btnReduceProductCount) }
        assertEquals("1", a.count())

        a.select(R.id.spinner1SKU, 2)  // Blue: sizes M and L; Blue,M is SKU 103 (2 in stock, 13,000)
        settle { spinner2.items() == listOf("M", "L") }
        assertEquals("13,000 Ks", a.text(R.id.tvProductPricePD))
        // Starting from 1, the taps stop at the stock of 2.
        repeat(3) { a.click(R.id.btnAddProductCount) }
        assertEquals("2", a.count())

        a.select(R.id.spinner2SKU, 1)  // Blue,L is SKU 104, out of stock
        // An out-of-stock SKU drops the count to 0, and any further add gives a different toast.
        settle { a.count() == "0" }
        assertEquals("No more products!", ShadowToast.getTextOfLatestToast())
        a.click(R.id.btnAddProductCount)
        assertEquals("0", a.count())
        assertEquals("Can not order!", ShadowToast.getTextOfLatestToast())

        // four variants: each choice fills the next spinner, and the fourth matches the whole key
        fun variant(id: Int, name: String, vararg values: String) = State.Variant(id, name, values.mapIndexed { i, v -> State.Value(id * 10 + i, v) })
        val variants = listOf(variant(91, "Color", "Grey"), variant(92, "Size", "M"), variant(93, "Fabric", "Linen"), variant(94, "Fit", "Slim", "Loose"))
        val skus = listOf(State.Sku(1001, listOf(910, 920, 930, 940), 50000.0, 1), State.Sku(1002, listOf(910, 920, 930, 941), 52000.0, 2))
        (server.state.seed.products as MutableList).add(State.Product(10, "Linen Suit", "A suit.", 11, 1, listOf(), 0, "2024-01-01", 0, listOf("suit-1"), null, variants, skus))
        val b = open(10)
        b.select(R.id.spinner1SKU, 1)
        settle { b.findViewById<Spinner>(R.id.spinner4SKU).items() == listOf("Slim", "Loose") }
        b.select(R.id.spinner4SKU, 1)  // Grey,M,Linen,Loose is SKU 1002 (52,000)
        assertEquals("52,000 Ks", b.text(R.id.tvPromotionPricePD))
    }

    /**
     * Lists every adapter entry, including the title entry shown before a choice.
     */
    private fun Spinner.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    @Test
    fun signedOutAddToCartOpensLogin() {
        val a = open(3)
        a.click(R.id.layoutAddToCart)
        // When signed out, add to cart starts LoginActivity instead of making a server call.
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedInAddToCartGrowsTheBadgeAndTheServersCart() {
        signIn(server)
        val a = open(3)  // a single "Default" variant: its SKU 301 (6 in stock) is chosen at once
        repeat(3) { a.click(R.id.btnAddProductCount) }
        assertEquals("4", a.count())
        // Clearing the server's tokens makes the next add fail with the log-in message.
        server.state.tokens.clear()  // a failed add leaves the button working
        a.click(R.id.layoutAddToCart)
        settle { ShadowToast.getTextOfLatestToast() == "Please log in." }
        signIn(server)
        a.click(R.id.layoutAddToCart)
        settle { a.findViewById<View>(R.id.tvCartCount).visibility == View.VISIBLE }
        // The badge shows the four units sent, matching the server's cart line.
        assertEquals("4", a.text(R.id.tvCartCount))
        val line = server.state.carts[1]!!.single()
        assertEquals(listOf(3, 301, 4), listOf(line.productId, line.skuId, line.qty))
        a.click(R.id.btnAddProductCount)  // 2 left: the count may not grow
        assertEquals("4", a.count())
    }

    @Test
    fun clipInThePlayerAndThePreviewOpensTheVideoPlayer() {
        val a = open(1)
        val player = a.findViewById<YouTubePlayerView>(R.id.youtubePlayerPD)
        settle { player.videoId != null }
        // The player is loaded with the product's clip id, and the preview opens
        // VideoPlayerActivity with the same clip.
        assertEquals("shopclip0001", player.videoId)
        assertEquals("Cotton T-Shirt on the street", a.text(R.id.tvAboutProductTitlePD))

        a.click(R.id.ivPreview)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        val video = Robolectric.buildActivity(VideoPlayerActivity::class.java, started).setup().get()
        val fullPlayer = video.findViewById<YouTubePlayerView>(R.id.youtubePlayerView)
        settle { fullPlayer.isPlaying }
        assertEquals("Playing clip shopclip0001", fullPlayer.text.toString())
    }

    @Test
    fun youTubeIdFromEachUrlForm() {
        // The url is passed as the failure message, so a failing form is named. Every form,
        // including a bare id, must yield abc123.
        for (url in listOf(
            "https://youtu.be/abc123", "https://www.youtube.com/watch?v=abc123&t=5", "https://vimeo.example/videos/abc123",
            "https://www.youtube.com/embed/abc123?autoplay=1", "https://youtu.be/abc123#top", "abc123"
        )) assertEquals(url, "abc123", VideoPlayerActivity.youTubeId(url))
    }
}
