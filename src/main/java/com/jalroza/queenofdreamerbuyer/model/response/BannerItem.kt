/*
 * Immutable record of three Int fields and two strings, where isWeb is typed Int, not Boolean.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class BannerItem(
    val bannerLinkId: Int,
    val id: Int,
    val name: String,
    val url: String,
    val isWeb: Int
)
