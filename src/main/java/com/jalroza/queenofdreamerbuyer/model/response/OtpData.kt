/*
 * Groups a code String with a userId and an applicationConfigId; every field is required and has
 * no default.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class OtpData(
    val userId: Int,
    val code: String,
    val applicationConfigId: Int
)
