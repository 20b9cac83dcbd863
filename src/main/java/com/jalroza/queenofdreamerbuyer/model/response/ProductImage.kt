/*
 * Holds one image record of a product: full and thumbnail URLs, a sequence number and a main-image
 * flag, all with defaults.
 */
package com.jalroza.queenofdreamerbuyer.model.response

data class ProductImage(
    var createdBy: Int = 0,
    var createdDate: String = "",
    var id: Int = 0,
    var isMain: Boolean = false,
    var productId: Int = 0,
    var seqNo: Int = 0,
    var thumbnailUrl: String = "",
    var url: String = ""
)
