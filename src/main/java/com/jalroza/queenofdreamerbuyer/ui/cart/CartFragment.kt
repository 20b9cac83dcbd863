/*
 * Shows the shopping cart. It loads the cart detail from the activity-scoped CartViewModel and
 * lays out the delivery info, items split into available and unavailable lists, the totals and the
 * payment choices, then starts checkout. Quantity and delete callbacks from the item adapters
 * change viewModel.cartData.productInfo in place and recompute the net amount locally.
 * callUpdateProductCartAPI sends the edited cart and reloads the detail on success, and back
 * press, the back icon, address edit and payment choice all send that update. The
 * isHasIssueItemList flag, set while laying out, blocks the buy button and payment navigation
 * until an update clears it. Text follows the first set flag among English, Unicode and Zawgyi,
 * checked in that order.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.cart.adapter.CartIssueItemListAdapter
import com.jalroza.queenofdreamerbuyer.ui.cart.adapter.CartItemListAdapter
import com.jalroza.queenofdreamerbuyer.ui.cart.adapter.PaymentListAdapter
import com.jalroza.queenofdreamerbuyer.util.AlertBox
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.showToast
import com.r0adkll.slidr.model.SlidrInterface

/**
 * Receives callbacks from the available-item adapter, the issue-item adapter and the payment grid,
 * and passes itself as the listener to each of those adapters built in setUpView.
 */
class CartFragment : Fragment(), CartItemListAdapter.ItemClickListener, CartIssueItemListAdapter.IssueItemClickListener,
    AlertBox.AlertButtonListener, PaymentListAdapter.ItemChooseListener {

    private var totalAmount = 0
    private lateinit var langSharedPref: LanguageSharedPreference
    lateinit var loadingDialog: LoadingDialog
    lateinit var cartIssueItemAdapter: CartIssueItemListAdapter
    lateinit var cartItemListAdapter: CartItemListAdapter
    private lateinit var cartPaymentAdapter: PaymentListAdapter
    private var isEnglish = false
    private var isUnicode = false
    private var isZawgyi = false
    /**
     * Goes up by one on each increase click and down by one on each decrease click, on either
     * list.
     */
    var totalCountInCart = 0

    /**
     * viewModel and cartViewModel are both activityViewModels of the same class on the same
     * activity, so they resolve to one instance. The flag checks through cartViewModel read what
     * setUpView wrote through viewModel.
     */
    internal val viewModel: CartViewModel by activityViewModels()
    private val cartViewModel: CartViewModel by activityViewModels()

    /**
     * Holds the available items only when the response reports issues, and stays empty otherwise.
     */
    private val cartItemList = mutableListOf<CartResponseData.ProductInfo>()
    /**
     * Holds the productInfo entries that match a reported issue by both productId and skuId, and
     * backs the unavailable list.
     */
    private val cartIssueItemList = mutableListOf<CartResponseData.ProductInfo>()
    private var slider: SlidrInterface? = null

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    @SuppressLint("CutPasteId", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Dialog Init
        loadingDialog = LoadingDialog(requireActivity())
        langSharedPref = LanguageSharedPreference(requireContext())
        // The callback is registered against the view lifecycle, so it only takes over back while
        // this view exists. Back sends the edited cart, and the activity closes only after that
        // update succeeds.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {

            callUpdateProductCartAPI(true)

        }
        view.findViewById<ImageView>(R.id.iconBackShoppingCart).setOnClickListener {
            callUpdateProductCartAPI(true)

        }

        // Computed from whatever cartData the activity-scoped model holds at this moment, before
        // the detail request below replaces it.
        setNetAmount()

        // Must run before cartDetailAPICall, because setUpView and the dialogs choose their text
        // by these flags.
        syncLang()

        cartDetailAPICall()

        // The update is started but not awaited before navigating, so quantity edits are posted
        // when the user leaves to change the address.
        view.findViewById<ImageView>(R.id.icEditAddressSC).setOnClickListener {
            callUpdateProductCartAPI(false)
            findNavController().navigate(R.id.deliveryAddressFragment)
        }

        // No cart update is sent here, unlike the address icon.
        view.findViewById<ImageView>(R.id.icEditDeliveryDate).setOnClickListener {
            findNavController().navigate(R.id.deliveryDateFragment)
        }

        view.findViewById<TextView>(R.id.tvClearCart).setOnClickListener {
            showClearAllConfirmDialog()
        }
        // While the remark box can scroll in either direction, the parent is asked not to
        // intercept the gesture, so the box scrolls itself, and ACTION_UP releases that request.
        // Returning false lets the EditText still handle the event normally.
        view.findViewById<EditText>(R.id.etRemarkSC).setOnTouchListener { v, event ->
            // Disallow the touch request for parent scroll on touch of child view
            if (view.findViewById<EditText>(R.id.etRemarkSC).canScrollVertically(1) || view.findViewById<EditText>(R.id.etRemarkSC).canScrollVertically(
                    -1
                )
            ) {
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                if ((event?.action == MotionEvent.ACTION_UP) && v != null) {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        // Checkout needs the cash-on-delivery box ticked, a non-empty productInfo and no reported
        // issues, and only then is an order created. If no language flag is set, the unticked case
        // shows no toast.
        view.findViewById<Button>(R.id.btnBuy).setOnClickListener {
            if (view.findViewById<CheckBox>(R.id.rd_cod).isChecked){
                when{
                    viewModel.cartData.productInfo.isNullOrEmpty().not() ->{
                       if (viewModel.isHasIssueItemList){
                           showToast(requireContext(),"Please update your cart!")
                       }else{
                           createOrderAPICall()
                       }
                    }
                    else ->{
                        showToast(requireActivity(),"စျေးခြင်းထဲတွင် ရွေးချယ်ထားသော ပစ္စည်းမရှိသေးပါ။")
                    }
                }
            }else{
                when {
                    isEnglish -> {
                        showToast(requireContext(),"Please choose payment service")
                    }
                    isUnicode -> {
                        showToast(requireContext(),"Payment service ရွေးချယ်ပါ")
                    }
                    isZawgyi -> {
                        showToast(requireContext(),"Payment service \u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b")
                    }
                }
            }
        }
    }

    /**
     * Each flag defaults to false when never saved. When all three stay false, titles are left
     * unset and button labels fall back to English.
     */
    private fun syncLang() {
        isUnicode = langSharedPref.getValueBoolean("unicode", false)
        isZawgyi = langSharedPref.getValueBoolean("zawgyi", false)
        isEnglish = langSharedPref.getValueBoolean("english", false)
    }


    /**
     * The message is always English, while the title and button labels follow the language flags.
     * Because cancelable is false, the dialog closes only through one of its two buttons.
     */
    private fun showClearAllConfirmDialog() {

        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        alertDialog.setMessage("Clear all items form cart? ")
        when {
            isEnglish -> {
                alertDialog.setTitle("Are you sure ?")
            }
            isUnicode -> {
                alertDialog.setTitle("သေချာပါသလား ?")
            }
            isZawgyi -> {
                alertDialog.setTitle("ေသခ်ာပါသလား ?")
            }
        }

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_info)
        alertDialog.setCancelable(false)

        val positiveBtnName =
            if (isEnglish) {
                getString(R.string.ok_eng)
            } else if (isUnicode) {
                getString(R.string.ok_uni)
            } else if (isZawgyi) {
                getString(R.string.ok_zg)
            } else {
                getString(R.string.ok_eng)
            }

        alertDialog.setPositiveButton(
            positiveBtnName,
            ClearAllConfirmClickListener(this))


        val negativeBtnName =
            if (isEnglish) {
                getString(R.string.cancel_eng)
            } else if (isUnicode) {
                getString(R.string.cancel_uni)
            } else if (isZawgyi) {
                getString(R.string.cancel_zg)
            } else {
                getString(R.string.cancel_eng)
            }

        alertDialog.setNegativeButton(
            negativeBtnName,
            ClearAllDismissClickListener
        )


        alertDialog.create().show()
    }

    /**
     * Each tap subscribes a new CreateOrderObserver, which is handed this fragment, for as long as
     * the view lives.
     */
    private fun createOrderAPICall() {
        viewModel.createOrder(addOrder = true, fromCart = false).observe(
            viewLifecycleOwner,
            CreateOrderObserver(this)
        )
    }

    /**
     * Internal, so other code in the module can start posting an order by its id.
     */
    internal fun processPOSTOrderAPI(orderID: Int) {
        viewModel.postOrder(orderID).observe(
            viewLifecycleOwner,
            PostOrderObserver
        )
    }


    /**
     * Each call adds a new observer tied to the view lifecycle. LOADING hides the cart layout, and
     * SUCCESS or an error shows it again.
     */
    private fun cartDetailAPICall() {
        viewModel.getCartDetail().observe(
            viewLifecycleOwner
        ) { responseData ->
            val (status, response, errorMessage) = responseData
            when (status) {
                Resource.Status.LOADING -> {
                    loadingDialog.showDialog()
                    requireView().findViewById<LinearLayout>(R.id.fragmentShoppingCart).visibility =
                        View.GONE
                }
                // Both failure states restore the layout and show errorMessage as a toast. A null
                // message is shown as the text null, since toString is called on it.
                Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                    loadingDialog.hideDialog()
                    requireView().findViewById<LinearLayout>(R.id.fragmentShoppingCart).visibility =
                        View.VISIBLE
                    showToast(
                        requireActivity(),
                        errorMessage.toString()
                    )
                }
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    requireView().findViewById<LinearLayout>(R.id.fragmentShoppingCart).visibility =
                        View.VISIBLE

                    // The !! throws if SUCCESS arrives without data. The value is stored before
                    // setUpView, which reads both the response and viewModel.cartData.
                    viewModel.cartData = response!!

                    //DeliveryFee Static Value
                    viewModel.cartData.deliveryFee = 1000.00
                    viewModel.cartData.deliveryInfo.deliveryAmt = 1000.00

                    // The clear-cart action shows only while productInfo has at least one item.
                    requireView().findViewById<TextView>(R.id.tvClearCart).visibility =
                        when (!viewModel.cartData.productInfo.isNullOrEmpty()) {
                            true -> View.VISIBLE
                            else -> View.GONE
                        }
                    setUpView(response)
                    requireView().findViewById<LinearLayout>(R.id.fragmentShoppingCart).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    private fun setUpView(response: CartResponseData) {
        // An empty productInfo swaps the cart layout for the no-product message.
        if (viewModel.cartData.productInfo.size == 0){
            requireView().findViewById<TextView>(R.id.tvNoProductInCart).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutShoppingCart).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.layoutShoppingCart).visibility = View.VISIBLE
        }
        // A null areaInfo counts as empty. The text is split on "၊". The first part is compared
        // with the all-township label. The second part, or "" when there is none, is shown instead
        // of the full area text in that case. Example: "A ၊ B" gives "A" and "B".
        val areaInfo = response.deliveryInfo.areaInfo.orEmpty().split("၊")[0].trim()
        val townshipNameEN = response.deliveryInfo.areaInfo.orEmpty().split("၊").getOrElse(1) { "" }.trim()
        if (response.deliveryInfo.areaInfo.isNullOrEmpty()) {
            when {
                isEnglish -> {
                    requireView().findViewById<TextView>(R.id.tvDeliveryAddressSC).text =  "Please Add delivery address."
                }
                isUnicode -> {
                    requireView().findViewById<TextView>(R.id.tvDeliveryAddressSC).text =  "Delivery ပို့ရန် လိပ်စာ ထည့်သွင်းပါ။"
                }
                isZawgyi -> {
                    requireView().findViewById<TextView>(R.id.tvDeliveryAddressSC).text =  "Delivery ပို႔ရန္ လိပ္စာ ထည့္သြင္းပါ။"
                }
            }
        } else {
            // For the all-township label only the second part is appended after the address. Any
            // other area keeps the whole areaInfo text.
            if (areaInfo == "All Township (မြိုနယ်အားလုံး)"){
                requireView().findViewById<TextView>(R.id.tvDeliveryAddressSC).text =  response.deliveryInfo.address + " , " + townshipNameEN
            }else{
                requireView().findViewById<TextView>(R.id.tvDeliveryAddressSC).text =  response.deliveryInfo.address + " , " + response.deliveryInfo.areaInfo
            }
        }

        // A missing phone number hides its row; otherwise the number is shown as sent.
        if (response.deliveryInfo.phoNo.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvPhoneNumSC).visibility = View.GONE
        } else {

            requireView().findViewById<TextView>(R.id.tvPhoneNumSC).text =
                response.deliveryInfo.phoNo.toString()
        }


        // With no delivery date, a prompt in the active language is shown instead.
        if (response.deliveryInfo.deliveryDate.isNullOrEmpty()) {
            when {
                isEnglish -> {
                    requireView().findViewById<TextView>(R.id.tv_delivery_date).text = "Please Select Delivery Date and Time"
                }
                isUnicode -> {
                    requireView().findViewById<TextView>(R.id.tv_delivery_date).text = "Delivery ပို့ပေးရမည့် ရက်နှင့်အချိန် ကိုရွေးချယ်ပါ။"

                }
                isZawgyi -> {
                    requireView().findViewById<TextView>(R.id.tv_delivery_date).text = "Delivery \u1015\u102d\u102f\u1094\u1031\u1015\u1038\u101b\u1019\u100a\u1037\u1039 \u101b\u1000\u1039\u108f\u103d\u1004\u1037\u1039\u1021\u1001\u103a\u102d\u1014\u1039 \u1000\u102d\u102f\u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b\u104b"

                }
            }
        } else {

            requireView().findViewById<TextView>(R.id.tv_delivery_date).text =
                response.deliveryInfo.deliveryDate.toString()

        }

        // The remark is filled only when non-empty. Setting isFocusableInTouchMode to false and
        // calling clearFocus keep a tap from focusing it, while the touch listener above still
        // lets it scroll.
        response.deliveryInfo.remark?.takeIf { it.isNotEmpty() }?.let {
            requireView().findViewById<EditText>(R.id.etRemarkSC).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.etRemarkSC).isEnabled = true
            requireView().findViewById<EditText>(R.id.etRemarkSC).isFocusableInTouchMode = false
            requireView().findViewById<EditText>(R.id.etRemarkSC).clearFocus()
            requireView().findViewById<EditText>(R.id.etRemarkSC)
                .setText(it, TextView.BufferType.EDITABLE)
        }

        // The duration label is a fixed range from 1 to 3 written in the active language.
        if(isEnglish){
            if(response.deliveryInfo.fromEstDeliveryDay >1){
                requireView().findViewById<TextView>(R.id.et_delivery_duration).text = "1 days - 3 days"
            }else{
                requireView().findViewById<TextView>(R.id.et_delivery_duration).text = "1 days - 3 days"

            }
        }else if (isUnicode){
            requireView().findViewById<TextView>(R.id.et_delivery_duration).text = "1 ရက် - 3 ရက်"
        }else if (isZawgyi){
            requireView().findViewById<TextView>(R.id.et_delivery_duration).text = "1 ရက္ - 3 ရက္"
        }

        // toLong drops any fraction, so 1000.00 is passed to decimalSeparator as 1000, followed by
        // " Ks".
        requireView().findViewById<TextView>(R.id.et_delivery_fee).text =
            decimalSeparator(response.deliveryFee.toLong()) + " Ks"

        // This first net figure comes from the server totalAmt plus the fee, and later quantity
        // edits replace it through setNetAmount. Example: totalAmt 6500.0 with a fee of 1000.0
        // gives 7500.
        val netAmt: Long = (response.totalAmt + response.deliveryFee).toLong()

        requireView().findViewById<TextView>(R.id.etNetAmount).text =
            decimalSeparator(netAmt) + " Ks"

        val productInfoList = viewModel.cartData.productInfo
        val productIssue = viewModel.cartData.productIssues

        // Any reported issue sets isHasIssueItemList. That flag blocks the buy button and every
        // payment navigation until the cart is updated. Without issues, the adapter is bound to
        // productInfo itself, so item positions index productInfo directly. The available list
        // outlives the view, so a reload starts it again.
        cartItemList.clear()
        // An issue matches a product only when both productId and skuId are equal; either alone is
        // not enough.
        if (productIssue.isNullOrEmpty().not()) {
            viewModel.isHasIssueItemList = true
            // Filter Issue Item
            // (the list outlives the view, so a reload starts it again)
            cartIssueItemList.clear()
            for (item in productInfoList) {
                for (issue in productIssue) {
                    // An item that matches two issue entries is added twice, once per match.
                    if (item.productId == issue.productId && item.skuId == issue.skuId) {
                        cartIssueItemList.add(item)
                    }
                }
            }

            for (data in productInfoList) {
                // contains uses ProductInfo equals against an entry rebuilt from the same nine
                // fields. So an item is kept only when neither the issue list nor the items
                // already added hold an equal entry, and if equals compares those fields, repeated
                // entries are added once.
                if (!cartIssueItemList.contains(CartResponseData.ProductInfo(data.availableQty, data.name, data.price, data.productId,
                        data.productUrl, data.promotePrice, data.qty, data.skuId, data.variation)) && !cartItemList.contains(
                        CartResponseData.ProductInfo(data.availableQty, data.name, data.price, data.productId,
                        data.productUrl, data.promotePrice, data.qty, data.skuId, data.variation))) {
                    cartItemList.add(data)
                }
            }
            // Stored on the view model, where the quantity and delete callbacks look items up by
            // adapter position.
            viewModel.cartItemList = cartItemList
            viewModel.cartIssueItemList = cartIssueItemList

            // The count labels are written only on this path.
            requireView().findViewById<TextView>(R.id.tvCartItemsCount).text =
                "Available (${cartItemList.size})"

            requireView().findViewById<TextView>(R.id.tvIssueCartItemsCount).text =
                "Unavailable (${cartIssueItemList.size})"

            cartItemListAdapter = CartItemListAdapter(cartItemList, this)

            requireView().findViewById<RecyclerView>(R.id.rvSelectedProductListSC).layoutManager =
                LinearLayoutManager(context)

            requireView().findViewById<RecyclerView>(R.id.rvSelectedProductListSC).adapter =
                cartItemListAdapter
        } else {
            viewModel.isHasIssueItemList = false
            cartItemListAdapter = CartItemListAdapter(viewModel.cartData.productInfo, this)
            requireView().findViewById<RecyclerView>(R.id.rvSelectedProductListSC).layoutManager =
                LinearLayoutManager(context)

            requireView().findViewById<RecyclerView>(R.id.rvSelectedProductListSC).adapter =
                cartItemListAdapter
        }

        // On the no-issue path cartItemList stays empty after the clear, so the available count
        // and its divider are hidden there.
        requireView().findViewById<TextView>(R.id.tvCartItemsCount).visibility =
            when (cartItemList.isNullOrEmpty()) {
                true -> View.GONE
                else -> View.VISIBLE
            }

        requireView().findViewById<TextView>(R.id.tvIssueCartItemsCount).visibility =
            when (productIssue.isNullOrEmpty()) {
                true -> View.GONE
                else -> View.VISIBLE
            }

        requireView().findViewById<View>(R.id.dividerItemList).visibility =
            when (cartItemList.isNullOrEmpty()) {
                true -> View.GONE
                else -> View.VISIBLE
            }

        // The issue adapter is rebuilt only when unavailable items exist, and it also receives the
        // raw productIssues list.
        if (!cartIssueItemList.isNullOrEmpty()) {
            cartIssueItemAdapter = CartIssueItemListAdapter(cartIssueItemList, productIssue, this)

            requireView().findViewById<RecyclerView>(R.id.rvSelectedProductIssueListSC).layoutManager =
                LinearLayoutManager(context)

            requireView().findViewById<RecyclerView>(R.id.rvSelectedProductIssueListSC).adapter =
                cartIssueItemAdapter
        }
        // The loop walks from the last index down; each entry other than cash on delivery hides rd_cod,
        // btnBuy and tvOr, and reaching it shows them and stops. With an empty list they keep their layout visibility.
        for (x in response.newPaymentService.indices.reversed()) {
            if (response.newPaymentService[x].id == CartViewModel.CASH_ON_DELIVERY) {
                // Set cod button visible
                requireView().findViewById<CheckBox>(R.id.rd_cod).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btnBuy).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOr).visibility = View.VISIBLE

                // Remove this service from payment channels
                response.newPaymentService.removeAt(x)
                break
            } else {
                requireView().findViewById<CheckBox>(R.id.rd_cod).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnBuy).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvOr).visibility = View.GONE
            }
        }
        // The adapter gets the list after the cash-on-delivery entry was removed. onItemChoose
        // looks positions up in viewModel.cartData.newPaymentService, which was set to this
        // response before setUpView ran.
        cartPaymentAdapter = PaymentListAdapter(response.newPaymentService, this)

        // A span count of 4 lays the payment services out four per row.
        requireView().findViewById<RecyclerView>(R.id.rvPaymentType).layoutManager =
            GridLayoutManager(
                context,
                4
            )
        requireView().findViewById<RecyclerView>(R.id.rvPaymentType).adapter = cartPaymentAdapter
    }

    /**
     * position indexes the issue list. Each productInfo entry with the same productId and skuId
     * gets the new quantity too, so calculateNetAmt, which sums productInfo, sees the change.
     */
    override fun onIssueItemIncreaseClick(position: Int, qty: Int) {
        if (viewModel.cartIssueItemList.isNullOrEmpty().not()) {
            for ((i, data) in viewModel.cartData.productInfo.withIndex()) {
                if (data.productId == viewModel.cartIssueItemList[position].productId && data.skuId == viewModel.cartIssueItemList[position].skuId) {
                    viewModel.cartData.productInfo[i].qty = qty
                }
            }
        }
        viewModel.cartIssueItemList[position].qty = qty
        cartIssueItemAdapter.notifyDataSetChanged()
        setNetAmount()
        totalCountInCart +=1

    }

    /**
     * Writes totalAmt as the net minus deliveryFee, which is the item subtotal once both fee
     * fields hold 1000. calculateNetAmt runs twice here and stores netAmt each time.
     */
    internal fun setNetAmount() {

        viewModel.cartData.totalAmt = calculateNetAmt() - viewModel.cartData.deliveryFee

        requireView().findViewById<TextView>(R.id.etNetAmount).text =
            decimalSeparator(calculateNetAmt().toLong()) + " Ks"

    }

    /**
     * Each item costs promotePrice times qty when promotePrice is not zero, otherwise price times
     * qty, and deliveryInfo.deliveryAmt is added once. Example: price 3000, promotePrice 2500, qty
     * 2 gives 5000; price 1500, promotePrice 0, qty 1 gives 1500; adding 1000 makes 7500, which is
     * also saved as netAmt, so setNetAmount writes totalAmt 6500.
     */
    private fun calculateNetAmt(): Double {

        var totalPrice = 0.00
        for (data in viewModel.cartData.productInfo) {
            val price =
                if (data.promotePrice != 0.0) data.promotePrice * data.qty
                else data.price * data.qty
            totalPrice += price
        }
        totalPrice += viewModel.cartData.deliveryInfo.deliveryAmt
        viewModel.cartData.netAmt = totalPrice

        return totalPrice
    }

    /**
     * Follows the increase path. When the lowered quantity equals availableQty, the item is taken
     * off the view model issue list and the cart update is sent, and a successful update reloads
     * the detail and redraws both lists.
     */
    override fun onIssueItemDecreaseClick(position: Int, qty: Int) {
        if (viewModel.cartIssueItemList.isNullOrEmpty().not()) {
            for ((i, data) in viewModel.cartData.productInfo.withIndex()) {
                if (data.productId == viewModel.cartIssueItemList[position].productId && data.skuId == viewModel.cartIssueItemList[position].skuId) {
                    viewModel.cartData.productInfo[i].qty = qty
                }
            }
        }
        cartIssueItemList[position].qty = qty
        cartIssueItemAdapter.notifyDataSetChanged()
        if (qty == cartIssueItemList[position].availableQty){
            viewModel.cartIssueItemList.removeAt(position)
            callUpdateProductCartAPI(false)
        }
        setNetAmount()
        totalCountInCart -=1
    }

    /**
     * Reads the ids from the unavailable list at that position and passes isIssueItemRemove as
     * true.
     */
    override fun onIssueItemDeleteClick(position: Int) {
        val productId = cartIssueItemList[position].productId
        val skuId = cartIssueItemList[position].skuId
        displayDialog(position, productId, skuId, true)
    }

    /**
     * Title and message follow the language flags with no fallback, while the buttons fall back to
     * English. CartDeleteClickListener receives this fragment, the position, both ids and the
     * isIssueItemRemove value.
     */
    private fun displayDialog(position: Int, productId: Int, skuId: Int, isIssueItemRemove: Boolean) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        when {
            isEnglish -> {
                alertDialog.setTitle("Are you sure ?")
                alertDialog.setMessage("Remove from cart.")
            }
            isUnicode -> {
                alertDialog.setTitle("သေချာပါသလား ?")
                alertDialog.setMessage("\u1024\u1015\u1005\u1039\u1005\u100a\u103a\u1038\u1021\u102c\u1038\u1016\u103b\u1000\u103a\u1019\u100a\u103a")
            }
            isZawgyi -> {
                alertDialog.setTitle("ေသခ်ာပါသလား ?")
                alertDialog.setMessage("\u1024\u1015\u1005\u1065\u100a\u1039\u1038\u1021\u102c\u1038\u1016\u103a\u1000\u1039\u1019\u100a\u1039")
            }
        }

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_info)
        alertDialog.setCancelable(false)

        val positiveButtonName =
            when {
                isEnglish -> {
                    getString(R.string.ok_eng)
                }
                isUnicode -> {
                    getString(R.string.ok_uni)
                }
                isZawgyi -> {
                    getString(R.string.ok_zg)
                }
                else -> {
                    getString(R.string.ok_eng)
                }
            }
        alertDialog.setPositiveButton(
            positiveButtonName,
            CartDeleteClickListener(this, isIssueItemRemove, position, productId, skuId)
        )

        val negativeButtonName =
            when {
                isEnglish -> {
                    getString(R.string.cancel_eng)
                }
                isUnicode -> {
                    getString(R.string.cancel_uni)
                }
                isZawgyi -> {
                    getString(R.string.cancel_zg)
                }
                else -> {
                    getString(R.string.cancel_eng)
                }
            }
        alertDialog.setNegativeButton(negativeButtonName, DialogDismissClickListener)

        val dialog= alertDialog.create()
        // The buttons exist only once the dialog is shown
        dialog.show()
        val btnNo = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val btnYes = dialog.getButton(DialogInterface.BUTTON_POSITIVE)

        // Both buttons get a white rounded background and black text, and the null check skips the
        // styling if getButton returns null.
        if ((btnNo != null) && (btnYes != null)) {
            btnNo.setBackgroundResource(R.drawable.rounded_border_white)
            btnNo.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_color_black
                )
            )
            btnYes.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_black))
            btnYes.setBackgroundResource(R.drawable.rounded_border_white)
        }

    }

    /**
     * On success the issue state is reset and the detail is reloaded; the cart keeps the sent
     * quantities until then, as a payment screen opened meanwhile reads it. With
     * isBackPress the activity is then finished. If the update fails the activity stays open, so
     * back does nothing visible beyond hiding the dialog.
     */
    internal fun callUpdateProductCartAPI(isBackPress: Boolean) {
        // Each call adds an observer tied to the view lifecycle, and only SUCCESS and ERROR act
        // here.
        viewModel.updateProductCart().observe(
            viewLifecycleOwner
        ){responseData ->
            val (status, response, errorMessage) = responseData
            when(status){
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()

                    viewModel.cartItemList.clear()
                    viewModel.cartIssueItemList.clear()
                    viewModel.isHasIssueItemList = false
                    cartDetailAPICall()
                    // finish runs right after the reload is started, so closing the activity does
                    // not wait for the new detail.
                    if (isBackPress){
                        requireActivity().finish()
                    }
                }

                Resource.Status.ERROR -> {
                    loadingDialog.hideDialog()
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onItemChoose(position: Int) {
        // Every payment destination below receives callFrom set to cart.
        val bundle = bundleOf("callFrom" to "cart")
        // position is looked up in viewModel.cartData.newPaymentService, matching the grid built
        // in setUpView from the response stored there.
        viewModel.paymentService =viewModel.cartData.newPaymentService[position]
        // The update is started, not awaited, so the issue checks below read the flag as it stands
        // when the tap arrives.
        callUpdateProductCartAPI(false)
        val paymentService = viewModel.paymentService
        // A service with exactly two gateways asks the user to pick one, and any other count takes
        // the first gateway directly.
        if (paymentService.paymentServiceGateWay.size ==2){
            showPServiceDialog(paymentService,bundle)
        }else{
            viewModel.paymentServiceGateWay = paymentService.paymentServiceGateWay[0]
            // Id 5 goes to the bank payment screen and every other id to the general payment
            // screen, each only when no issue is flagged.
            when (paymentService.id) {
                5 -> {
                    if (cartViewModel.isHasIssueItemList){
                        showToast(requireContext(), "Please update your cart.")
                    }else{
                        findNavController().navigate(R.id.bankPaymentFragment,bundle)
                    }

                }
                else -> {
                    if (cartViewModel.isHasIssueItemList){
                        showToast(requireContext(), "Please update your cart.")
                    }else{
                        findNavController().navigate(R.id.paymentFragment,bundle)
                    }
                }
            }
        }
    }

    /**
     * Loads the two gateway images into the dialog, sets the window to 800 by 300 pixels, and
     * routes each image tap to its gateway.
     */
    private fun showPServiceDialog(
        paymentData: CartResponseData.NewPaymentService,
        bundle: Bundle
    ) {

        val view: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_for_payment_service, null)

        Glide.with(this).load(paymentData.paymentServiceGateWay[0].url).into(view.findViewById<ImageView>(R.id.ivPayManualOrGateway1))
        Glide.with(this).load(paymentData.paymentServiceGateWay[1].url).into(view.findViewById<ImageView>(R.id.ivPayManualOrGateway2))

        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()
        val params = WindowManager.LayoutParams()

        // copyFrom keeps the dialog's current window attributes, so only width and height change
        // when they are assigned back.
        params.copyFrom(dialog.window?.attributes)
        val width = 800
        val height = 300
        params.width = width
        params.height = height
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_margin)
        dialog.window?.attributes = params
        dialog.show()

        // Stores the first gateway and closes the dialog. For a payment gateway, id 1 only shows a
        // coming-soon toast, id 2 opens KPay and other ids do nothing, while a non-gateway option
        // opens the general payment screen. Both screens open only when no issue is flagged.
        view.findViewById<ImageView>(R.id.ivPayManualOrGateway1).setOnClickListener {
            viewModel.paymentServiceGateWay = paymentData.paymentServiceGateWay[0]
            dialog.dismiss()
            if (paymentData.paymentServiceGateWay[0].isPaymentGateWay){
                when (paymentData.id) {
                    1 -> {
                        showToast(
                            requireContext(),
                            "coming soon"
                        )
                    }
                    2 -> {
                        if (cartViewModel.isHasIssueItemList){
                            showToast(requireContext(), "Please update your cart.")
                        }else{
                            findNavController().navigate(R.id.KPayFragment,bundle)
                        }

                    }
                }
            }else{
                if (cartViewModel.isHasIssueItemList){
                    showToast(requireContext(), "Please update your cart.")
                }else{
                    findNavController().navigate(R.id.paymentFragment,bundle)
                }
            }
        }

        // Same routing as the first image, applied to the second gateway.
        view.findViewById<ImageView>(R.id.ivPayManualOrGateway2).setOnClickListener {
            viewModel.paymentServiceGateWay = paymentData.paymentServiceGateWay[1]
            dialog.dismiss()
            if (paymentData.paymentServiceGateWay[1].isPaymentGateWay){
                when (paymentData.id) {
                    1 -> {
                        showToast(
                            requireContext(),
                            "coming soon"
                        )
                    }
                    2 -> {
                        if (cartViewModel.isHasIssueItemList){
                            showToast(requireContext(), "Please update your cart.")
                        }else{
                            findNavController().navigate(R.id.KPayFragment,bundle)
                        }

                    }
                }
            }else{
                if (cartViewModel.isHasIssueItemList){
                    showToast(requireContext(), "Please update your cart.")
                }else{
                    findNavController().navigate(R.id.paymentFragment,bundle)
                }
            }
        }

    }

    /**
     * With viewModel.cartItemList non-empty, position indexes that available list, and the
     * productInfo entries matching it by productId and skuId get the quantity. With it empty,
     * position indexes productInfo directly, matching the adapter built on the no-issue path.
     */
    override fun onIncreaseClick(position: Int, qty: Int) {
        if (viewModel.cartItemList.isNullOrEmpty().not()) {
            for ((i, data) in viewModel.cartData.productInfo.withIndex()) {
                if (data.productId == viewModel.cartItemList[position].productId && data.skuId == viewModel.cartItemList[position].skuId) {
                    viewModel.cartData.productInfo[i].qty = qty
                }
            }
            viewModel.cartItemList[position].qty = qty
        }else{
            viewModel.cartData.productInfo[position].qty = qty
        }

        cartItemListAdapter.notifyDataSetChanged()
        setNetAmount()
        totalCountInCart +=1
    }

    /**
     * Uses the same two modes as onIncreaseClick, and totalCountInCart drops by one.
     */
    override fun onDecreaseClick(position: Int, qty: Int) {
        if (viewModel.cartItemList.isNullOrEmpty().not()) {
            for ((i, data) in viewModel.cartData.productInfo.withIndex()) {
                if (data.productId == viewModel.cartItemList[position].productId && data.skuId == viewModel.cartItemList[position].skuId) {
                    viewModel.cartData.productInfo[i].qty = qty
                }
            }
            viewModel.cartItemList[position].qty = qty
        }else{
            viewModel.cartData.productInfo[position].qty = qty
        }

        cartItemListAdapter.notifyDataSetChanged()

        setNetAmount()
        totalCountInCart -=1
    }

    /**
     * Reads the ids from the available list when it has items, otherwise directly from
     * productInfo, and passes false as isIssueItemRemove.
     */
    override fun onDeleteClick(position: Int) {
        if (cartItemList.isNullOrEmpty().not()) {
            val productId = viewModel.cartItemList[position].productId
            val skuId = viewModel.cartItemList[position].skuId
            displayDialog(position, productId, skuId, false)
        }else{
            val productId = viewModel.cartData.productInfo[position].productId
            val skuId = viewModel.cartData.productInfo[position].skuId
            displayDialog(position, productId, skuId, false)
        }

    }

    /**
     * Required by AlertBox.AlertButtonListener; the body is empty.
     */
    override fun onPositiveClick() {
    }

    /**
     * Hides the loading dialog when the fragment pauses, for example when moving to a payment
     * screen while a request is still loading.
     */
    override fun onPause() {
        super.onPause()
        loadingDialog.hideDialog()
    }

}
