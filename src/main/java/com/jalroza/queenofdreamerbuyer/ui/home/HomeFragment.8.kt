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

/**
 * Home screen fragment. It implements the click callbacks of the category, promotion, new item,
 * per-category, brand and popular item adapters.
 */
class HomeFragment :
    Fragment(), MainCategoryListAdapter.ItemClickListener, PromotionItemAdapter.ItemClickListener,
    NewItemAdapter.ItemClickListener, EachCategoryAdapter.ItemClickListener,
    BrandListAdapter.OnClickListener, PopularItemAdapter.ItemClickListener {
    /**
     * Sent as the "searchType" extra when View More is tapped.
     */
    private var categorySearchType = 2

    /**
     * Fills the fourth-category section: its title, banner image, up to four product slots and the
     * View More link.
     */
    private fun getCategoryFourList(itemData: MainCategory) {
        // name must be non-null, or this throws. The same trimmed name is sent to the search
        // screen.
        requireView().findViewById<TextView>(R.id.tvCategory4).text =
            "${itemData.name!!.trim()}"
        val list = if (itemData.productListBuyers.size < 5) {
            itemData.productListBuyers
        } else {
            itemData.productListBuyers.take(5)
        } as ArrayList<ProductListItem>

        // True only when url is non-null and non-empty, since a null url makes the safe call yield
        // null, which is not false. Both a null and a blank url therefore load the bundled
        // background.
        if (itemData?.url?.isNullOrEmpty() == false) Glide.with(requireContext())
            .load(itemData.url)
            .into(requireView().findViewById<ImageView>(R.id.imageCategory4))
        else
            Glide.with(
                requireContext()
            )
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.imageCategory4))

        when {
            // An empty product list hides the whole fourth-category section. The banner and title
            // above are still set.
            itemData.productListBuyers.isNotEmpty() -> {
                requireView().findViewById<ConstraintLayout>(R.id.layout_category_4)
                    .visibility = View.VISIBLE


                // Each branch binds as many slots as there are products and hides the rest. The
                // else branch covers four or more, so only the first four are shown. For example,
                // size 2 binds slots one and two and hides three and four.
                when (itemData.productListBuyers.size) {
                    1 -> {
                        val productOne = itemData.productListBuyers[0]
                        bindC4P1(productOne)
                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductTwo_layout).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductThree_layout).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductFour_layout).visibility =
                            View.GONE
                    }
                    2 -> {
                        val productOne = itemData.productListBuyers[0]
                        val productTwo = itemData.productListBuyers[1]
                        bindC4P1(productOne)
                        bindC4P2(productTwo)

                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductThree_layout).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductFour_layout).visibility =
                            View.GONE
                    }
                    3 -> {
                        val productOne = itemData.productListBuyers[0]
                        val productTwo = itemData.productListBuyers[1]
                        val productThree = itemData.productListBuyers[2]
                        bindC4P1(productOne)
                        bindC4P2(productTwo)
                        bindC4P3(productThree)

                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductFour_layout).visibility =
                            View.GONE
                    }
                    else -> {
                        val productOne = itemData.productListBuyers[0]
                        val productTwo = itemData.productListBuyers[1]
                        val productThree = itemData.productListBuyers[2]
                        val productFour = itemData.productListBuyers[3]
                        bindC4P1(productOne)
                        bindC4P2(productTwo)
                        bindC4P3(productThree)
                        bindC4P4(productFour)
                    }
                }
            }
            else -> {
                requireView().findViewById<ConstraintLayout>(R.id.layout_category_4)
                    .visibility = View.GONE
            }
        }

        // for View More button click
        requireView().findViewById<TextView>(R.id.tv_view_more_category_4)
            .setOnClickListener {
                val intent = SearchActivity.newIntent(requireContext())
                // These extra keys and values must match what SearchActivity reads. "from" is
                // "home" so that screen can tell where it was opened from.
                intent.putExtra("searchType", categorySearchType)
                intent.putExtra("categoryID", itemData.id)
                intent.putExtra("from", "home")
                intent.putExtra("Name", "${itemData.name!!.trim()}")
                requireContext().startActivity(intent)
            }
    }

    /**
     * Binds product slot one of the fourth category: image, name, price or promotion, and
     * tap-to-detail.
     */
    private fun bindC4P1(p1: ProductListItem) {
        // Same null-or-empty test as the category banner. Glide.with(this) ties the load to this
        // fragment's lifecycle. Only real urls get the 14 px rounded corners and the loading
        // placeholder; the fallback image gets neither.
        if (p1.url?.isNullOrEmpty() == false) Glide.with(this)
            .load(p1.url)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(
                        14
                    )
                )
            )
            .placeholder(R.drawable.loading_animation)
            .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryFourProductOne))
        else Glide.with(this)
            .load(
                getImage(
                    "ic_landing_item_background",
                    requireContext()
                )
            )
            .into(
                requireView().findViewById<ImageView>(R.id.ivItemCategoryFourProductOne)
            )

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryFourProductOne).text =
            p1.name.toString()
        // A zero percent means no promotion, so only the original price is shown and the badge is
        // emptied and hidden. Otherwise the promote price is the main price and the original is
        // struck through beside it. For example, 15 shows the badge as "-15%".
        if (p1.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFourProductOne).text =
                ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFourProductOne).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFourProductOne).text =
                "${decimalSeparator(p1.originalPrice.toLong())} Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFourProductOne).text =
                "-${p1.promotePercent}%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFourProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFourProductOne).text =
                "${decimalSeparator(p1.promotePrice.toLong())} Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).text =
                "${decimalSeparator(p1.originalPrice.toLong())}"
            // OR keeps any flags already on the paint and adds the strike-through. The
            // zero-percent branch never clears this flag, but it hides this view instead.
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).paintFlags =
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The listener captures this p1, so each rebind replaces it with the newest product's id.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductOne_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", p1.productId)
                requireContext().startActivity(intent)
            }
    }

    /**
     * Binds product slot two with the same rules as slot one. Only the view ids differ.
     */
    private fun bindC4P2(p2: ProductListItem) {
        if (p2.url?.isNullOrEmpty() == false) Glide.with(this)
            .load(p2.url)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(
                        14
                    )
                )
            )
            .placeholder(R.drawable.loading_animation)
            .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryFourProductTwo))
        else Glide.with(this)
            .load(
                getImage(
                    "ic_landing_item_background",
                    requireContext()
                )
            )
            .into(
                requireView().findViewById<ImageView>(R.id.ivItemCategoryFourProductTwo)
            )

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryFourProductTwo).text =
            p2.name.toString()


        // Same promotion rule as slot one: zero shows only the original price.
        if (p2.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFour).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFour).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFourProductTwo).text =
                "${decimalSeparator(p2.originalPrice.toLong())} Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFour).text =
                "-${p2.promotePercent}%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFour).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFourProductTwo).text =
                "${decimalSeparator(p2.promotePrice.toLong())} Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).text =
                "${decimalSeparator(p2.originalPrice.toLong())}"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).paintFlags =
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).paintFlags or
                        Paint.STRIKE_THRU_TEXT_FLAG
        }

        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductTwo_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", p2.productId)
                requireContext().startActivity(intent)
            }

    }

}
