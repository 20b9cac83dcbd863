package com.jalroza.queenofdreamerbuyer.ui.home

import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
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
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : Fragment(), MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener, NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener, BrandListAdapter.OnClickListener,
    PopularItemAdapter.ItemClickListener {

    // Sent as the "searchType" extra when opening SearchActivity from a category's "view more".
    private var categorySearchType = 2

    // Fills the third product slot of category two. A null or empty url falls back to the bundled
    // landing background instead of a remote image.
    private fun bindC2P3(item: ProductListItem) {

        if (!item.url.isNullOrEmpty()) {
            // RoundedCorners takes its radius in pixels. The loading animation shows until the
            // image arrives.
            Glide.with(this).load(item.url).apply(RequestOptions.bitmapTransform(  RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().ivItemCategoryTwoProductThree)
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().ivItemCategoryTwoProductThree)
        }

        requireView().tvItemNameCategoryTwoProductThree.text =
            item.name.toString()

        // A promotePercent of exactly 0 means no promotion: the badge is hidden and the original
        // price is shown as the only price. Any other value, such as 15, shows the badge "-15%",
        // promotePrice as the main price, and originalPrice struck through beside it.
        if (item.promotePercent == 0) {
            requireView().tvPromotePercentThreeCategoryTwo.text = ""
            requireView().tvPromotePercentThreeCategoryTwo.visibility =
                View.GONE
            requireView().tvItemPriceCategoryTwoProductThree.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            requireView().tvOriginalItemPriceCategoryTwoProductThree.visibility =
                View.GONE
        } else {
            requireView().tvPromotePercentThreeCategoryTwo.text =
                "-" + item.promotePercent + "%"
            requireView().tvPromotePercentThreeCategoryTwo.visibility =
                View.VISIBLE
            requireView().tvOriginalItemPriceCategoryTwoProductThree.visibility =
                View.VISIBLE
            requireView().tvItemPriceCategoryTwoProductThree.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"

            // The struck-through original price carries no " Ks" suffix, unlike the main price.
            requireView().tvOriginalItemPriceCategoryTwoProductThree.text =
                decimalSeparator(item.originalPrice.toLong()).run { this }

            // The existing paint flags are combined with the strike-through flag so other flags
            // are kept. Binding again leaves the flag set once.
            requireView().tvOriginalItemPriceCategoryTwoProductThree.paintFlags =
                requireView().tvOriginalItemPriceCategoryTwoProductThree.paintFlags or STRIKE_THRU_TEXT_FLAG
        }

        // The listener captures this item's productId. Binding a new item replaces it, so the slot
        // always opens the product it currently shows.
        requireView().CategoryTwoProductThree_layout.setOnClickListener {
            requireContext().startActivity(
                ProductDetailActivity.newIntent(requireContext()).putExtra(
                    "from",
                    "productDetail"
                ).putExtra("productID", item.productId)
            )
        }
    }

    // Fills the fourth product slot of category two, following the same price and badge rules as
    // the third slot.
    private fun bindC2P4(item: ProductListItem) {

        Glide.with(this).load(item.url).apply(RequestOptions.bitmapTransform(
            RoundedCorners(14)))
            .placeholder(R.drawable.loading_animation)
            .into(requireView().ivItemCategoryTwoProductFour)
        requireView().tvItemNameCategoryTwoProductFour.text =
            item.name.toString()
        if (item.promotePercent == 0) {
            requireView().tvPromotePercentFourCategoryTwo.text = ""
            requireView().tvPromotePercentFourCategoryTwo.visibility = View.GONE
            requireView().tvItemPriceCategoryTwoProductFour.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            requireView().tvOriginalItemPriceCategoryTwoProductFour.visibility =
                View.GONE
        } else {
            requireView().tvPromotePercentFourCategoryTwo.text =
                "-" + item.promotePercent + "%"
            requireView().tvPromotePercentFourCategoryTwo.visibility =
                View.VISIBLE
            requireView().tvOriginalItemPriceCategoryTwoProductFour.visibility =
                View.VISIBLE
            requireView().tvItemPriceCategoryTwoProductFour.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"

            requireView().tvOriginalItemPriceCategoryTwoProductFour.text =
                decimalSeparator(item.originalPrice.toLong()).run { this }

            requireView().tvOriginalItemPriceCategoryTwoProductFour.paintFlags =
                requireView().tvOriginalItemPriceCategoryTwoProductFour.paintFlags or STRIKE_THRU_TEXT_FLAG
        }

        requireView().CategoryTwoProductFour_layout.setOnClickListener {
            requireContext().startActivity(
                ProductDetailActivity.newIntent(requireContext()).putExtra(
                    "from",
                    "productDetail"
                ).putExtra("productID", item.productId)
            )
        }

    }

    // Shows category three's header, image and up to four product slots.
    private fun getCategoryThreeList(itemData: MainCategory) {
        requireView().tvCategory3.text = itemData.name.trim()
        val dataSublist =
            if (itemData.productListBuyers.size < 5) itemData.productListBuyers
            else itemData.productListBuyers.take(4)
        if (!itemData.url.isNullOrEmpty()) {
            Glide.with(requireContext())
                .load(itemData.url)
                .into(requireView().imageCategory3)
        } else {
            Glide.with(requireContext())
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().imageCategory3)
        }
        // An empty product list hides the whole section. The title, image and "view more" listener
        // are still set.
        if (itemData.productListBuyers.isNotEmpty()) {
            requireView().layout_category_3.visibility = View.VISIBLE
            // Each count hides the slots it has no product for. Lists longer than four fill only
            // the first four slots, and the rest are ignored.
            when {
                itemData.productListBuyers.size == 1 -> {
                    val p1 = itemData.productListBuyers[0]
                    bindC3P1(p1)
                    requireView().CategoryThreeProductTwo_layout.visibility =
                        View.GONE
                    requireView().CategoryThreeProductThree_layout.visibility =
                        View.GONE
                    requireView().CategoryThreeProductFour_layout.visibility = View.GONE
                }
                itemData.productListBuyers.size == 2 -> {
                    val p1 = itemData.productListBuyers[0]
                    val p2 = itemData.productListBuyers[1]
                    bindC3P1(p1)
                    bindC3P2(p2)
                    requireView().CategoryThreeProductThree_layout.visibility =
                        View.GONE
                    requireView().CategoryThreeProductFour_layout.visibility = View.GONE
                }
                itemData.productListBuyers.size == 3 -> {
                    val p1 = itemData.productListBuyers[0]
                    val p2 = itemData.productListBuyers[1]
                    val p3 = itemData.productListBuyers[2]
                    bindC3P1(p1)
                    bindC3P2(p2)
                    bindC3P3(p3)
                    requireView().CategoryThreeProductFour_layout.visibility = View.GONE
                }
                itemData.productListBuyers.size >= 4 -> {
                    val p1 = itemData.productListBuyers[0]
                    val p2 = itemData.productListBuyers[1]
                    val p3 = itemData.productListBuyers[2]
                    val p4 = itemData.productListBuyers[3]
                    bindC3P1(p1)
                    bindC3P2(p2)
                    bindC3P3(p3)
                    bindC3P4(p4)
                }
            }
        } else {
            requireView().layout_category_3.visibility = View.GONE
        }

        // Opens search for this category, passing its id and trimmed name along with
        // categorySearchType and "home" as the source.
        requireView().tv_view_more_category_3.setOnClickListener {
            requireContext().startActivity(
                SearchActivity.newIntent(requireContext()).putExtra(
                    "searchType",
                    categorySearchType
                ).putExtra("categoryID", itemData.id).putExtra("from", "home")
                    .putExtra("Name", itemData.name.trim())
            )
        }
    }

}
