/*
 * Reply to a Facebook sign-in: a token and the user.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class FacebookUserTokenResponse(
    var token: String = "",
    var user: UserResponse = UserResponse()
)
