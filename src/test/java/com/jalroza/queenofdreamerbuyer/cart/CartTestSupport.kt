package com.jalroza.queenofdreamerbuyer.cart

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.awaitData
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.idleUntil
import com.jalroza.queenofdreamerbuyer.model.request.AddToCartRequestData
import com.jalroza.queenofdreamerbuyer.signIn
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import shopserver.ShopServer

/** A signed-in user (English texts) against a fresh stand-in; items go into the cart through the server. */
abstract class CartTestSupport {
    lateinit var server: ShopServer
    val app: Application get() = ApplicationProvider.getApplicationContext()
    fun repo() = BaseRepository(app)

    @Before
    fun start() {
        // AndroidViewModelFactory keeps the first test's Application (and so its token) in a static
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        server = ShopServer()
        System.setProperty("shop.server", server.baseUrl)
        signIn(server)
        app.getSharedPreferences("language_prefs", Context.MODE_PRIVATE).edit().putBoolean("english", true).commit()
    }

    @After
    fun stop() {
        com.bumptech.glide.Glide.tearDown()
        System.clearProperty("shop.server")
        server.close()
    }

    fun add(productId: Int, skuId: Int, qty: Int) = repo().addToCart(AddToCartRequestData(productId, qty, skuId)).awaitData()

    fun stock(productId: Int, skuId: Int) = server.state.seed.products.first { it.id == productId }.skus.first { it.skuId == skuId }

    fun cartLines() = server.state.carts[1].orEmpty().map { Triple(it.productId, it.skuId, it.qty) }

    /** The cart as a user opens it, once its detail is shown. */
    fun openCart(): CartActivity {
        val intent = Intent(app, CartActivity::class.java).putExtra("callFor", "cart")
        val activity = Robolectric.buildActivity(CartActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<View>(R.id.fragmentShoppingCart)?.visibility == View.VISIBLE }
        return activity
    }

    fun CartActivity.list(id: Int): RecyclerView = findViewById(id)

    /** Row [pos] of the list [id], once laid out. */
    fun CartActivity.row(id: Int, pos: Int): View {
        idleUntil { list(id).findViewHolderForAdapterPosition(pos) != null }
        return list(id).findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun CartActivity.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()
}
