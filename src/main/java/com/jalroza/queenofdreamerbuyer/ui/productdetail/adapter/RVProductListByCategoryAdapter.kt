/*
 * Fills a RecyclerView with product cards for a related category, each showing a Glide-loaded
 * image, the product name and its price. onCreateViewHolder inflates
 * row_category_product_item_view, onBindViewHolder passes the product at that position to
 * ViewHolder.bind, and tapping a row sends that product's productId to the ProductClickListener
 * given to the constructor. Both binding and clicking index productListByRC by position, so the
 * list must stay in step with what the adapter has been told.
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
import com.jalroza.queenofdreamerbuyer.model.response.ProductByRelatedCategory
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

class RVProductListByCategoryAdapter(val productListByRC: List<ProductByRelatedCategory>,
                                      val itemClickListener : ProductClickListener) :
   RecyclerView.Adapter<RVProductListByCategoryAdapter.ViewHolder>() {
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.row_category_product_item_view, parent, false)
      return ViewHolder(view)
   }

   override fun getItemCount(): Int {
      return productListByRC.size
   }

   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val currentItem = productListByRC[position]
      holder.bind(currentItem)
   }

   /**
    * The holder registers itself as the row's click listener once, at creation, so a recycled row
    * keeps it and a click resolves whichever product is bound at that moment.
    */
   inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
      val context: Context = itemView.context
      init {
         itemView.setOnClickListener(this)
      }
      /**
       * A non-zero promotePercent selects the promotion layout; prices are converted with toLong,
       * formatted by decimalSeparator and suffixed with " Ks".
       */
      fun bind (product: ProductByRelatedCategory) {
         Glide.with(context)
            .load(product.url)
            .placeholder(R.drawable.loading_animation)
            .into(itemView.findViewById<ImageView>(R.id.imgProductByRC))
         itemView.findViewById<TextView>(R.id.tvProductNameByRC).text = product.name
         // For example promotePercent 20 shows "20 % Off", puts promotePrice in
         // tvPromotionPriceByRC and shows originalPrice struck through in tvProductCostByRC.
         if (product.promotePercent != 0) {
            itemView.findViewById<TextView>(R.id.tvPromotePercent).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvPromotePercent).text = product.promotePercent.toString()+" % Off"
            itemView.findViewById<TextView>(R.id.tvPromotionPriceByRC).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvPromotionPriceByRC).text = decimalSeparator(product.promotePrice.toLong())+" Ks"
            itemView.findViewById<TextView>(R.id.tvProductCostByRC).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvProductCostByRC).setTextColor(
               ContextCompat.getColor(context,R.color.default_text_color))
            // OR-ing keeps the view's existing paint flags and only adds strike-through.
            itemView.findViewById<TextView>(R.id.tvProductCostByRC).paintFlags =
               itemView.findViewById<TextView>(R.id.tvProductCostByRC).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.tvProductCostByRC).text = decimalSeparator(product.originalPrice.toLong())+" Ks"

         } else {
            // Without a promotion the cost and percent views are hidden, and originalPrice is
            // shown in the promotion price view instead.
            itemView.findViewById<TextView>(R.id.tvProductCostByRC).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvPromotePercent).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvPromotionPriceByRC).text = decimalSeparator(product.originalPrice.toLong())+" Ks"

         }
      }

      /**
       * adapterPosition gives the holder's current place in the adapter, which indexes the list to
       * find the product id.
       */
      override fun onClick(v: View?) {
          itemClickListener.onItemClick(productListByRC[adapterPosition].productId)
      }

   }
}
