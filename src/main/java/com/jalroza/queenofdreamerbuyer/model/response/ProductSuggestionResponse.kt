package com.jalroza.queenofdreamerbuyer.model.response

/**
 * A product name suggested for the text typed so far.
 */
data class ProductSuggestionResponse(
    var name: String = ""
)
