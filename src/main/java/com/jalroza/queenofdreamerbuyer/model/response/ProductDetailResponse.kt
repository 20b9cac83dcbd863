/*
 * Holds the detail fields of one product, together with its nested categories, images, clip,
 * promotion, SKU values, tags and variants.
 */
package com.jalroza.queenofdreamerbuyer.model.response

/**
 * Every property has a default, so an instance can be built without arguments; the lists start
 * empty, and only productPromotion is read-only.
 */
data class ProductDetailResponse(
    var description: String = "",
    var id: Int = 0,
    var name: String = "",
    var price: Double = 0.0,
    var priceId: Int = 0,
    var productCategory: List<ProductCategory> = listOf(),
    var productCategoryId: Int = 0,
    var productClip: ProductClip = ProductClip(),
    var productImage: List<ProductImage> = listOf(),
    val productPromotion: ProductPromotion = ProductPromotion(),
    var promoteId: Int = 0,
    var promotePercent: Int = 0,
    var promotePrice: Double = 0.0,
    var qty: Int = 0,
    var sharedUrl: String = "",
    var skuValue: List<SkuValue> = listOf(),
    var tagsList: List<Tags> = listOf(),
    var variant: List<Variant> = listOf(),
    var variantValues: List<VariantValue> = listOf()
)
