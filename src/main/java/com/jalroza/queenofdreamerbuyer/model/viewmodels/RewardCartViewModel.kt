/*
 * Builds the reward redeem request from the stored cart detail and the payment fields the screens
 * fill in, then sends it to the plain or the KBZPay redeem endpoint. Callers must store the result
 * of getRewardCartDetail in rewardCartDetail before calling redeemOrder, which reads every amount,
 * the delivery info and the products from it.
 */
package com.jalroza.queenofdreamerbuyer.model.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.request.ApprovalImage
import com.jalroza.queenofdreamerbuyer.model.request.PostOrderRequest
import com.jalroza.queenofdreamerbuyer.model.request.RedeemOrderReq
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.PostOrderResponse
import com.jalroza.queenofdreamerbuyer.model.response.RewardCartDetail
import com.jalroza.queenofdreamerbuyer.network.Resource

/**
 * The reward cart of one product and SKU (set by CartActivity) and its redeem order.
 */
class RewardCartViewModel(application: Application) : AndroidViewModel(application) {

    var productID = 0
    var skuID = 0
    /**
     * Empty instance until a caller assigns the fetched detail; redeemOrder copies from whatever
     * is stored here.
     */
    var rewardCartDetail = RewardCartDetail()
    var paymentService = CartResponseData.NewPaymentService()
    var paymentServiceGateWay = CartResponseData.NewPaymentService.PaymentServiceGateWay()
    var encodedImage = ""
    var phoneNo = ""
    var selectedBankID = 0
    /**
     * Only its bankId is read here, and it falls back to 0 while this is null.
     */
    var postOrderRequest: PostOrderRequest? = null

    private fun repository() = BaseRepository(getApplication())

    /**
     * Takes its ids as arguments rather than from productID and skuID.
     */
    fun getRewardCartDetail(productID: Int, skuID: Int): LiveData<Resource<RewardCartDetail>> =
        repository().getRewardCartDetail(productID, skuID)

    /**
     * Redeems the reward cart. withPayment: the chosen service pays the rest, with the phone, the bank
     * details kept for the confirm screen and the receipt; cashOnDelivery: service 7 without payment
     * details; byKBZPay: the order goes through the KBZPay gateway.
     */
    fun redeemOrder(withPayment: Boolean, cashOnDelivery: Boolean, byKBZPay: Boolean): LiveData<Resource<PostOrderResponse>> {
        val cart = rewardCartDetail
        // Cash on delivery is tested first, so when both it and byKBZPay are true the payment info
        // is the cash one, but the request still goes to the KBZPay endpoint at the return.
        val paymentInfo = when {
            cashOnDelivery -> RedeemOrderReq.PaymentInfo(paymentServiceId = CartViewModel.CASH_ON_DELIVERY)
            // Payment and KBZPay share the same info: the encoded slip as a jpg, bankId, the
            // chosen service's id and phoneNo.
            withPayment || byKBZPay -> RedeemOrderReq.PaymentInfo(
                ApprovalImage(encodedImage, "jpg"),
                postOrderRequest?.bankId ?: 0,
                paymentService.id,
                phoneNo
            )
            else -> RedeemOrderReq.PaymentInfo()
        }
        val req = RedeemOrderReq(
            cart.deliveryFee,
            RedeemOrderReq.DeliveryInfo(
                cart.deliveryInfo.address, cart.deliveryInfo.cityId, cart.deliveryInfo.deliverServiceId,
                cart.deliveryInfo.deliveryDate, cart.deliveryInfo.fromTime, cart.deliveryInfo.name,
                cart.deliveryInfo.phoNo, cart.deliveryInfo.remark, cart.deliveryInfo.toTime,
                cart.deliveryInfo.townshipId
            ),
            cart.myOwnPoint,
            cart.netAmt,
            paymentInfo,
            1,
            cart.productInfo.map {
                // One product entry per cart product, copied field for field in cart order.
                RedeemOrderReq.ProductInfo(
                    it.point, it.productId, it.qty, it.rewardAmount, it.rewardPercent, it.skuId,
                    it.fixedAmount, it.originalPrice
                )
            },
            cart.totalAmt,
            cart.totalPoint
        )
        return if (byKBZPay) repository().redeemOrderByKBZPay(req) else repository().redeemOrder(req)
    }
}
