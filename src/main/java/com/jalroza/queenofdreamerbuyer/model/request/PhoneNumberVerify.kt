package com.jalroza.queenofdreamerbuyer.model.request

/**
 * Confirms a new phone number with the one-time code sent to it.
 */
data class PhoneNumberVerify(
    var userId: Int = 0,
    var phoneNo: String = "",
    var code: String = ""
)
