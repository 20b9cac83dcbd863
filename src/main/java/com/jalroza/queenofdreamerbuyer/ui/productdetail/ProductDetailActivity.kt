package com.jalroza.queenofdreamerbuyer.ui.productdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.jalroza.queenofdreamerbuyer.model.viewmodels.ProductDetailViewModel

/**
 * Shows ProductDetailFragment for the product of the extra "productID". The id goes into the view
 * model before the fragment exists, because the fragment reads it when its view is created.
 */
class ProductDetailActivity : AppCompatActivity() {

    private val viewModel: ProductDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            viewModel.productId = intent.getIntExtra("productID", 0)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ProductDetailFragment())
                .commit()
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, ProductDetailActivity::class.java)
    }
}
