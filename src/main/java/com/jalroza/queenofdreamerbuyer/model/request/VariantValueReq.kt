/*
 * Carries four mutable Int ids, each defaulting to zero when omitted.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class VariantValueReq(
    var currentVariantId: Int = 0,
    var productId: Int = 0,
    var selectedValueId: Int = 0,
    var selectedVariantId: Int = 0
)
