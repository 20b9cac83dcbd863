/*
 * Hands the home screen its lists as LiveData of Resource, each getter building a new repository
 * and passing its LiveData through untouched. getCategoryList is the exception: it maps each
 * fetched item into a Category of id, name and url, keeping the status and message. The screen
 * stores lists back through the setters, but only the brand list is read back, by getBrandList.
 */
package com.jalroza.queenofdreamerbuyer.model.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.response.AllCategory
import com.jalroza.queenofdreamerbuyer.model.response.Brand
import com.jalroza.queenofdreamerbuyer.model.response.Category
import com.jalroza.queenofdreamerbuyer.model.response.NewItems
import com.jalroza.queenofdreamerbuyer.model.response.PopularItems
import com.jalroza.queenofdreamerbuyer.model.response.PromotionItems
import com.jalroza.queenofdreamerbuyer.model.response.RewardItem
import com.jalroza.queenofdreamerbuyer.network.Resource

/**
 * The home screen's lists. The repository is built for each call, so a token saved at login reaches
 * the server.
 */
class LandingViewModel(application: Application) : AndroidViewModel(application) {

    private var allCategories: ArrayList<Category>? = null
    /**
     * Null until setBrandList runs, so getBrandList returns null before the first brand list is
     * stored.
     */
    private var brandList: ArrayList<Brand>? = null

    private fun repository() = BaseRepository(getApplication())

    /** The main categories as the all-category grid takes them. */
    fun getCategoryList(): LiveData<Resource<ArrayList<Category>?>> =
        Transformations.map(repository().getCategoryList()) { resource ->
            Resource(resource.status, resource.data?.mapTo(ArrayList()) { Category(it.id, it.name, it.url) }, resource.message)
        }

    fun setAllCategories(categories: ArrayList<Category>) {
        allCategories = categories
    }

    /**
     * Every call sends a new request; the result is kept only if passed to setBrandList.
     */
    fun getBrand(): LiveData<Resource<ArrayList<Brand>>> = repository().getBrands()

    fun setBrandList(brands: ArrayList<Brand>) {
        brandList = brands
    }

    fun getBrandList(): ArrayList<Brand>? = brandList

    /**
     * The four paged lists and the landing categories below forward pageNumber and pageSize
     * unchanged, so the paging rules are the server's.
     */
    fun getPromotionItemList(pageNumber: Int, pageSize: Int): LiveData<Resource<List<PromotionItems>>> =
        repository().getPromotionItemList(pageNumber, pageSize)

    fun getNewItemList(pageNumber: Int, pageSize: Int): LiveData<Resource<List<NewItems>>> =
        repository().getNewItemList(pageNumber, pageSize)

    fun getPopularItemList(pageNumber: Int, pageSize: Int): LiveData<Resource<List<PopularItems>>> =
        repository().getPopularItemList(pageNumber, pageSize)

    fun getRewardList(pageNumber: Int, pageSize: Int): LiveData<Resource<List<RewardItem>>> =
        repository().getRewardList(pageNumber, pageSize)

    fun getRequireCategoryListLanding(pageNumber: Int, pageSize: Int): LiveData<Resource<AllCategory>> =
        repository().getRequireCategoryListLanding(pageNumber, pageSize)
}
