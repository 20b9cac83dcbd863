package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A user as the auth service returns it; also what the app keeps as the saved user. url is the
 * profile logo.
 */
data class UserResponse(
    var id: Int = 0,
    var name: String = "",
    var phoneNo: String = "",
    var address: String = "",
    var url: String = ""
)
