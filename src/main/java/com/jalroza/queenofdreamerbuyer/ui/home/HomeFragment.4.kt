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
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandListAdapter
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.getImage

class HomeFragment : Fragment(),
    MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener,
    NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener,
    BrandListAdapter.OnClickListener,
    PopularItemAdapter.ItemClickListener {

    /**
     * Binds a category-one product card: image, name, promotion and price labels,
     * and the click that opens the product detail screen.
     */
    private fun bindC1P4(product: ProductListItem) {
        // A null or empty url falls back to a bundled background image. Only the remote load shows
        // the loading placeholder and gets the 14 px rounded-corner transform.
        if (!product.url.isNullOrEmpty()) {
            // Glide.with(this) ties the request to this fragment's lifecycle, so the load is
            // dropped when the fragment stops or is destroyed.
            Glide.with(this)
                .load(product.url)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(14)
                    )
                )
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductFour))
        } else {
            // getImage looks the drawable up by name at run time, so renaming that resource breaks
            // this fallback without a compile error.
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductFour))

        }
        // requireView() throws IllegalStateException if the view is not created yet or is already
        // destroyed, so this must run only while the view exists.
        requireView().findViewById<TextView>(R.id.tvItemNameCategoryOneProductFour).text = product.name
        // Only exactly zero means "no promotion". Any other value, negative included, takes the
        // discount branch.
        if (product.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryOne).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryOne).visibility =
                View.GONE

            // With no promotion, the main price label carries the original price and the
            // struck-out label is hidden.
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductFour).text =
                decimalSeparator(product.originalPrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductFour).visibility =
                View.GONE

        } else {
            // The badge text has no space after the minus sign, e.g. promotePercent 15 gives
            // "-15%".
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryOne).text =
                "-" + product.promotePercent + "%"

            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductFour).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductFour).text =
                decimalSeparator(product.promotePrice.toLong()) + " Ks"
            // The struck-out original price has no " Ks" suffix. The currency appears only on the
            // main price label.
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductFour).text =
                decimalSeparator(product.originalPrice.toLong()).toString()

            // The strike-through flag is only ever added here. The zero-percent branch hides this
            // view instead of clearing the flag.
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductFour).paintFlags =
                requireView().findViewById<TextView>(
                    R.id.tvOriginalItemPriceCategoryOneProductFour
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Rebinding replaces the listener, so a click always opens the product from the latest
        // bind.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductFour_layout)
            .setOnClickListener {
                // requireContext() is called at click time, not bind time, and throws if the
                // fragment has detached by then.
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                // The extras use plain string keys, so renaming "from" or "productID" here changes
                // what the detail screen receives.
                intent.putExtra("productID", product.productId)
                requireContext().startActivity(intent)
            }
    }

    /**
     * Binds the third category-one product card. It follows the same rules as bindC1P4 on its own
     * set of views.
     */
    private fun bindC1P3(product: ProductListItem) {
        if (!product.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(product.url)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(14)
                    )
                )
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductThree))
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductThree))

        }
        requireView().findViewById<TextView>(R.id.tvItemNameCategoryOneProductThree).text = product.name
        if (product.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryOne).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryOne).visibility =
                View.GONE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductThree).text =
                decimalSeparator(product.originalPrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductThree).visibility =
                View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryOne).text =
                "-" + product.promotePercent + "%"

            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductThree).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductThree).text =
                decimalSeparator(product.promotePrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductThree).text =
                decimalSeparator(product.originalPrice.toLong()).toString()

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductThree).paintFlags =
                requireView().findViewById<TextView>(
                    R.id.tvOriginalItemPriceCategoryOneProductThree
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductThree_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", product.productId)
                requireContext().startActivity(intent)
            }
    }

    /**
     * Binds the second category-one product card. It follows the same rules as bindC1P4 on its own
     * set of views.
     */
    private fun bindC1P2(product: ProductListItem) {
        if (!product.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(product.url)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(14)
                    )
                )
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductTwo))
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductTwo))

        }
        requireView().findViewById<TextView>(R.id.tvItemNameCategoryOneProductTwo).text =
            product.name.toString()
        if (product.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryOne).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryOne).visibility =
                View.GONE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductTwo).text =
                decimalSeparator(product.originalPrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductTwo).visibility =
                View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryOne).text =
                "-" + product.promotePercent + "%"

            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductTwo).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductTwo).text =
                decimalSeparator(product.promotePrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductTwo).text =
                decimalSeparator(product.originalPrice.toLong()).toString()

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductTwo).paintFlags =
                requireView().findViewById<TextView>(
                    R.id.tvOriginalItemPriceCategoryOneProductTwo
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductTwo_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", product.productId)
                requireContext().startActivity(intent)
            }
    }

    /**
     * Binds the first category-one product card. Its click target is layoutC1P1, and it tests for
     * a promotion first.
     */
    private fun bindC1P1(product: ProductListItem) {
        if (!product.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(product.url)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(14)
                    )
                )
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductOne))
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductOne))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryOneProductOne).text =
            product.name.toString()
        // The condition is inverted here: the discount branch comes first, and the no-promotion
        // branch is the else.
        if (product.promotePercent != 0) {
            // This badge puts a space after the minus sign, e.g. promotePercent 15 gives "- 15%".
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryOneProductOne).text =
                "- ${product.promotePercent}%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryOneProductOne).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductOne).text =
                decimalSeparator(product.promotePrice.toLong()) + " Ks"

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductOne).text =
                decimalSeparator(product.originalPrice.toLong()).toString()

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductOne).paintFlags =
                requireView().findViewById<TextView>(
                    R.id.tvOriginalItemPriceCategoryOneProductOne
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            // In this branch the badge is hidden but its text is left as last set.
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryOneProductOne).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductOne).text =
                decimalSeparator(product.originalPrice.toLong()) + " Ks"

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductOne).visibility =
                View.GONE
        }

        requireView().findViewById<ConstraintLayout>(R.id.layoutC1P1).setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", product.productId)
            requireContext().startActivity(intent)
        }
    }

}
