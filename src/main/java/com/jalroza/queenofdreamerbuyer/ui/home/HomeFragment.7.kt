package com.jalroza.queenofdreamerbuyer.ui.home

import android.graphics.Paint
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandListAdapter
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.getImage

/**
 * Acts as the click listener for every home-screen adapter, so each adapter reports taps back to
 * this one fragment.
 */
class HomeFragment : Fragment(), MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener, NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener, BrandListAdapter.OnClickListener,
    PopularItemAdapter.ItemClickListener {

    private var _container: ViewGroup? = null
    private var shopProvinceKey: Int = 1

    //Loading Dialog
    private var lastapiFunction : String = ""
    private var loadingCount = 0

    private var customShoppingCartManager: ShoppingCartManager? = null
    /**
     * The mutable backing field stays private; outside code only gets the read-only adapterState
     * view of it.
     */
    private val _adapterState: MutableLiveData<RecyclerView.Adapter<*>> =
        MutableLiveData<RecyclerView.Adapter<*>>()
    val adapterState: LiveData<RecyclerView.Adapter<*>> = _adapterState

    var myLocation:HomeLocationListing? = null
    var myArea:HomeLocationListing? = null

    /**
     * Created lazily on first access. requireActivity() throws if the fragment is not attached
     * yet, so it must not be touched before then.
     */
    private val viewModel: HomeFragmentViewModel by viewModels{
        HomeFragmentViewModelFactory(
            requireActivity().application,
            HomeService.api)
    }
    /**
     * Fills the first CategoryThree product slot. requireView() throws outside the window between
     * onCreateView and onDestroyView, so this may only run while the view exists.
     */
    private fun bindC3P1(item: ProductListItem) {
        // product one
        Glide.with(this)
            .load(item.url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
            .placeholder(R.drawable.loading_animation)
            .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductOne))

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryThreeProductOne).text =
            item.name.toString()
        // A promotePercent of 0 means no discount: hide the badge and the struck-through price,
        // and show originalPrice as the price.
        if (item.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryThreeProductOne).text =
                ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryThreeProductOne).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductOne).text =
                decimalSeparator(item.originalPrice.toLong())
                    .toString() + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).visibility =
                View.GONE
        } else {
            // For example, 15 becomes "-15%".
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryThreeProductOne).text =
                "-" + item.promotePercent + "%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryThreeProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).visibility =
                View.VISIBLE
            // On a discount, the main price shows promotePrice with " Ks", and originalPrice sits
            // next to it without the suffix.
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductOne).text =
                decimalSeparator(item.promotePrice.toLong())
                    .toString() + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).text =
                decimalSeparator(item.originalPrice.toLong()).toString()
            // The strike-through flag is OR'd in and never cleared. The no-discount branch hides
            // this view instead, so a recycled slot does not show a stale strike.
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).paintFlags =
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // setOnClickListener replaces any earlier listener, so rebinding does not stack clicks.
        // The lambda captures this item, so a tap opens the product bound last.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryThreeProductOne_layout).setOnClickListener( {
            val intent = ProductDetailActivity.newIntent(requireContext())
            // These extras are keyed by plain strings that must match what the receiving screen
            // reads.
            intent.putExtra("from","productDetail")
            intent.putExtra("productID",item.productId)
            requireContext().startActivity(intent)
        })
        //Product One End
    }
    /**
     * Same layout as slot one, but with a local fallback image when url is null or empty.
     */
    private fun bindC3P2(item: ProductListItem) {
        // product two start
        if(item.url.isNullOrEmpty()){
            // The fallback skips the rounded-corner transform and the placeholder.
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductTwo))
        }else{
            // Glide.with(this) ties the request to the fragment's lifecycle, so the load is
            // dropped when the fragment is destroyed. The RoundedCorners radius is in pixels.
            Glide.with(this)
                .load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductTwo))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryThreeProductTwo).text = item.name.toString()
        if(item.promotePercent == 0){
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryThree).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryThree).visibility = GONE
            // toLong() truncates any fractional part of the price before formatting.
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductTwo).text = decimalSeparator( item.originalPrice.toLong()).toString()+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).visibility = GONE
        }else{
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryThree).text = "-" + item.promotePercent+ "%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryThree).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductTwo).text = decimalSeparator(item.promotePrice.toLong()).toString()+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).text = decimalSeparator(item.originalPrice.toLong()).toString()
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).paintFlags = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        requireView().findViewById<ConstraintLayout>(R.id.CategoryThreeProductTwo_layout).setOnClickListener( {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from","productDetail")
            intent.putExtra("productID",item.productId)
            requireContext().startActivity(intent)
        })
        //Product Two End
    }
    /**
     * Third slot: it follows the same rules as slot two, using the ProductThree view ids.
     */
    private fun bindC3P3(item: ProductListItem) {
        //product three start
        if(item.url.isNullOrEmpty()){
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductThree))
        }else{
            Glide.with(this)
                .load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductThree))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryThreeProductThree).text = item.name.toString()
        if(item.promotePercent == 0){
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryThree).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryThree).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductThree).text = decimalSeparator(item.originalPrice.toLong()).toString()+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).visibility = GONE
        }else{
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryThree).text = "-" + item.promotePercent+ "%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryThree).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductThree).text = decimalSeparator(item.promotePrice.toLong()).toString()+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).text = decimalSeparator(item.originalPrice.toLong()).toString()
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).paintFlags = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        requireView().findViewById<ConstraintLayout>(R.id.CategoryThreeProductThree_layout).setOnClickListener( {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from","productDetail")
            intent.putExtra("productID",item.productId)
            requireContext().startActivity(intent)
        })
        //Product Three End
    }
    /**
     * Fourth slot: it follows the same rules as slot two, using the ProductFour view ids.
     */
    private fun bindC3P4(item: ProductListItem) {
        //product four start
        if(item.url.isNullOrEmpty()){
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductFour))
        }else{
            Glide.with(this)
                .load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductFour))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryThreeProductFour).text = item.name.toString()
        if(item.promotePercent == 0){
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryThree).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryThree).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductFour).text = decimalSeparator(item.originalPrice.toLong()).toString()+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).visibility = GONE
        }else{
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryThree).text = "-" + item.promotePercent+ "%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryThree).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductFour).text = decimalSeparator(item.promotePrice.toLong()).toString()+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).text = decimalSeparator(item.originalPrice.toLong()).toString()
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).paintFlags = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Trailing-lambda form of the same listener; the behaviour matches the other slots.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryThreeProductFour_layout).setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from","productDetail")
            intent.putExtra("productID",item.productId)
            requireContext().startActivity(intent)
        }
        //Product Four End
    }
}
