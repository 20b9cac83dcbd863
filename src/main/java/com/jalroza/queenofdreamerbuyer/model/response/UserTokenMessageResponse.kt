package com.jalroza.queenofdreamerbuyer.model.response

/**
 * token may be empty (forgot-password only reports the message and the user).
 */
data class UserTokenMessageResponse(
    var token: String = "",
    var message: String = "",
    var user: UserResponse = UserResponse()
)
