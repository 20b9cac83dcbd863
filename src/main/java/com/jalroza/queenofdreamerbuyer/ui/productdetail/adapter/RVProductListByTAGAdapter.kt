/*
 * Shows products that share a related tag as clickable cards in a RecyclerView, with an image
 * loaded through Glide, the name and a price that may include a discount. Each row comes from
 * row_tag_product_item_view; onBindViewHolder hands the item at that position to ViewHolder.bind,
 * which fills the views. A tap looks the item up again by the holder's position and passes its
 * productId to the ProductClickListener supplied by the caller.
 */
package com.jalroza.queenofdreamerbuyer.ui.productdetail.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.interfaces.ProductClickListener
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByRelatedTagResponseItem
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

class RVProductListByTAGAdapter(val productList: ArrayList<ProductListByRelatedTagResponseItem>,
                                val itemClickListener : ProductClickListener) :
   RecyclerView.Adapter<RVProductListByTAGAdapter.ViewHolder>() {

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.row_tag_product_item_view, parent, false)
      return ViewHolder(view)
   }

   override fun getItemCount(): Int {
      return productList.size
   }

   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val currentItem = productList[position]
      holder.bind(currentItem)
   }

   /**
    * Setting the click listener in init attaches it once per holder rather than on every bind.
    */
   inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
      val context: Context = itemView.context
      init {
         itemView.setOnClickListener(this)
      }
      /**
       * The promotion branch is taken whenever promotePercent is not 0; both branches format
       * prices by calling toLong, decimalSeparator and appending " Ks".
       */
      fun bind(product: ProductListByRelatedTagResponseItem) {
         Glide.with(context)
            .load(product.url)
            .placeholder(R.drawable.loading_animation)
            .into(itemView.findViewById<ImageView>(R.id.imgProductByTag))
         itemView.findViewById<TextView>(R.id.tvProductNamebyTag).text = product.name
         // With promotePercent 15, the badge reads "15 % Off", tvPromotionPriceByTag shows
         // promotePrice and tvProductCostbyTag shows originalPrice with a strike-through.
         if (product.promotePercent != 0) {
            itemView.findViewById<TextView>(R.id.tvPromotePercent).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvPromotePercent).text = product.promotePercent.toString()+" % Off"
            itemView.findViewById<TextView>(R.id.tvPromotionPriceByTag).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvPromotionPriceByTag).text = decimalSeparator(product.promotePrice.toLong())+" Ks"
            itemView.findViewById<TextView>(R.id.tvProductCostbyTag).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvProductCostbyTag).setTextColor(
               ContextCompat.getColor(context, R.color.default_text_color))
            // The strike-through flag is added to the current paint flags with a bitwise OR, so
            // other flags are kept.
            itemView.findViewById<TextView>(R.id.tvProductCostbyTag).paintFlags =
               itemView.findViewById<TextView>(R.id.tvProductCostbyTag).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.tvProductCostbyTag).text = decimalSeparator(product.originalPrice.toLong())+" Ks"

         } else {
            // No discount: hide the struck cost and the badge, and show originalPrice in the
            // promotion price view.
            itemView.findViewById<TextView>(R.id.tvProductCostbyTag).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvPromotePercent).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvPromotionPriceByTag).text = decimalSeparator(product.originalPrice.toLong())+" Ks"

         }
      }

      /**
       * productList is read at the holder's current adapterPosition to report the tapped product's
       * id.
       */
      override fun onClick(v: View?) {
         itemClickListener.onItemClick(productList[adapterPosition].productId)
      }
   }
}
