/*
 * Shows one image per banner: the row layout's root is itself cast to ImageView, and Glide loads
 * the banner url into it with a loading animation until the image arrives. banners is the same
 * list the home screen refills, so this adapter must be notified after each change.
 */
package com.jalroza.queenofdreamerbuyer.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.BannerItem

/** The first banner strip (type 1): one full-width image per banner. The list is refilled in place by the home screen. */
open class BannerImageListAdapter(private val banners: ArrayList<BannerItem>) : RecyclerView.Adapter<BannerImageListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_banner_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.itemView).load(banners[position].url).placeholder(R.drawable.loading_animation)
            .into(holder.itemView as ImageView)
    }

    override fun getItemCount() = banners.size
}
