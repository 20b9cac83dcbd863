/*
 * Product rows for one category, built with ProductRowHolder. Each bind hands the holder the
 * item's url, name, original price, promotion percent and promotion price, together with a click
 * action that reports the current adapter position and the item's productId.
 */
package com.jalroza.queenofdreamerbuyer.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem

/**  */
class EachCategoryAdapter(private val items: ArrayList<ProductListItem>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<ProductRowHolder>() {

    interface ItemClickListener {
        fun onEachCategoryItemClick(position: Int, productID: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductRowHolder.create(parent)

    override fun onBindViewHolder(holder: ProductRowHolder, position: Int) {
        val item = items[position]
        holder.bind(item.url, item.name, item.originalPrice, item.promotePercent, item.promotePrice) {
            listener.onEachCategoryItemClick(holder.adapterPosition, item.productId)
        }
    }

    override fun getItemCount() = items.size
}
