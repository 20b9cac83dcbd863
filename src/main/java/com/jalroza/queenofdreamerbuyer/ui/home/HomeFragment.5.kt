package com.jalroza.queenofdreamerbuyer.ui.home

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.MainCategory
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandListAdapter
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.ui.search.SearchActivity
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.getImage

class HomeFragment : Fragment(), MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener, NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener, BrandListAdapter.OnClickListener, PopularItemAdapter.ItemClickListener {

    /**
     * Sent as the "searchType" extra when the category's view-more link is tapped.
     */
    private var categorySearchType = 2

    /**
     * Every lookup uses requireView(), which throws if this runs before the fragment's view exists
     * or after it is destroyed.
     */
    private fun getCategoryTwoList(itemData: MainCategory) {
        requireView().findViewById<TextView>(R.id.tvCategory2).text =
            itemData.name.trim().toString()

        val subProductListBuyer =
            if (itemData.productListBuyers.size < 5) itemData.productListBuyers as ArrayList<ProductListItem> else itemData.productListBuyers.take(
                4
            ) as ArrayList<ProductListItem>

        //set the category image
        if (itemData.url.isNullOrEmpty()) {
            // With no category url, a bundled background image is loaded in its place.
            requireView().findViewById<ImageView>(R.id.imageCategory2).apply {
                Glide.with(requireContext())
                    .load(getImage("ic_landing_item_background", requireContext()))
                    .into(this)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.imageCategory2).apply {
                Glide.with(requireContext())
                    .load(itemData.url)
                    .into(this)
            }
        }

        //set category products
        if (itemData.productListBuyers.isNullOrEmpty()) {
            // A null or empty product list hides the whole category block, so the size switch
            // below never sees zero.
            requireView().findViewById<ConstraintLayout>(R.id.layout_category_2).visibility =
                View.GONE

        } else {

            requireView().findViewById<ConstraintLayout>(R.id.layout_category_2).visibility =
                View.VISIBLE

            val itemList = itemData.productListBuyers

            // Each case binds the first N slots and hides the rest. The else branch covers four or
            // more products, but only the first four are shown.
            when (itemData.productListBuyers.size) {
                1 -> {
                    bindC2P1(itemList[0])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductTwo_layout).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductThree_layout).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductFour_layout).visibility =
                        View.GONE
                }

                2 -> {
                    bindC2P1(itemList[0])
                    bindC2P2(itemList[1])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductThree_layout).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductFour_layout).visibility =
                        View.GONE
                }

                3 -> {
                    bindC2P1(itemList[0])
                    bindC2P2(itemList[1])
                    bindC2P3(itemList[2])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductFour_layout).visibility =
                        View.GONE
                }

                else -> {
                    bindC2P1(itemList[0])
                    bindC2P2(itemList[1])
                    bindC2P3(itemList[2])
                    bindC2P4(itemList[3])
                }
            }

        }

        // The listener captures this itemData, so each call replaces the earlier target. The
        // receiving activity must read these same string keys.
        requireView().findViewById<TextView>(R.id.tv_view_more_category_2).apply {
            setOnClickListener {
                val intent = SearchActivity.newIntent(requireContext())
                intent.putExtra("searchType", categorySearchType)
                intent.putExtra("categoryID", itemData.id)
                intent.putExtra("from", "home")
                intent.putExtra("Name", itemData.name.trim().toString())
                requireContext().startActivity(intent)
            }
        }
    }

    private fun bindC2P1(p1: ProductListItem) {
        // Glide.with(this) ties the request to the fragment's lifecycle. The RoundedCorners radius
        // is in pixels.
        Glide.with(this).load(p1.url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
            .placeholder(R.drawable.loading_animation)
            .into(requireView().findViewById(R.id.ivItemCategoryTwoProductOne))
        requireView().findViewById<TextView>(R.id.tvItemNameCategoryTwoProductOne).text =
            p1.name.toString()

        // A promotePercent of 0 means no promotion: the original price becomes the main price, and
        // the badge and struck-through price are hidden. Any other value shows a badge (15 gives
        // "-15%"), promotePrice as the main price, and originalPrice struck through.
        when (p1.promotePercent) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryTwoProductOne).text =
                    ""
                requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryTwoProductOne).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvItemPriceCategoryTwoProductOne).text =
                    "${p1.originalPrice.toLong().decimalSeparator()} Ks"
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductOne).visibility =
                    View.GONE
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryTwoProductOne).text =
                    "-" + p1.promotePercent + "%"
                requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryTwoProductOne).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductOne).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvItemPriceCategoryTwoProductOne).text =
                    "${p1.promotePrice.toLong().decimalSeparator()} Ks"
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductOne).text =
                    p1.originalPrice.toLong().decimalSeparator().toString()
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductOne).apply {
                    // OR-ing the flag keeps the existing paint flags and is harmless on rebind.
                    // The no-promotion branch hides this view rather than clearing the flag.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }

        // Tapping the slot opens the product detail for the product bound here. A later bind
        // replaces the listener.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductOne_layout).apply {
            setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", p1.productId)
                requireContext().startActivity(intent)
            }
        }

    }

    private fun bindC2P2(p2: ProductListItem) {
        // An empty url loads the bundled background without rounding or placeholder. Any other url
        // gets the rounded, placeholder-backed load used for the first slot.
        if (p2.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById(R.id.ivItemCategoryTwoProductTwo))
        } else {
            Glide.with(this)
                .load(p2.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById(R.id.ivItemCategoryTwoProductTwo))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryTwoProductTwo).text =
            p2.name.toString()

        // Same rule as the first slot: 0 hides the badge and strike-through price, and any other
        // value shows both with promotePrice as the main price.
        when (p2.promotePercent) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryTwo).text = ""
                requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryTwo).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvItemPriceCategoryTwoProductTwo).text =
                    "${p2.originalPrice.toLong().decimalSeparator()} Ks"
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductTwo).visibility =
                    View.GONE
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryTwo).text =
                    "-" + p2.promotePercent + "%"
                requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryTwo).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductTwo).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvItemPriceCategoryTwoProductTwo).text =
                    "${p2.promotePrice.toLong().decimalSeparator()} Ks"
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductTwo).text =
                    p2.originalPrice.toLong().decimalSeparator().toString()
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductTwo).apply {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }

        // Captures p2, so the tap always opens the product most recently bound to this slot.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductTwo_layout).apply {
            setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", p2.productId)
                requireContext().startActivity(intent)
            }
        }

    }

}
