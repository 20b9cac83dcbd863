package com.jalroza.queenofdreamerbuyer.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.MainCategory
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.model.viewmodels.BannerViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.LandingViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandActivity
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandListAdapter
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.ui.search.SearchActivity
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.getImage
import kotlin.properties.Delegates

class HomeFragment : Fragment() , MainCategoryListAdapter.ItemClickListener, PromotionItemAdapter.ItemClickListener,
    NewItemAdapter.ItemClickListener, EachCategoryAdapter.ItemClickListener, BrandListAdapter.OnClickListener,PopularItemAdapter.ItemClickListener {

    private lateinit var requireCategoryList: ArrayList<MainCategory>
    private val landingViewModel by activityViewModels<LandingViewModel>()
    private val bannerViewModel by activityViewModels<BannerViewModel>()
    private val cartViewModel by activityViewModels<CartViewModel>()
    private lateinit var sharedPref: AppSharedPreference
    private var totalCountInCart = 0
    private lateinit var eachCategoryAdapter : EachCategoryAdapter
    private lateinit var itemListP: ArrayList<ProductListItem>
    private var selectBrandID = 0
    /**
     * Delegates.notNull throws IllegalStateException if these are read before onStart assigns
     * them.
     */
    private var IS_LOGIN by Delegates.notNull<Boolean>()
    private var IS_FACEBOOK_LOGIN by Delegates.notNull<Boolean>()

    private fun getCategorySixList(itemData: MainCategory){
        //category 6
        requireView().findViewById<TextView>(R.id.tvCategory6).text = itemData.name.trim()
        // Lists under five items are shown whole; longer lists are capped at ten, so 3 items show
        // 3, 7 show 7 and 12 show the first 10.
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
        // The category layout and view_reward are shown or hidden together, so both vanish when
        // this category has no products.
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
        requireView().findViewById<TextView>(R.id.tv_view_more_category_6).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = SearchActivity.newIntent(requireContext())
                // The view-more link sends categorySearchType (2), while a main-category tap sends
                // 10.
                intent.putExtra("searchType",categorySearchType)
                intent.putExtra("categoryID",itemData.id)
                intent.putExtra("Name",itemData.name.trim())
                requireContext().startActivity(intent)
            }
        })
    }

    private fun getRequireCategoryList(){
        // Both lists are rebuilt on each call, so categories from an earlier call are not carried
        // into the slot loop.
        requireCategoryList = ArrayList()
        itemListP = ArrayList()
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed,
        // since the handlers call requireView().
        landingViewModel.getRequireCategoryListLanding(1, 50).observe(viewLifecycleOwner, {
            when(it.status){
                Resource.Status.SUCCESS ->{
                    val data = it.data?.mainCategory
                    if(data.isNullOrEmpty().not()){
                        for(items in data!!){
                            // Only categories with products are kept, so the five slots fill in
                            // order from non-empty categories. If the second category is empty,
                            // the third one fills slot 2. Anything past the fifth is not placed by
                            // this loop.
                            if(items.productListBuyers.isNullOrEmpty().not()){
                                requireCategoryList.add(items)
                            }
                        }
                        for(i in requireCategoryList.indices){
                            when(i){
                                0 ->  getCategoryOneList(requireCategoryList[i])
                                1 -> getCategoryTwoList(requireCategoryList[i])
                                2 -> getCategoryThreeList(requireCategoryList[i])
                                3 -> getCategoryFourList(requireCategoryList[i])
                                4 -> getCategoryFiveList(requireCategoryList[i])
                            }
                        }
                    }
                }
                // While loading, all five slots are hidden. Any status other than SUCCESS or
                // LOADING leaves them as they are.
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

    override fun onCategoryItemClick(position: Int, categoryID: Int, name: String) {
        val intent = SearchActivity.newIntent(requireContext())
        intent.putExtra("searchType", 10)
        intent.putExtra("categoryID",categoryID)
        intent.putExtra("Name",name)
        requireContext().startActivity(intent)
    }

    override fun onPromoItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(requireContext())
        intent.putExtra("from","productDetail")
        intent.putExtra("productID",productID)
        requireContext().startActivity(intent)
    }

    override fun onNewItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(requireContext())
        intent.putExtra("from","productDetail")
        intent.putExtra("productID",productID)
        requireContext().startActivity(intent)
    }

    override fun onEachCategoryItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(requireContext())
        intent.putExtra("from","productDetail")
        intent.putExtra("productID",productID)
        requireContext().startActivity(intent)
    }

    /**
     * This is the searchType sent by the category 6 view-more link.
     */
    private var categorySearchType = 2

    private fun loadCartData(){
        // Only SUCCESS updates the badge; other statuses leave the last count shown. The observer
        // is tied to the activity's lifecycle, not the view's.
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

    /**
     * This is the sum of item quantities, not the number of lines. For example, quantities 2 and 3
     * give 5, and an empty cart gives 0, which hides the badge.
     */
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

    /**
     * The login flags are re-read from preferences on every start, so onResume, which always
     * follows onStart, sees current values.
     */
    override fun onStart() {
        super.onStart()
        IS_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_login), false)
        IS_FACEBOOK_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_facebook_register), false)
        if(IS_LOGIN || IS_FACEBOOK_LOGIN) {
            loadCartData()
            // getRewardList also runs in onResume, so a normal start calls it twice.
            getRewardList()
        }
    }

    override fun onResume() {
        super.onResume()
        if(IS_LOGIN || IS_FACEBOOK_LOGIN){
            getRewardList()
        }
    }

    override fun onBrandClick(brandID: Int) {
        selectBrandID = brandID
        setUpBrand(landingViewModel.getBrandList())
        val intent = BrandActivity.newIntent(requireContext())
        intent.putExtra("brandType","detail")
        intent.putExtra("brandID",brandID)
        startActivity(intent)
    }

    /**
     * Unlike the other product taps, this one sends no "from" extra.
     */
    override fun onPopularItemClick(position: Int, productID: Int) {
        val intent = ProductDetailActivity.newIntent(requireContext())
        intent.putExtra("productID",productID)
        requireContext().startActivity(intent)
    }
}
