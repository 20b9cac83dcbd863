/*
 * Declares the ecommerce service's Retrofit endpoints for notifications, products, categories,
 * brands, banners, rewards, cart, delivery, orders and payment; each returns a Call that runs only
 * when executed or enqueued. Reads are GETs with query parameters, and writes mostly POST a
 * request object as the body, though a few POSTs carry only a query id. Several calls answer with
 * a raw JsonObject instead of a model, leaving the caller to read fields by name. Paired endpoints
 * such as redeem and redeem-kbzpay take the same body, so the caller picks the payment route by
 * choosing the method.
 */
package com.jalroza.queenofdreamerbuyer.network

import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.model.request.AddToCartRequestData
import com.jalroza.queenofdreamerbuyer.model.request.CheckWavePayStatusReq
import com.jalroza.queenofdreamerbuyer.model.request.OrderCancelReq
import com.jalroza.queenofdreamerbuyer.model.request.OrderReq
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainRequestData
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainWithBankReq
import com.jalroza.queenofdreamerbuyer.model.request.RedeemOrderReq
import com.jalroza.queenofdreamerbuyer.model.request.RemoveFromCartReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryDateTimeReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryInfoReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateProductCartReq
import com.jalroza.queenofdreamerbuyer.model.request.VariantValueReq
import com.jalroza.queenofdreamerbuyer.model.response.AllCategory
import com.jalroza.queenofdreamerbuyer.model.response.BankResponse
import com.jalroza.queenofdreamerbuyer.model.response.BannerItem
import com.jalroza.queenofdreamerbuyer.model.response.BannerLinkItem
import com.jalroza.queenofdreamerbuyer.model.response.Brand
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.CategoryData
import com.jalroza.queenofdreamerbuyer.model.response.CategoryItem
import com.jalroza.queenofdreamerbuyer.model.response.CheckKBZPayResponse
import com.jalroza.queenofdreamerbuyer.model.response.CityListResponse
import com.jalroza.queenofdreamerbuyer.model.response.DeliverySlotResponseData
import com.jalroza.queenofdreamerbuyer.model.response.EachCategoryData
import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.NewItems
import com.jalroza.queenofdreamerbuyer.model.response.NotificationResponse
import com.jalroza.queenofdreamerbuyer.model.response.OrderDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.OrderHistoryItem
import com.jalroza.queenofdreamerbuyer.model.response.POSVoucher
import com.jalroza.queenofdreamerbuyer.model.response.PaymentServiceDetail
import com.jalroza.queenofdreamerbuyer.model.response.PopularItems
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductByRelatedCategory
import com.jalroza.queenofdreamerbuyer.model.response.ProductDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByBrand
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByRelatedTagResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductSuggestionResponse
import com.jalroza.queenofdreamerbuyer.model.response.PromotionItems
import com.jalroza.queenofdreamerbuyer.model.response.RewardCartDetail
import com.jalroza.queenofdreamerbuyer.model.response.RewardItem
import com.jalroza.queenofdreamerbuyer.model.response.RewardPDResponse
import com.jalroza.queenofdreamerbuyer.model.response.RewardProductResponse
import com.jalroza.queenofdreamerbuyer.model.response.SearchItem
import com.jalroza.queenofdreamerbuyer.model.response.TagData
import com.jalroza.queenofdreamerbuyer.model.response.TownData
import com.jalroza.queenofdreamerbuyer.model.response.VariantValue
import com.jalroza.queenofdreamerbuyer.model.response.VoucherResponse
import com.jalroza.queenofdreamerbuyer.model.response.WavePayResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The ecommerce service (".../ecommerce/api/"). */
interface EcommerceApi {

    // Notifications
    @GET("notification")
    fun getNotification(
        @Query("pageNumber") pageNumber: Int?,
        @Query("pageSize") pageSize: Int?
    ): Call<List<NotificationResponse>>

    /**
     * A POST with no body: the id travels in the query string.
     */
    @POST("notification/decrease")
    fun decreaseNotificationCount(@Query("id") id: Int): Call<MessageResponse>

    // Product
    @GET("product/detail")
    fun getProductDetail(@Query("productId") productId: Int): Call<ProductDetailResponse>

    /**
     * ProductDetailViewModel passes its mainCategoryID as productCategoryId.
     */
    @GET("product/related-by-category")
    fun getProductByRelatedCategory(
        @Query("productCategoryId") productCategoryId: Int,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<List<ProductByRelatedCategory>>

    /**
     * Retrofit repeats tagIds once per element, as tagIds=3&tagIds=5 for [3, 5]; an empty list
     * sends no tagIds at all.
     */
    @GET("product/related-by-tag")
    fun getProductByRelatedTag(
        @Query("tagIds") tagIds: ArrayList<Int>,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<ProductListByRelatedTagResponse>

    /**
     * A POST although it only reads: the ids go in the VariantValueReq body.
     * ProductDetailViewModel builds a new body from its current ids on each read of variantValue.
     */
    @POST("product/variant-value")
    fun getVariantValue(@Body req: VariantValueReq): Call<ArrayList<VariantValue>>

    /**
     * The promotion, new and popular lists page the same way, passing pageNumber and pageSize
     * straight to the server.
     */
    @GET("product/promotion")
    fun getPromotionItemList(
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<List<PromotionItems>>

    @GET("product/new")
    fun getNewItemList(
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<List<NewItems>>

    @GET("product/popular")
    fun getPopularItemList(
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<List<PopularItems>>

    /**
     * Every filter is non-null and therefore always sent; tagIds expands into one parameter per
     * id, as in the related-by-tag call.
     */
    @GET("product/search")
    fun getSearchItem(
        @Query("searchType") searchType: Int,
        @Query("productName") productName: String,
        @Query("productCategoryId") productCategoryId: Int,
        @Query("tagIds") tagIds: ArrayList<Int>,
        @Query("choose") choose: Int,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<SearchItem>

    /**
     * Answers with an array rather than a list.
     */
    @GET("product/auto-suggest")
    fun getAutoSuggestText(
        @Query("searchText") searchText: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<Array<ProductSuggestionResponse>>

    @GET("tag")
    fun getSearchTag(): Call<List<TagData>>

    // Category
    @GET("category/main")
    fun getMainCategoryList(): Call<List<CategoryItem>>

    /**
     * Detail of one main category, chosen by the same productCategoryId that category/each uses.
     */
    @GET("category/main/detail")
    fun getMainCategoryById(@Query("productCategoryId") productCategoryId: Int): Call<CategoryData>

    @GET("category/each")
    fun getEachCategoryDataList(
        @Query("productCategoryId") productCategoryId: Int,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<EachCategoryData>

    /**
     * Unlike getMainCategoryList, this is paged and answered as one AllCategory object.
     */
    @GET("category/landing")
    fun getRequireCategoryListLanding(
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<AllCategory>

    // Brand
    @GET("brand")
    fun getBrand(): Call<ArrayList<Brand>>

    /**
     * Paged products of one brand, wrapped in a ProductListByBrand rather than a bare list.
     */
    @GET("brand/product")
    fun getProductListByBrand(
        @Query("brandId") brandId: Int,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<ProductListByBrand>

    // Banner
    @GET("banner")
    fun getBannerList(@Query("bannerType") bannerType: Int): Call<List<BannerItem>>

    /**
     * Looks up one banner by id; getBannerList filters by bannerType instead.
     */
    @GET("banner/detail")
    fun getBannerById(@Query("id") id: Int): Call<BannerItem>

    @GET("banner/link")
    fun getBannerLink(): Call<List<BannerLinkItem>>

    // Reward
    @GET("reward/list")
    fun getRewardProduct(
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<List<RewardItem>>

    /**
     * Overloads the paged getRewardProduct above with a single nullable page number: a call with
     * one Int resolves here, and a null page omits the parameter. The path and the answer type
     * differ from the two-argument version.
     */
    @GET("reward/product")
    fun getRewardProduct(@Query("pageNumber") pageNumber: Int?): Call<List<RewardProductResponse>>

    @GET("reward/detail")
    fun getRewardProductDetail(@Query("productId") productId: Int): Call<RewardPDResponse>

    /**
     * Takes product and SKU together, the pair RewardCartViewModel keeps as productID and skuID.
     */
    @GET("reward/cart")
    fun getRewardCartDetail(
        @Query("productId") productId: Int,
        @Query("skuId") skuId: Int
    ): Call<RewardCartDetail>

    @POST("reward/redeem")
    fun redeemOrder(@Body req: RedeemOrderReq): Call<PostOrderResponse>

    /**
     * Same body type as redeemOrder, under the KBZPay path.
     */
    @POST("reward/redeem-kbzpay")
    fun redeemOrderByKBZPay(@Body req: RedeemOrderReq): Call<PostOrderResponse>

    // Cart
    @POST("cart/add")
    fun addToCart(@Body req: AddToCartRequestData): Call<JsonObject>

    @GET("cart/detail")
    fun getCartDetail(): Call<CartResponseData>

    /**
     * This and the other cart writes answer with a raw JsonObject.
     */
    @POST("cart/delivery-info")
    fun updateDeliverDeliveryInfo(@Body req: UpdateDeliveryInfoReq): Call<JsonObject>

    /**
     * Updates only the date and time of delivery, separate from the full delivery-info update
     * above.
     */
    @POST("cart/delivery-date-time")
    fun updatedeliverydateandtime(@Body req: UpdateDeliveryDateTimeReq): Call<JsonObject>

    @POST("cart/delete")
    fun deleteCartItem(@Body req: RemoveFromCartReq): Call<JsonObject>

    @POST("cart/update")
    fun updateProductCart(@Body req: UpdateProductCartReq): Call<JsonObject>

    // Delivery
    @GET("delivery/city")
    fun getCity(): Call<CityListResponse>

    /**
     * Needs a city id, such as one from getCity.
     */
    @GET("delivery/town")
    fun getTown(@Query("cityId") cityId: Int): Call<TownData>

    /**
     * Both bounds of the range are required and sent as query parameters.
     */
    @GET("delivery/slot")
    fun getDeliverySlot(
        @Query("fromEstDeliveryDay") fromEstDeliveryDay: Int,
        @Query("toEstDeliveryDay") toEstDeliveryDay: Int
    ): Call<DeliverySlotResponseData>

    // Order
    @POST("order/create")
    fun createOrder(@Body req: OrderReq): Call<PostOrderResponse>

    /**
     * create, create-kbzpay and create-wavepay share OrderReq; only the WavePay route answers with
     * WavePayResponse instead of PostOrderResponse.
     */
    @POST("order/create-kbzpay")
    fun createOrderByKBZPay(@Body req: OrderReq): Call<PostOrderResponse>

    @POST("order/create-wavepay")
    fun createOrderByWavePay(@Body req: OrderReq): Call<WavePayResponse>

    /**
     * Like decreaseNotificationCount, a POST whose only data is the query orderId.
     */
    @POST("order/post")
    fun postOrder(@Query("orderId") orderId: Int): Call<MessageResponse>

    @GET("order/detail")
    fun getOrderDetail(@Query("orderId") orderId: Int): Call<OrderDetailResponse>

    /**
     * Answers with a raw JsonObject, while the bank variant below is typed.
     */
    @POST("order/pay-again")
    fun paymentAgain(@Body req: PayAgainRequestData): Call<JsonObject>

    /**
     * Answers with CheckKBZPayResponse, the same type as both payment status checks.
     */
    @POST("order/pay-again-bank")
    fun payAgainWithBank(@Body req: PayAgainWithBankReq): Call<CheckKBZPayResponse>

    @POST("order/cancel")
    fun cancelOrder(@Body req: OrderCancelReq): Call<MessageResponse>

    /**
     * All eight parameters are non-null and always sent, so the caller must supply a value for
     * every filter.
     */
    @GET("order/history")
    fun getOrderHistoryList(
        @Query("userId") userId: Int,
        @Query("voucherNo") voucherNo: String,
        @Query("paymentStatusId") paymentStatusId: Int,
        @Query("orderStatusId") orderStatusId: Int,
        @Query("orderDate") orderDate: String,
        @Query("paymentDate") paymentDate: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<List<OrderHistoryItem>>

    /**
     * Voucher numbers come back as plain strings matched against searchText.
     */
    @GET("order/voucher-suggest")
    fun getAutoSuggestVoucherNumber(
        @Query("userId") userId: Int,
        @Query("searchText") searchText: String,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Call<Array<String>>

    @GET("order/voucher")
    fun getVoucher(@Query("orderId") orderId: Int): Call<VoucherResponse>

    /**
     * The POS form of the order's voucher, beside the plain one from order/voucher.
     */
    @GET("order/pos-voucher")
    fun getPOSVoucher(@Query("orderId") orderId: Int): Call<POSVoucher>

    // Payment
    @GET("payment/bank")
    fun getBanks(): Call<List<BankResponse>>

    @GET("payment/service")
    fun getPaymentServiceDetail(@Query("paymentServiceId") paymentServiceId: Int): Call<PaymentServiceDetail>

    /**
     * KBZPay status is a GET by transaction id and WavePay status is a POST with a body, yet both
     * answer with CheckKBZPayResponse.
     */
    @GET("payment/kbzpay-status")
    fun checkKBZPayStatus(@Query("transactionId") transactionId: String): Call<CheckKBZPayResponse>

    @POST("payment/wavepay-status")
    fun checkWavePayStatus(@Body req: CheckWavePayStatusReq): Call<CheckKBZPayResponse>
}
