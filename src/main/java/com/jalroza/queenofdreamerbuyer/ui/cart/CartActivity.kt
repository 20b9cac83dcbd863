package com.jalroza.queenofdreamerbuyer.ui.cart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel

/**
 * Hosts the cart screens. The extra "callFor" chooses the start: "cart" the cart, "rewardCart" the
 * reward cart of the extras "productID" and "skuID".
 */
class CartActivity : AppCompatActivity() {

    private val rewardCartViewModel: RewardCartViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        if (savedInstanceState == null) {
            val navController = (supportFragmentManager.findFragmentById(R.id.cartNavHost) as NavHostFragment).navController
            val graph = navController.navInflater.inflate(R.xml.cart_nav_graph)
            if (intent.getStringExtra("callFor") == "rewardCart") {
                rewardCartViewModel.productID = intent.getIntExtra("productID", 0)
                rewardCartViewModel.skuID = intent.getIntExtra("skuID", 0)
                graph.startDestination = R.id.rewardCartFragment
            }
            navController.graph = graph
        }
    }

    companion object {
        /** Opens the reward cart of a reward product and its SKU. */
        fun openRewardCart(context: Context, productId: Int, skuId: Int) {
            context.startActivity(Intent(context, CartActivity::class.java).putExtra("callFor", "rewardCart")
                .putExtra("productID", productId).putExtra("skuID", skuId))
        }
    }
}
