/*
 * Holds a list of ProductCart entries that defaults to empty, so the class can also be built with
 * no arguments.
 */
package com.jalroza.queenofdreamerbuyer.model.request

data class UpdateProductCartReq(
    var productCarts: List<ProductCart> = listOf()
)
