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

/**
 * Binds the product cards of the fifth category section: each card gets its image, name,
 * promotion and price text, and a click listener that opens the product detail.
 */
class HomeFragment : Fragment(),
    MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener,
    NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener,
    BrandListAdapter.OnClickListener,
    PopularItemAdapter.ItemClickListener {

    /**
     * Fills the first card of category five. It must run only while the fragment's view exists,
     * because requireView() throws otherwise. Calling it again with another item overwrites every
     * field and the click target.
     */
    private fun bindC5P1(item: ProductListItem) {
        val categoryFiveImage = requireView().findViewById<ImageView>(R.id.ivItemCategoryFiveProductOne)
        val categoryFiveItemNameOne = requireView().findViewById<TextView>(R.id.tvItemNameCategoryFiveProductOne)
        val PromotePercentAmountOne = requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFiveProductOne)
        val categoryFiveItemPriceOne = requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFiveProductOne)
        val categoryFiveOriginalPriceOne = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFiveProductOne)
        val categoryFiveItemOnClickListenerOne = requireView().findViewById<ConstraintLayout>(R.id.CategoryFiveProductOne_layout)

        // Both null and empty URLs fall back to the local background image. That image loads
        // without rounded corners or a placeholder.
        if (!item.url.isNullOrEmpty()) {
            // Glide.with(this) ties the request to this fragment's lifecycle, so the load is
            // cleared along with the fragment. The corner radius of 14 is in pixels.
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation).into(categoryFiveImage)
        } else {
            Glide.with(this).load(getImage("ic_landing_item_background", requireContext()))
                .into(categoryFiveImage)
        }

        // If name is null, toString() shows the literal text "null".
        categoryFiveItemNameOne.text = item.name.toString()

        // Only exactly zero counts as no promotion; any other value, negative included, takes the
        // promotion branch. Both branches set visibility explicitly, so rebinding from one state
        // to the other leaves no stale badge or old price.
        if (item.promotePercent == 0) {
            PromotePercentAmountOne.text = ""
            PromotePercentAmountOne.visibility = View.GONE
            categoryFiveItemPriceOne.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            categoryFiveOriginalPriceOne.visibility = View.GONE
        } else {
            // For promotePercent 15 the badge reads "-15%".
            PromotePercentAmountOne.text = "-" + item.promotePercent + "%"
            PromotePercentAmountOne.visibility = View.VISIBLE
            categoryFiveOriginalPriceOne.visibility = View.VISIBLE
            // The promoted price carries the " Ks" suffix; the struck-through original price below
            // does not.
            categoryFiveItemPriceOne.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            categoryFiveOriginalPriceOne.text =
                decimalSeparator(item.originalPrice.toLong())
                    .toString()
            // OR keeps the view's other paint flags, and repeating it on a rebind changes nothing.
            // In the zero branch the flag stays set but the view is hidden.
            categoryFiveOriginalPriceOne.paintFlags =
                categoryFiveOriginalPriceOne.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The listener captures this item, so the latest bind decides which product opens.
        // requireContext() is evaluated at click time, not at bind time.
        categoryFiveItemOnClickListenerOne.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            // The detail screen is sent the product through the "productID" extra, with "from" set
            // to "productDetail".
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    /**
     * Same as bindC5P1 for the second card, with the same lifetime rule for requireView(). Its
     * badge id, tvPromotePercentTwoCategoryFive, is ordered unlike the other ids of this card.
     */
    private fun bindC5P2(item: ProductListItem) {
        val categoryFiveImageTwo = requireView().findViewById<ImageView>(R.id.ivItemCategoryFiveProductTwo)
        val categoryFiveItemNameTwo = requireView().findViewById<TextView>(R.id.tvItemNameCategoryFiveProductTwo)
        val PromotePercentAmountTwo = requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFive)
        val categoryFiveItemPriceTwo = requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFiveProductTwo)
        val categoryFiveOriginalPriceTwo = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFiveProductTwo)
        val categoryFiveItemOnClickListenerTwo = requireView().findViewById<ConstraintLayout>(R.id.CategoryFiveProductTwo_layout)

        if (!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation).into(categoryFiveImageTwo)
        } else {
            Glide.with(this).load(getImage("ic_landing_item_background", requireContext()))
                .into(categoryFiveImageTwo)
        }

        categoryFiveItemNameTwo.text = item.name.toString()

        if (item.promotePercent == 0) {
            PromotePercentAmountTwo.text = ""
            PromotePercentAmountTwo.visibility = View.GONE
            categoryFiveItemPriceTwo.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            categoryFiveOriginalPriceTwo.visibility = View.GONE
        } else {
            PromotePercentAmountTwo.text = "-" + item.promotePercent + "%"
            PromotePercentAmountTwo.visibility = View.VISIBLE
            categoryFiveOriginalPriceTwo.visibility = View.VISIBLE
            categoryFiveItemPriceTwo.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            categoryFiveOriginalPriceTwo.text =
                decimalSeparator(item.originalPrice.toLong())
                    .toString()
            categoryFiveOriginalPriceTwo.paintFlags =
                categoryFiveOriginalPriceTwo.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        categoryFiveItemOnClickListenerTwo.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    /**
     * Same as bindC5P1 for the third card, with the same lifetime rule for requireView(). Its
     * badge id, tvPromotePercentThreeCategoryFive, is ordered unlike the other ids of this card.
     */
    private fun bindC5P3(item: ProductListItem) {
        val categoryFiveImageThree = requireView().findViewById<ImageView>(R.id.ivItemCategoryFiveProductThree)
        val categoryFiveItemNameThree = requireView().findViewById<TextView>(R.id.tvItemNameCategoryFiveProductThree)
        val PromotePercentAmountThree = requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryFive)
        val categoryFiveItemPriceThree = requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFiveProductThree)
        val categoryFiveOriginalPriceThree = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFiveProductThree)
        val categoryFiveItemOnClickListenerThree = requireView().findViewById<ConstraintLayout>(R.id.CategoryFiveProductThree_layout)

        if (!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation).into(categoryFiveImageThree)
        } else {
            Glide.with(this).load(getImage("ic_landing_item_background", requireContext()))
                .into(categoryFiveImageThree)
        }

        categoryFiveItemNameThree.text = item.name.toString()

        if (item.promotePercent == 0) {
            PromotePercentAmountThree.text = ""
            PromotePercentAmountThree.visibility = View.GONE
            categoryFiveItemPriceThree.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            categoryFiveOriginalPriceThree.visibility = View.GONE
        } else {
            PromotePercentAmountThree.text = "-" + item.promotePercent + "%"
            PromotePercentAmountThree.visibility = View.VISIBLE
            categoryFiveOriginalPriceThree.visibility = View.VISIBLE
            categoryFiveItemPriceThree.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            categoryFiveOriginalPriceThree.text =
                decimalSeparator(item.originalPrice.toLong())
                    .toString()
            categoryFiveOriginalPriceThree.paintFlags =
                categoryFiveOriginalPriceThree.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        categoryFiveItemOnClickListenerThree.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    /**
     * Same as bindC5P1 for the fourth card, with the same lifetime rule for requireView(). Its
     * badge id, tvPromotePercentFourCategoryFive, is ordered unlike the other ids of this card.
     */
    private fun bindC5P4(item: ProductListItem) {
        val categoryFiveImageFour = requireView().findViewById<ImageView>(R.id.ivItemCategoryFiveProductFour)
        val categoryFiveItemNameFour = requireView().findViewById<TextView>(R.id.tvItemNameCategoryFiveProductFour)
        val PromotePercentAmountFour = requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryFive)
        val categoryFiveItemPriceFour = requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFiveProductFour)
        val categoryFiveOriginalPriceFour = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFiveProductFour)
        val categoryFiveItemOnClickListenerFour = requireView().findViewById<ConstraintLayout>(R.id.CategoryFiveProductFour_layout)

        if (!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation).into(categoryFiveImageFour)
        } else {
            Glide.with(this).load(getImage("ic_landing_item_background", requireContext()))
                .into(categoryFiveImageFour)
        }

        categoryFiveItemNameFour.text = item.name.toString()

        if (item.promotePercent == 0) {
            PromotePercentAmountFour.text = ""
            PromotePercentAmountFour.visibility = View.GONE
            categoryFiveItemPriceFour.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            categoryFiveOriginalPriceFour.visibility = View.GONE
        } else {
            PromotePercentAmountFour.text = "-" + item.promotePercent + "%"
            PromotePercentAmountFour.visibility = View.VISIBLE
            categoryFiveOriginalPriceFour.visibility = View.VISIBLE
            categoryFiveItemPriceFour.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            categoryFiveOriginalPriceFour.text =
                decimalSeparator(item.originalPrice.toLong())
                    .toString()
            categoryFiveOriginalPriceFour.paintFlags =
                categoryFiveOriginalPriceFour.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        categoryFiveItemOnClickListenerFour.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }
}
