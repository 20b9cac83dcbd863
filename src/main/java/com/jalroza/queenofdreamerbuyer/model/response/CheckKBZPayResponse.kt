package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A gateway payment's state as text (KBZPay and WavePay both reply with this).
 */
data class CheckKBZPayResponse(
    var status: String = ""
)
