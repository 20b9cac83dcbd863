package com.jalroza.queenofdreamerbuyer.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.MainCategory
import com.jalroza.queenofdreamerbuyer.model.response.NewItems
import com.jalroza.queenofdreamerbuyer.model.response.PopularItems
import com.jalroza.queenofdreamerbuyer.model.response.ProductListItem
import com.jalroza.queenofdreamerbuyer.model.response.PromotionItems
import com.jalroza.queenofdreamerbuyer.model.response.RewardItem
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandListAdapter
import com.jalroza.queenofdreamerbuyer.ui.search.SearchActivity
import com.jalroza.queenofdreamerbuyer.util.getImage

/**
 * The fragment is the click listener for every adapter it builds, which is why `this` is passed
 * into each one.
 */
class HomeFragment : Fragment(), MainCategoryListAdapter.ItemClickListener,
    PromotionItemAdapter.ItemClickListener, NewItemAdapter.ItemClickListener,
    EachCategoryAdapter.ItemClickListener, BrandListAdapter.OnClickListener,
    PopularItemAdapter.ItemClickListener {

    private var rewardAdapter: RewardItemAdapter?= null

    private var newAdapter: NewItemAdapter?= null
    private var promotionAdapter: PromotionItemAdapter?= null

    private var popularAdapter: PopularItemAdapter?= null

    // The landing content is shown once the category, promotion and new-item lists have loaded
    private var isReadyDataForPromotedItemList = false
    private var isReadyDataForNewItemList = false
    private var isReadyDataForPopularItemList = false
    private var isReadyDataForGetAllCategory = false

    private var categorySearchType = 2
    private val rewardPageNumber = 0
    private val rewardPageSize = 0


    private fun getPromotionItemList(){
        landingViewModel.getPromotionItemList(1,10).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {}
                    Resource.Status.SUCCESS -> {
                        // The flag is set before the empty check, so an empty promotion list still
                        // counts as loaded.
                        isReadyDataForPromotedItemList = true
                        // Each success handler sets its own flag and then checks all three, so
                        // whichever load finishes last reveals the landing, in any order.
                        if (isReadyDataForPromotedItemList && isReadyDataForGetAllCategory && isReadyDataForNewItemList ) {
                            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
                        }
                        // A successful result must carry a non-null list here. An empty one hides
                        // the whole promotion section instead of binding an adapter.
                        if (resource.data!!.isNotEmpty()){
                            promotionAdapter = PromotionItemAdapter(resource.data as ArrayList<PromotionItems>, this)
                            requireView().findViewById<RecyclerView>(R.id.rvPromoItems).layoutManager = GridLayoutManager(activity, 3)
                            requireView().findViewById<RecyclerView>(R.id.rvPromoItems).setHasFixedSize(true)
                            requireView().findViewById<RecyclerView>(R.id.rvPromoItems).adapter = promotionAdapter
                        }
                        else{
                            requireView().findViewById<ConstraintLayout>(R.id.layout_promotion).visibility = View.GONE
                        }

                    }
                    // On error only the loading layout is hidden. The landing layout is left as it
                    // was, so it shows only if another handler already revealed it.
                    Resource.Status.ERROR -> {
                        requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                    }
                    Resource.Status.EXCEPTION -> {}
                }
            })
    }


    private fun getNewItemList(){
        landingViewModel.getNewItemList(1,6).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {}
                    Resource.Status.SUCCESS -> {
                        isReadyDataForNewItemList = true
                        if (isReadyDataForGetAllCategory && isReadyDataForPromotedItemList && isReadyDataForNewItemList) {
                            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
                        }
                        // Unlike promotions, this adapter is bound even when the list is empty,
                        // and the cast requires the data to be an ArrayList.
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


    private fun getPopularItemList(){
        landingViewModel.getPopularItemList(1,10).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when(resource.status){
                    // The popular section stays hidden while loading and on error. Only a
                    // non-empty success (below) makes it visible.
                    Resource.Status.LOADING -> {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_popular).visibility = View.GONE
                    }
                    Resource.Status.SUCCESS -> {
                        isReadyDataForPopularItemList = true
                        // This check uses the popular flag in place of the new-item flag, so this
                        // handler can reveal the landing without the new-item list having loaded.
                        if (isReadyDataForGetAllCategory && isReadyDataForPromotedItemList && isReadyDataForPopularItemList) {
                            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
                        }
                        if (!resource.data.isNullOrEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_popular).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.view_popular).visibility = View.VISIBLE
                            // The list is capped at six. For example, 10 returned items show the
                            // first 6, which is three rows in the two-column grid.
                            val productList = if (resource.data.size < 6) {
                                resource.data as ArrayList<PopularItems>
                            } else {
                                resource.data.take(6) as ArrayList<PopularItems>
                            }

                            popularAdapter = PopularItemAdapter(productList, this)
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


    private fun getRewardList(){
        landingViewModel.getRewardList(rewardPageNumber,rewardPageSize).observe(
            viewLifecycleOwner,
            Observer { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {

                    }
                    Resource.Status.SUCCESS -> {
                        // Rewards set no readiness flag. They only hide the loading layout once
                        // the other three lists are in, and only a non-empty reward list shows the
                        // landing from here.
                        if (isReadyDataForPromotedItemList && isReadyDataForGetAllCategory && isReadyDataForNewItemList) {
                            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                        }
                        if (resource.data!!.isNotEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.layout_reward).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.layoutLanding).visibility = View.VISIBLE
                        }
                        // The adapter is bound even for an empty list, so the grid is replaced on
                        // every success.
                        rewardAdapter = RewardItemAdapter(resource.data as ArrayList<RewardItem>)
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


    private fun getCategoryOneList(itemData : MainCategory){
        requireView().findViewById<TextView>(R.id.tvCategory1).text = itemData.name.trim()

        val productList = if (itemData.productListBuyers.size < 5) {
            itemData.productListBuyers as java.util.ArrayList<ProductListItem>
        } else {
            itemData.productListBuyers.take(3) as java.util.ArrayList<ProductListItem>
        }

        // A null or empty url falls back to the bundled background image.
        if (itemData.url.isNullOrEmpty()){
            Glide.with(requireContext()).load(
                "ic_landing_item_background".getImage(requireContext()) ).into(requireView().findViewById<ImageView>(R.id.imageCategory1))
        }
        else{
            Glide.with(requireContext()).load(itemData.url).into(requireView().findViewById<ImageView>(R.id.imageCategory1))
        }

        if (itemData.productListBuyers.isNotEmpty()){
            requireView().findViewById<ConstraintLayout>(R.id.layout_category_1).visibility = View.VISIBLE
            // The branch follows the full product list, not the trimmed copy above. Sizes 1 to 3
            // bind that many slots and hide the rest, while 4 or more fill all four slots and
            // ignore extra items.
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
            // A category with no products hides its whole block, including the view-more link.
            requireView().findViewById<ConstraintLayout>(R.id.layout_category_1).visibility = View.GONE
        }

        // Each call replaces the previous listener, so the link always opens the most recently
        // bound category.
        requireView().findViewById<TextView>(R.id.tv_view_more_category_1).setOnClickListener {
            requireContext().apply {
                startActivity(SearchActivity.newIntent(this).apply {
                    // categorySearchType is passed as searchType along with the category id, and
                    // "from" is fixed to "home" for the search screen.
                    putExtra("searchType", categorySearchType)
                    putExtra("categoryID", itemData.id)
                    putExtra("from", "home")
                    putExtra("Name", itemData.name.trim())
                })
            }
        }
    }

}
