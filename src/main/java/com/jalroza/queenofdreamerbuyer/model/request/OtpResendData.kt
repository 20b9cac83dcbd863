/*
 * Body asking to resend the one-time code to a user.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class OtpResendData(
    var userId: Int = 0,
    var applicationConfigId: Int = 0
)
