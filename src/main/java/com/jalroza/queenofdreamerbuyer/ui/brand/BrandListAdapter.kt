/*
 * Binds brand rows, each a logo and a name, and sets the name in bold when the brand's id equals
 * selectedBrandId. A tap passes the id of the brand bound to that row to the listener.
 */
package com.jalroza.queenofdreamerbuyer.ui.brand

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.Brand

/**
 * Brand logos and names; the selected brand's name is bold. A tap reports the brand's id. from names
 * the calling screen ("home").
 */
class BrandListAdapter(
    private val brands: ArrayList<Brand>,
    private val selectedBrandId: Int,
    private val listener: OnClickListener,
    from: String
) : RecyclerView.Adapter<BrandListAdapter.ViewHolder>() {

    interface OnClickListener {
        fun onBrandClick(brandID: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_brand_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val brand = brands[position]
        /**
         * Glide shows the loading animation until the logo arrives, loading into the recycled
         * row's own image view.
         */
        Glide.with(holder.itemView).load(brand.logoUrl).placeholder(R.drawable.loading_animation)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivBrandLogo))
        holder.itemView.findViewById<TextView>(R.id.tvBrandName).apply {
            text = brand.name
            // The plain typeface must be set for every other brand, or a recycled row that last
            // showed the selected brand would stay bold.
            typeface = if (brand.id == selectedBrandId) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        /**
         * The click listener is replaced on each bind, so a tap reports the brand now in this row
         * rather than an earlier one.
         */
        holder.itemView.setOnClickListener { listener.onBrandClick(brand.id) }
    }

    override fun getItemCount() = brands.size
}
