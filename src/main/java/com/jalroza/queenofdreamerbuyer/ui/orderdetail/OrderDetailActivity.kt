/*
 * Keeps the order id and the loaded order in OrderDetailViewModel. Destination changes on the
 * NavController drive the screen: the start destination shows the order content and reloads it,
 * and any other destination hides it. showOrder rebuilds the item rows and payment choices from
 * scratch on each load. payAgain stores the chosen service and gateway in the view model before
 * navigating.
 */
package com.jalroza.queenofdreamerbuyer.ui.orderdetail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.OrderDetailResponse
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.OrderDetailViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * One order (extra "orderID"): its items, total and status and, while it is unpaid, the payment
 * services to pay it again with. A choice opens payAgainFragment (wallet) or
 * payAgainWithBankPaymentFragment (bank, service 5) over the order; back there returns to the
 * order, which is loaded again.
 */
class OrderDetailActivity : AppCompatActivity() {

    private val viewModel: OrderDetailViewModel by viewModels()
    private val cartViewModel: CartViewModel by viewModels()
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        // A missing extra gives 0, which is passed to getOrderDetail unchanged.
        viewModel.orderID = intent.getIntExtra("orderID", 0)
        navController = (supportFragmentManager.findFragmentById(R.id.orderDetailNavHost) as NavHostFragment).navController
        // The graph starts at an empty destination, under which the order itself shows.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val atOrder = destination.id == R.id.orderDetailStart
            // Both reaching orderDetailStart and each return to it reload the order, so the state
            // after a pay-again fragment shows on return.
            findViewById<View>(R.id.orderDetailContent).visibility = if (atOrder) View.VISIBLE else View.GONE
            if (atOrder) loadOrder()
        }
    }

    private fun loadOrder() {
        viewModel.getOrderDetail(viewModel.orderID).observe(this) {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    // odData must be set before payAgain runs, because payAgain reads its delivery
                    // address. The pay choices exist only after showOrder, so this order of steps
                    // holds.
                    viewModel.odData = it.data!!
                    showOrder(it.data)
                }
                // A null message falls back to "ERROR", and LOADING is ignored.
                Resource.Status.ERROR, Resource.Status.EXCEPTION -> showToast(it.message ?: "ERROR")
                else -> {}
            }
        }
    }

    private fun showOrder(order: OrderDetailResponse) {
        findViewById<TextView>(R.id.tvOrderStatus).text = "${order.orderStatus.name} · ${order.paymentStatus.name}"
        val items = findViewById<LinearLayout>(R.id.llOrderItems)
        items.removeAllViews()
        order.orderItems.forEach { item ->
            val price = if (item.promotePrice > 0) item.promotePrice else item.originalPrice.toDouble()
            items.addView(TextView(this).apply {
                text = "${item.name} (${item.skuValue}) x ${item.qty}    ${decimalSeparator((price * item.qty).toLong())} Ks"
            })
        }
        // The total shown is netAmt from the response, not the sum of the rows.
        findViewById<TextView>(R.id.tvOrderTotal).text = decimalSeparator(order.netAmt.toLong()) + " Ks"

        val language = LanguageSharedPreference(this)
        // English is checked before zawgyi, and Unicode is the fallback.
        findViewById<TextView>(R.id.tvPayAgainHeader).text = getString(
            when {
                language.getValueBoolean("english", false) -> R.string.payAgain_eng
                language.getValueBoolean("zawgyi", false) -> R.string.payAgain_zg
                else -> R.string.payAgain_uni
            }
        )
        // The header is hidden when the order carries no newPaymentService entries.
        findViewById<View>(R.id.tvPayAgainHeader).visibility =
            if (order.newPaymentService.isEmpty()) View.GONE else View.VISIBLE
        val services = findViewById<LinearLayout>(R.id.llPayAgainServices)
        services.removeAllViews()
        // One clickable row is added per gateway across all services, and each row keeps its own
        // service and gateway pair.
        order.newPaymentService.forEach { service ->
            service.paymentServiceGateWay.forEach { gateWay ->
                services.addView(TextView(this).apply {
                    text = gateWay.name
                    setPadding(0, 24, 0, 24)
                    setOnClickListener { payAgain(service, gateWay) }
                })
            }
        }
    }

    private fun payAgain(
        service: CartResponseData.NewPaymentService,
        gateWay: CartResponseData.NewPaymentService.PaymentServiceGateWay
    ) {
        viewModel.payAgainService = service
        viewModel.payAgainServiceGateWay = gateWay
        // Service id 5 takes the bank flow and also sets the cart view model flags. isDiffAddress
        // is true when the delivery address differs from the saved user's address. With no saved
        // user the right side is null, which differs from any non-null address.
        if (service.id == 5) {
            cartViewModel.payAgainPaymentMethod = true
            cartViewModel.isDiffAddress =
                viewModel.odData.deliveryInfo.address != AppSharedPreference(this).getSavedUser()?.address
            navController.navigate(R.id.payAgainWithBankPaymentFragment)
        } else {
            // Every other service id opens the wallet fragment and leaves the cart view model
            // untouched.
            navController.navigate(R.id.payAgainFragment)
        }
    }
}
