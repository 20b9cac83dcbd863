package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A product's video: its title and the clip link.
 */
data class ProductClip(
    var name: String? = "",
    var clipPath: String? = ""
)
