package com.jalroza.queenofdreamerbuyer.model.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.request.AddToCartRequestData
import com.jalroza.queenofdreamerbuyer.model.request.VariantValueReq
import com.jalroza.queenofdreamerbuyer.model.response.ProductByRelatedCategory
import com.jalroza.queenofdreamerbuyer.model.response.ProductDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByRelatedTagResponse
import com.jalroza.queenofdreamerbuyer.model.response.VariantValue
import com.jalroza.queenofdreamerbuyer.network.Resource

/**
 * The product shown on the detail screen and the variant choice in progress. ProductDetailActivity
 * sets productId from its "productID" extra. The repository is built for each call, so a token saved
 * at login reaches the server.
 */
class ProductDetailViewModel(application: Application) : AndroidViewModel(application) {

    var productId = 0
    var productDetailData = ProductDetailResponse()
    var mainCategoryID = 0
    var skuID = 0
    var skuValue = ""
    var selectedVariantId = 0
    var selectedValueId = 0
    var currentVariantId = 0
    var s1variantValueList = ArrayList<VariantValue>()
    var s2variantValueList = ArrayList<VariantValue>()

    private fun repository() = BaseRepository(getApplication())

    /**
     * The values of currentVariantId that go with the value just chosen. Each read sends a new
     * request from the current ids, so each selection observes its own answer.
     */
    val variantValue: LiveData<Resource<ArrayList<VariantValue>>>
        get() = repository().getVariantValue(VariantValueReq(currentVariantId, productId, selectedValueId, selectedVariantId))

    fun getProductDetail(productID: Int): LiveData<Resource<ProductDetailResponse>> =
        repository().getProductDetail(productID)

    /** Products of mainCategoryID. */
    fun getProductByRelatedCategory(pageNumber: Int, pageSize: Int): LiveData<Resource<List<ProductByRelatedCategory>>> =
        repository().getProductByRelatedCategory(mainCategoryID, pageNumber, pageSize)

    fun getProductByRelatedTag(tagIDs: ArrayList<Int>, pageNumber: Int, pageSize: Int): LiveData<Resource<ProductListByRelatedTagResponse>> =
        repository().getProductByRelatedTag(tagIDs, pageNumber, pageSize)

    fun addToCart(requestData: AddToCartRequestData): LiveData<Resource<JsonObject>> =
        repository().addToCart(requestData)
}
