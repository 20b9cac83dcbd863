// A stand-in for the shop's three HTTP services, for tests and runs: its data, in memory, seeded from data.json.
package shopserver

import java.io.File
import java.util.UUID

/**
 * The seed (field names as in data.json) plus what changes while the server runs. Handlers run one at
 * a time on the server's single thread, so plain collections suffice. Later areas add their own
 * mutable maps here (carts, orders, codes ...).
 */
class State(val seed: Seed, val baseUrl: String) {

    class Seed(
        val categories: List<Category> = listOf(),
        val brands: List<Brand> = listOf(),
        val tags: List<Tag> = listOf(),
        val products: List<Product> = listOf(),
        val bannerLinks: List<BannerLink> = listOf(),
        val banners: List<Banner> = listOf(),
        val banks: List<Bank> = listOf(),
        val paymentServices: List<PaymentService> = listOf(),
        val cities: List<City> = listOf(),
        val memberLevels: List<MemberLevel> = listOf(),
        val rewardProducts: List<RewardProduct> = listOf(),
        val users: MutableList<User> = mutableListOf(),
        val policies: List<Policy> = listOf(),
        val appConfigs: List<AppConfig> = listOf(),
        val notifications: List<Notification> = listOf()
    )

    /** parentId 0 = main category; landing = shown as a block on the home screen. */
    class Category(val id: Int, val name: String, val image: String, val parentId: Int, val landing: Boolean = false)
    class Brand(val id: Int, val name: String, val image: String)
    class Tag(val id: Int, val name: String)
    class Clip(val name: String, val clipPath: String)
    class Value(val valueId: Int, val valueName: String)
    class Variant(val variantId: Int, val name: String, val values: List<Value>)
    /** valueIds: one value per variant, in variant order. qty is the stock and changes. */
    class Sku(val skuId: Int, val valueIds: List<Int>, val price: Double, var qty: Int)
    class Product(
        val id: Int, val name: String, val description: String, val categoryId: Int, val brandId: Int,
        val tagIds: List<Int>, val promotePercent: Int, val createdDate: String, var orderCount: Int,
        val images: List<String>, val clip: Clip?, val variants: List<Variant>, val skus: List<Sku>
    )
    class BannerLink(val id: Int, val name: String)
    class Banner(val id: Int, val type: Int, val name: String, val image: String, val bannerLinkId: Int, val isWeb: Int)
    /** colour: its logo's, as "#RRGGBB". */
    class Bank(val id: Int, val name: String, val accountNo: String, val holderName: String, val image: String, val colour: String)
    class Gateway(val id: Int, val name: String, val image: String, val isPaymentGateWay: Boolean, val accountNo: String, val holderName: String)
    class PaymentService(val id: Int, val name: String, val image: String, val gateways: List<Gateway>)
    class Town(val id: Int, val name: String, val deliveryFee: Double, val fromEstDeliveryDay: Int, val toEstDeliveryDay: Int)
    class City(val id: Int, val name: String, val towns: List<Town>)
    class MemberLevel(val id: Int, val name: String, val minPoint: Int, val maxPoint: Int)
    class RewardProduct(val id: Int, val productId: Int, val skuId: Int, val point: Int)
    class User(
        val id: Int, var name: String, var phone: String, var password: String, var address: String,
        var cityId: Int, var townshipId: Int, var point: Int, var pointExpiredDate: String, var image: String
    )

    /** token -> user id, filled at login. */
    val tokens = HashMap<String, Int>()

    /** The delivery details of a user's next order (the carts show them, an order copies them). */
    class Delivery(
        var name: String, var phone: String, var address: String, var cityId: Int, var townshipId: Int,
        var remark: String = "", var deliveryDate: String = "", var fromTime: String = "", var toTime: String = ""
    )
    val deliveries = HashMap<Int, Delivery>()
    fun delivery(u: User): Delivery = deliveries.getOrPut(u.id) { Delivery(u.name, u.phone, u.address, u.cityId, u.townshipId) }

    /** user id -> the lines of the cart. */
    class CartLine(val productId: Int, val skuId: Int, var qty: Int)
    val carts = HashMap<Int, MutableList<CartLine>>()

    /** An order: its lines, amounts, a copy of the delivery, the payment and its state. */
    class OrderLine(val productId: Int, val skuId: Int, val qty: Int, val price: Double, val point: Int = 0)
    class Order(
        val id: Int, val userId: Int, val voucherNo: String, val orderDate: String, val lines: List<OrderLine>,
        val totalAmt: Double, val deliveryFee: Double, val netAmt: Double, val delivery: Delivery,
        var paymentServiceId: Int, var bankId: Int = 0, var accountNo: String = "", var phone: String = "",
        var receipt: String = "", var transactionId: String = "", var usedPoint: Int = 0,
        var posted: Boolean = false, var orderStatus: String = "Pending", var paymentStatus: String = "Unpaid",
        var paymentDate: String = ""
    )
    val orders = ArrayList<Order>()

    /** Policies and app configs by applicationConfigId (the app sends 24); notifications for every user. */
    class Policy(val id: Int, val applicationConfigId: Int, val title: String, val description: String, val createdBy: Int, val createdDate: String, val serNo: Int)
    class AppConfig(val applicationCofigId: Int, val name: String, val description: String, val androidAppId: String, val iosAppId: String, val adSize: String, val bannerSize: String)
    class Notification(val id: Int, val title: String, val message: String, val createdDate: String)

    /** Registered users waiting for their code (id -> user); they join seed.users when verified. */
    val pendingUsers = HashMap<Int, User>()
    /** user id -> the one-time code last made for that user (registration, resend, forgot password, phone change). */
    val codes = HashMap<Int, String>()
    /** user id -> the new phone number waiting for its code. */
    val newPhones = HashMap<Int, String>()
    /** Facebook id -> user id. */
    val facebookIds = HashMap<String, Int>()
    /** user id -> chosen language. */
    val languages = HashMap<Int, String>()
    /** user id -> the bytes of the uploaded logo. */
    val logos = HashMap<Int, ByteArray>()
    /** user id -> ids of the notifications whose count was decreased. */
    val readNotifications = HashMap<Int, MutableSet<Int>>()

    fun img(name: String) = "${baseUrl}img/$name.png"

    fun userByToken(token: String): User? = tokens[token]?.let { id -> seed.users.firstOrNull { it.id == id } }

    fun issueToken(user: User): String = UUID.randomUUID().toString().also { tokens[it] = user.id }

    fun product(id: Int): Product = seed.products.firstOrNull { it.id == id } ?: fail(404, "No product $id")
    fun category(id: Int): Category? = seed.categories.firstOrNull { it.id == id }
    fun subCategories(mainId: Int): List<Category> = seed.categories.filter { it.parentId == mainId }
    fun mainCategories(): List<Category> = seed.categories.filter { it.parentId == 0 }

    /** The main category of a product (the parent of its sub category). */
    fun mainCategoryOf(p: Product): Category? = category(p.categoryId)?.let { if (it.parentId == 0) it else category(it.parentId) }

    /** Products in a category: a main category holds its sub categories' products. */
    fun productsIn(categoryId: Int): List<Product> =
        seed.products.filter { it.categoryId == categoryId || category(it.categoryId)?.parentId == categoryId }

    /** Price of the first SKU, and that price less the promotion (0.0 when none). */
    fun price(p: Product): Double = p.skus.firstOrNull()?.price ?: 0.0
    fun promotePrice(p: Product, price: Double = price(p)): Double =
        if (p.promotePercent == 0) 0.0 else price * (100 - p.promotePercent) / 100

    companion object {
        fun load(file: File, baseUrl: String): State =
            State(ShopServer.gson.fromJson(file.readText(), Seed::class.java), baseUrl)
    }
}
