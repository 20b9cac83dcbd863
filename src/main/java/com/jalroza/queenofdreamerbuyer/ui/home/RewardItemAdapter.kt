/*
 * Inflates row_reward_item for each reward and fills it on every bind by looking views up with
 * findViewById, because the holder keeps no view references. No listener is passed in, since taps
 * go straight to CartActivity.openRewardCart.
 */
package com.jalroza.queenofdreamerbuyer.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.RewardItem
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity

/** Products that points can buy: image, name and the points they cost. A tap opens the reward cart of that product and SKU. */
class RewardItemAdapter(private val items: ArrayList<RewardItem>) : RecyclerView.Adapter<RewardItemAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reward_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        Glide.with(holder.itemView).load(item.url).placeholder(R.drawable.loading_animation)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivReward))
        holder.itemView.findViewById<TextView>(R.id.tvRewardName).text = item.name
        /**
         * The point count is shown raw, without decimalSeparator, so 1500 shows as "1500 points".
         */
        holder.itemView.findViewById<TextView>(R.id.tvRewardPoint).text = "${item.point} points"
        /**
         * The product and SKU ids come from this bind's item, and the cart is opened with the
         * tapped view's context.
         */
        holder.itemView.setOnClickListener { CartActivity.openRewardCart(it.context, item.productId, item.skuId) }
    }

    override fun getItemCount() = items.size
}
