/*
 * Opens SearchActivity through newIntent with the extras its callers send, then checks the result
 * rows against a new ShopServer for each test. In these tests searchType 0 searches what is typed,
 * 2 lists a category and 3 lists products by tag. names waits until the adapter has the expected
 * count and the last row has a view holder, then reads each row's name.
 */
package com.jalroza.queenofdreamerbuyer.search

import android.content.Context
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.ui.search.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.io.Serializable
import java.time.Duration

/** SearchActivity with the extras its callers send, against the shop-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private lateinit var server: ShopServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = ShopServer()
        System.setProperty("shop.server", server.baseUrl)
    }

    @After
    fun stop() {
        com.bumptech.glide.Glide.tearDown()
        server.close()
    }

    /**
     * The builder fills the extras on the intent that newIntent returns before setup runs, so the
     * activity sees them from its first create.
     */
    private fun search(build: android.content.Intent.() -> Unit): SearchActivity =
        Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.newIntent(context).apply(build)).setup().get()

    /** The names in the list, once [count] rows are laid out. */
    private fun SearchActivity.names(count: Int): List<String> {
        val list = findViewById<RecyclerView>(R.id.rvSearchResult)
        idleUntil {
            // Each check advances the main looper by 20 ms, so work the activity posts with a
            // delay also gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The count check alone could pass before the rows are laid out. Checking the last
            // position as well makes every asked-for row have a view holder before it is read.
            list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null
        }
        return (0 until count).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvSearchItemName).text.toString()
        }
    }

    @Test
    fun textSearchShowsWhatIsTypedAndATapOpensTheProduct() {
        val a = search { putExtra("searchType", 0); putExtra("categoryID", 0); putExtra("Name", "") }
        val field = a.findViewById<EditText>(R.id.etSearch)
        field.setText("denim")
        // This sends the keyboard's search action to the field, as pressing search on the keyboard
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("Denim Jeans"), a.names(1))
        a.findViewById<RecyclerView>(R.id.rvSearchResult).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, started.component!!.className)
        // Denim Jeans is product 2, and the tap passes that id on as productID.
        assertEquals(2, started.getIntExtra("productID", 0))
    }

    @Test
    fun categoryAndTagSearchesAsHomeAndProductDetailSendThem() {
        val byCategory = search {
            // Category 2 is given with the name Beauty. The title shows the name, and the rows are
            // the four Beauty products in the order the server returns them.
            putExtra("searchType", 2); putExtra("categoryID", 2); putExtra("Name", "Beauty"); putExtra("from", "home")
        }
        assertEquals("Beauty", byCategory.findViewById<TextView>(R.id.tvSearchTitle).text.toString())
        assertEquals(listOf("Face Cream", "Sun Lotion", "Lipstick", "Eye Liner"), byCategory.names(4))

        val byTag = search {
            putExtra("searchType", 3); putExtra("categoryID", 2); putExtra("from", "productDetail")
            // The tag ids travel as a Serializable ArrayList, and tag 6 matches Lipstick and Eye
            // Liner. pName fills the product-name view, not the title.
            putExtra("Name", "Related by tag"); putExtra("pName", "Lipstick"); putExtra("tagIDList", arrayListOf(6) as Serializable)
        }
        assertEquals("Lipstick", byTag.findViewById<TextView>(R.id.tvSearchProductName).text.toString())
        assertEquals(listOf("Lipstick", "Eye Liner"), byTag.names(2))
    }
}
