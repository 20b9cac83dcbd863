package com.jalroza.queenofdreamerbuyer.model.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.request.ApprovalImage
import com.jalroza.queenofdreamerbuyer.model.request.OrderReq
import com.jalroza.queenofdreamerbuyer.model.request.PostOrderRequest
import com.jalroza.queenofdreamerbuyer.model.request.ProductCart
import com.jalroza.queenofdreamerbuyer.model.request.RemoveFromCartReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryDateTimeReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryInfoReq
import com.jalroza.queenofdreamerbuyer.model.request.UpdateProductCartReq
import com.jalroza.queenofdreamerbuyer.model.response.BankResponse
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.CheckKBZPayResponse
import com.jalroza.queenofdreamerbuyer.model.response.CityListResponse
import com.jalroza.queenofdreamerbuyer.model.response.DeliverySlotResponseData
import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.PaymentServiceDetail
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.model.response.TownData
import com.jalroza.queenofdreamerbuyer.network.Resource

/**
 * The cart and the payment that the cart screens share. The repository is built for each call, so
 * a token saved at login reaches the server.
 */
class CartViewModel(application: Application) : AndroidViewModel(application) {

    var cartData = CartResponseData()
    var cartItemList: MutableList<CartResponseData.ProductInfo> = mutableListOf()
    var cartIssueItemList: MutableList<CartResponseData.ProductInfo> = mutableListOf()
    var isHasIssueItemList = false
    var paymentService = CartResponseData.NewPaymentService()
    var paymentServiceGateWay = CartResponseData.NewPaymentService.PaymentServiceGateWay()
    var encodedImage = ""
    var phoneNo = ""
    var selectedBankID = 0
    var bankList: List<BankResponse> = listOf()
    var postOrderRequest: PostOrderRequest? = null
    var payAgainPaymentMethod: Boolean? = null
    var isDiffAddress = false

    private fun repository() = BaseRepository(getApplication())

    fun getCartDetail(): LiveData<Resource<CartResponseData>> = repository().getCartDetail()

    /** Sends the quantities as they stand in cartData. */
    fun updateProductCart(): LiveData<Resource<JsonObject>> =
        repository().updateProductCart(
            UpdateProductCartReq(cartData.productInfo.map { ProductCart(it.productId, it.skuId, it.qty) })
        )

    fun deleteCartItem(productId: Int, skuId: Int): LiveData<Resource<JsonObject>> =
        repository().deleteCartItem(RemoveFromCartReq(productId, skuId))

    /**
     * addOrder: an order paid in cash on delivery (service 7), with no payment details. Otherwise the
     * chosen service with the phone, the bank details kept for the confirm screen and the receipt.
     * fromCart is not read: the server always takes the items from the cart.
     */
    fun createOrder(addOrder: Boolean, fromCart: Boolean): LiveData<Resource<PostOrderResponse>> {
        val orderReq = if (addOrder) OrderReq(paymentServiceId = CASH_ON_DELIVERY) else OrderReq(
            paymentService.id,
            postOrderRequest?.bankId ?: 0,
            postOrderRequest?.accountNo ?: "",
            phoneNo,
            ApprovalImage(encodedImage, "jpg")
        )
        return repository().createOrder(orderReq)
    }

    /** An order of the cart through the chosen KBZPay gateway; the answer carries its transaction id. */
    fun createOrderByKBZPay(): LiveData<Resource<PostOrderResponse>> =
        repository().createOrderByKBZPay(OrderReq(paymentServiceGateWay.id))

    fun checkKPayStatus(transactionId: String): LiveData<Resource<CheckKBZPayResponse>> =
        repository().checkKPayStatus(transactionId)

    fun getCity(): LiveData<Resource<CityListResponse>> = repository().getCity()

    fun getTown(cityId: Int): LiveData<Resource<TownData>> = repository().getTown(cityId)

    fun updateDeliveryInfo(req: UpdateDeliveryInfoReq): LiveData<Resource<JsonObject>> = repository().updateDeliveryInfo(req)

    fun getDeliverySlot(fromEstDeliveryDay: Int, toEstDeliveryDay: Int): LiveData<Resource<DeliverySlotResponseData>> =
        repository().getDeliverySlot(fromEstDeliveryDay, toEstDeliveryDay)

    fun updateDeliveryDateAndTime(req: UpdateDeliveryDateTimeReq): LiveData<Resource<JsonObject>> =
        repository().updateDeliveryDateAndTime(req)

    fun postOrder(orderID: Int): LiveData<Resource<MessageResponse>> = repository().postOrder(orderID)

    fun getPaymentServiceDetail(paymentServiceId: Int): LiveData<Resource<PaymentServiceDetail>> =
        repository().getPaymentServiceDetail(paymentServiceId)

    fun getBanks(): LiveData<Resource<List<BankResponse>>> = repository().getBanks()

    companion object {
        const val CASH_ON_DELIVERY = 7
    }
}
