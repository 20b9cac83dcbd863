package com.jalroza.queenofdreamerbuyer.model.response

/**
 * One page of search results; totalCount counts every match.
 */
data class SearchItem(
    var totalCount: Int = 0,
    var productList: List<ProductListItem> = listOf()
)
