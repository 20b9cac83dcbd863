/*
 * Immutable configuration record of seven non-null strings and one Int id, all required at
 * construction because none has a default.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class AppConfigResponse(
    val adSize: String,
    val androidAppId: String,
    val apiUrl: String,
    val applicationCofigId: Int,
    val bannerSize: String,
    val description: String,
    val iosAppId: String,
    val name: String
)
