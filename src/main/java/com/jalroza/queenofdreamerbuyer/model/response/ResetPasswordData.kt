package com.jalroza.queenofdreamerbuyer.model.response

/**
 * Request body, although it lives in the response package: the code sent by forgot-password and
 * the new password.
 */
data class ResetPasswordData(
    var userId: Int = 0,
    var code: String = "",
    var password: String = ""
)
