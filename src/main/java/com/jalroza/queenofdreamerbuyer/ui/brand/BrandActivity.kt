/*
 * Shows one brand's products in a two-column grid and opens a product's detail screen when one is
 * tapped. Products load only when the intent's "brandType" is exactly "detail"; any other value,
 * or none, leaves the grid without an adapter.
 */
package com.jalroza.queenofdreamerbuyer.ui.brand

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.home.EachCategoryAdapter
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * A brand's products ("brandType" = "detail", "brandID"); a tap opens the product's detail.
 */
class BrandActivity : AppCompatActivity(), EachCategoryAdapter.ItemClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand)
        val list = findViewById<RecyclerView>(R.id.rvBrandProducts)
        list.layoutManager = GridLayoutManager(this, 2)
        // newIntent adds no extras, so the caller must put "brandType" and "brandID"; a missing
        // brandID reads as 0 and is still sent with the fixed arguments 1 and 50.
        if (intent.getStringExtra("brandType") == "detail") {
            BaseRepository(application).getProductListByBrand(intent.getIntExtra("brandID", 0), 1, 50).observe(this) {
                when (it.status) {
                    // Each SUCCESS installs a fresh adapter over a copy of the product list; this
                    // activity is the adapter's click listener.
                    Resource.Status.SUCCESS -> list.adapter = EachCategoryAdapter(ArrayList(it.data!!.productList), this)
                    // NetworkCall fills the message with the server's "message" field, the HTTP
                    // reason or the exception text.
                    Resource.Status.ERROR, Resource.Status.EXCEPTION -> showToast(this, it.message.toString())
                    Resource.Status.LOADING -> {}
                }
            }
        }
    }

    override fun onEachCategoryItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(this)
        intent.putExtra("from", "productDetail")
        intent.putExtra("productID", productID)
        startActivity(intent)
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, BrandActivity::class.java)
    }
}
