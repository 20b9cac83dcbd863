/*
 * Lists the payment services as rows of logo and name, with Glide loading each logo while a
 * loading animation stands in. The adapter keeps no selection and no highlight. A tap only passes
 * the adapter position to ItemChooseListener, so the receiver must index the same list it handed
 * to this adapter.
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

/**
 * The payment services as logos with their names; a tap reports the position in the list as shown.
 */
class PaymentListAdapter(
    private val paymentServiceList: List<CartResponseData.NewPaymentService>,
    private val listener: ItemChooseListener
) : RecyclerView.Adapter<PaymentListAdapter.ViewHolder>() {

    /**
     * position indexes paymentServiceList as given to this adapter.
     */
    interface ItemChooseListener {
        fun onItemChoose(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_payment_service, parent, false))

    override fun getItemCount(): Int = paymentServiceList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(paymentServiceList[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // Taps made while the row is being removed or laid out carry NO_POSITION and are
                // dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemChoose(adapterPosition)
            }
        }

        fun bind(service: CartResponseData.NewPaymentService) {
            Glide.with(itemView.context)
                .load(service.url)
                .placeholder(R.drawable.loading_animation)
                .into(itemView.findViewById<ImageView>(R.id.ivPaymentService))
            itemView.findViewById<TextView>(R.id.tvPaymentServiceName).text = service.name
        }
    }
}
