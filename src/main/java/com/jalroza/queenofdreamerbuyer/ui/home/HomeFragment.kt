package com.jalroza.queenofdreamerbuyer.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.BannerItem
import com.jalroza.queenofdreamerbuyer.model.response.MainCategory
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.model.viewmodels.BannerViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.LandingViewModel
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandListAdapter
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.ui.login.LoginActivity
import com.jalroza.queenofdreamerbuyer.ui.search.SearchActivity
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.showToast
import java.util.Timer
import kotlin.properties.Delegates

class HomeFragment : Fragment(), MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener, NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener, BrandListAdapter.OnClickListener,
    PopularItemAdapter.ItemClickListener {

    private lateinit var bannerImageAdapter: BannerImageListAdapter
    private lateinit var bannerImageTwoAdapter: BannerImageListTowAdapter
    private lateinit var bannerListOne: ArrayList<BannerItem>
    private lateinit var bannerListTwo: ArrayList<BannerItem>

    private var eachCategoryAdapter: EachCategoryAdapter? = null
    private var brandAdapter: BrandListAdapter? = null

    private lateinit var promotionAdapter: PromotionItemAdapter
    private lateinit var newAdapter: NewItemAdapter
    private lateinit var rewardAdapter: RewardItemAdapter
    private lateinit var popularAdapter: PopularItemAdapter
    private lateinit var countTextView: TextView
    lateinit var categoryAdapter: MainCategoryListAdapter

    private var categoryCount = 0
    private var currentPosition = 0
    private var currentPositionTwo = 0
    private var dots: Array<ImageView?>? = null
    private var dotsTwo: Array<ImageView?>? = null
    private var dotscount = 0
    private var dotscountTwo = 0
    private lateinit var handler: Handler
    private lateinit var handlerTwo: Handler
    private var isEnglish = false
    private var isUnicode = false
    private var isZawgyi = false
    private var itemListP: ArrayList<ProductListItem>? = null
    private lateinit var langSharedPref: LanguageSharedPreference
    private lateinit var layoutManager: LinearLayoutManager
    private var selectBrandID = 0
    private lateinit var sharedPref: AppSharedPreference
    private var timer: Timer? = null
    private var timerTwo: Timer? = null
    private var totalCountInCart = 0

    private lateinit var requireCategoryList: ArrayList<MainCategory>

    private var isReadyDataForGetAllCategory = false

    private var isReadyDataForPromotedItemList = false
    private var isReadyDataForNewItemList = false
    private var isReadyDataForPopularItemList = false

    /**
     * These view models are scoped to the host activity, so they are shared with its other
     * fragments and outlive this fragment's view.
     */
    private val landingViewModel: LandingViewModel by activityViewModels()
    private val bannerViewModel: BannerViewModel by activityViewModels()
    private val cartViewModel: CartViewModel by activityViewModels()

    private val snapHelper: SnapHelper = PagerSnapHelper()

    private var textSearchType = 1
    private var categorySearchType = 2
    private var tagSearchType = 3
    private var latestSearchType = 4
    private var promoSearchType = 5
    private var bestSellingType = 7

    /**
     * These are fixed request values: reward paging asks for page 1 with 10 items, and the two
     * banner strips use types 1 and 2.
     */
    private val rewardPageNumber = 1
    private val rewardPageSize = 10
    private val bannerTypeOne = 1
    private val bannerTypeTwo = 2

    /**
     * Delegates.notNull throws IllegalStateException if this is read before it is assigned. It is
     * set in onViewCreated before any listener or login check that reads it.
     */
    private var IS_LOGIN: Boolean by Delegates.notNull()
    private var IS_FACEBOOK_LOGIN: Boolean by Delegates.notNull()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // This is bound here rather than in onViewCreated, so it is already set when any later
        // code in the view lifecycle reads it.
        countTextView = view.findViewById(R.id.tvProductCount)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = requireView().findViewById<ConstraintLayout>(R.id.layoutLanding)
        // The landing layout starts hidden on every view creation.
        layout.visibility = View.GONE
        sharedPref = AppSharedPreference(requireContext())
        langSharedPref = LanguageSharedPreference(requireContext())
        // All three language flags default to false when no preference is stored. The label
        // choices below then fall back to the Unicode strings.
        isUnicode = langSharedPref.getValueBoolean("unicode", false)
        isZawgyi = langSharedPref.getValueBoolean("zawgyi", false)
        isEnglish = langSharedPref.getValueBoolean("english", false)
        // The login flags are read once per view creation. A login or logout that happens while
        // this view exists is not seen by the cart button or the cart and reward fetches until the
        // view is created again.
        IS_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_login), false)
        IS_FACEBOOK_LOGIN =
            sharedPref.getValueBoolean(getString(R.string.key_is_facebook_register), false)

        requireView().findViewById<ImageView>(R.id.imgCart).setOnClickListener {
            // A user signed in through either the app account or Facebook may open the cart.
            // Anyone else is sent to the login screen instead.
            if (IS_LOGIN || IS_FACEBOOK_LOGIN) {
                val intent = Intent(context, CartActivity::class.java)
                intent.putExtra("callFor", "cart")
                startActivity(intent)
            } else {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                startActivity(intent)
            }
        }


        getDiscountBannerOne()
        getDiscountBannerTwo()
        getAllCategoryList()

        getPromotionItemList()


        getNewItemList()

        getPopularItemList()


        getRequireCategoryList()

        getBrand()

        // Cart and reward data are fetched only for a signed-in user. Otherwise neither request is
        // made.
        if (IS_LOGIN || IS_FACEBOOK_LOGIN) {
            loadCartData()
            getRewardList()
        }




        /**
         * Search Field Function Start
         */

        requireView().findViewById<ConstraintLayout>(R.id.search_layout).setOnClickListener {
            val intent = SearchActivity.newIntent(requireContext())
            intent.putExtra("searchType", 0)
            intent.putExtra("categoryID", 0)
            intent.putExtra("Name", "")
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.tv_view_more_promo).setOnClickListener {
            val intent = SearchActivity.newIntent(requireContext())
            // These search type codes go to SearchActivity as the "searchType" extra. Each "view
            // more" link passes category 0 together with its own type.
            intent.putExtra("searchType", promoSearchType)
            intent.putExtra("categoryID", 0)
            // The "view more" searches tag themselves as coming from home. The plain search field
            // launch sets no "from" extra.
            intent.putExtra("from", "home")
            // English is checked first, then Unicode, then Zawgyi. If several flags are true,
            // English wins. If none is true, the Unicode label is used.
            intent.putExtra(
                "Name",
                if (isEnglish) resources.getString(R.string.promotionItems_eng) else if (isUnicode) resources.getString(
                    R.string.promotionItems_uni
                ) else if (isZawgyi) resources.getString(R.string.promotionItems_zg) else resources.getString(
                    R.string.promotionItems_uni
                )
            )
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.tv_view_more_new).setOnClickListener {
            val intent = SearchActivity.newIntent(requireContext())
            intent.putExtra("searchType", latestSearchType)
            intent.putExtra("categoryID", 0)
            intent.putExtra("from", "home")
            intent.putExtra(
                "Name",
                if (isEnglish) resources.getString(R.string.newItem_eng) else if (isUnicode) resources.getString(
                    R.string.newItem_uni
                ) else if (isZawgyi) resources.getString(R.string.newItem_zg) else resources.getString(
                    R.string.newItem_uni
                )
            )
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.tv_view_more_reward).setOnClickListener {
            // The reward "view more" link only shows a toast and opens no screen.
            showToast(requireContext(), "coming soon")
        }
        requireView().findViewById<TextView>(R.id.tv_view_more_popular).setOnClickListener {
            val intent = SearchActivity.newIntent(requireContext())
            intent.putExtra("searchType", bestSellingType)
            intent.putExtra("categoryID", 0)
            intent.putExtra("from", "home")
            intent.putExtra(
                "Name",
                if (isEnglish) resources.getString(R.string.popularItem_eng) else if (isUnicode) resources.getString(
                    R.string.popularItem_uni
                ) else if (isZawgyi) resources.getString(R.string.popularItem_zg) else resources.getString(
                    R.string.popularItem_uni
                )
            )
            startActivity(intent)
        }
    }

}
