/*
 * New-item product rows, built with ProductRowHolder like the category product list. Each bind
 * passes the item's image, name and prices, and a click action reporting the current adapter
 * position and the item's id field.
 */
package com.jalroza.queenofdreamerbuyer.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.model.response.NewItems

/**  */
class NewItemAdapter(private val items: ArrayList<NewItems>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<ProductRowHolder>() {

    interface ItemClickListener {
        fun onNewItemClick(position: Int, productID: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductRowHolder.create(parent)

    override fun onBindViewHolder(holder: ProductRowHolder, position: Int) {
        val item = items[position]
        holder.bind(item.url, item.name, item.originalPrice, item.promotePercent, item.promotePrice) {
            listener.onNewItemClick(holder.adapterPosition, item.id)
        }
    }

    override fun getItemCount() = items.size
}
