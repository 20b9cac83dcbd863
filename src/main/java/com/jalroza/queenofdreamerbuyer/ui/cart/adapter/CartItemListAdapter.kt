/*
 * Shows the cart lines the stock can cover and reports quantity changes and deletions to the
 * listener; it never changes productList itself. Each holder wires plus, minus and delete once
 * when it is created, and reads the line at click time. bindCartLine, shared with the issue-list
 * adapter, fills the row and greys out the plus or minus icon exactly where the matching click
 * guard would send nothing. Both adapters use row_cart_item, so this adapter hides the issue text
 * that the issue adapter shows.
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
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

/**
 * The cart lines the stock can serve. Plus and minus report the new quantity, kept between 1 and the
 * available stock; the cart screen stores it and refreshes the list.
 */
class CartItemListAdapter(
    private val productList: List<CartResponseData.ProductInfo>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<CartItemListAdapter.ViewHolder>() {

    /**
     * position is the adapter position into productList at the time of the tap; qty is the
     * quantity after one step.
     */
    interface ItemClickListener {
        fun onIncreaseClick(position: Int, qty: Int)
        fun onDecreaseClick(position: Int, qty: Int)
        fun onDeleteClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_cart_item, parent, false))

    override fun getItemCount(): Int = productList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(productList[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The line is looked up at click time, so a reused holder acts on the row it shows now.
            itemView.findViewById<ImageView>(R.id.ivIncreaseQty).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = productList[adapterPosition]
                // Plus stops at the stock: with qty 2 and availableQty 3 it reports 3, and with
                // qty 3 the tap is ignored.
                if (item.qty < item.availableQty) listener.onIncreaseClick(adapterPosition, item.qty + 1)
            }
            itemView.findViewById<ImageView>(R.id.ivDecreaseQty).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = productList[adapterPosition]
                // Minus stops at 1: from qty 2 it reports 1, and at 1 nothing is sent, leaving
                // removal to the delete icon.
                if (item.qty > 1) listener.onDecreaseClick(adapterPosition, item.qty - 1)
            }
            itemView.findViewById<ImageView>(R.id.ivDeleteCartItem).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onDeleteClick(adapterPosition)
            }
        }

        fun bind(item: CartResponseData.ProductInfo) {
            bindCartLine(itemView, item, (item.qty < item.availableQty), (item.qty > 1))
            // Set on every bind, so a row always hides the issue text here, whatever it showed
            // before.
            itemView.findViewById<TextView>(R.id.tvCartItemIssue).visibility = View.GONE
        }
    }
}

/** Fills a cart row: image, name, variation, the price paid per piece (the promotion price when set) and the quantity. */
internal fun bindCartLine(itemView: View, item: CartResponseData.ProductInfo, canIncrease: Boolean, canDecrease: Boolean) {
    // The loading animation shows until Glide has loaded productUrl.
    Glide.with(itemView.context)
        .load(item.productUrl)
        .placeholder(R.drawable.loading_animation)
        .into(itemView.findViewById<ImageView>(R.id.ivCartItem))
    itemView.findViewById<TextView>(R.id.tvCartItemName).text = item.name
    itemView.findViewById<TextView>(R.id.tvCartItemVariation).text = item.variation
    // A promotePrice of exactly 0.0 means there is no promotion. For example, price 12000.0 with
    // promotePrice 9500.0 shows 9500 formatted by decimalSeparator, and toLong drops any fraction,
    // so 9500.75 shows as 9500.
    val price = if (item.promotePrice != 0.0) item.promotePrice else item.price
    itemView.findViewById<TextView>(R.id.tvCartItemPrice).text = decimalSeparator(price.toLong()) + " Ks"
    itemView.findViewById<TextView>(R.id.tvCartItemQty).text = item.qty.toString()
    // canIncrease and canDecrease only choose the icons; the click handlers in each adapter apply
    // their own checks.
    itemView.findViewById<ImageView>(R.id.ivIncreaseQty)
        .setImageResource(if (canIncrease) R.drawable.ic_add_count else R.drawable.ic_add_count_disable)
    itemView.findViewById<ImageView>(R.id.ivDecreaseQty)
        .setImageResource(if (canDecrease) R.drawable.ic_reduce_count else R.drawable.ic_reduce_count_disable)
}
