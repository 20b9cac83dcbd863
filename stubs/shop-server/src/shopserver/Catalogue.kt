// A stand-in for the shop's three HTTP services, for tests and runs: the catalogue part of the
// ecommerce service (ecommerce/api/...): categories, items, search, banners, brands, product detail, rewards.
package shopserver

import com.jalroza.queenofdreamerbuyer.model.request.VariantValueReq
import com.jalroza.queenofdreamerbuyer.model.response.AllCategory
import com.jalroza.queenofdreamerbuyer.model.response.BannerItem
import com.jalroza.queenofdreamerbuyer.model.response.BannerLinkItem
import com.jalroza.queenofdreamerbuyer.model.response.Brand
import com.jalroza.queenofdreamerbuyer.model.response.CategoryData
import com.jalroza.queenofdreamerbuyer.model.response.CategoryItem
import com.jalroza.queenofdreamerbuyer.model.response.EachCategoryData
import com.jalroza.queenofdreamerbuyer.model.response.MainCategory
import com.jalroza.queenofdreamerbuyer.model.response.NewItems
import com.jalroza.queenofdreamerbuyer.model.response.PopularItems
import com.jalroza.queenofdreamerbuyer.model.response.ProductByRelatedCategory
import com.jalroza.queenofdreamerbuyer.model.response.ProductCategory
import com.jalroza.queenofdreamerbuyer.model.response.ProductClip
import com.jalroza.queenofdreamerbuyer.model.response.ProductDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductImage
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByBrand
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByRelatedTagResponse
import com.jalroza.queenofdreamerbuyer.model.response.ProductListByRelatedTagResponseItem
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.model.response.ProductPromotion
import com.jalroza.queenofdreamerbuyer.model.response.ProductSuggestionResponse
import com.jalroza.queenofdreamerbuyer.model.response.PromotionItems
import com.jalroza.queenofdreamerbuyer.model.response.RewardItem
import com.jalroza.queenofdreamerbuyer.model.response.SearchItem
import com.jalroza.queenofdreamerbuyer.model.response.SkuValue
import com.jalroza.queenofdreamerbuyer.model.response.TagData
import com.jalroza.queenofdreamerbuyer.model.response.Tags
import com.jalroza.queenofdreamerbuyer.model.response.Variant
import com.jalroza.queenofdreamerbuyer.model.response.VariantValue

private const val EC = "ecommerce/api/"

fun State.listItem(p: State.Product) =
    ProductListItem(p.id, p.name, img(p.images.first()), price(p), p.promotePercent, promotePrice(p))

/** Products newest first, best selling first, and on promotion. */
fun State.latest() = seed.products.sortedByDescending { it.createdDate }
fun State.bestSelling() = seed.products.sortedByDescending { it.orderCount }
fun State.onPromotion() = seed.products.filter { it.promotePercent > 0 }

/**
 * searchType: 0 (or 1) name contains the text, 2 category (main or sub), 3 any of the tags,
 * 4 latest first, 5 on promotion, 7 best selling first, 10 main category. choose is accepted and unused.
 */
fun State.search(type: Int, text: String, categoryId: Int, tagIds: List<Int>): List<State.Product> = when (type) {
    0, 1 -> seed.products.filter { it.name.contains(text.trim(), ignoreCase = true) }
    2, 10 -> productsIn(categoryId)
    3 -> seed.products.filter { p -> p.tagIds.any { it in tagIds } }
    4 -> latest()
    5 -> onPromotion()
    7 -> bestSelling()
    else -> fail(400, "Unknown searchType $type")
}

fun State.detail(p: State.Product): ProductDetailResponse {
    val main = mainCategoryOf(p)
    val sub = category(p.categoryId)
    val valueName = p.variants.flatMap { it.values }.associate { it.valueId to it.valueName }
    return ProductDetailResponse(
        description = p.description,
        id = p.id,
        name = p.name,
        price = price(p),
        productCategory = listOfNotNull(main, sub).distinct().map {
            ProductCategory(it.parentId == 0, it.id, it.name, img(it.image))
        },
        productCategoryId = p.categoryId,
        productClip = p.clip?.let { ProductClip(it.name, it.clipPath) } ?: ProductClip(null, null),
        productImage = p.images.mapIndexed { i, name ->
            ProductImage(id = p.id * 10 + i, isMain = i == 0, productId = p.id, seqNo = i + 1, thumbnailUrl = img(name), url = img(name))
        },
        productPromotion = if (p.promotePercent > 0) ProductPromotion(p.id, "${p.promotePercent}% off") else ProductPromotion(),
        promoteId = if (p.promotePercent > 0) p.id else 0,
        promotePercent = p.promotePercent,
        promotePrice = promotePrice(p),
        qty = p.skus.sumOf { it.qty },
        sharedUrl = "${baseUrl}product/${p.id}",
        skuValue = p.skus.map { s ->
            SkuValue(s.skuId, s.valueIds.joinToString(",") { valueName[it].orEmpty() }, s.qty, s.price, p.promotePercent, promotePrice(p, s.price))
        },
        tagsList = seed.tags.filter { it.id in p.tagIds }.map { Tags(it.id, it.name) },
        variant = p.variants.map { Variant(it.variantId, it.name) },
        variantValues = p.variants.firstOrNull()?.values.orEmpty().map { VariantValue(it.valueId, it.valueName) }
    )
}

/** The values of variant currentVariantId that some SKU holds together with selectedValueId. */
fun State.variantValues(req: VariantValueReq): ArrayList<VariantValue> {
    val p = product(req.productId)
    val variant = p.variants.firstOrNull { it.variantId == req.currentVariantId } ?: fail(400, "No variant ${req.currentVariantId}")
    val held = p.skus.filter { req.selectedValueId in it.valueIds }.flatMap { it.valueIds }.toSet()
    return ArrayList(variant.values.filter { it.valueId in held }.map { VariantValue(it.valueId, it.valueName) })
}

fun Routes.catalogue(state: State) = with(state) {
    fun Request.pn() = int("pageNumber", 1)
    fun Request.ps() = int("pageSize", 0)

    // Categories
    get(EC + "category/main") { mainCategories().map { CategoryItem(it.id, it.name, img(it.image)) } }
    get(EC + "category/main/detail") { req ->
        val c = category(req.int("productCategoryId", 0))?.takeIf { it.parentId == 0 } ?: fail(404, "No main category")
        CategoryData(c.id, c.name, img(c.image))
    }
    get(EC + "category/each") { req ->
        val c = category(req.int("productCategoryId", 0)) ?: fail(404, "No category")
        EachCategoryData(c.id, c.name, productsIn(c.id).page(req.pn(), req.ps()).map { listItem(it) })
    }
    get(EC + "category/landing") { req ->
        AllCategory(mainCategories().filter { it.landing }.page(req.pn(), req.ps()).map { c ->
            MainCategory(c.id, c.name, img(c.image), ArrayList(productsIn(c.id).map { listItem(it) }))
        })
    }

    // Item lists
    get(EC + "product/promotion") { req ->
        onPromotion().page(req.pn(), req.ps()).map { p ->
            PromotionItems(p.id, p.name, img(p.images.first()), price(p), p.promotePercent, promotePrice(p))
        }
    }
    get(EC + "product/new") { req ->
        latest().page(req.pn(), req.ps()).map { p ->
            NewItems(p.id, p.name, img(p.images.first()), price(p), p.promotePercent, promotePrice(p))
        }
    }
    get(EC + "product/popular") { req ->
        bestSelling().page(req.pn(), req.ps()).map { p ->
            PopularItems(p.orderCount, p.name, price(p).toInt(), p.id, p.promotePercent, promotePrice(p), img(p.images.first()))
        }
    }

    // Search
    get(EC + "product/search") { req ->
        val found = search(req.int("searchType", 0), req.str("productName").orEmpty(), req.int("productCategoryId", 0), req.ints("tagIds"))
        SearchItem(found.size, found.page(req.pn(), req.ps()).map { listItem(it) })
    }
    get(EC + "tag") { seed.tags.map { TagData(it.id, it.name) } }
    get(EC + "product/auto-suggest") { req ->
        val text = req.str("searchText").orEmpty().trim()
        seed.products.filter { it.name.contains(text, ignoreCase = true) }.page(req.pn(), req.ps())
            .map { ProductSuggestionResponse(it.name) }.toTypedArray()
    }

    // Product detail and related products
    get(EC + "product/detail") { req -> detail(product(req.int("productId", 0))) }
    get(EC + "product/related-by-category") { req ->
        productsIn(req.int("productCategoryId", 0)).page(req.pn(), req.ps()).map { p ->
            ProductByRelatedCategory(p.id, p.name, img(p.images.first()), price(p), p.promotePercent, promotePrice(p))
        }
    }
    get(EC + "product/related-by-tag") { req ->
        val tags = req.ints("tagIds")
        ProductListByRelatedTagResponse().apply {
            search(3, "", 0, tags).page(req.pn(), req.ps()).forEach { p ->
                add(ProductListByRelatedTagResponseItem(p.id, p.name, img(p.images.first()), price(p), p.promotePercent, promotePrice(p)))
            }
        }
    }
    post(EC + "product/variant-value") { req -> variantValues(req.body(VariantValueReq::class.java)) }

    // Banners
    get(EC + "banner") { req ->
        seed.banners.filter { it.type == req.int("bannerType", 0) }.map { BannerItem(it.bannerLinkId, it.id, it.name, img(it.image), it.isWeb) }
    }
    get(EC + "banner/detail") { req ->
        val b = seed.banners.firstOrNull { it.id == req.int("id", 0) } ?: fail(404, "No banner")
        BannerItem(b.bannerLinkId, b.id, b.name, img(b.image), b.isWeb)
    }
    get(EC + "banner/link") { seed.bannerLinks.map { BannerLinkItem(it.id, it.name) } }

    // Brands
    get(EC + "brand") { ArrayList(seed.brands.map { Brand(it.id, img(it.image), it.name, img(it.image + "-cover")) }) }
    get(EC + "brand/product") { req ->
        val brandId = req.int("brandId", 0)
        ProductListByBrand(seed.products.filter { it.brandId == brandId }.page(req.pn(), req.ps()).map { listItem(it) })
    }

    // Reward list (products that points can buy)
    get(EC + "reward/list") { req ->
        seed.rewardProducts.page(req.pn(), req.ps()).map { r ->
            val p = product(r.productId)
            RewardItem(p.id, r.skuId, p.name, img(p.images.first()), r.point)
        }
    }
}
