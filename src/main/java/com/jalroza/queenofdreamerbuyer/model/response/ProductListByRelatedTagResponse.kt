package com.jalroza.queenofdreamerbuyer.model.response

/**
 * The reply is a plain JSON array; Gson fills this list with its items.
 */
class ProductListByRelatedTagResponse : ArrayList<ProductListByRelatedTagResponseItem>()
