package com.jalroza.queenofdreamerbuyer.model.response

/**
 * paymentUrl is the WavePay page to open; transactionId goes into CheckWavePayStatusReq.
 */
data class WavePayResponse(
    var orderId: Int = 0,
    var transactionId: String = "",
    var paymentUrl: String = ""
)
