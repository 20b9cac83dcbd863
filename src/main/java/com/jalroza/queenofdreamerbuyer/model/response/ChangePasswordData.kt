package com.jalroza.queenofdreamerbuyer.model.response

/**
 * Request body, although it lives in the response package.
 */
data class ChangePasswordData(
    var userId: Int = 0,
    var oldPassword: String = "",
    var newPassword: String = ""
)
