package com.jalroza.queenofdreamerbuyer.ui.home

import android.graphics.Paint
import android.view.View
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
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment(),
    MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener,
    NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener,
    BrandListAdapter.OnClickListener,
    PopularItemAdapter.ItemClickListener {

    // Sent as the "searchType" extra whenever a category's view-more link opens the search screen.
    private var categorySearchType = 2

    // Binds one product to the third slot of category four: image, name, prices and the tap that
    // opens its details.
    private fun bindC4P3(item: ProductListItem) {
        // A null or empty URL falls back to a local background drawable, loaded without rounded
        // corners or a placeholder.
        if(!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(ivItemCategoryFourProductThree)
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(ivItemCategoryFourProductThree)
        }
        tvItemNameCategoryFourProductThree.text = item.name.toString()
        // A zero percent means no discount. Only the original price is shown, and the badge and
        // struck-through price are hidden.
        if(item.promotePercent == 0) {
            tvPromotePercentThreeCategoryFour.text = ""
            tvPromotePercentThreeCategoryFour.visibility = View.GONE

            // Calling toLong drops any fractional part before formatting.
            tvItemPriceCategoryFourProductThree.text = "${item.originalPrice.toLong().decimalSeparator()} Ks"

            tvOriginalItemPriceCategoryFourProductThree.visibility = View.GONE
        } else {
            tvPromotePercentThreeCategoryFour.text = "-${item.promotePercent}%"
            tvPromotePercentThreeCategoryFour.visibility = View.VISIBLE

            tvOriginalItemPriceCategoryFourProductThree.visibility = View.VISIBLE

            tvItemPriceCategoryFourProductThree.text = "${item.promotePrice.toLong().decimalSeparator()} Ks"

            // Shown without the currency suffix, next to the promoted price that carries it.
            tvOriginalItemPriceCategoryFourProductThree.text = "${item.originalPrice.toLong().decimalSeparator()}"

            // Ors in the flag so any paint flags already on the view are kept.
            tvOriginalItemPriceCategoryFourProductThree.paintFlags = tvOriginalItemPriceCategoryFourProductThree.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // The listener captures this item, so binding again replaces it with the new product's id.
        CategoryFourProductThree_layout.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }
    private fun bindC4P4(item: ProductListItem) {
        if(!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(ivItemCategoryFourProductFour)
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(ivItemCategoryFourProductFour)
        }
        tvItemNameCategoryFourProductFour.text = item.name.toString()
        if (item.promotePercent == 0) {
            tvPromotePercentFourCategoryFour.text = ""
            tvPromotePercentFourCategoryFour.visibility = View.GONE

            tvItemPriceCategoryFourProductFour.text = "${item.originalPrice.toLong().decimalSeparator()} Ks"

            tvOriginalItemPriceCategoryFourProductFour.visibility = View.GONE
        } else {
            tvPromotePercentFourCategoryFour.text = "-${item.promotePercent}%"
            tvPromotePercentFourCategoryFour.visibility = View.VISIBLE

            tvOriginalItemPriceCategoryFourProductFour.visibility = View.VISIBLE

            tvItemPriceCategoryFourProductFour.text = "${item.promotePrice.toLong().decimalSeparator()} Ks"

            tvOriginalItemPriceCategoryFourProductFour.text = "${item.originalPrice.toLong().decimalSeparator()}"

            tvOriginalItemPriceCategoryFourProductFour.paintFlags = tvOriginalItemPriceCategoryFourProductFour.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        CategoryFourProductFour_layout.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    // Fills the fifth category section from the category's name, image and up to four of its
    // products.
    private fun getCategoryFiveList(itemData: MainCategory) {
        tvCategory5.text = itemData.name.trim()

        val data: ArrayList<ProductListItem>

        // Only the first four items are bound below, so any list of four or more fills every
        // product slot.
        data = if (itemData.productListBuyers.size < 5) {
            itemData.productListBuyers as ArrayList<ProductListItem>
        } else {
            itemData.productListBuyers.take(5) as ArrayList<ProductListItem>
        }

        if(!itemData.url.isNullOrEmpty()) Glide.with(requireContext()).load(itemData.url).into(imageCategory5)
        else Glide.with(requireContext()).load(getImage("ic_landing_item_background", requireContext())).into(imageCategory5)

        // An empty product list hides the whole category section. The header text and image above
        // are still set.
        if(data.isNotEmpty()) {
            layout_category_5.visibility = View.VISIBLE

            // A list shorter than four binds the leading slots and hides the unused ones, so no
            // slot keeps a stale product.
            when (data.size) {
                1 -> {
                    bindC5P1(data[0])

                    CategoryFiveProductTwo_layout.visibility = View.GONE
                    CategoryFiveProductThree_layout.visibility = View.GONE
                    CategoryFiveProductFour_layout.visibility = View.GONE
                }
                2 -> {
                    bindC5P1(data[0])
                    bindC5P2(data[1])

                    CategoryFiveProductThree_layout.visibility = View.GONE
                    CategoryFiveProductFour_layout.visibility = View.GONE
                }
                3 -> {
                    bindC5P1(data[0])
                    bindC5P2(data[1])
                    bindC5P3(data[2])

                    CategoryFiveProductFour_layout.visibility = View.GONE
                }
                else -> {
                    bindC5P1(data[0])
                    bindC5P2(data[1])
                    bindC5P3(data[2])
                    bindC5P4(data[3])
                }
            }
        } else {
            layout_category_5.visibility = View.GONE
        }
        // The listener is attached even when the section is hidden. The trimmed category name
        // matches the header text.
        tv_view_more_category_5.setOnClickListener {
            val activityName = SearchActivity.newIntent(requireContext())
            activityName.putExtra("searchType", categorySearchType)
            activityName.putExtra("categoryID", itemData.id)
            activityName.putExtra("from", "home")
            activityName.putExtra("Name", itemData.name.trim())
            requireContext().startActivity(activityName)
        }
    }

}
