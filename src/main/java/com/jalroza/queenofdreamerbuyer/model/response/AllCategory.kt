/*
 * Wraps a read-only list of MainCategory entries, which must be given when constructed.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class AllCategory(
    val mainCategory: List<MainCategory>
)
