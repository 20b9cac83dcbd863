/*
 * Shows found products in row_search_item_view and forwards taps to a ProductClickListener as
 * product ids. The click handler is set once per holder in init, not on every bind.
 */
package com.jalroza.queenofdreamerbuyer.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.interfaces.ProductClickListener
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

/**
 * One row per product found: image, name and price (the promotion price when there is one).
 */
class SearchItemAdapter(val productList: List<ProductListItem>, val itemClickListener: ProductClickListener) :
    RecyclerView.Adapter<SearchItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = productList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = productList[position]
        Glide.with(holder.itemView.context)
            .load(product.url)
            .placeholder(R.drawable.loading_animation)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgSearchItem))
        holder.itemView.findViewById<TextView>(R.id.tvSearchItemName).text = product.name
        // The choice depends on whether promotePercent is nonzero, not on the promotePrice value.
        // The chosen price is cut by toLong, so 4999.99 is formatted as 4999.
        val price = if (product.promotePercent != 0) product.promotePrice else product.originalPrice
        holder.itemView.findViewById<TextView>(R.id.tvSearchItemPrice).text = decimalSeparator(price.toLong()) + " Ks"
    }

    /**
     * The holder is inner, so it can reach its adapter's productList and itemClickListener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The position is read at tap time, so the id follows the row's current place in the
            // list.
            itemView.setOnClickListener { itemClickListener.onItemClick(productList[adapterPosition].productId) }
        }
    }
}
