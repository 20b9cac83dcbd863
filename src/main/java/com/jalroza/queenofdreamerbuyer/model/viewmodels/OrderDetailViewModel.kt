package com.jalroza.queenofdreamerbuyer.model.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainRequestData
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainWithBankReq
import com.jalroza.queenofdreamerbuyer.model.response.BankResponse
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.CheckKBZPayResponse
import com.jalroza.queenofdreamerbuyer.model.response.OrderDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.PaymentServiceDetail
import com.jalroza.queenofdreamerbuyer.network.Resource

/**
 * One order and the payment chosen to pay it again, shared by the order-detail screen and the two
 * pay-again screens. The repository is built for each call, so a token saved at login reaches the
 * server.
 */
class OrderDetailViewModel(application: Application) : AndroidViewModel(application) {

    var orderID = 0
    var odData = OrderDetailResponse()
    var payAgainService = CartResponseData.NewPaymentService()
    var payAgainServiceGateWay = CartResponseData.NewPaymentService.PaymentServiceGateWay()
    var encodedImage: String? = ""
    var bankList: List<BankResponse> = listOf()

    private fun repository() = BaseRepository(getApplication())

    fun getOrderDetail(orderID: Int): LiveData<Resource<OrderDetailResponse>> = repository().getOrderDetail(orderID)

    fun getPaymentServiceDetail(paymentServiceId: Int): LiveData<Resource<PaymentServiceDetail>> =
        repository().getPaymentServiceDetail(paymentServiceId)

    fun paymentAgain(request: PayAgainRequestData): LiveData<Resource<JsonObject>> = repository().paymentAgain(request)

    fun getBanks(): LiveData<Resource<List<BankResponse>>> = repository().getBanks()

    fun payAgainWithBank(
        oID: Int, amt: Double, mID: Int, accRef: String, accID: String, slip: String, isDiff: Boolean
    ): LiveData<Resource<CheckKBZPayResponse>> =
        repository().payAgainWithBank(PayAgainWithBankReq(oID, amt, mID, accRef, accID, slip, isDiff))

    /** The same request as payAgainWithBank: both send the order's bank payment. */
    fun orderAgainWithBank(
        oID: Int, amt: Double, mID: Int, accRef: String, accID: String, slip: String, isDiff: Boolean
    ): LiveData<Resource<CheckKBZPayResponse>> = payAgainWithBank(oID, amt, mID, accRef, accID, slip, isDiff)
}
