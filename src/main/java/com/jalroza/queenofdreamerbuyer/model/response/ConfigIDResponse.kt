/*
 * Groups configuration strings such as ad sizes, per-platform app ids and an API URL, with no
 * defaults.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class ConfigIDResponse(
    val adSize: String,
    val androidAppId: String,
    val apiUrl: String,
    val applicationCofigId: Int,
    val bannerSize: String,
    val description: String,
    val iosAppId: String,
    val name: String
)
