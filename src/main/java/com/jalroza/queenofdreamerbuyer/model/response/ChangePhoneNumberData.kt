package com.jalroza.queenofdreamerbuyer.model.response

/**
 * Request body, although it lives in the response package. The new number is confirmed with
 * PhoneNumberVerify.
 */
data class ChangePhoneNumberData(
    var userId: Int = 0,
    var phoneNo: String = ""
)
