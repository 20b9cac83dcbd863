/*
 * One value of a variant: its id and display name.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class VariantValue(
    var valueId: Int = 0,
    var valueName: String = ""
)
