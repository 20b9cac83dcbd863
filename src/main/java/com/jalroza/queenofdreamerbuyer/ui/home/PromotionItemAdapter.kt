/*
 * Shows promotion items in the shared ProductRowHolder card and reports taps through
 * onPromoItemClick. originalPrice is passed on without conversion.
 */
package com.jalroza.queenofdreamerbuyer.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.model.response.PromotionItems

/**  */
class PromotionItemAdapter(private val items: ArrayList<PromotionItems>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<ProductRowHolder>() {

    interface ItemClickListener {
        fun onPromoItemClick(position: Int, productID: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductRowHolder.create(parent)

    override fun onBindViewHolder(holder: ProductRowHolder, position: Int) {
        val item = items[position]
        holder.bind(item.url, item.name, item.originalPrice, item.promotePercent, item.promotePrice) {
            // adapterPosition is read at tap time, so it reflects the row's current place rather
            // than the position it was bound at.
            listener.onPromoItemClick(holder.adapterPosition, item.id)
        }
    }

    override fun getItemCount() = items.size
}
