package com.jalroza.queenofdreamerbuyer.model.response

/**
 * user.id is what the one-time-code calls (OtpData, OtpResendData) send back.
 */
data class UserMessageResponse(
    var message: String = "",
    var user: UserResponse = UserResponse()
)
