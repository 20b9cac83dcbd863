package com.jalroza.queenofdreamerbuyer.model

/**
 * Body of the forgot-password call: the server sends a one-time code to this phone number.
 */
data class ForgotPasswordData(
    var phoneNo: String = ""
)
