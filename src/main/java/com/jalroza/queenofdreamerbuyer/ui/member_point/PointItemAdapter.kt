/*
 * Unlike RewardItemAdapter, this holder looks up the image, name and point views once when it is
 * created, and each bind only fills them. No loading placeholder is given to Glide here.
 */
package com.jalroza.queenofdreamerbuyer.ui.member_point

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.RewardProductResponse
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

/**
 * The reward products a member can redeem. A tap opens the reward cart of that product and SKU.
 */
class PointItemAdapter(private val items: List<RewardProductResponse>) :
    RecyclerView.Adapter<PointItemAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivProduct: ImageView = view.findViewById(R.id.ivRewardProduct)
        val tvName: TextView = view.findViewById(R.id.tvRewardProductName)
        val tvPoint: TextView = view.findViewById(R.id.tvRewardProductPoint)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reward_product, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Calling into() on the same ImageView replaces the request left from the row's previous
        // item.
        Glide.with(holder.itemView).load(item.url).into(holder.ivProduct)
        holder.tvName.text = item.name
        // Points are formatted with decimalSeparator, the same grouping the prices use.
        holder.tvPoint.text = decimalSeparator(item.point) + " Points"
        // The ids come from this bind's item, and the cart opens with the tapped view's context.
        holder.itemView.setOnClickListener { CartActivity.openRewardCart(it.context, item.productId, item.skuId) }
    }

    override fun getItemCount(): Int = items.size
}
