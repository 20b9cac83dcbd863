/*
 * Binds the reward cart lines from RewardCartDetail. Each ViewHolder finds its views once in its
 * fields, and onBindViewHolder only fills them. Only deletion goes back to the listener: the
 * quantity is shown as text with no controls. The points go through decimalSeparator, followed by
 * " Points".
 */
package com.jalroza.queenofdreamerbuyer.ui.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.RewardCartDetail
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

/**
 * The lines of the reward cart: image, name, variation, quantity and points, with a delete icon.
 */
class RewardCartItemListAdapter(
    private val items: List<RewardCartDetail.ProductInfo>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<RewardCartItemListAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onDeleteClick(position: Int)
    }

    /**
     * Keeps the row's views so each bind sets them without searching the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivProduct: ImageView = view.findViewById(R.id.ivRewardCartProduct)
        val tvName: TextView = view.findViewById(R.id.tvRewardCartName)
        val tvVariation: TextView = view.findViewById(R.id.tvRewardCartVariation)
        val tvQty: TextView = view.findViewById(R.id.tvRewardCartQty)
        val tvPoint: TextView = view.findViewById(R.id.tvRewardCartPoint)
        val ivDelete: ImageView = view.findViewById(R.id.ivRewardCartDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reward_cart, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Glide.with(view) ties the load to the row view's host, so it is dropped when that host
        // goes away.
        Glide.with(holder.itemView).load(item.productUrl).into(holder.ivProduct)
        holder.tvName.text = item.name
        holder.tvVariation.text = item.variation
        // Example: qty 2 shows "x 2".
        holder.tvQty.text = "x " + item.qty
        holder.tvPoint.text = decimalSeparator(item.point) + " Points"
        // The listener is set again on each bind, and holder.adapterPosition is read at tap time,
        // not taken from the bound position.
        holder.ivDelete.setOnClickListener { listener.onDeleteClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
