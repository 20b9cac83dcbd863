package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A variant such as colour or size; a product without variants has one named "Default".
 */
data class Variant(
    var variantId: Int = 0,
    var name: String = ""
)
