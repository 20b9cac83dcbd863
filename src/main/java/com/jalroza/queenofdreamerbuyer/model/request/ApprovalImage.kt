package com.jalroza.queenofdreamerbuyer.model.request

/**
 * A payment slip: the Base64 text of the image and its file extension (for example "png").
 */
data class ApprovalImage(
    var base64Image: String = "",
    var extension: String = ""
)
