/*
 * Passes the banners of the requested type to the caller as LiveData from the repository. The view
 * model holds no fields.
 */
package com.jalroza.queenofdreamerbuyer.model.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.response.BannerItem
import com.jalroza.queenofdreamerbuyer.network.Resource

/** The home screen's banner strips (type 1 and type 2). */
class BannerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Builds a new BaseRepository from the application context on each call.
     */
    fun getBannerList(bannerType: Int): LiveData<Resource<List<BannerItem>>> =
        BaseRepository(getApplication()).getBannerList(bannerType)
}
