/*
 * Binds each cart line whose quantity is above the stock through the shared bindCartLine, then
 * shows an issue message under it. The message comes from productIssues, matched on both productId
 * and skuId, so two variations of one product each get their own text; with no match it falls back
 * to a text built from availableQty. Clicks read issueItemList at the current adapterPosition, so
 * the list must stay in step with the notify calls made on this adapter.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData

/**
 * The cart lines whose quantity passes the stock, each with the server's message. Only minus is open:
 * it lowers the quantity towards the available stock, where the cart screen takes the line out of
 * this list.
 */
class CartIssueItemListAdapter(
    private val issueItemList: MutableList<CartResponseData.ProductInfo>,
    private val productIssues: List<CartResponseData.ProductIssue>,
    private val listener: IssueItemClickListener
) : RecyclerView.Adapter<CartIssueItemListAdapter.ViewHolder>() {

    /**
     * Positions are adapter positions into issueItemList; qty is the proposed new quantity, one
     * step from the current one.
     */
    interface IssueItemClickListener {
        fun onIssueItemIncreaseClick(position: Int, qty: Int)
        fun onIssueItemDecreaseClick(position: Int, qty: Int)
        fun onIssueItemDeleteClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_cart_item, parent, false))

    override fun getItemCount(): Int = issueItemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(issueItemList[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<ImageView>(R.id.ivIncreaseQty).setOnClickListener {
                // A row being removed or laid out has NO_POSITION (-1), and indexing issueItemList
                // with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = issueItemList[adapterPosition]
                if (item.qty < item.availableQty) listener.onIssueItemIncreaseClick(adapterPosition, item.qty + 1)
            }
            itemView.findViewById<ImageView>(R.id.ivDecreaseQty).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = issueItemList[adapterPosition]
                // Minus works only while the quantity is above the stock: with qty 5 and
                // availableQty 3 it reports 4, then 3, and at 3 the tap sends nothing.
                if (item.qty > item.availableQty) listener.onIssueItemDecreaseClick(adapterPosition, item.qty - 1)
            }
            itemView.findViewById<ImageView>(R.id.ivDeleteCartItem).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onIssueItemDeleteClick(adapterPosition)
            }
        }

        fun bind(item: CartResponseData.ProductInfo) {
            // The icons follow the same tests as the click guards: plus lit only below the stock,
            // minus lit only above it.
            bindCartLine(itemView, item, (item.qty < item.availableQty), (item.qty > item.availableQty))
            val issue = productIssues.firstOrNull { it.productId == item.productId && it.skuId == item.skuId }
            itemView.findViewById<TextView>(R.id.tvCartItemIssue).visibility = View.VISIBLE
            // Example of the fallback: with no matching issue and availableQty 2 the text reads
            // "Only 2 left."
            itemView.findViewById<TextView>(R.id.tvCartItemIssue).text = issue?.message ?: "Only ${item.availableQty} left."
        }
    }
}
