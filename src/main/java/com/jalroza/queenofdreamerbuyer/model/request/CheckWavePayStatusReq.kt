package com.jalroza.queenofdreamerbuyer.model.request

/**
 * transactionId is the one returned in WavePayResponse.
 */
data class CheckWavePayStatusReq(
    var transactionId: String = ""
)
