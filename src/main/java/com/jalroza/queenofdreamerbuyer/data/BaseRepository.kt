/*
 * Builds the app's server API services once, when the repository is constructed, and exposes one
 * method per server request. Each method calls a fixed service method, hands the resulting call
 * object to a new NetworkCall, and returns the MutableLiveData<Resource<T>> that makeCall
 * produces. The ecommerce and auth hosts each have two services: one built from the context alone,
 * and one also built with the token and language read from shared preferences. The member-point
 * host has only the variant built with token and language. Each method hard-codes which service it
 * uses, so moving a request to a different variant changes what that service is built with.
 */
package com.jalroza.queenofdreamerbuyer.data

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.model.FacebookUserData
import com.jalroza.queenofdreamerbuyer.model.ForgotPasswordData
import com.jalroza.queenofdreamerbuyer.model.UserData
import com.jalroza.queenofdreamerbuyer.model.request.AddToCartRequestData
import com.jalroza.queenofdreamerbuyer.model.request.ChangeLanguageReq
import com.jalroza.queenofdreamerbuyer.model.request.CheckWavePayStatusReq
import com.jalroza.queenofdreamerbuyer.model.request.OrderCancelReq
import com.jalroza.queenofdreamerbuyer.model.request.OrderReq
import com.jalroza.queenofdreamerbuyer.model.request.OtpResendData
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainRequestData
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainWithBankReq
import com.jalroza.queenofdreamerbuyer.model.request.PhoneNumberVerify
import com.jalroza.queenofdreamerbuyer.model.request.RedeemOrderReq
import com.jalroza.queenofdreamerbuyer.model.request.RemoveFromCartReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryDateTimeReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryInfoReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateProductCartReq
import com.jalroza.queenofdreamerbuyer.model.request.VariantValueReq
import com.jalroza.queenofdreamerbuyer.model.response.AllCategory
import com.jalroza.queenofdreamerbuyer.model.response.AppConfigResponse
import com.jalroza.queenofdreamerbuyer.model.response.BankResponse
import com.jalroza.queenofdreamerbuyer.model.response.BannerItem
import com.jalroza.queenofdreamerbuyer.model.response.BannerLinkItem
import com.jalroza.queenofdreamerbuyer.model.response.Brand
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.CategoryData
import com.jalroza.queenofdreamerbuyer.model.response.CategoryItem
import com.jalroza.queenofdreamerbuyer.model.response.ChangeAddressData
import com.jalroza.queenofdreamerbuyer.model.response.ChangePasswordData
import com.jalroza.queenofdreamerbuyer.model.response.ChangePhoneNumberData
import com.jalroza.queenofdreamerbuyer.model.response.CheckKBZPayResponse
import com.jalroza.queenofdreamerbuyer.model.response.CityListResponse
import com.jalroza.queenofdreamerbuyer.model.response.ConfigIDResponse
import com.jalroza.queenofdreamerbuyer.model.response.DeliverySlotResponseData
import com.jalroza.queenofdreamerbuyer.model.response.EachCategoryData
import com.jalroza.queenofdreamerbuyer.model.response.FacebookUserTokenResponse
import com.jalroza.queenofdreamerbuyer.model.response.MPResponse
import com.jalroza.queenofdreamerbuyer.model.response.MemberInfo
import com.jalroza.queenofdreamerbuyer.model.response.MemberLevel
import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.MyAccountResponse
import com.jalroza.queenofdreamerbuyer.model.response.NewItems
import com.jalroza.queenofdreamerbuyer.model.response.NotificationResponse
import com.jalroza.queenofdreamerbuyer.model.response.OrderDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.OrderHistoryItem
import com.jalroza.queenofdreamerbuyer.model.response.OtpData
import com.jalroza.queenofdreamerbuyer.model.response.POSVoucher
import com.jalroza.queenofdreamerbuyer.model.response.PaymentServiceDetail
import com.jalroza.queenofdreamerbuyer.model.response.PointHistory
import com.jalroza.queenofdreamerbuyer.model.response.Policy
import com.jalroza.queenofdreamerbuyer.model.response.PopularItems
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductByRelatedCategory
import com.jalroza.queenofdreamerbuyer.model.response.ProductDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByBrand
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByRelatedTagResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductSuggestionResponse
import com.jalroza.queenofdreamerbuyer.model.response.PromotionItems
import com.jalroza.queenofdreamerbuyer.model.response.ResetPasswordData
import com.jalroza.queenofdreamerbuyer.model.response.RewardCartDetail
import com.jalroza.queenofdreamerbuyer.model.response.RewardItem
import com.jalroza.queenofdreamerbuyer.model.response.RewardPDResponse
import com.jalroza.queenofdreamerbuyer.model.response.RewardProductResponse
import com.jalroza.queenofdreamerbuyer.model.response.SearchItem
import com.jalroza.queenofdreamerbuyer.model.response.TagData
import com.jalroza.queenofdreamerbuyer.model.response.TownData
import com.jalroza.queenofdreamerbuyer.model.response.UserMessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserTokenMessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserTokenResponse
import com.jalroza.queenofdreamerbuyer.model.response.VariantValue
import com.jalroza.queenofdreamerbuyer.model.response.VoucherResponse
import com.jalroza.queenofdreamerbuyer.model.response.WavePayResponse
import com.jalroza.queenofdreamerbuyer.network.AuthApi
import com.jalroza.queenofdreamerbuyer.network.EcommerceApi
import com.jalroza.queenofdreamerbuyer.network.MemberPointAPI
import com.jalroza.queenofdreamerbuyer.network.NetworkCall
import com.jalroza.queenofdreamerbuyer.network.RequestBuilder
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Needs an Application rather than any Context, because the preference helpers and the application
 * context are all taken from it while the properties below are initialised.
 */
class BaseRepository(application: Application) {

    /**
     * Source of the stored token (and the device ID) read just below.
     */
    private val sharedPref = AppSharedPreference(application)
    /**
     * Separate preference store holding the language value passed to the token-carrying services.
     */
    private val langSharedPref = LanguageSharedPreference(application)
    /**
     * Read once during construction, so a token saved later, for example after login, reaches only
     * the services of a BaseRepository created after that save.
     */
    private val apiToken = sharedPref.getValueString("token")
    private val deviceID = sharedPref.getValueString("deviceID")
    /**
     * Also read once during construction, so a language change only affects services built by a
     * later repository instance.
     */
    private val langValue = langSharedPref.getValueString("language")

    /**
     * A val without an initializer, so the init block below must assign it exactly once before any
     * method can use it.
     */
    private val ecommerce: EcommerceApi
    /**
     * Must stay declared above the init block and the service properties, because Kotlin runs
     * property initializers and init blocks in source order; moving it lower would hand
     * RequestBuilder an unset context.
     */
    private val appContext: Context = application.applicationContext

    /**
     * Builds the ecommerce service from the context alone, without apiToken or langValue;
     * getSearchItem and getEcommerce are the only users of this instance.
     */
    init {
        ecommerce = RequestBuilder.createService(
            EcommerceApi::class.java,
            "https://shop.example/ecommerce/api/",
            appContext
        )
    }

    /**
     * Same ecommerce base path as above, but built with apiToken and langValue; most cart, order,
     * product and dashboard requests go through this one.
     */
    private val ecommerceAuth: EcommerceApi =
        RequestBuilder.createService(
            EcommerceApi::class.java,
            "https://shop.example/ecommerce/api/",
            appContext, apiToken, langValue
        )

    /**
     * Auth service built without token or language; only facebookLogin and changeLanguage use it.
     */
    private val api: AuthApi = RequestBuilder.createService(
        AuthApi::class.java,
        "https://shop.example/auth/api/",
        appContext
    )

    /**
     * Auth service built with the token and language read at construction; login, registration,
     * OTP and account requests all use this variant.
     */
    private val apiAuth: AuthApi =
        RequestBuilder.createService(
            AuthApi::class.java,
            "https://shop.example/auth/api/",
            appContext, apiToken, langValue
        )

    /**
     * Member-point service; it exists only in the token-and-language variant, so every
     * member-point request is built with apiToken.
     */
    private val mpAuth: MemberPointAPI =
        RequestBuilder.createService(
            MemberPointAPI::class.java,
            "https://shop.example/memberpoint/api/",
            appContext, apiToken, langValue
        )

    /**
     * Returns the application context, not the Application passed to the constructor.
     */
    fun getAppContext(): Context {
        return appContext
    }

    /**
     * Hands out the tokenless ecommerce service so callers can issue requests this class does not
     * wrap; requests sent through it are not built with apiToken or langValue.
     */
    fun getEcommerce(): EcommerceApi {
        return ecommerce
    }

    /**
     * Like every method here, it creates a fresh NetworkCall per request, so this class keeps no
     * per-request state between calls.
     */
    fun forgotPassword(forgotPasswordData: ForgotPasswordData): MutableLiveData<Resource<UserTokenMessageResponse>> =
        NetworkCall<UserTokenMessageResponse>().makeCall(apiAuth.forgotPassword(forgotPasswordData))

    /**
     * Checks an OTP via apiAuth and yields a UserMessageResponse, whereas verifyRegistration sends
     * the same OtpData type to a different endpoint and yields a UserTokenResponse.
     */
    fun verifyCode(verify: OtpData): MutableLiveData<Resource<UserMessageResponse>> =
        NetworkCall<UserMessageResponse>().makeCall(apiAuth.verifyOTP(verify))

    /**
     * Login goes through apiAuth, so the request is built with whatever apiToken held when this
     * repository was constructed.
     */
    fun login(userData: UserData): MutableLiveData<Resource<UserTokenResponse>> =
        NetworkCall<UserTokenResponse>().makeCall(apiAuth.loginUser(userData))

    /**
     * The only sign-in path that uses the tokenless auth service.
     */
    fun facebookLogin(facebookUserData: FacebookUserData): MutableLiveData<Resource<FacebookUserTokenResponse>> =
        NetworkCall<FacebookUserTokenResponse>().makeCall(api.facebookLogin(facebookUserData))

    /**
     * Uses apiAuth like forgotPassword and returns the same response type.
     */
    fun resetPassword(resetPasswordData: ResetPasswordData): MutableLiveData<Resource<UserTokenMessageResponse>> =
        NetworkCall<UserTokenMessageResponse>().makeCall(apiAuth.resetPassword(resetPasswordData))

    /**
     * Re-requests an OTP; the result type matches verifyCode rather than verifyRegistration.
     */
    fun resendCode(otpResendData: OtpResendData): MutableLiveData<Resource<UserMessageResponse>> =
        NetworkCall<UserMessageResponse>().makeCall(apiAuth.resendOTP(otpResendData))

    /**
     * Same OtpData input as verifyCode but a different endpoint, returning UserTokenResponse.
     */
    fun verifyRegistration(verify: OtpData): MutableLiveData<Resource<UserTokenResponse>> =
        NetworkCall<UserTokenResponse>().makeCall(apiAuth.verifyRegister(verify))

    /**
     * Sends a phone-number verification request through apiAuth and returns
     * UserTokenMessageResponse.
     */
    fun verifyPhoneNumber(verify: PhoneNumberVerify): MutableLiveData<Resource<UserTokenMessageResponse>> =
        NetworkCall<UserTokenMessageResponse>().makeCall(apiAuth.verifyPhoneNo(verify))

    /**
     * Multipart upload: file may be null and is passed through unchanged, while partMap carries
     * the other form fields as RequestBody values keyed by part name.
     */
    fun registration(
        file: MultipartBody.Part?,
        partMap: Map<String, RequestBody>
    ): MutableLiveData<Resource<UserMessageResponse>> =
        NetworkCall<UserMessageResponse>().makeCall(apiAuth.registration(file, partMap))

    /**
     * Sends the page number, which may be null, and always passes null as the second argument.
     */
    fun getNotification(pageNumber: Int?): MutableLiveData<Resource<List<NotificationResponse>>> =
        NetworkCall<List<NotificationResponse>>().makeCall(
            ecommerceAuth.getNotification(
                pageNumber,
                null
            )
        )

    /**
     * Sends only the notification id; the count change itself happens on the server.
     */
    fun decreaseNotificationCount(id: Int): MutableLiveData<Resource<MessageResponse>> =
        NetworkCall<MessageResponse>().makeCall(ecommerceAuth.decreaseNotificationCount(id))

    /**
     * Passes userId together with the fixed value 24 as the second argument.
     */
    fun getMyAccount(userId: Int): MutableLiveData<Resource<MyAccountResponse>> =
        NetworkCall<MyAccountResponse>().makeCall(apiAuth.getMyAccount(userId, 24))

    /**
     * Takes no input and always sends the fixed value 24.
     */
    fun getPolicy(): MutableLiveData<Resource<List<Policy>>> =
        NetworkCall<List<Policy>>().makeCall(apiAuth.getPolicy(24))

    /**
     * Same multipart shape as registration: an optional file plus a map of named text parts.
     */
    fun changeNameAndLogo(
        file: MultipartBody.Part?,
        partMap: Map<String, RequestBody>
    ): MutableLiveData<Resource<MessageResponse>> =
        NetworkCall<MessageResponse>().makeCall(apiAuth.changeNameAndLogo(file, partMap))

    /**
     * Returns UserResponse rather than the MessageResponse that changeAddress returns.
     */
    fun changePhoneNumber(changePhoneNumberData: ChangePhoneNumberData): MutableLiveData<Resource<UserResponse>> =
        NetworkCall<UserResponse>().makeCall(apiAuth.changePhoneNo(changePhoneNumberData))

    /**
     * Passes the address request straight to apiAuth.
     */
    fun changeAddress(changeAddressData: ChangeAddressData): MutableLiveData<Resource<MessageResponse>> =
        NetworkCall<MessageResponse>().makeCall(apiAuth.changeAddress(changeAddressData))

    /**
     * Returns UserTokenMessageResponse, the same type as forgotPassword and resetPassword.
     */
    fun changePassword(changePasswordData: ChangePasswordData): MutableLiveData<Resource<UserTokenMessageResponse>> =
        NetworkCall<UserTokenMessageResponse>().makeCall(apiAuth.changePassword(changePasswordData))

    /**
     * Fetches a single product by id through the token-carrying ecommerce service.
     */
    fun getProductDetail(productID: Int): MutableLiveData<Resource<ProductDetailResponse>> =
        NetworkCall<ProductDetailResponse>().makeCall(ecommerceAuth.getProductDetail(productID))

    /**
     * Forwards paging unchanged: categoryId 5, pageNumber 2, pageSize 10 reach the service as 5,
     * 2, 10, and no page arithmetic happens here.
     */
    fun getProductByRelatedCategory(
        categoryId: Int,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<List<ProductByRelatedCategory>>> =
        NetworkCall<List<ProductByRelatedCategory>>().makeCall(
            ecommerceAuth.getProductByRelatedCategory(
                categoryId,
                pageNumber,
                pageSize
            )
        )

    /**
     * The whole tagIDs list goes to the service as one argument; an empty list is forwarded as-is.
     */
    fun getProductByRelatedTag(
        tagIDs: ArrayList<Int>,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<ProductListByRelatedTagResponse>> =
        NetworkCall<ProductListByRelatedTagResponse>().makeCall(
            ecommerceAuth.getProductByRelatedTag(
                tagIDs,
                pageNumber,
                pageSize
            )
        )

    /**
     * Returns an ArrayList of VariantValue for the given request object.
     */
    fun getVariantValue(variantValueReq: VariantValueReq): MutableLiveData<Resource<ArrayList<VariantValue>>> =
        NetworkCall<ArrayList<VariantValue>>().makeCall(
            ecommerceAuth.getVariantValue(
                variantValueReq
            )
        )

    /**
     * The reply is kept as a raw JsonObject, so callers read its fields by name rather than
     * through a model class.
     */
    fun addToCart(addToCartReqData: AddToCartRequestData): MutableLiveData<Resource<JsonObject>> =
        NetworkCall<JsonObject>().makeCall(
            ecommerceAuth.addToCart(
                addToCartReqData
            )
        )

    /**
     * Looks up one order by its id.
     */
    fun getOrderDetail(orderID: Int): MutableLiveData<Resource<OrderDetailResponse>> =
        NetworkCall<OrderDetailResponse>().makeCall(ecommerceAuth.getOrderDetail(orderID))

    /**
     * Also returns a raw JsonObject, unlike payAgainWithBank, which returns a typed
     * CheckKBZPayResponse.
     */
    fun paymentAgain(payAgainRequestData: PayAgainRequestData): MutableLiveData<Resource<JsonObject>> =
        NetworkCall<JsonObject>().makeCall(ecommerceAuth.paymentAgain(payAgainRequestData))

    /** Pays an order again by bank transfer; the reply's status is "S" when it is taken. */
    fun payAgainWithBank(req: PayAgainWithBankReq): MutableLiveData<Resource<CheckKBZPayResponse>> =
        NetworkCall<CheckKBZPayResponse>().makeCall(ecommerceAuth.payAgainWithBank(req))

    //Dashboard
    fun getCategoryList(): MutableLiveData<Resource<List<CategoryItem>>> =
        NetworkCall<List<CategoryItem>>().makeCall(ecommerceAuth.getMainCategoryList())

    /**
     * Page number and size are passed through in that order with no defaults applied.
     */
    fun getPromotionItemList(
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<List<PromotionItems>>> =
        NetworkCall<List<PromotionItems>>().makeCall(
            ecommerceAuth.getPromotionItemList(
                pageNumber,
                pageSize
            )
        )

    /**
     * Same paging pass-through as getPromotionItemList.
     */
    fun getNewItemList(pageNumber: Int, pageSize: Int): MutableLiveData<Resource<List<NewItems>>> =
        NetworkCall<List<NewItems>>().makeCall(ecommerceAuth.getNewItemList(pageNumber, pageSize))

    /**
     * Three values go to getEachCategoryDataList in the order category id, page number, page size.
     */
    fun getEachCategoryData(
        productCategoryId: Int,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<EachCategoryData>> =
        NetworkCall<EachCategoryData>().makeCall(
            ecommerceAuth.getEachCategoryDataList(
                productCategoryId,
                pageNumber,
                pageSize
            )
        )


    //Category
    fun getRequireCategoryListLanding(
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<AllCategory>> = NetworkCall<AllCategory>().makeCall(
            ecommerceAuth.getRequireCategoryListLanding(pageNumber, pageSize)
        )

    //Reward
    fun getRewardList(pageNumber: Int, pageSize: Int): MutableLiveData<Resource<List<RewardItem>>> =
        NetworkCall<List<RewardItem>>().makeCall(
            ecommerceAuth.getRewardProduct(
                pageNumber,
                pageSize
            )
        )

    /**
     * bannerType is sent as given; this class does not restrict which values are valid.
     */
    fun getBannerList(bannerType: Int): MutableLiveData<Resource<List<BannerItem>>> =
        NetworkCall<List<BannerItem>>().makeCall(ecommerceAuth.getBannerList(bannerType))

    /**
     * Fetches one banner by id and returns a single BannerItem rather than a list.
     */
    fun getBannerById(id: Int): MutableLiveData<Resource<BannerItem>> =
        NetworkCall<BannerItem>().makeCall(ecommerceAuth.getBannerById(id))

    //Banner Links
    fun getBannerLink(): MutableLiveData<Resource<List<BannerLinkItem>>> =
        NetworkCall<List<BannerLinkItem>>().makeCall(
            ecommerceAuth.getBannerLink()
        )

    //For cart
    fun getCartDetail(): MutableLiveData<Resource<CartResponseData>> =
        NetworkCall<CartResponseData>().makeCall(
            ecommerceAuth.getCartDetail()
        )

    /**
     * Takes no input and returns the city list wrapped in CityListResponse.
     */
    fun getCity(): MutableLiveData<Resource<CityListResponse>> =
        NetworkCall<CityListResponse>().makeCall(
            ecommerceAuth.getCity()
        )

    /**
     * The cityID is forwarded as is, so callers normally take it from a getCity result.
     */
    fun getTown(cityID: Int): MutableLiveData<Resource<TownData>> =
        NetworkCall<TownData>().makeCall(
            ecommerceAuth.getTown(cityID)
        )

    /**
     * Calls the service method updateDeliverDeliveryInfo, whose name differs from this wrapper's.
     */
    fun updateDeliveryInfo(updateDeliveryInfoReq: UpdateDeliveryInfoReq): MutableLiveData<Resource<JsonObject>> =
        NetworkCall<JsonObject>().makeCall(
            ecommerceAuth.updateDeliverDeliveryInfo(updateDeliveryInfoReq)
        )

    /**
     * Sends the two estimated-delivery-day bounds in from, to order; with 1 and 3 the service
     * receives 1 then 3, and no ordering check is made here.
     */
    fun getDeliverySlot(
        fromEstDeliveryDay: Int,
        toEstDeliveryDay: Int
    ): MutableLiveData<Resource<DeliverySlotResponseData>> =
        NetworkCall<DeliverySlotResponseData>().makeCall(
            ecommerceAuth.getDeliverySlot(fromEstDeliveryDay, toEstDeliveryDay)
        )

    /**
     * Delegates to the lowercase service method updatedeliverydateandtime.
     */
    fun updateDeliveryDateAndTime(updateDeliveryDateTimeReq: UpdateDeliveryDateTimeReq): MutableLiveData<Resource<JsonObject>> =
        NetworkCall<JsonObject>().makeCall(
            ecommerceAuth.updatedeliverydateandtime(updateDeliveryDateTimeReq)
        )

    /**
     * Removes a cart entry described by RemoveFromCartReq and returns a raw JsonObject.
     */
    fun deleteCartItem(req: RemoveFromCartReq): MutableLiveData<Resource<JsonObject>> =
        NetworkCall<JsonObject>().makeCall(ecommerceAuth.deleteCartItem(req))

    /**
     * Returns a raw JsonObject, like the other cart-changing calls in this class.
     */
    fun updateProductCart(updateProductCartReq: UpdateProductCartReq): MutableLiveData<Resource<JsonObject>> =
        NetworkCall<JsonObject>().makeCall(
            ecommerceAuth.updateProductCart(updateProductCartReq)
        )

    /**
     * createOrder, createOrderByKBZPay and createOrderByWavePay all take the same OrderReq and
     * differ only in the endpoint they hit and the response type.
     */
    fun createOrder(orderReq: OrderReq): MutableLiveData<Resource<PostOrderResponse>> =
        NetworkCall<PostOrderResponse>().makeCall(ecommerceAuth.createOrder(orderReq))

    /**
     * Same OrderReq and PostOrderResponse as createOrder, but sent to the KBZPay endpoint.
     */
    fun createOrderByKBZPay(orderReq: OrderReq): MutableLiveData<Resource<PostOrderResponse>> =
        NetworkCall<PostOrderResponse>().makeCall(ecommerceAuth.createOrderByKBZPay(orderReq))

    /**
     * Only order path that returns WavePayResponse instead of PostOrderResponse.
     */
    fun createOrderByWavePay(orderReq: OrderReq): MutableLiveData<Resource<WavePayResponse>> =
        NetworkCall<WavePayResponse>().makeCall(ecommerceAuth.createOrderByWavePay(orderReq))

    /**
     * Takes the transaction id as a plain string path or query value.
     */
    fun checkKPayStatus(transactionId: String): MutableLiveData<Resource<CheckKBZPayResponse>> =
        NetworkCall<CheckKBZPayResponse>().makeCall(
            ecommerceAuth.checkKBZPayStatus(transactionId)
        )

    /**
     * Uses a request object rather than a bare id, yet returns the same CheckKBZPayResponse type
     * as checkKPayStatus.
     */
    fun checkWavePayStatus(wavePayStatusReq: CheckWavePayStatusReq): MutableLiveData<Resource<CheckKBZPayResponse>> =
        NetworkCall<CheckKBZPayResponse>().makeCall(
            ecommerceAuth.checkWavePayStatus(wavePayStatusReq)
        )

    /**
     * Redeem variants take RedeemOrderReq and return PostOrderResponse, mirroring createOrder and
     * createOrderByKBZPay.
     */
    fun redeemOrder(redeemOrderReq: RedeemOrderReq): MutableLiveData<Resource<PostOrderResponse>> =
        NetworkCall<PostOrderResponse>().makeCall(
            ecommerceAuth.redeemOrder(redeemOrderReq)
        )

    /**
     * KBZPay counterpart of redeemOrder, with the same input and output types.
     */
    fun redeemOrderByKBZPay(redeemOrderReq: RedeemOrderReq): MutableLiveData<Resource<PostOrderResponse>> =
        NetworkCall<PostOrderResponse>().makeCall(
            ecommerceAuth.redeemOrderByKBZPay(redeemOrderReq)
        )

    /**
     * All eight filters are forwarded positionally in the declared order, so reordering parameters
     * here or in the service silently swaps values of the same type, such as the two date strings
     * or the two status ids.
     */
    fun getOrderHistoryList(
        userId: Int,
        voucherNo: String,
        paymentStatusId: Int,
        orderStatusId: Int,
        orderDate: String,
        paymentDate: String,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<List<OrderHistoryItem>>> =
        NetworkCall<List<OrderHistoryItem>>().makeCall(
            ecommerceAuth.getOrderHistoryList(
                userId,
                voucherNo,
                paymentStatusId,
                orderStatusId,
                orderDate,
                paymentDate,
                pageNumber,
                pageSize
            )
        )

    /**
     * Returns a plain Array<String> of suggested voucher numbers for the user and search text.
     */
    fun getAutoSuggestVoucherNo(
        userId: Int,
        searchText: String,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<Array<String>>> =
        NetworkCall<Array<String>>().makeCall(
            ecommerceAuth.getAutoSuggestVoucherNumber(
                userId,
                searchText,
                pageNumber,
                pageSize
            )
        )

    /**
     * The only request method that uses the tokenless ecommerce service, so this search is built
     * without apiToken or langValue; its seven arguments are forwarded in declared order.
     */
    fun getSearchItem(
        searchType: Int,
        productName: String,
        productCategoryId: Int,
        tagIds: ArrayList<Int>,
        choose: Int,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<SearchItem>> =
        NetworkCall<SearchItem>().makeCall(
            ecommerce.getSearchItem(
                searchType,
                productName,
                productCategoryId,
                tagIds,
                choose,
                pageNumber,
                pageSize
            )
        )


    /**
     * Fetches the tag list, whose ids callers can pass as tagIds to getSearchItem or
     * getProductByRelatedTag.
     */
    fun getSearchTag(): MutableLiveData<Resource<List<TagData>>> =
        NetworkCall<List<TagData>>().makeCall(ecommerceAuth.getSearchTag())


    /**
     * Returns an array of product suggestions for the search text, page number and page size.
     */
    fun getAutoSuggest(
        searchText: String,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<Array<ProductSuggestionResponse>>> =
        NetworkCall<Array<ProductSuggestionResponse>>().makeCall(
            ecommerceAuth.getAutoSuggestText(
                searchText,
                pageNumber,
                pageSize
            )
        )

    /**
     * Fetches one main category by its product category id.
     */
    fun getMainCategoryById(productCategoryId: Int): MutableLiveData<Resource<CategoryData>> =
        NetworkCall<CategoryData>().makeCall(
            ecommerceAuth.getMainCategoryById(productCategoryId)
        )

    /**
     * Fetches the bank list through the token-carrying ecommerce service.
     */
    fun getBanks(): MutableLiveData<Resource<List<BankResponse>>> =
        NetworkCall<List<BankResponse>>().makeCall(ecommerceAuth.getBanks())

    /**
     * Cancel goes through ecommerceAuth and yields a plain MessageResponse.
     */
    fun cancelOrder(orderCancel: OrderCancelReq): MutableLiveData<Resource<MessageResponse>> =
        NetworkCall<MessageResponse>().makeCall(ecommerceAuth.cancelOrder(orderCancel))

    // Member Point
    fun getMemberPointByUserID(userID: Int, appConfig: Int): MutableLiveData<Resource<MPResponse>> =
        NetworkCall<MPResponse>().makeCall(
            mpAuth.getMemberPointByUserId(
                userID,
                appConfig
            )
        )

    /**
     * Calls ecommerceAuth.getRewardProduct with only a page number, which may be null, while
     * getRewardList calls a getRewardProduct with page number and size and expects
     * List<RewardItem> instead.
     */
    fun getRewardProduct(pageNumber: Int?): MutableLiveData<Resource<List<RewardProductResponse>>> =
        NetworkCall<List<RewardProductResponse>>().makeCall(ecommerceAuth.getRewardProduct(pageNumber))

    /**
     * Forwards the user id and paging, then appends the fixed value 24 as the last argument.
     */
    fun getPointHistory(
        userID: Int,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<List<PointHistory>>> =
        NetworkCall<List<PointHistory>>().makeCall(
            mpAuth.getPointHistory(
                userID,
                pageNumber,
                pageSize,
                24
            )
        )

    /**
     * Sends the fixed value 24 and returns the list of member levels.
     */
    fun getMemberConfig(): MutableLiveData<Resource<List<MemberLevel>>> =
        NetworkCall<List<MemberLevel>>().makeCall(mpAuth.getMemberConfig(24))

    /**
     * Reward-product counterpart of getProductDetail, returning RewardPDResponse.
     */
    fun getRewardProductDetail(productID: Int): MutableLiveData<Resource<RewardPDResponse>> =
        NetworkCall<RewardPDResponse>().makeCall(ecommerceAuth.getRewardProductDetail(productID))

    /**
     * Sends only the order id to ecommerceAuth.postOrder.
     */
    fun postOrder(orderID: Int): MutableLiveData<Resource<MessageResponse>> =
        NetworkCall<MessageResponse>().makeCall(ecommerceAuth.postOrder(orderID))

    /**
     * Returns an ArrayList of Brand, whose ids feed getProductListByBrand.
     */
    fun getBrands(): MutableLiveData<Resource<ArrayList<Brand>>> =
        NetworkCall<ArrayList<Brand>>().makeCall(ecommerceAuth.getBrand())

    /**
     * Brand id, page number and page size are forwarded unchanged.
     */
    fun getProductListByBrand(
        brandID: Int,
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<ProductListByBrand>> =
        NetworkCall<ProductListByBrand>().makeCall(
            ecommerceAuth.getProductListByBrand(
                brandID,
                pageNumber,
                pageSize
            )
        )

    /**
     * getVoucher and getPOSVoucher take the same order id but return different types.
     */
    fun getVoucher(orderID: Int): MutableLiveData<Resource<VoucherResponse>> =
        NetworkCall<VoucherResponse>().makeCall(ecommerceAuth.getVoucher(orderID))

    /**
     * Same order id as getVoucher, answered with a POSVoucher.
     */
    fun getPOSVoucher(orderID: Int): MutableLiveData<Resource<POSVoucher>> =
        NetworkCall<POSVoucher>().makeCall(ecommerceAuth.getPOSVoucher(orderID))

    /**
     * Looks up one payment service by its id.
     */
    fun getPaymentServiceDetail(paymentServiceId: Int): MutableLiveData<Resource<PaymentServiceDetail>> =
        NetworkCall<PaymentServiceDetail>().makeCall(ecommerceAuth.getPaymentServiceDetail(paymentServiceId))

    /**
     * Needs both the product id and the SKU id, in that order.
     */
    fun getRewardCartDetail(productID: Int, skuID: Int): MutableLiveData<Resource<RewardCartDetail>> =
        NetworkCall<RewardCartDetail>().makeCall(ecommerceAuth.getRewardCartDetail(productID, skuID))

    /**
     * Unlike getMemberConfig and getPointHistory, the app config id comes from the caller here
     * rather than being fixed at 24.
     */
    fun getMemberInfo(userID: Int, appConfigID: Int): MutableLiveData<Resource<MemberInfo>> =
        NetworkCall<MemberInfo>().makeCall(mpAuth.getMemberInfo(userID, appConfigID))

    /**
     * Paging pass-through identical to getPromotionItemList.
     */
    fun getPopularItemList(
        pageNumber: Int,
        pageSize: Int
    ): MutableLiveData<Resource<List<PopularItems>>> =
        NetworkCall<List<PopularItems>>().makeCall(
            ecommerceAuth.getPopularItemList(
                pageNumber,
                pageSize
            )
        )

    /**
     * Always sends the fixed value 24 to getAppConfigID.
     */
    fun getAppConfigID(userId: Int): MutableLiveData<Resource<ConfigIDResponse>> =
        NetworkCall<ConfigIDResponse>().makeCall(
            apiAuth.getAppConfigID(24)
        )

    /**
     * The configID argument is forwarded unchanged to getAppConfig.
     */
    fun getAppConfig(configID: Int): MutableLiveData<Resource<AppConfigResponse>> =
        NetworkCall<AppConfigResponse>().makeCall(
            apiAuth.getAppConfig(configID)
        )

    /**
     * Goes through the tokenless auth service, so this request is not built with apiToken or
     * langValue.
     */
    fun changeLanguage(changeLanguage: ChangeLanguageReq): MutableLiveData<Resource<MessageResponse>> =
        NetworkCall<MessageResponse>().makeCall(
            api.changeLanguage(changeLanguage)
        )

}
