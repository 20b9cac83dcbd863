/*
 * Fills one product card from plain values, so that several item types can share the same card. A
 * card is built only through create, which inflates the layout and widens it inside grids. bind
 * uses promotePercent to choose between a plain price and a promotion layout, and it installs the
 * click callback again on every bind.
 */
package com.jalroza.queenofdreamerbuyer.ui.home

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

/**
 * A product card (row_home_product_item) of the home lists: image, name, promotion badge, price and
 * the struck-through original price. In a grid the card takes its column's width.
 */
class ProductRowHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(url: String?, name: String, originalPrice: Double, promotePercent: Int, promotePrice: Double, onClick: () -> Unit) {
        Glide.with(itemView).load(url).placeholder(R.drawable.loading_animation)
            .into(itemView.findViewById<ImageView>(R.id.ivProduct))
        itemView.findViewById<TextView>(R.id.tvProductName).text = name
        val badge = itemView.findViewById<TextView>(R.id.tvPromotePercent)
        val price = itemView.findViewById<TextView>(R.id.tvPrice)
        val original = itemView.findViewById<TextView>(R.id.tvOriginalPrice)
        // A zero percent means no promotion, so only the original price shows and promotePrice is
        // ignored. Prices are cut by toLong before formatting, so 1999.9 is shown as
        // decimalSeparator(1999).
        if (promotePercent == 0) {
            badge.visibility = View.GONE
            price.text = decimalSeparator(originalPrice.toLong()) + " Ks"
            original.visibility = View.GONE
        } else {
            badge.text = "-$promotePercent%"
            badge.visibility = View.VISIBLE
            price.text = decimalSeparator(promotePrice.toLong()) + " Ks"
            original.text = decimalSeparator(originalPrice.toLong()) + " Ks"
            // Holders are recycled, so both branches set visibility explicitly. The strike flag is
            // only ever added, never cleared, and the other branch hides this view.
            original.paintFlags = original.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            original.visibility = View.VISIBLE
        }
        itemView.setOnClickListener { onClick() }
    }

    companion object {
        fun create(parent: ViewGroup): ProductRowHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_home_product_item, parent, false)
            // The parent is the RecyclerView when this is called from onCreateViewHolder. Under a
            // GridLayoutManager the layout's width is replaced by MATCH_PARENT so the card fills
            // its span. Other managers keep the width from the layout.
            if ((parent as? RecyclerView)?.layoutManager is GridLayoutManager) view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            return ProductRowHolder(view)
        }
    }
}
