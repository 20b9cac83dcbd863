/*
 * Immutable pairing of an Int id with a name string, both required.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class BannerLinkItem(
    val id: Int,
    val name: String
)
