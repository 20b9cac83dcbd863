/*
 * Builds the shop's landing screen. It starts one observer per data source: two banner sliders,
 * the category grid, the promotion, new, popular and reward lists, brands, up to six featured
 * category blocks and the cart count. Each observer fills fixed views as its result arrives. The
 * landing layout stays hidden behind a loading layout until the category, promotion and new-item
 * observers have all set their ready flags. Each slider pairs a RecyclerView with a row of dot
 * images and a Timer whose ticks are posted through a Handler to advance the page. Clicks open
 * search, product detail, brand, cart or login screens.
 */
package com.jalroza.queenofdreamerbuyer.ui.home

import android.content.Intent
import android.graphics.Paint
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.BannerItem
import com.jalroza.queenofdreamerbuyer.model.response.Brand
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.Category
import com.jalroza.queenofdreamerbuyer.model.response.MainCategory
import com.jalroza.queenofdreamerbuyer.model.response.NewItems
import com.jalroza.queenofdreamerbuyer.model.response.PopularItems
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.model.response.PromotionItems
import com.jalroza.queenofdreamerbuyer.model.response.RewardItem
import com.jalroza.queenofdreamerbuyer.model.viewmodels.BannerViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.LandingViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandActivity
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandListAdapter
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.ui.login.LoginActivity
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.ui.search.SearchActivity
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.getImage
import com.jalroza.queenofdreamerbuyer.util.showToast
import java.util.Timer
import java.util.TimerTask
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : Fragment(), MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener, NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener, BrandListAdapter.OnClickListener,
    PopularItemAdapter.ItemClickListener {

    // Rebuilt from bannerListOne after each successful type-1 banner load. The RecyclerView holds
    // the adapter itself, so this field only keeps the most recent instance.
    private lateinit var bannerImageAdapter: BannerImageListAdapter
    private lateinit var bannerImageTwoAdapter: BannerImageListTowAdapter
    // Backing lists for the two sliders. Each load clears and refills the same list object that
    // its adapter receives. The slide-show runnables read the list size on every tick to decide
    // when to wrap back to position 0.
    private lateinit var bannerListOne: ArrayList<BannerItem>
    private lateinit var bannerListTwo: ArrayList<BannerItem>

    // Nullable, and assigned only when category block six or the brand list has data. Each stays
    // null while its section has never had items to show.
    private var eachCategoryAdapter: EachCategoryAdapter? = null
    private var brandAdapter: BrandListAdapter? = null

    private lateinit var promotionAdapter: PromotionItemAdapter
    private lateinit var newAdapter: NewItemAdapter
    private lateinit var rewardAdapter: RewardItemAdapter
    private lateinit var popularAdapter: PopularItemAdapter
    // Cart badge text. It is looked up once in onCreateView because loadCartData writes to it each
    // time the cart observer fires, and that can happen before any other view lookup.
    private lateinit var countTextView: TextView
    // Public and lateinit. It is assigned only when the category list succeeds with data, so
    // reading it earlier throws UninitializedPropertyAccessException.
    lateinit var categoryAdapter: MainCategoryListAdapter

    private var categoryCount = 0
    // Next page that each slide-show tick scrolls to, one counter per slider. The value is used
    // and then incremented, and it is reset to 0 once it equals that slider's banner count.
    private var currentPosition = 0
    private var currentPositionTwo = 0
    // Dot images for each slider, one per banner. doForSliderOne and doForSliderTwo rebuild them,
    // and their scroll listeners only touch indexes below the matching dot count, so a stale array
    // is never read past its end.
    private var dots: Array<ImageView?>? = null
    private var dotsTwo: Array<ImageView?>? = null
    private var dotscount = 0
    private var dotscountTwo = 0
    // Created inside the slide-show set-up on the thread that runs it. The timer thread posts to
    // them, so the scroll call runs on that thread rather than on the timer's own thread.
    private lateinit var handler: Handler
    private lateinit var handlerTwo: Handler
    // Language flags read from LanguageSharedPreference in onViewCreated. Every title choice
    // checks English first, then Unicode, then Zawgyi, and falls back to the Unicode string when
    // none of them is set.
    private var isEnglish = false
    private var isUnicode = false
    private var isZawgyi = false
    private var itemListP: ArrayList<ProductListItem>? = null
    private lateinit var langSharedPref: LanguageSharedPreference
    private lateinit var layoutManager: LinearLayoutManager
    // Brand id passed to the brand adapter. onBrandClick stores the tapped id here before it
    // rebuilds the adapter from the stored brand list.
    private var selectBrandID = 0
    private lateinit var sharedPref: AppSharedPreference
    // Sum of the product quantities in the last cart response. calculateTotalCount rebuilds it
    // from zero on each call, so repeated cart emissions never add up.
    private var totalCountInCart = 0

    // Filled by getRequireCategoryList with only those categories that have products. The index
    // order in this list decides which of the six category blocks each category fills.
    private lateinit var requireCategoryList: ArrayList<MainCategory>

    // Set on the first successful category load. The landing layout is revealed once this flag and
    // the promotion and new-item flags below are all true, in whichever order the three results
    // arrive.
    private var isReadyDataForGetAllCategory = false

    private var isReadyDataForPromotedItemList = false
    private var isReadyDataForNewItemList = false
    private var isReadyDataForPopularItemList = false

    // Obtained through activityViewModels, so the view model instances belong to the host
    // activity. Data stored in them, such as all categories and brands, outlives this fragment's
    // view.
    private val landingViewModel: LandingViewModel by activityViewModels()
    private val bannerViewModel: BannerViewModel by activityViewModels()
    private val cartViewModel: CartViewModel by activityViewModels()

    // A PagerSnapHelper that each banner set-up attaches to its own RecyclerView after binding it,
    // so that a swipe settles on a single page.
    private val snapHelper: SnapHelper = PagerSnapHelper()

    // Codes passed as the searchType extra to SearchActivity. This screen sends the category,
    // latest, promo and best-selling codes. The search bar sends 0 and the category grid sends 10
    // as literals.
    private var textSearchType = 1
    private var categorySearchType = 2
    private var tagSearchType = 3
    private var latestSearchType = 4
    private var promoSearchType = 5
    private var bestSellingType = 7

    // The reward request always asks for page 1 with ten items. Banner type 1 feeds the first
    // slider and type 2 feeds the second.
    private val rewardPageNumber = 1
    private val rewardPageSize = 10
    private val bannerTypeOne = 1
    private val bannerTypeTwo = 2

    // Delegates.notNull throws IllegalStateException if a value is read before it is assigned.
    // onViewCreated sets both flags before any listener can read them, and onStart refreshes them
    // on every start.
    private var IS_LOGIN: Boolean by Delegates.notNull()
    private var IS_FACEBOOK_LOGIN: Boolean by Delegates.notNull()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // The badge view is kept in a field here because the cart observer is registered against
        // the activity and writes to this view directly.
        countTextView = view.findViewById(R.id.tvProductCount)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The landing content starts hidden. Only a reveal check, run when one of the ready flags
        // is set or when rewards arrive, makes it visible again.
        val layout = requireView().findViewById<ConstraintLayout>(R.id.layoutLanding)
        layout.visibility = View.GONE
        sharedPref = AppSharedPreference(requireContext())
        langSharedPref = LanguageSharedPreference(requireContext())
        // Each language flag defaults to false when it is absent. With all three false, every
        // title lookup below falls through to the Unicode strings.
        isUnicode = langSharedPref.getValueBoolean("unicode", false)
        isZawgyi = langSharedPref.getValueBoolean("zawgyi", false)
        isEnglish = langSharedPref.getValueBoolean("english", false)
        // Either a normal login or a Facebook registration counts as signed in. That decides the
        // cart icon's target and whether cart and reward data are loaded.
        IS_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_login), false)
        IS_FACEBOOK_LOGIN =
            sharedPref.getValueBoolean(getString(R.string.key_is_facebook_register), false)

        // The lambda reads the login flags at click time, so values refreshed in onStart apply. A
        // signed-in user opens CartActivity with callFor set to cart; anyone else is sent to
        // LoginActivity.
        requireView().findViewById<ImageView>(R.id.imgCart).setOnClickListener {
            if (IS_LOGIN || IS_FACEBOOK_LOGIN) {
                val intent = Intent(context, CartActivity::class.java)
                intent.putExtra("callFor", "cart")
                startActivity(intent)
            } else {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                startActivity(intent)
            }
        }


        // Each loader starts its own observer tied to viewLifecycleOwner, so results can arrive in
        // any order. The reveal logic checks all three ready flags wherever it runs, so it does
        // not depend on the order of these calls.
        getDiscountBannerOne()
        getDiscountBannerTwo()
        getAllCategoryList()

        getPromotionItemList()


        getNewItemList()

        getPopularItemList()


        getRequireCategoryList()

        getBrand()

        // Cart count and rewards are only requested for a signed-in user. onStart runs after this
        // method and makes the same two calls again.
        if (IS_LOGIN || IS_FACEBOOK_LOGIN) {
            loadCartData()
            getRewardList()
        }




        /**
         * Search Field Function Start
         */

        requireView().findViewById<ConstraintLayout>(R.id.search_layout).setOnClickListener {
            // The plain search bar opens SearchActivity with search type 0, category 0 and an
            // empty name, and sends no from extra.
            val intent = SearchActivity.newIntent(requireContext())
            intent.putExtra("searchType", 0)
            intent.putExtra("categoryID", 0)
            intent.putExtra("Name", "")
            startActivity(intent)
        }

        // Opens search with the promo type, category 0, from set to home and a localized title.
        // For example, with english and zawgyi both true, the English promotion string is sent
        // because English is tested first.
        requireView().findViewById<TextView>(R.id.tv_view_more_promo).setOnClickListener {
            val intent = SearchActivity.newIntent(requireContext())
            intent.putExtra("searchType", promoSearchType)
            intent.putExtra("categoryID", 0)
            intent.putExtra("from", "home")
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

        // Same pattern for new items, using the latest search type and the newItem strings chosen
        // by the same language order.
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

        // The reward view-more link only shows a coming soon toast and opens nothing.
        requireView().findViewById<TextView>(R.id.tv_view_more_reward).setOnClickListener {
            showToast(requireContext(), "coming soon")
        }
        // Opens search with best-selling type 7, category 0, from set to home and the popularItem
        // title chosen by the language order.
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

    // Observes the full category list. LOADING hides the grid and shows its spinner. SUCCESS
    // stores the list in the shared view model before building the grid. ERROR shows a toast and
    // makes the grid area visible again. The view?. calls skip the work if the view is already
    // gone.
    private fun getAllCategoryList() {
        landingViewModel.getCategoryList().observe(viewLifecycleOwner, object :
            Observer<Resource<ArrayList<Category>?>> {
            override fun onChanged(resource: Resource<ArrayList<Category>?>?) {
                // resource!! throws a NullPointerException if the observer ever receives a null
                // value.
                when (resource!!.status) {
                    Resource.Status.LOADING -> {
                        view?.findViewById<ConstraintLayout>(R.id.constAllCategoryItem)?.isVisible = false
                        view?.findViewById<CircularProgressIndicator>(R.id.progress_categoryItems)?.isVisible = true
                    }
                    Resource.Status.SUCCESS -> {
                        // A SUCCESS with null data skips both storing and the grid. The category
                        // ready flag is then never set, so that result alone never reveals the
                        // landing.
                        resource.data?.let {
                            landingViewModel.setAllCategories(it)
                            setUpCategoryItems(it)
                        }
                        view?.findViewById<ConstraintLayout>(R.id.constAllCategoryItem)?.isVisible = true
                        view?.findViewById<CircularProgressIndicator>(R.id.progress_categoryItems)?.isVisible = false
                    }
                    Resource.Status.ERROR -> {
                        // The toast text is Whoop! followed by resource.message; a null message is
                        // printed as null by the string template.
                        showToast("Whoop! ${resource.message}")
                        view?.findViewById<ConstraintLayout>(R.id.constAllCategoryItem)?.isVisible = true
                        view?.findViewById<CircularProgressIndicator>(R.id.progress_categoryItems)?.isVisible = false
                    }
                }
            }

        })
    }

    /**
     * The all-category grid. The category list counts as loaded here, so the landing shows once the
     * promotion and new-item lists are in too.
     */
    private fun setUpCategoryItems(allAvailableCategories: ArrayList<Category>) {
        categoryAdapter = MainCategoryListAdapter(allAvailableCategories, this)
        // Four columns, so ten categories lay out as three rows of 4, 4 and 2.
        requireView().findViewById<RecyclerView>(R.id.rvCategoryItems).layoutManager = GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rvCategoryItems).adapter = categoryAdapter
        isReadyDataForGetAllCategory = true
        // For example, if the promotion and new-item lists have already succeeded, this call hides
        // the loading layout and shows the landing; otherwise the later of those two observers
        // does it.
        if (isReadyDataForGetAllCategory && isReadyDataForPromotedItemList && isReadyDataForNewItemList) {
            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
        }
    }

    // Wraps the util showToast and supplies the fragment's context. requireContext throws
    // IllegalStateException if the fragment is not attached.
    private fun showToast(message: String) = showToast(requireContext(), message)

    // Observes the brand list. LOADING hides the brand section. SUCCESS stores the list in the
    // view model and builds the grid. ERROR leaves the section as LOADING left it, which is
    // hidden.
    private fun getBrand() {
       landingViewModel.getBrand().observe(viewLifecycleOwner, object : Observer<Resource<ArrayList<Brand>>> {
           override fun onChanged(resource: Resource<ArrayList<Brand>>?) {
               when (resource!!.status) {
                   Resource.Status.LOADING -> {
                       // The section stays hidden after this unless setUpBrand gets a non-empty
                       // list, because setUpBrand only ever shows it.
                       requireView().findViewById<ConstraintLayout>(R.id.layoutViewByBrands).visibility = View.GONE
                   }
                   Resource.Status.SUCCESS -> {
                       // data!! throws on a null SUCCESS payload. onBrandClick later rebuilds the
                       // grid from the list stored here, not from a fresh request.
                       landingViewModel.setBrandList(resource.data!!)
                       setUpBrand(resource.data)
                   }

                   Resource.Status.ERROR -> {

                   }
               }
           }

       })
    }



    // Builds a three-column brand grid and passes selectBrandID and the home tag to the adapter.
    // Null or empty input changes nothing, so whatever visibility was set earlier remains.
    private fun setUpBrand(data: ArrayList<Brand>?) {
        if (data !=null){
            if (data.isNotEmpty()){
                requireView().findViewById<ConstraintLayout>(R.id.layoutViewByBrands).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_brand)?.visibility = View.VISIBLE
                brandAdapter = BrandListAdapter(data,selectBrandID,this,"home")
                requireView().findViewById<RecyclerView>(R.id.rvBrandList)?.layoutManager = GridLayoutManager(context,3)
                requireView().findViewById<RecyclerView>(R.id.rvBrandList)?.adapter = brandAdapter
            }
        }
    }
    //@--------------------------------------------slide Banner---------------------------------------------

    private lateinit var timerTwo: Timer
    // lateinit, so onDestroyView checks isInitialized first: the timer is only created once banner
    // one succeeds with a non-empty list.
    private lateinit var timer: Timer

    // Rebuilds the dot row for slider two and installs a scroll listener that moves the active
    // dot. It needs a bannerSize of at least 1, because dot 0 is marked without a size check.
    // getDiscountBannerTwo only calls it after confirming a non-empty list.
    private fun doForSliderTwo(bannerSize: Int) {
        dotscountTwo = bannerSize
        dotsTwo = arrayOfNulls(bannerSize)

        //adding each slider dot to the linear layout
        if (requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).parent != null) (requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).removeAllViews())

        // The old dots were removed above, so reloading with 3 banners after an earlier load of 5
        // leaves exactly 3 dots, all starting inactive.
        for (i in 0 until dotscountTwo) {
            dotsTwo?.set(i, ImageView(requireContext()))
            dotsTwo?.get(i)?.setImageResource(R.drawable.non_active_dot)
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // setMargins takes pixels: each dot gets 5 on the left and right here, against 2 on
            // slider one.
            params.setMargins(5, 0, 5, 0)
            requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).addView(dotsTwo?.get(i), params)
        }

        //first dot image
        dotsTwo!![0]?.setImageResource(R.drawable.active_dot)

        //set current position indicator
        requireView().findViewById<RecyclerView>(R.id.rvImageListTwo)
            .setOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Each scroll event resets every dot and lights the one for the first visible
                // item. findFirstVisibleItemPosition returns -1 when nothing is laid out, and the
                // range check skips that. setOnScrollListener keeps a single listener, so calling
                // this method again replaces the old listener instead of adding another.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // get current position
                    val pos: Int = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    //setting all the indicator not active
                    for (i in 0 until dotscountTwo) {
                        dotsTwo!![i]?.setImageResource(R.drawable.non_active_dot)
                    }
                    //set selected page activated
                    if (pos in 0 until dotscountTwo) dotsTwo!![pos]?.setImageResource(R.drawable.active_dot)
                }
            })
    }


    // Loads type-2 banners into the second slider. Only SUCCESS is handled. A non-empty list shows
    // the slider, copies every item into bannerListTwo, builds the adapter and dots, and starts
    // the slide show. An empty or null list hides all three views. Loading and error states leave
    // the views unchanged.
    private fun getDiscountBannerTwo() {
        bannerListTwo = arrayListOf<BannerItem>()
        bannerViewModel.getBannerList(bannerTypeTwo).observe(viewLifecycleOwner, object : Observer<Resource<List<BannerItem>>> {
            override fun onChanged(resource: Resource<List<BannerItem>>?) {
                when (resource?.status) {
                    Resource.Status.SUCCESS -> {
                        if (resource.data?.isNotEmpty() == true) {

                            // show the banner layout
                            requireView().findViewById<RelativeLayout>(R.id.bannerTwoLayout).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvImageListTwo).visibility =
                                View.VISIBLE

                            requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).visibility =
                                View.VISIBLE
                            // Inside this branch data is known to be non-empty, so the received
                            // list is taken as it is. Unlike slider one, no isWeb filter is
                            // applied here.
                            val mBannerList = if (resource.data != null) resource.data as ArrayList<BannerItem> else ArrayList()

                            // Refilling the same list object keeps the slide-show runnable's size
                            // check in step with what the adapter shows.
                            bannerListTwo.clear()
                            bannerListTwo.addAll(mBannerList)

                            // set second layout
                            //**********************
                            layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            // A new adapter is built on each success and attached below.
                            // doForSliderTwo runs after it, so the dot count matches
                            // bannerListTwo.size.
                            bannerImageTwoAdapter = BannerImageListTowAdapter(bannerListTwo)

                            requireView().findViewById<RecyclerView>(R.id.rvImageListTwo).layoutManager =
                                layoutManager
                            requireView().findViewById<RecyclerView>(R.id.rvImageListTwo).adapter =
                                bannerImageTwoAdapter
                            snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvImageListTwo))
                            doForSliderTwo(bannerListTwo.size)

                            // Starts slider two's timer. The first tick comes after 1.5 s, and
                            // later ticks follow every 1 s.
                            createMenuImageSlideShowTwo()

                        }else {
                            requireView().findViewById<RelativeLayout>(R.id.bannerTwoLayout).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rvImageListTwo).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).visibility = View.GONE
                        }
                    }
                    else -> {

                    }
                }
            }

        })

    }

    // Same flow as the second slider, but for type-1 banners and with a filtered list. The three
    // layouts are made visible before the filter runs, so a response holding only isWeb 1 items
    // still shows the slider frame, with no pages and no dots.
    private fun getDiscountBannerOne() {
        bannerListOne = arrayListOf<BannerItem>()
        bannerViewModel.getBannerList(bannerTypeOne).observe(viewLifecycleOwner, object : Observer<Resource<List<BannerItem>>> {
            override fun onChanged(resource: Resource<List<BannerItem>>?) {
                when (resource?.status) {
                    Resource.Status.SUCCESS -> {
                        if (resource.data?.isNotEmpty() == true) {
                            // show the banner layout
                            requireView().findViewById<RecyclerView>(R.id.rvImageListOne).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.dotsLayout).visibility =
                                View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.bannerOneLayout).visibility =
                                View.VISIBLE
                            // keep only the non-web banners
                            val mBannerList = arrayListOf<BannerItem>()
                            // Only banners whose isWeb is 0 go into the first slider.
                            resource.data?.map {
                                // Example: items with isWeb values 0, 1 and 0 give a list of two
                                // banners, and therefore two dots.
                                if (it.isWeb == 0) {
                                    mBannerList.add(it)
                                }
                            }

                            bannerListOne.clear()
                            bannerListOne.addAll(mBannerList)
                            //**********************
                            layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            // The adapter receives bannerListOne itself, and that is the same list
                            // the slide-show runnable measures.
                            bannerImageAdapter = BannerImageListAdapter(bannerListOne)

                            // layout one
                            requireView().findViewById<RecyclerView>(R.id.rvImageListOne).layoutManager =
                                layoutManager
                            requireView().findViewById<RecyclerView>(R.id.rvImageListOne).adapter =
                                bannerImageAdapter
                            snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvImageListOne))
                            // Dots follow the filtered count, not the raw response size. A
                            // response of 5 items with 2 web banners gives 3 dots.
                            doForSliderOne(bannerListOne.size)
                            // Slider one's timer fires first after 4 s, then every 3 s.
                            createMenuImageSlideShow()


                        }else {
                            requireView().findViewById<RelativeLayout>(R.id.bannerOneLayout)
                                .visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rvImageListOne).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.dotsLayout).visibility =
                                View.GONE
                        }
                    }
                    else -> {}
                }
            }
        })

    }

    // Auto-advances slider one. A java.util.Timer thread runs the task, and the task only posts
    // update to handler, so the scroll itself runs on the handler's thread. With 3 banners the
    // ticks scroll to 0, 1, 2, 0, 1, 2, because the index is used before it is incremented and is
    // reset once it equals the size.
    private fun createMenuImageSlideShow() {
        val update: Runnable = Runnable {
            try {
                if (currentPosition == bannerListOne.size) {
                    currentPosition = 0
                }
                requireView().findViewById<RecyclerView>(R.id.rvImageListOne).scrollToPosition(
                    currentPosition++
                )

            } catch (e: Exception) {
                // requireView throws IllegalStateException once the view is gone. The catch keeps
                // such a tick from crashing and only prints the stack trace.
                e.printStackTrace()
            }
        }

        // The no-argument Handler binds to the Looper of the calling thread, which here is the
        // observer callback that started the slide show.
        handler = Handler()
        // Each call creates a new Timer and reassigns the field. onDestroyView cancels whichever
        // Timer the field holds at that time.
        timer = Timer() // This will create a new Thread
        timer.schedule(object : TimerTask() {
            // task to be scheduled
            override fun run() {
                handler.post(update)
            }
        }, 4000, 3000)
    }

    // Same scheme for slider two, using bannerListTwo, currentPositionTwo, handlerTwo and
    // timerTwo. With 2 banners the ticks scroll to 0, 1, 0, 1, and so on.
    private fun createMenuImageSlideShowTwo() {
        val update: Runnable = Runnable {
            try {
                if (currentPositionTwo == bannerListTwo.size) {
                    currentPositionTwo = 0
                }
                requireView().findViewById<RecyclerView>(R.id.rvImageListTwo)
                    .scrollToPosition(currentPositionTwo++)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Bound to the calling thread's Looper, as handler is for slider one.
        handlerTwo = Handler()
        timerTwo = Timer() // This will create a new Thread
        timerTwo.schedule(object : TimerTask() {
            // task to be scheduled
            override fun run() {
                handlerTwo.post(update)
            }
        }, 1500, 1000)
    }


    // Timer.cancel stops future runs. An update that was already posted to a handler can still run
    // afterward, and the try/catch in the runnable absorbs the requireView failure.
    override fun onDestroyView() {
        super.onDestroyView()
        // The slide timers run on their own threads: they stop with the view.
        if (::timer.isInitialized) timer.cancel()
        if (::timerTwo.isInitialized) timerTwo.cancel()
    }

    // Dot row for slider one. Unlike slider two it accepts a bannerSize of 0: no dots are added
    // and the first-dot step is skipped. That case arises when every banner was filtered out by
    // isWeb.
    private fun doForSliderOne(bannerSize: Int) {
        dotscount = bannerSize
        dots = arrayOfNulls(bannerSize)

        //adding each slider dot to the linear layout
        if (requireView().findViewById<LinearLayout>(R.id.imageSliderDots).parent != null) requireView().findViewById<LinearLayout>(
            R.id.imageSliderDots
        ).removeAllViews()
        // Every dot starts with the inactive drawable; only index 0 is switched to the active one
        // after the loop.
        for (i in 0 until dotscount) {
            dots?.set(i, ImageView(requireContext()))
            dots?.get(i)?.setImageResource(R.drawable.non_active_dot)
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            params.setMargins(2, 0, 2, 0)
            requireView().findViewById<LinearLayout>(R.id.imageSliderDots).addView(dots?.get(i), params)
        }

        //first dot image
        if (dotscount > 0) dots!![0]?.setImageResource(R.drawable.active_dot)
        //set current position indicator
        requireView().findViewById<RecyclerView>(R.id.rvImageListOne)
            .setOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Example with 4 dots: scrolling so that item 2 is the first visible item sets
                // dots 0 to 3 inactive and then sets dot 2 active.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // get current position
                    val pos: Int = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()


                    //setting all the indicator not active
                    for (i in 0 until dotscount) {
                        dots!![i]?.setImageResource(R.drawable.non_active_dot)
                    }
                    //set selected page activated
                    if (pos in 0 until dotscount) dots!![pos]?.setImageResource(R.drawable.active_dot)
                }
            })
    }

    // Requests page 1 with 10 promotion items. SUCCESS marks promotions ready and runs the reveal
    // check before binding, so an empty list still counts toward showing the landing, while the
    // promotion section itself is hidden. ERROR only hides the loading layout, and the landing
    // stays hidden unless another path shows it.
    private fun getPromotionItemList(){
        landingViewModel.getPromotionItemList(1,10).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {}
                    Resource.Status.SUCCESS -> {
                        isReadyDataForPromotedItemList = true
                        // The check passes only after the category, promotion and new-item flags
                        // are all true; whichever of the three observers finishes last shows the
                        // landing.
                        if (isReadyDataForPromotedItemList && isReadyDataForGetAllCategory && isReadyDataForNewItemList ) {
                            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
                        }
                        // data!! throws a NullPointerException if SUCCESS carries null data.
                        if (resource.data!!.isNotEmpty()){
                            promotionAdapter = PromotionItemAdapter(resource.data as ArrayList<PromotionItems>, this)
                            // Three-column grid. setHasFixedSize tells RecyclerView that adapter
                            // changes do not alter its own size.
                            requireView().findViewById<RecyclerView>(R.id.rvPromoItems).layoutManager = GridLayoutManager(activity, 3)
                            requireView().findViewById<RecyclerView>(R.id.rvPromoItems).setHasFixedSize(true)
                            requireView().findViewById<RecyclerView>(R.id.rvPromoItems).adapter = promotionAdapter
                        }
                        else{
                            requireView().findViewById<ConstraintLayout>(R.id.layout_promotion).visibility = View.GONE
                        }

                    }
                    Resource.Status.ERROR -> {
                        requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                    }
                    Resource.Status.EXCEPTION -> {}
                }
            })
    }


    // Requests page 1 with 6 new items, shown in a horizontal list. Unlike promotions there is no
    // empty check, so an empty result is bound as an empty row and the section stays visible.
    // ERROR hides the loading layout only.
    private fun getNewItemList(){
        landingViewModel.getNewItemList(1,6).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {}
                    Resource.Status.SUCCESS -> {
                        // Set before binding, so the reveal below can run even if the adapter
                        // set-up that follows fails.
                        isReadyDataForNewItemList = true
                        if (isReadyDataForGetAllCategory && isReadyDataForPromotedItemList && isReadyDataForNewItemList) {
                            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
                        }
                        newAdapter = NewItemAdapter(resource.data as ArrayList<NewItems>,this)
                        requireView().findViewById<RecyclerView>(R.id.rvNewBabyItems).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                        requireView().findViewById<RecyclerView>(R.id.rvNewBabyItems).setHasFixedSize(true)
                        requireView().findViewById<RecyclerView>(R.id.rvNewBabyItems).adapter = newAdapter
                    }
                    Resource.Status.ERROR -> {
                        requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                    }
                    Resource.Status.EXCEPTION -> {}
                }
            })
    }


    // Requests page 1 with 10 popular items and shows at most 6 of them in a two-column grid,
    // which is three rows. LOADING hides the section, and only a SUCCESS with a non-empty list
    // shows it again. The same three-flag reveal check runs here as well.
    private fun getPopularItemList(){
        landingViewModel.getPopularItemList(1,10).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when(resource.status){
                    Resource.Status.LOADING -> {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_popular).visibility = View.GONE
                    }
                    Resource.Status.SUCCESS -> {
                        isReadyDataForPopularItemList = true
                        if (isReadyDataForGetAllCategory && isReadyDataForPromotedItemList && isReadyDataForNewItemList) {
                            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
                        }
                        if (!resource.data.isNullOrEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_popular).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.view_popular).visibility = View.VISIBLE
                            // Example: 4 items are bound as they are, while 9 items are cut to the
                            // first 6.
                            val productList = if (resource.data.size < 6) {
                                resource.data as ArrayList<PopularItems>
                            } else {
                                resource.data.take(6) as ArrayList<PopularItems>
                            }

                            popularAdapter = PopularItemAdapter(productList, this)
                            // Two columns, so six items fill three rows.
                            requireView().findViewById<RecyclerView>(R.id.rvPopularItems).layoutManager = GridLayoutManager(activity, 2)
                            requireView().findViewById<RecyclerView>(R.id.rvPopularItems).setHasFixedSize(true)
                            requireView().findViewById<RecyclerView>(R.id.rvPopularItems).adapter = popularAdapter
                        }

                    }
                    Resource.Status.ERROR -> {
                    }
                    Resource.Status.EXCEPTION -> {}
                }
            })
    }


    // Requests rewards with rewardPageNumber and rewardPageSize. On SUCCESS the loading layout is
    // hidden only if the three ready flags are set. A non-empty list shows the reward section and
    // also the landing layout, whether or not the ready flags are all set.
    private fun getRewardList(){
        landingViewModel.getRewardList(rewardPageNumber,rewardPageSize).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {

                    }
                    Resource.Status.SUCCESS -> {
                        if (isReadyDataForPromotedItemList && isReadyDataForGetAllCategory && isReadyDataForNewItemList) {
                            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                        }
                        // data!! throws on a null payload. An empty list leaves the reward
                        // section's visibility unchanged but still binds an empty adapter below.
                        if (resource.data!!.isNotEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_reward).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
                        }
                        rewardAdapter = RewardItemAdapter(resource.data as ArrayList<RewardItem>)
                        // Two columns; with a page size of ten, a full page lays out as five rows.
                        requireView().findViewById<RecyclerView>(R.id.rvRewardItems).layoutManager = GridLayoutManager(activity, 2)
                        requireView().findViewById<RecyclerView>(R.id.rvRewardItems).setHasFixedSize(true)
                        requireView().findViewById<RecyclerView>(R.id.rvRewardItems).adapter = rewardAdapter

                    }
                    Resource.Status.ERROR -> {
                    }
                    Resource.Status.EXCEPTION -> {}
                }
            })
    }


    // Fills featured block 1 from a category: the title, the header image, up to four product
    // slots and the view-more link. The header image uses the bundled background when url is null
    // or empty. getRequireCategoryList only passes categories with products, so the hiding branch
    // here is reached only if another caller passes an empty one.
    private fun getCategoryOneList(itemData : MainCategory){
        requireView().findViewById<TextView>(R.id.tvCategory1).text = itemData.name.trim()

        if (itemData.url.isNullOrEmpty()){
            Glide.with(requireContext()).load(
                "ic_landing_item_background".getImage(requireContext()) ).into(requireView().findViewById<ImageView>(R.id.imageCategory1))
        }
        else{
            Glide.with(requireContext()).load(itemData.url).into(requireView().findViewById<ImageView>(R.id.imageCategory1))
        }

        if (itemData.productListBuyers.isNotEmpty()){
            requireView().findViewById<ConstraintLayout>(R.id.layout_category_1).visibility = View.VISIBLE
            // The branch follows the full product list. Sizes 1 to 3 bind that many slots and hide
            // the rest, while 4 or more fill all four slots and ignore extra items.
            when (itemData.productListBuyers.size) {
                1 -> {
                    bindC1P1(itemData.productListBuyers[0])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductTwo_layout).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductThree_layout).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductFour_layout).visibility = View.GONE
                }
                2 -> {
                    bindC1P1(itemData.productListBuyers[0])
                    bindC1P2(itemData.productListBuyers[1])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductThree_layout).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductFour_layout).visibility = View.GONE
                }
                3 -> {
                    bindC1P1(itemData.productListBuyers[0])
                    bindC1P2(itemData.productListBuyers[1])
                    bindC1P3(itemData.productListBuyers[2])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductFour_layout).visibility = View.GONE
                }
                else -> {
                    bindC1P1(itemData.productListBuyers[0])
                    bindC1P2(itemData.productListBuyers[1])
                    bindC1P3(itemData.productListBuyers[2])
                    bindC1P4(itemData.productListBuyers[3])
                }
            }
        }
        else{
            requireView().findViewById<ConstraintLayout>(R.id.layout_category_1).visibility = View.GONE
        }

        // The click captures this itemData, so it opens search with type 2, this category's id and
        // its trimmed name. A later call replaces the listener.
        requireView().findViewById<TextView>(R.id.tv_view_more_category_1).setOnClickListener {
            requireContext().apply {
                startActivity(SearchActivity.newIntent(this).apply {
                    putExtra("searchType", categorySearchType)
                    putExtra("categoryID", itemData.id)
                    putExtra("from", "home")
                    putExtra("Name", itemData.name.trim())
                })
            }
        }
    }

    /**
     * Binds a category-one product card: image, name, promotion and price labels,
     * and the click that opens the product detail screen.
     */
    private fun bindC1P4(product: ProductListItem) {
        // Only a non-empty url gets the 14-pixel rounded corners and the loading placeholder. A
        // missing url loads the bundled background, which is resolved by getImage, without either.
        if (!product.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(product.url)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(14)
                    )
                )
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductFour))
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductFour))

        }
        requireView().findViewById<TextView>(R.id.tvItemNameCategoryOneProductFour).text = product.name
        // A promotePercent of 0 means no promotion: the price shows originalPrice, and both the
        // percent tag and the struck-out price are hidden. Any other value takes the promoted
        // branch. For example, 15 with promotePrice 8500 and originalPrice 10000 shows -15%, 8500
        // formatted with Ks, and 10000 struck out without the Ks suffix.
        if (product.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryOne).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryOne).visibility =
                View.GONE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductFour).text =
                decimalSeparator(product.originalPrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductFour).visibility =
                View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryOne).text =
                "-" + product.promotePercent + "%"

            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductFour).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductFour).text =
                decimalSeparator(product.promotePrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductFour).text =
                decimalSeparator(product.originalPrice.toLong())

            // Combining with or keeps the view's other paint flags and adds strike-through. The
            // flag is never cleared, but the non-promoted branch hides this view.
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductFour).paintFlags =
                requireView().findViewById<TextView>(
                    R.id.tvOriginalItemPriceCategoryOneProductFour
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Opens product detail with from set to productDetail and this product's id. Binding the
        // slot again replaces this listener.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductFour_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", product.productId)
                requireContext().startActivity(intent)
            }
    }

    // Slot 3 of block 1 follows the same rules as slot 4. Its hidden state comes from
    // getCategoryOneList when the category has fewer than 3 products; this method never changes
    // it.
    private fun bindC1P3(product: ProductListItem) {
        if (!product.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(product.url)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(14)
                    )
                )
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductThree))
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductThree))

        }
        requireView().findViewById<TextView>(R.id.tvItemNameCategoryOneProductThree).text = product.name
        // Example: promotePercent 0 with originalPrice 4500 shows 4500 formatted with Ks, and the
        // percent tag is emptied before it is hidden.
        if (product.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryOne).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryOne).visibility =
                View.GONE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductThree).text =
                decimalSeparator(product.originalPrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductThree).visibility =
                View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryOne).text =
                "-" + product.promotePercent + "%"

            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductThree).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductThree).text =
                decimalSeparator(product.promotePrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductThree).text =
                decimalSeparator(product.originalPrice.toLong())

            // The original price is the struck-out one, while the main price line shows
            // promotePrice with the Ks suffix.
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductThree).paintFlags =
                requireView().findViewById<TextView>(
                    R.id.tvOriginalItemPriceCategoryOneProductThree
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductThree_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", product.productId)
                requireContext().startActivity(intent)
            }
    }

    // Slot 2 of block 1; it is bound whenever the category has at least two products. The name is
    // passed through toString before it is set.
    private fun bindC1P2(product: ProductListItem) {
        if (!product.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(product.url)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(14)
                    )
                )
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductTwo))
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductTwo))

        }
        requireView().findViewById<TextView>(R.id.tvItemNameCategoryOneProductTwo).text =
            product.name.toString()
        // Same price rule as the other slots: 0 shows the original price alone, and any other
        // value shows the promoted price next to the struck-out original.
        if (product.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryOne).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryOne).visibility =
                View.GONE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductTwo).text =
                decimalSeparator(product.originalPrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductTwo).visibility =
                View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryOne).text =
                "-" + product.promotePercent + "%"

            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductTwo).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductTwo).text =
                decimalSeparator(product.promotePrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductTwo).text =
                decimalSeparator(product.originalPrice.toLong())

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductTwo).paintFlags =
                requireView().findViewById<TextView>(
                    R.id.tvOriginalItemPriceCategoryOneProductTwo
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        requireView().findViewById<ConstraintLayout>(R.id.CategoryOneProductTwo_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", product.productId)
                requireContext().startActivity(intent)
            }
    }

    // Slot 1 of block 1. Its click target is layoutC1P1, and its percent tag has a space after the
    // minus sign, so 10 shows as "- 10%". The branches are in the opposite order, testing non-zero
    // first, but the outcome for each case matches the other slots.
    private fun bindC1P1(product: ProductListItem) {
        if (!product.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(product.url)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(14)
                    )
                )
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductOne))
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryOneProductOne))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryOneProductOne).text =
            product.name.toString()
        if (product.promotePercent != 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryOneProductOne).text =
                "- ${product.promotePercent}%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryOneProductOne).visibility =
                View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductOne).text =
                decimalSeparator(product.promotePrice.toLong()) + " Ks"

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductOne).text =
                decimalSeparator(product.originalPrice.toLong())

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductOne).paintFlags =
                requireView().findViewById<TextView>(
                    R.id.tvOriginalItemPriceCategoryOneProductOne
                ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            // Unlike the other slots, the non-promoted branch here hides the percent tag without
            // clearing its text.
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryOneProductOne).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryOneProductOne).text =
                decimalSeparator(product.originalPrice.toLong()) + " Ks"

            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryOneProductOne).visibility =
                View.GONE
        }

        requireView().findViewById<ConstraintLayout>(R.id.layoutC1P1).setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", product.productId)
            requireContext().startActivity(intent)
        }
    }

    // Fills block 2 with the same layout rules as block 1, but tests productListBuyers with
    // isNullOrEmpty. Example: a category with 6 products takes the else branch and binds the first
    // four.
    private fun getCategoryTwoList(itemData: MainCategory) {
        requireView().findViewById<TextView>(R.id.tvCategory2).text =
            itemData.name.trim().toString()

        //set the category image
        if (itemData.url.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.imageCategory2).apply {
                Glide.with(requireContext())
                    .load(getImage("ic_landing_item_background", requireContext()))
                    .into(this)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.imageCategory2).apply {
                Glide.with(requireContext())
                    .load(itemData.url)
                    .into(this)
            }
        }

        //set category products
        if (itemData.productListBuyers.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.layout_category_2).visibility =
                View.GONE

        } else {

            requireView().findViewById<ConstraintLayout>(R.id.layout_category_2).visibility =
                View.VISIBLE

            val itemList = itemData.productListBuyers

            // The branch depends on the full list size. Sizes 1 to 3 bind that many slots and hide
            // the rest, while 4 or more bind exactly four slots.
            when (itemData.productListBuyers.size) {
                1 -> {
                    bindC2P1(itemList[0])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductTwo_layout).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductThree_layout).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductFour_layout).visibility =
                        View.GONE
                }

                2 -> {
                    bindC2P1(itemList[0])
                    bindC2P2(itemList[1])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductThree_layout).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductFour_layout).visibility =
                        View.GONE
                }

                3 -> {
                    bindC2P1(itemList[0])
                    bindC2P2(itemList[1])
                    bindC2P3(itemList[2])
                    requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductFour_layout).visibility =
                        View.GONE
                }

                else -> {
                    bindC2P1(itemList[0])
                    bindC2P2(itemList[1])
                    bindC2P3(itemList[2])
                    bindC2P4(itemList[3])
                }
            }

        }

        // Opens category search with this block's id and trimmed name, and with from set to home.
        requireView().findViewById<TextView>(R.id.tv_view_more_category_2).apply {
            setOnClickListener {
                val intent = SearchActivity.newIntent(requireContext())
                intent.putExtra("searchType", categorySearchType)
                intent.putExtra("categoryID", itemData.id)
                intent.putExtra("from", "home")
                intent.putExtra("Name", itemData.name.trim().toString())
                requireContext().startActivity(intent)
            }
        }
    }

    // Slot 1 of block 2 passes url to Glide directly, with no branch for the bundled background,
    // and always applies the rounded corners and placeholder. promotePercent is matched with when,
    // 0 against everything else.
    private fun bindC2P1(p1: ProductListItem) {
        Glide.with(this).load(p1.url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
            .placeholder(R.drawable.loading_animation)
            .into(requireView().findViewById(R.id.ivItemCategoryTwoProductOne))
        requireView().findViewById<TextView>(R.id.tvItemNameCategoryTwoProductOne).text =
            p1.name.toString()

        // Example: promotePercent 25 with promotePrice 7500 and originalPrice 10000 shows -25%,
        // 7500 formatted with Ks, and 10000 struck out.
        when (p1.promotePercent) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryTwoProductOne).text =
                    ""
                requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryTwoProductOne).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvItemPriceCategoryTwoProductOne).text =
                    "${p1.originalPrice.toLong().decimalSeparator()} Ks"
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductOne).visibility =
                    View.GONE
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryTwoProductOne).text =
                    "-" + p1.promotePercent + "%"
                requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryTwoProductOne).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductOne).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvItemPriceCategoryTwoProductOne).text =
                    "${p1.promotePrice.toLong().decimalSeparator()} Ks"
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductOne).text =
                    p1.originalPrice.toLong().decimalSeparator()
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductOne).apply {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }

        // apply scopes setOnClickListener to the layout; the click opens product detail for p1's
        // id.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductOne_layout).apply {
            setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", p1.productId)
                requireContext().startActivity(intent)
            }
        }

    }

    // Slot 2 of block 2 checks for a missing url first and uses the bundled background without
    // corners in that case; otherwise it loads the url with rounded corners and a placeholder.
    private fun bindC2P2(p2: ProductListItem) {
        if (p2.url.isNullOrEmpty()) {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById(R.id.ivItemCategoryTwoProductTwo))
        } else {
            Glide.with(this)
                .load(p2.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById(R.id.ivItemCategoryTwoProductTwo))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryTwoProductTwo).text =
            p2.name.toString()

        // The zero branch clears the tag text and hides both the tag and the struck-out price, so
        // a slot that showed a promotion in an earlier binding shows none afterwards.
        when (p2.promotePercent) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryTwo).text = ""
                requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryTwo).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvItemPriceCategoryTwoProductTwo).text =
                    "${p2.originalPrice.toLong().decimalSeparator()} Ks"
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductTwo).visibility =
                    View.GONE
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryTwo).text =
                    "-" + p2.promotePercent + "%"
                requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryTwo).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductTwo).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvItemPriceCategoryTwoProductTwo).text =
                    "${p2.promotePrice.toLong().decimalSeparator()} Ks"
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductTwo).text =
                    p2.originalPrice.toLong().decimalSeparator()
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryTwoProductTwo).apply {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.CategoryTwoProductTwo_layout).apply {
            setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", p2.productId)
                requireContext().startActivity(intent)
            }
        }

    }

    // Slot 3 of block 2 reaches its views through Kotlin synthetic properties on requireView(),
    // which look them up by id on the root view instead of through findViewById calls written out
    // here.
    private fun bindC2P3(item: ProductListItem) {

        if (!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url).apply(RequestOptions.bitmapTransform(  RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().ivItemCategoryTwoProductThree)
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().ivItemCategoryTwoProductThree)
        }

        requireView().tvItemNameCategoryTwoProductThree.text =
            item.name.toString()

        // Example: promotePercent 0 with originalPrice 12000 shows only 12000 formatted with Ks;
        // the struck-out view is hidden.
        if (item.promotePercent == 0) {
            requireView().tvPromotePercentThreeCategoryTwo.text = ""
            requireView().tvPromotePercentThreeCategoryTwo.visibility =
                View.GONE
            requireView().tvItemPriceCategoryTwoProductThree.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            requireView().tvOriginalItemPriceCategoryTwoProductThree.visibility =
                View.GONE
        } else {
            requireView().tvPromotePercentThreeCategoryTwo.text =
                "-" + item.promotePercent + "%"
            requireView().tvPromotePercentThreeCategoryTwo.visibility =
                View.VISIBLE
            requireView().tvOriginalItemPriceCategoryTwoProductThree.visibility =
                View.VISIBLE
            requireView().tvItemPriceCategoryTwoProductThree.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"

            requireView().tvOriginalItemPriceCategoryTwoProductThree.text =
                decimalSeparator(item.originalPrice.toLong())

            requireView().tvOriginalItemPriceCategoryTwoProductThree.paintFlags =
                requireView().tvOriginalItemPriceCategoryTwoProductThree.paintFlags or STRIKE_THRU_TEXT_FLAG
        }

        // putExtra returns the same Intent, so the chained calls build the intent that is passed
        // to startActivity.
        requireView().CategoryTwoProductThree_layout.setOnClickListener {
            requireContext().startActivity(
                ProductDetailActivity.newIntent(requireContext()).putExtra(
                    "from",
                    "productDetail"
                ).putExtra("productID", item.productId)
            )
        }
    }

    // Slot 4 of block 2 loads url straight into Glide with corners and a placeholder, with no
    // bundled-background branch, and binds its texts through synthetic properties.
    private fun bindC2P4(item: ProductListItem) {

        Glide.with(this).load(item.url).apply(RequestOptions.bitmapTransform(
            RoundedCorners(14)))
            .placeholder(R.drawable.loading_animation)
            .into(requireView().ivItemCategoryTwoProductFour)
        requireView().tvItemNameCategoryTwoProductFour.text =
            item.name.toString()
        // A non-zero promotePercent shows the percent tag, the promoted price with Ks, and the
        // struck-out original price without Ks.
        if (item.promotePercent == 0) {
            requireView().tvPromotePercentFourCategoryTwo.text = ""
            requireView().tvPromotePercentFourCategoryTwo.visibility = View.GONE
            requireView().tvItemPriceCategoryTwoProductFour.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            requireView().tvOriginalItemPriceCategoryTwoProductFour.visibility =
                View.GONE
        } else {
            requireView().tvPromotePercentFourCategoryTwo.text =
                "-" + item.promotePercent + "%"
            requireView().tvPromotePercentFourCategoryTwo.visibility =
                View.VISIBLE
            requireView().tvOriginalItemPriceCategoryTwoProductFour.visibility =
                View.VISIBLE
            requireView().tvItemPriceCategoryTwoProductFour.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"

            requireView().tvOriginalItemPriceCategoryTwoProductFour.text =
                decimalSeparator(item.originalPrice.toLong())

            requireView().tvOriginalItemPriceCategoryTwoProductFour.paintFlags =
                requireView().tvOriginalItemPriceCategoryTwoProductFour.paintFlags or STRIKE_THRU_TEXT_FLAG
        }

        requireView().CategoryTwoProductFour_layout.setOnClickListener {
            requireContext().startActivity(
                ProductDetailActivity.newIntent(requireContext()).putExtra(
                    "from",
                    "productDetail"
                ).putExtra("productID", item.productId)
            )
        }

    }

    // Fills block 3. Here the product branch is a when with conditions, and the last branch is an
    // explicit size >= 4. An empty list cannot reach that when, because the outer isNotEmpty check
    // hides the block first.
    private fun getCategoryThreeList(itemData: MainCategory) {
        requireView().tvCategory3.text = itemData.name.trim()
        if (!itemData.url.isNullOrEmpty()) {
            Glide.with(requireContext())
                .load(itemData.url)
                .into(requireView().imageCategory3)
        } else {
            Glide.with(requireContext())
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().imageCategory3)
        }
        if (itemData.productListBuyers.isNotEmpty()) {
            requireView().layout_category_3.visibility = View.VISIBLE
            when {
                itemData.productListBuyers.size == 1 -> {
                    val p1 = itemData.productListBuyers[0]
                    bindC3P1(p1)
                    requireView().CategoryThreeProductTwo_layout.visibility =
                        View.GONE
                    requireView().CategoryThreeProductThree_layout.visibility =
                        View.GONE
                    requireView().CategoryThreeProductFour_layout.visibility = View.GONE
                }
                itemData.productListBuyers.size == 2 -> {
                    val p1 = itemData.productListBuyers[0]
                    val p2 = itemData.productListBuyers[1]
                    bindC3P1(p1)
                    bindC3P2(p2)
                    requireView().CategoryThreeProductThree_layout.visibility =
                        View.GONE
                    requireView().CategoryThreeProductFour_layout.visibility = View.GONE
                }
                itemData.productListBuyers.size == 3 -> {
                    val p1 = itemData.productListBuyers[0]
                    val p2 = itemData.productListBuyers[1]
                    val p3 = itemData.productListBuyers[2]
                    bindC3P1(p1)
                    bindC3P2(p2)
                    bindC3P3(p3)
                    requireView().CategoryThreeProductFour_layout.visibility = View.GONE
                }
                // Five or more products land here as well, and only the first four are bound.
                itemData.productListBuyers.size >= 4 -> {
                    val p1 = itemData.productListBuyers[0]
                    val p2 = itemData.productListBuyers[1]
                    val p3 = itemData.productListBuyers[2]
                    val p4 = itemData.productListBuyers[3]
                    bindC3P1(p1)
                    bindC3P2(p2)
                    bindC3P3(p3)
                    bindC3P4(p4)
                }
            }
        } else {
            requireView().layout_category_3.visibility = View.GONE
        }

        // The chained extras are search type 2, this category's id, from set to home, and the
        // trimmed name.
        requireView().tv_view_more_category_3.setOnClickListener {
            requireContext().startActivity(
                SearchActivity.newIntent(requireContext()).putExtra(
                    "searchType",
                    categorySearchType
                ).putExtra("categoryID", itemData.id).putExtra("from", "home")
                    .putExtra("Name", itemData.name.trim())
            )
        }
    }

    // Slot 1 of block 3 loads url with rounded corners and a placeholder for every product,
    // including those without a url, because it has no bundled-background branch.
    private fun bindC3P1(item: ProductListItem) {
        // product one
        Glide.with(this)
            .load(item.url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
            .placeholder(R.drawable.loading_animation)
            .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductOne))

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryThreeProductOne).text =
            item.name.toString()
        // Example: promotePercent 30, promotePrice 7000 and originalPrice 10000 show -30%, 7000
        // with Ks, and 10000 struck out.
        if (item.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryThreeProductOne).text =
                ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryThreeProductOne).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductOne).text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryThreeProductOne).text =
                "-" + item.promotePercent + "%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryThreeProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductOne).text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).text =
                decimalSeparator(item.originalPrice.toLong())
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).paintFlags =
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductOne).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // The lambda inside the parentheses is the OnClickListener; it opens product detail for
        // this item.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryThreeProductOne_layout).setOnClickListener( {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from","productDetail")
            intent.putExtra("productID",item.productId)
            requireContext().startActivity(intent)
        })
        //Product One End
    }
    // Slot 2 of block 3. A null or empty url loads the bundled background; any other url gets the
    // rounded corners and the placeholder.
    private fun bindC3P2(item: ProductListItem) {
        // product two start
        if(item.url.isNullOrEmpty()){
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductTwo))
        }else{
            Glide.with(this)
                .load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductTwo))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryThreeProductTwo).text = item.name.toString()
        if(item.promotePercent == 0){
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryThree).text = ""
            // GONE and VISIBLE here are the statically imported View constants, the same values
            // written out as View.GONE elsewhere.
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryThree).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductTwo).text = decimalSeparator( item.originalPrice.toLong())+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).visibility = GONE
        }else{
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryThree).text = "-" + item.promotePercent+ "%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryThree).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductTwo).text = decimalSeparator(item.promotePrice.toLong())+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).text = decimalSeparator(item.originalPrice.toLong())
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).paintFlags = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductTwo).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        requireView().findViewById<ConstraintLayout>(R.id.CategoryThreeProductTwo_layout).setOnClickListener( {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from","productDetail")
            intent.putExtra("productID",item.productId)
            requireContext().startActivity(intent)
        })
        //Product Two End
    }
    // Slot 3 of block 3, bound only when the category has at least three products.
    private fun bindC3P3(item: ProductListItem) {
        //product three start
        if(item.url.isNullOrEmpty()){
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductThree))
        }else{
            Glide.with(this)
                .load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductThree))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryThreeProductThree).text = item.name.toString()
        // Same two-branch price rule, with the percent text built as a minus sign, the number and
        // a percent sign, for example -5%.
        if(item.promotePercent == 0){
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryThree).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryThree).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductThree).text = decimalSeparator(item.originalPrice.toLong())+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).visibility = GONE
        }else{
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryThree).text = "-" + item.promotePercent+ "%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryThree).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductThree).text = decimalSeparator(item.promotePrice.toLong())+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).text = decimalSeparator(item.originalPrice.toLong())
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).paintFlags = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductThree).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        requireView().findViewById<ConstraintLayout>(R.id.CategoryThreeProductThree_layout).setOnClickListener( {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from","productDetail")
            intent.putExtra("productID",item.productId)
            requireContext().startActivity(intent)
        })
        //Product Three End
    }
    // Slot 4 of block 3, bound when the category has four or more products; any products after the
    // fourth are not shown by this block.
    private fun bindC3P4(item: ProductListItem) {
        //product four start
        if(item.url.isNullOrEmpty()){
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductFour))
        }else{
            Glide.with(this)
                .load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryThreeProductFour))
        }

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryThreeProductFour).text = item.name.toString()
        if(item.promotePercent == 0){
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryThree).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryThree).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductFour).text = decimalSeparator(item.originalPrice.toLong())+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).visibility = GONE
        }else{
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryThree).text = "-" + item.promotePercent+ "%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryThree).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryThreeProductFour).text = decimalSeparator(item.promotePrice.toLong())+" Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).text = decimalSeparator(item.originalPrice.toLong())
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).paintFlags = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryThreeProductFour).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // This slot passes its listener as a trailing lambda, with the same result as the
        // parenthesised form in the other slots.
        requireView().findViewById<ConstraintLayout>(R.id.CategoryThreeProductFour_layout).setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from","productDetail")
            intent.putExtra("productID",item.productId)
            requireContext().startActivity(intent)
        }
        //Product Four End
    }
    private fun getCategoryFourList(itemData: MainCategory) {
        // The same trimmed name is sent to the search screen.
        requireView().findViewById<TextView>(R.id.tvCategory4).text =
            itemData.name.trim()
        // Both a null and an empty url load the bundled background.
        if (!itemData.url.isNullOrEmpty()) Glide.with(requireContext())
            .load(itemData.url)
            .into(requireView().findViewById<ImageView>(R.id.imageCategory4))
        else
            Glide.with(
                requireContext()
            )
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(requireView().findViewById<ImageView>(R.id.imageCategory4))

        // The outer when works as an if: a category with products shows the block and binds its
        // slots, and one without products hides the block.
        when {
            itemData.productListBuyers.isNotEmpty() -> {
                requireView().findViewById<ConstraintLayout>(R.id.layout_category_4)
                    .visibility = View.VISIBLE


                // Example: 3 products bind slots 1 to 3 and hide slot 4, and 8 products take the
                // else branch and bind the first four.
                when (itemData.productListBuyers.size) {
                    1 -> {
                        val productOne = itemData.productListBuyers[0]
                        bindC4P1(productOne)
                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductTwo_layout).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductThree_layout).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductFour_layout).visibility =
                            View.GONE
                    }
                    2 -> {
                        val productOne = itemData.productListBuyers[0]
                        val productTwo = itemData.productListBuyers[1]
                        bindC4P1(productOne)
                        bindC4P2(productTwo)

                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductThree_layout).visibility =
                            View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductFour_layout).visibility =
                            View.GONE
                    }
                    3 -> {
                        val productOne = itemData.productListBuyers[0]
                        val productTwo = itemData.productListBuyers[1]
                        val productThree = itemData.productListBuyers[2]
                        bindC4P1(productOne)
                        bindC4P2(productTwo)
                        bindC4P3(productThree)

                        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductFour_layout).visibility =
                            View.GONE
                    }
                    else -> {
                        val productOne = itemData.productListBuyers[0]
                        val productTwo = itemData.productListBuyers[1]
                        val productThree = itemData.productListBuyers[2]
                        val productFour = itemData.productListBuyers[3]
                        bindC4P1(productOne)
                        bindC4P2(productTwo)
                        bindC4P3(productThree)
                        bindC4P4(productFour)
                    }
                }
            }
            else -> {
                requireView().findViewById<ConstraintLayout>(R.id.layout_category_4)
                    .visibility = View.GONE
            }
        }

        // for View More button click
        requireView().findViewById<TextView>(R.id.tv_view_more_category_4)
            .setOnClickListener {
                // Opens category search with type 2, from set to home, and the trimmed name shown
                // in this block's title.
                val intent = SearchActivity.newIntent(requireContext())
                intent.putExtra("searchType", categorySearchType)
                intent.putExtra("categoryID", itemData.id)
                intent.putExtra("from", "home")
                intent.putExtra("Name", itemData.name.trim())
                requireContext().startActivity(intent)
            }
    }

    // Slot 1 of block 4 uses RequestOptions().transform with RoundedCorners(14), which rounds
    // corners by 14 pixels like the bitmapTransform calls in the other slots.
    private fun bindC4P1(p1: ProductListItem) {
        if (!p1.url.isNullOrEmpty()) Glide.with(this)
            .load(p1.url)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(
                        14
                    )
                )
            )
            .placeholder(R.drawable.loading_animation)
            .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryFourProductOne))
        else Glide.with(this)
            .load(
                getImage(
                    "ic_landing_item_background",
                    requireContext()
                )
            )
            .into(
                requireView().findViewById<ImageView>(R.id.ivItemCategoryFourProductOne)
            )

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryFourProductOne).text =
            p1.name.toString()
        // Example: promotePercent 0 and originalPrice 3000 show 3000 formatted with Ks, and the
        // percent tag is emptied and hidden.
        if (p1.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFourProductOne).text =
                ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFourProductOne).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFourProductOne).text =
                "${decimalSeparator(p1.originalPrice.toLong())} Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFourProductOne).text =
                "-${p1.promotePercent}%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFourProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFourProductOne).text =
                "${decimalSeparator(p1.promotePrice.toLong())} Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).text =
                decimalSeparator(p1.originalPrice.toLong())
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).paintFlags =
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductOne).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductOne_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", p1.productId)
                requireContext().startActivity(intent)
            }
    }

    // Slot 2 of block 4 follows the same url choice as slot 1: a non-empty url gets rounded
    // corners and the placeholder, otherwise the bundled background loads plainly.
    private fun bindC4P2(p2: ProductListItem) {
        if (!p2.url.isNullOrEmpty()) Glide.with(this)
            .load(p2.url)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(
                        14
                    )
                )
            )
            .placeholder(R.drawable.loading_animation)
            .into(requireView().findViewById<ImageView>(R.id.ivItemCategoryFourProductTwo))
        else Glide.with(this)
            .load(
                getImage(
                    "ic_landing_item_background",
                    requireContext()
                )
            )
            .into(
                requireView().findViewById<ImageView>(R.id.ivItemCategoryFourProductTwo)
            )

        requireView().findViewById<TextView>(R.id.tvItemNameCategoryFourProductTwo).text =
            p2.name.toString()


        // A non-zero percent, such as 40 with promotePrice 6000, shows -40% and 6000 with Ks
        // beside the struck-out original.
        if (p2.promotePercent == 0) {
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFour).text = ""
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFour).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFourProductTwo).text =
                "${decimalSeparator(p2.originalPrice.toLong())} Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFour).text =
                "-${p2.promotePercent}%"
            requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFour).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFourProductTwo).text =
                "${decimalSeparator(p2.promotePrice.toLong())} Ks"
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).text =
                decimalSeparator(p2.originalPrice.toLong())
            requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).paintFlags =
                requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFourProductTwo).paintFlags or
                        Paint.STRIKE_THRU_TEXT_FLAG
        }

        requireView().findViewById<ConstraintLayout>(R.id.CategoryFourProductTwo_layout)
            .setOnClickListener {
                val intent = ProductDetailActivity.newIntent(requireContext())
                intent.putExtra("from", "productDetail")
                intent.putExtra("productID", p2.productId)
                requireContext().startActivity(intent)
            }

    }

    // Slot 3 of block 4 uses synthetic properties on the fragment itself, with no requireView(),
    // so each name resolves against the fragment's current view.
    private fun bindC4P3(item: ProductListItem) {
        if(!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(ivItemCategoryFourProductThree)
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(ivItemCategoryFourProductThree)
        }
        tvItemNameCategoryFourProductThree.text = item.name.toString()
        // The zero branch hides both the percent tag and the struck-out original, leaving only the
        // main price line, such as 2500 formatted with Ks.
        if(item.promotePercent == 0) {
            tvPromotePercentThreeCategoryFour.text = ""
            tvPromotePercentThreeCategoryFour.visibility = View.GONE

            tvItemPriceCategoryFourProductThree.text = "${item.originalPrice.toLong().decimalSeparator()} Ks"

            tvOriginalItemPriceCategoryFourProductThree.visibility = View.GONE
        } else {
            tvPromotePercentThreeCategoryFour.text = "-${item.promotePercent}%"
            tvPromotePercentThreeCategoryFour.visibility = View.VISIBLE

            tvOriginalItemPriceCategoryFourProductThree.visibility = View.VISIBLE

            tvItemPriceCategoryFourProductThree.text = "${item.promotePrice.toLong().decimalSeparator()} Ks"

            tvOriginalItemPriceCategoryFourProductThree.text = item.originalPrice.toLong().decimalSeparator()

            tvOriginalItemPriceCategoryFourProductThree.paintFlags = tvOriginalItemPriceCategoryFourProductThree.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        CategoryFourProductThree_layout.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }
    // Slot 4 of block 4, with the same fragment-level synthetic access and url rule as slot 3.
    private fun bindC4P4(item: ProductListItem) {
        if(!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation)
                .into(ivItemCategoryFourProductFour)
        } else {
            Glide.with(this)
                .load(getImage("ic_landing_item_background", requireContext()))
                .into(ivItemCategoryFourProductFour)
        }
        tvItemNameCategoryFourProductFour.text = item.name.toString()
        // Any non-zero promotePercent, negative values included, takes the promoted branch.
        if (item.promotePercent == 0) {
            tvPromotePercentFourCategoryFour.text = ""
            tvPromotePercentFourCategoryFour.visibility = View.GONE

            tvItemPriceCategoryFourProductFour.text = "${item.originalPrice.toLong().decimalSeparator()} Ks"

            tvOriginalItemPriceCategoryFourProductFour.visibility = View.GONE
        } else {
            tvPromotePercentFourCategoryFour.text = "-${item.promotePercent}%"
            tvPromotePercentFourCategoryFour.visibility = View.VISIBLE

            tvOriginalItemPriceCategoryFourProductFour.visibility = View.VISIBLE

            tvItemPriceCategoryFourProductFour.text = "${item.promotePrice.toLong().decimalSeparator()} Ks"

            tvOriginalItemPriceCategoryFourProductFour.text = item.originalPrice.toLong().decimalSeparator()

            tvOriginalItemPriceCategoryFourProductFour.paintFlags = tvOriginalItemPriceCategoryFourProductFour.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        CategoryFourProductFour_layout.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    // Fills block 5. data holds at most five products, and the when binds only four slots, so a
    // fifth product is never shown here. Example: 7 products are cut to 5 by take, and the else
    // branch binds items 0 to 3.
    private fun getCategoryFiveList(itemData: MainCategory) {
        tvCategory5.text = itemData.name.trim()

        val data = if (itemData.productListBuyers.size < 5) {
            itemData.productListBuyers as ArrayList<ProductListItem>
        } else {
            itemData.productListBuyers.take(5) as ArrayList<ProductListItem>
        }

        if(!itemData.url.isNullOrEmpty()) Glide.with(requireContext()).load(itemData.url).into(imageCategory5)
        else Glide.with(requireContext()).load(getImage("ic_landing_item_background", requireContext())).into(imageCategory5)

        // Because data comes from the same product list, an empty list hides the block, just as in
        // blocks 1 to 4.
        if(data.isNotEmpty()) {
            layout_category_5.visibility = View.VISIBLE

            when (data.size) {
                1 -> {
                    bindC5P1(data[0])

                    CategoryFiveProductTwo_layout.visibility = View.GONE
                    CategoryFiveProductThree_layout.visibility = View.GONE
                    CategoryFiveProductFour_layout.visibility = View.GONE
                }
                2 -> {
                    bindC5P1(data[0])
                    bindC5P2(data[1])

                    CategoryFiveProductThree_layout.visibility = View.GONE
                    CategoryFiveProductFour_layout.visibility = View.GONE
                }
                3 -> {
                    bindC5P1(data[0])
                    bindC5P2(data[1])
                    bindC5P3(data[2])

                    CategoryFiveProductFour_layout.visibility = View.GONE
                }
                else -> {
                    bindC5P1(data[0])
                    bindC5P2(data[1])
                    bindC5P3(data[2])
                    bindC5P4(data[3])
                }
            }
        } else {
            layout_category_5.visibility = View.GONE
        }
        // Opens category search with type 2, this category's id, from set to home, and the trimmed
        // name.
        tv_view_more_category_5.setOnClickListener {
            val intent = SearchActivity.newIntent(requireContext())
            intent.putExtra("searchType", categorySearchType)
            intent.putExtra("categoryID", itemData.id)
            intent.putExtra("from", "home")
            intent.putExtra("Name", itemData.name.trim())
            requireContext().startActivity(intent)
        }
    }

    // Slot 1 of block 5 looks up its six views once into local values and then fills them, instead
    // of calling findViewById on every use.
    private fun bindC5P1(item: ProductListItem) {
        val categoryFiveImage = requireView().findViewById<ImageView>(R.id.ivItemCategoryFiveProductOne)
        val categoryFiveItemNameOne = requireView().findViewById<TextView>(R.id.tvItemNameCategoryFiveProductOne)
        val PromotePercentAmountOne = requireView().findViewById<TextView>(R.id.tvPromotePercentCategoryFiveProductOne)
        val categoryFiveItemPriceOne = requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFiveProductOne)
        val categoryFiveOriginalPriceOne = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFiveProductOne)
        val categoryFiveProductOneLayout = requireView().findViewById<ConstraintLayout>(R.id.CategoryFiveProductOne_layout)

        if (!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation).into(categoryFiveImage)
        } else {
            Glide.with(this).load(getImage("ic_landing_item_background", requireContext()))
                .into(categoryFiveImage)
        }

        categoryFiveItemNameOne.text = item.name.toString()

        // Example: promotePercent 10, promotePrice 9000 and originalPrice 10000 show -10%, 9000
        // with Ks, and 10000 struck out without a suffix.
        if (item.promotePercent == 0) {
            PromotePercentAmountOne.text = ""
            PromotePercentAmountOne.visibility = View.GONE
            categoryFiveItemPriceOne.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            categoryFiveOriginalPriceOne.visibility = View.GONE
        } else {
            PromotePercentAmountOne.text = "-" + item.promotePercent + "%"
            PromotePercentAmountOne.visibility = View.VISIBLE
            categoryFiveOriginalPriceOne.visibility = View.VISIBLE
            categoryFiveItemPriceOne.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            categoryFiveOriginalPriceOne.text =
                decimalSeparator(item.originalPrice.toLong())
            categoryFiveOriginalPriceOne.paintFlags =
                categoryFiveOriginalPriceOne.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        categoryFiveProductOneLayout.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    // Slot 2 of block 5; it uses the same local-lookup pattern and the same url rule as slot 1.
    private fun bindC5P2(item: ProductListItem) {
        val categoryFiveImageTwo = requireView().findViewById<ImageView>(R.id.ivItemCategoryFiveProductTwo)
        val categoryFiveItemNameTwo = requireView().findViewById<TextView>(R.id.tvItemNameCategoryFiveProductTwo)
        val PromotePercentAmountTwo = requireView().findViewById<TextView>(R.id.tvPromotePercentTwoCategoryFive)
        val categoryFiveItemPriceTwo = requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFiveProductTwo)
        val categoryFiveOriginalPriceTwo = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFiveProductTwo)
        val categoryFiveProductTwoLayout = requireView().findViewById<ConstraintLayout>(R.id.CategoryFiveProductTwo_layout)

        if (!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation).into(categoryFiveImageTwo)
        } else {
            Glide.with(this).load(getImage("ic_landing_item_background", requireContext()))
                .into(categoryFiveImageTwo)
        }

        categoryFiveItemNameTwo.text = item.name.toString()

        // With no promotion the price line shows originalPrice and the other two labels are
        // hidden; otherwise all three labels are shown.
        if (item.promotePercent == 0) {
            PromotePercentAmountTwo.text = ""
            PromotePercentAmountTwo.visibility = View.GONE
            categoryFiveItemPriceTwo.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            categoryFiveOriginalPriceTwo.visibility = View.GONE
        } else {
            PromotePercentAmountTwo.text = "-" + item.promotePercent + "%"
            PromotePercentAmountTwo.visibility = View.VISIBLE
            categoryFiveOriginalPriceTwo.visibility = View.VISIBLE
            categoryFiveItemPriceTwo.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            categoryFiveOriginalPriceTwo.text =
                decimalSeparator(item.originalPrice.toLong())
            categoryFiveOriginalPriceTwo.paintFlags =
                categoryFiveOriginalPriceTwo.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        categoryFiveProductTwoLayout.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    // Slot 3 of block 5, bound when data holds at least three products.
    private fun bindC5P3(item: ProductListItem) {
        val categoryFiveImageThree = requireView().findViewById<ImageView>(R.id.ivItemCategoryFiveProductThree)
        val categoryFiveItemNameThree = requireView().findViewById<TextView>(R.id.tvItemNameCategoryFiveProductThree)
        val PromotePercentAmountThree = requireView().findViewById<TextView>(R.id.tvPromotePercentThreeCategoryFive)
        val categoryFiveItemPriceThree = requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFiveProductThree)
        val categoryFiveOriginalPriceThree = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFiveProductThree)
        val categoryFiveProductThreeLayout = requireView().findViewById<ConstraintLayout>(R.id.CategoryFiveProductThree_layout)

        if (!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation).into(categoryFiveImageThree)
        } else {
            Glide.with(this).load(getImage("ic_landing_item_background", requireContext()))
                .into(categoryFiveImageThree)
        }

        categoryFiveItemNameThree.text = item.name.toString()

        if (item.promotePercent == 0) {
            PromotePercentAmountThree.text = ""
            PromotePercentAmountThree.visibility = View.GONE
            categoryFiveItemPriceThree.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            categoryFiveOriginalPriceThree.visibility = View.GONE
        } else {
            PromotePercentAmountThree.text = "-" + item.promotePercent + "%"
            PromotePercentAmountThree.visibility = View.VISIBLE
            categoryFiveOriginalPriceThree.visibility = View.VISIBLE
            categoryFiveItemPriceThree.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            categoryFiveOriginalPriceThree.text =
                decimalSeparator(item.originalPrice.toLong())
            categoryFiveOriginalPriceThree.paintFlags =
                categoryFiveOriginalPriceThree.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        categoryFiveProductThreeLayout.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    // Slot 4 of block 5, bound when data holds four or five products.
    private fun bindC5P4(item: ProductListItem) {
        val categoryFiveImageFour = requireView().findViewById<ImageView>(R.id.ivItemCategoryFiveProductFour)
        val categoryFiveItemNameFour = requireView().findViewById<TextView>(R.id.tvItemNameCategoryFiveProductFour)
        val PromotePercentAmountFour = requireView().findViewById<TextView>(R.id.tvPromotePercentFourCategoryFive)
        val categoryFiveItemPriceFour = requireView().findViewById<TextView>(R.id.tvItemPriceCategoryFiveProductFour)
        val categoryFiveOriginalPriceFour = requireView().findViewById<TextView>(R.id.tvOriginalItemPriceCategoryFiveProductFour)
        val categoryFiveProductFourLayout = requireView().findViewById<ConstraintLayout>(R.id.CategoryFiveProductFour_layout)

        if (!item.url.isNullOrEmpty()) {
            Glide.with(this).load(item.url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .placeholder(R.drawable.loading_animation).into(categoryFiveImageFour)
        } else {
            Glide.with(this).load(getImage("ic_landing_item_background", requireContext()))
                .into(categoryFiveImageFour)
        }

        categoryFiveItemNameFour.text = item.name.toString()

        // The struck-out label only ever gains the strike-through flag; it is hidden, not reset,
        // when there is no promotion.
        if (item.promotePercent == 0) {
            PromotePercentAmountFour.text = ""
            PromotePercentAmountFour.visibility = View.GONE
            categoryFiveItemPriceFour.text =
                decimalSeparator(item.originalPrice.toLong()) + " Ks"
            categoryFiveOriginalPriceFour.visibility = View.GONE
        } else {
            PromotePercentAmountFour.text = "-" + item.promotePercent + "%"
            PromotePercentAmountFour.visibility = View.VISIBLE
            categoryFiveOriginalPriceFour.visibility = View.VISIBLE
            categoryFiveItemPriceFour.text =
                decimalSeparator(item.promotePrice.toLong()) + " Ks"
            categoryFiveOriginalPriceFour.text =
                decimalSeparator(item.originalPrice.toLong())
            categoryFiveOriginalPriceFour.paintFlags =
                categoryFiveOriginalPriceFour.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        categoryFiveProductFourLayout.setOnClickListener {
            val intent = ProductDetailActivity.newIntent(requireContext())
            intent.putExtra("from", "productDetail")
            intent.putExtra("productID", item.productId)
            requireContext().startActivity(intent)
        }
    }

    // Fills block 6 with a horizontal RecyclerView through EachCategoryAdapter instead of fixed
    // slots. It shows or hides view_reward together with the block, and taps on its items go to
    // onEachCategoryItemClick.
    private fun getCategorySixList(itemData: MainCategory){
        //category 6
        requireView().findViewById<TextView>(R.id.tvCategory6).text = itemData.name.trim()
        val itemList = if(itemData.productListBuyers.size < 5){
            itemData.productListBuyers as ArrayList<ProductListItem>
        } else {
            itemData.productListBuyers.take(10) as ArrayList<ProductListItem>
        }
        if(itemData.url.isNullOrEmpty()){
            Glide.with(requireContext()).load(getImage("ic_landing_item_background", requireContext())).into(requireView().findViewById<ImageView>(R.id.imageCategory6))
        } else{
            Glide.with(requireContext()).load(itemData.url).into(requireView().findViewById<ImageView>(R.id.imageCategory6))
        }
        if(itemData.productListBuyers.isNullOrEmpty().not()){
            requireView().findViewById<ConstraintLayout>(R.id.layout_category_6).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_reward).visibility = View.VISIBLE
            eachCategoryAdapter = EachCategoryAdapter(itemList , this)
            requireView().findViewById<RecyclerView>(R.id.rvCategory6).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvCategory6).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.rvCategory6).adapter = eachCategoryAdapter
        } else{
            requireView().findViewById<ConstraintLayout>(R.id.layout_category_6).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_reward).visibility = View.GONE
        }
        // Unlike the other category view-more links, this one sends no from extra; it sends only
        // the search type, the category id and the trimmed name.
        requireView().findViewById<TextView>(R.id.tv_view_more_category_6).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = SearchActivity.newIntent(requireContext())
                intent.putExtra("searchType",categorySearchType)
                intent.putExtra("categoryID",itemData.id)
                intent.putExtra("Name",itemData.name.trim())
                requireContext().startActivity(intent)
            }
        })
    }

    // Requests page 1 with up to 50 landing categories and routes the ones with products, by
    // index, to the six block fillers. LOADING hides blocks 1 to 5; block 6 is shown or hidden
    // only inside getCategorySixList. ERROR is not handled, so blocks keep their last state.
    private fun getRequireCategoryList(){
        requireCategoryList = ArrayList()
        itemListP = ArrayList()
        // The list is recreated on each call to this method, but each SUCCESS emission appends to
        // it.
        landingViewModel.getRequireCategoryListLanding(1, 50).observe(viewLifecycleOwner, {
            when(it.status){
                Resource.Status.SUCCESS ->{
                    val data = it.data?.mainCategory
                    if(data.isNullOrEmpty().not()){
                        for(items in data!!){
                            // Only categories with products are kept, so the five slots fill in
                            // order from non-empty categories. If the second category is empty,
                            // the third one fills slot 2. Anything past the sixth is not placed by
                            // this loop.
                            if(items.productListBuyers.isNullOrEmpty().not()){
                                requireCategoryList.add(items)
                            }
                        }
                        // Example: with two kept categories, only blocks 1 and 2 are filled.
                        // Blocks 3 to 5 stay as the LOADING step left them, which is hidden.
                        for(i in requireCategoryList.indices){
                            when(i){
                                0 ->  getCategoryOneList(requireCategoryList[i])
                                1 -> getCategoryTwoList(requireCategoryList[i])
                                2 -> getCategoryThreeList(requireCategoryList[i])
                                3 -> getCategoryFourList(requireCategoryList[i])
                                4 -> getCategoryFiveList(requireCategoryList[i])
                                5 -> getCategorySixList(requireCategoryList[i])
                            }
                        }
                    }
                }
                Resource.Status.LOADING ->{
                    requireView().findViewById<ConstraintLayout>(R.id.layout_category_1).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layout_category_2).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layout_category_3).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layout_category_4).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layout_category_5).visibility = View.GONE
                }
            }
        })
    }

    // Category-grid taps open search with the literal type 10, the tapped category id and its
    // name. position is not used, and no from extra is sent.
    override fun onCategoryItemClick(position: Int, categoryID: Int, name: String) {
        val intent = SearchActivity.newIntent(requireContext())
        intent.putExtra("searchType", 10)
        intent.putExtra("categoryID",categoryID)
        intent.putExtra("Name",name)
        requireContext().startActivity(intent)
    }

    // Promotion taps open product detail with from set to productDetail and the tapped product id;
    // position is not used.
    override fun onPromoItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(requireContext())
        intent.putExtra("from","productDetail")
        intent.putExtra("productID",productID)
        requireContext().startActivity(intent)
    }

    // New-item taps open product detail in the same way as promotion taps.
    override fun onNewItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(requireContext())
        intent.putExtra("from","productDetail")
        intent.putExtra("productID",productID)
        requireContext().startActivity(intent)
    }

    // Taps inside block 6's row open product detail for the tapped product id.
    override fun onEachCategoryItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(requireContext())
        intent.putExtra("from","productDetail")
        intent.putExtra("productID",productID)
        requireContext().startActivity(intent)
    }

    // Observes cart detail with the activity as lifecycle owner, unlike the loaders that use
    // viewLifecycleOwner. SUCCESS recomputes the quantity sum and shows it on the badge, or hides
    // the badge when the sum is zero. Other states leave the badge unchanged. data!! throws on a
    // null SUCCESS payload.
    private fun loadCartData(){
        cartViewModel.getCartDetail().observe(requireActivity(), Observer {
            when(it.status){
                Resource.Status.SUCCESS -> {
                    calculateTotalCount(it.data!!.productInfo)
                    if(totalCountInCart != 0){
                        countTextView.text = totalCountInCart.toString()
                        countTextView.visibility = View.VISIBLE
                    } else{
                        countTextView.visibility = View.GONE
                    }
                }
                else ->{

                }
            }
        })
    }

    // Sums qty over every cart line. Example: quantities 2, 3 and 1 give 6, and an empty list
    // gives 0, which hides the badge.
    private fun calculateTotalCount(productInfo: ArrayList<CartResponseData.ProductInfo>) {
        totalCountInCart = 0
        if(productInfo.size == 0){
            totalCountInCart = 0
        } else {
            for(items in productInfo){
                totalCountInCart += items.qty
            }
        }
    }

    // Re-reads the login flags on every start, so returning from LoginActivity after signing in
    // enables the cart count and rewards without recreating the view.
    override fun onStart() {
        super.onStart()
        IS_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_login), false)
        IS_FACEBOOK_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_facebook_register), false)
        if(IS_LOGIN || IS_FACEBOOK_LOGIN) {
            loadCartData()
            getRewardList()
        }
    }

    // Runs after each onStart, so a signed-in start calls getRewardList from both methods.
    override fun onResume() {
        super.onResume()
        if(IS_LOGIN || IS_FACEBOOK_LOGIN){
            getRewardList()
        }
    }

    // Stores the tapped id, rebuilds the brand grid from the list kept in the view model so the
    // adapter gets the new id, and then opens BrandActivity with brandType set to detail and the
    // brand id.
    override fun onBrandClick(brandID: Int) {
        selectBrandID = brandID
        setUpBrand(landingViewModel.getBrandList())
        val intent = BrandActivity.newIntent(requireContext())
        intent.putExtra("brandType","detail")
        intent.putExtra("brandID",brandID)
        startActivity(intent)
    }

    // Popular-item taps open product detail with only the product id; unlike the other product
    // taps, no from extra is sent.
    override fun onPopularItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(requireContext())
        intent.putExtra("productID",productID)
        requireContext().startActivity(intent)
    }
}
