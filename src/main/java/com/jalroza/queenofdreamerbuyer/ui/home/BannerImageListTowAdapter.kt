package com.jalroza.queenofdreamerbuyer.ui.home

import com.jalroza.queenofdreamerbuyer.model.response.BannerItem

/** The second banner strip (type 2), shown as the first one is. The list is refilled in place by the home screen. */
class BannerImageListTowAdapter(banners: ArrayList<BannerItem>) : BannerImageListAdapter(banners)
