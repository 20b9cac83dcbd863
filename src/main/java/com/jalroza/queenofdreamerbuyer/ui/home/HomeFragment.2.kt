package com.jalroza.queenofdreamerbuyer.ui.home

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.response.BannerItem
import com.jalroza.queenofdreamerbuyer.model.response.Brand
import com.jalroza.queenofdreamerbuyer.model.response.Category
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.brand.BrandListAdapter
import java.util.Timer
import java.util.TimerTask

// This file shows part 2 of 11 of the HomeFragment class. It holds the home screen's
// banner sliders, brand grid and category loading, with their dot indicators and timers.
// Members used here but declared in other parts:
//   private val bannerViewModel: BannerViewModel
//   private val landingViewModel: LandingViewModel
//   private fun setUpCategoryItems(allAvailableCategories: ArrayList<Category>)
//   private fun showToast(message: String)
//   the initialisation of bannerTypeOne and bannerTypeTwo
class HomeFragment : Fragment(R.layout.frag_home_1), MainCategoryListAdapter.ItemClickListener
    , PromotionItemAdapter.ItemClickListener, NewItemAdapter.ItemClickListener
    , EachCategoryAdapter.ItemClickListener,
    BrandListAdapter.OnClickListener,PopularItemAdapter.ItemClickListener {
    private lateinit var brandAdapter: BrandListAdapter
    private var selectBrandID = 0

    private fun getAllCategoryList() {
        landingViewModel.getCategoryList_2().observe(viewLifecycleOwner, object :
            Observer<Resource<ArrayList<Category>?>> {
            override fun onChanged(resource: Resource<ArrayList<Category>?>?) {
                // The observer assumes a Resource is always delivered; a null value throws here.
                when (resource!!.status) {
                    Resource.Status.LOADING -> {
                        view?.findViewById<ConstraintLayout>(R.id.constAllCategoryItem)?.isVisible = false
                        view?.findViewById<CircularProgressIndicator>(R.id.progress_categoryItems)?.isVisible = true
                    }
                    Resource.Status.SUCCESS -> {
                        resource.data?.let {
                            // The list is stored in the view model before the grid is built from
                            // it.
                            landingViewModel.setAllCategories(it)
                            setUpCategoryItems(it)
                        }
                        view?.findViewById<ConstraintLayout>(R.id.constAllCategoryItem)?.isVisible = true
                        view?.findViewById<CircularProgressIndicator>(R.id.progress_categoryItems)?.isVisible = false
                    }
                    Resource.Status.ERROR -> {
                        // On error the content container is shown again so the spinner does not
                        // stay visible.
                        showToast("Whoop! ${resource.message}")
                        view?.findViewById<ConstraintLayout>(R.id.constAllCategoryItem)?.isVisible = true
                        view?.findViewById<CircularProgressIndicator>(R.id.progress_categoryItems)?.isVisible = false
                    }
                }
            }

        })
    }

    private fun getBrand() {
       landingViewModel.getBrand().observe(viewLifecycleOwner, object : Observer<Resource<ArrayList<Brand>>> {
           override fun onChanged(resource: Resource<ArrayList<Brand>>?) {
               when (resource!!.status) {
                   Resource.Status.LOADING -> {
                       // The brand section starts hidden and is only shown by setUpBrand with a
                       // non-empty list, so an error or an empty result leaves it hidden.
                       requireView().findViewById<ConstraintLayout>(R.id.layoutViewByBrands).visibility = View.GONE
                   }
                   Resource.Status.SUCCESS -> {
                       // SUCCESS is expected to carry data; a null list throws here.
                       landingViewModel.setBrandList(resource.data!!)
                       setUpBrand(resource.data)
                   }

                   Resource.Status.ERROR -> {

                   }
               }
           }

       })
    }



    private fun setUpBrand(data: ArrayList<Brand>?) {
        if (data !=null){
            // An empty brand list leaves the section in whatever visibility it already had.
            if (data.isNotEmpty()){
                requireView().findViewById<ConstraintLayout>(R.id.layoutViewByBrands).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_brand)?.visibility = View.VISIBLE
                // The adapter is given selectBrandID, which starts at 0.
                brandAdapter = BrandListAdapter(data,selectBrandID,this,"home")
                // Brands are laid out three per row.
                requireView().findViewById<RecyclerView>(R.id.rvBrandList)?.layoutManager = GridLayoutManager(context,3)
                requireView().findViewById<RecyclerView>(R.id.rvBrandList)?.adapter = brandAdapter
            }
        }
    }
    //@--------------------------------------------slide Banner---------------------------------------------

    private var dotscount = 0
    private var dotsTwo: Array<ImageView?>? = null
    private var dotscountTwo = 0
    private var dots: Array<ImageView?>? = null
    private lateinit var bannerListOne: ArrayList<BannerItem>
    private lateinit var bannerListTwo: ArrayList<BannerItem>
    private lateinit var bannerImageAdapter: BannerImageListAdapter
    private lateinit var bannerImageTwoAdapter: BannerImageListTowAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var timerTwo: Timer
    private lateinit var handlerTwo: Handler
    private lateinit var timer: Timer
    private lateinit var handler: Handler
    private var currentPosition = 0
    private var currentPositionTwo = 0
    private val snapHelper: SnapHelper = PagerSnapHelper()
    private val bannerTypeOne: Int
    private val bannerTypeTwo: Int

    private fun doForSliderTwo(bannerSize: Int) {
        dotscountTwo = bannerSize
        // The array length matches the dot count, so every index used by the scroll listener below
        // is in range.
        dotsTwo = arrayOfNulls(bannerSize)

        //adding each slider dot to the linear layout
        if (requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).parent != null) (requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).removeAllViews())

        // One dot per banner, created inactive; dots are removed and rebuilt on every call, so a
        // reload does not add duplicates.
        for (i in 0 until dotscountTwo) {
            dotsTwo?.set(i, ImageView(requireContext()))
            dotsTwo?.get(i)?.setImageResource(R.drawable.non_active_dot)
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // setMargins takes pixels, not dp, so the dot spacing varies with screen density.
            params.setMargins(5, 0, 5, 0)
            requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).addView(dotsTwo?.get(i), params)
        }

        //first dot image
        dotsTwo!![0]?.setImageResource(R.drawable.active_dot)

        //set current position indicator
        requireView().findViewById<RecyclerView>(R.id.rvImageListTwo)
            .setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // get current position
                    val pos: Int = layoutManager.findFirstVisibleItemPosition()

                    //setting all the indicator not active
                    for (i in 0 until dotscountTwo) {
                        dotsTwo!![i]?.setImageResource(R.drawable.non_active_dot)
                    }
                    //set selected page activated
                    dotsTwo!![pos]?.setImageResource(R.drawable.active_dot)
                }
            })
    }


    private fun getDiscountBannerTwo() {
        bannerListTwo = arrayListOf<BannerItem>()
        bannerViewModel.getBannerList(bannerTypeTwo).observe(viewLifecycleOwner, object : Observer<Resource<List<BannerItem>>> {
            override fun onChanged(resource: Resource<List<BannerItem>>?) {
                when (resource?.status) {
                    Resource.Status.SUCCESS -> {
                        // A missing or empty banner list hides the whole second banner block,
                        // including its dots.
                        if (resource.data?.isNotEmpty() == true) {

                            // show the banner layout
                            requireView().findViewById<RelativeLayout>(R.id.bannerTwoLayout).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rvImageListTwo).visibility =
                                View.VISIBLE

                            requireView().findViewById<LinearLayout>(R.id.imageSliderDotsTwo).visibility =
                                View.VISIBLE
                            val mBannerList = if (resource.data != null) resource.data as ArrayList<BannerItem> else ArrayList()

                            // Refilled in place because bannerImageTwoAdapter is given this same
                            // list instance.
                            bannerListTwo.clear()
                            bannerListTwo.addAll(mBannerList)

                            // set second layout
                            //**********************
                            layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            bannerImageTwoAdapter = BannerImageListTowAdapter(bannerListTwo)

                            requireView().findViewById<RecyclerView>(R.id.rvImageListTwo).layoutManager =
                                layoutManager
                            requireView().findViewById<RecyclerView>(R.id.rvImageListTwo).adapter =
                                bannerImageTwoAdapter
                            snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvImageListTwo))
                            doForSliderTwo(bannerListTwo.size)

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

    private fun getDiscountBannerOne() {
        bannerListOne = arrayListOf<BannerItem>()
        bannerViewModel.getBannerList(bannerTypeOne).observe(viewLifecycleOwner, object : Observer<Resource<List<BannerItem>>> {
            override fun onChanged(resource: Resource<List<BannerItem>>?) {
                when (resource?.status) {
                    Resource.Status.SUCCESS -> {
                        // A missing or empty response hides the first banner block, its list and
                        // its dots.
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
                            // Only banners whose isWeb() is 0 go into the first slider.
                            resource.data?.map {
                                if (it.isWeb() == 0) {
                                    mBannerList.add(it)
                                }
                            }

                            // The adapter is built on bannerListOne itself, so the list is
                            // refilled in place rather than replaced.
                            bannerListOne.clear()
                            bannerListOne.addAll(mBannerList)
                            //**********************
                            layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            bannerImageAdapter = BannerImageListAdapter(bannerListOne)

                            // layout one
                            requireView().findViewById<RecyclerView>(R.id.rvImageListOne).layoutManager =
                                layoutManager
                            requireView().findViewById<RecyclerView>(R.id.rvImageListOne).adapter =
                                bannerImageAdapter
                            snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvImageListOne))
                            doForSliderOne(bannerListOne.size)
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

    private fun createMenuImageSlideShow() {
        val update: Runnable = Runnable {
            // requireView() throws once the fragment's view is gone, so a tick that arrives after
            // that is caught and logged instead of crashing.
            try {
                // Wraps the index so the slideshow loops: with 3 banners the positions shown are
                // 0, 1, 2, 0, 1, ...
                if (currentPosition == bannerListOne.size) {
                    currentPosition = 0
                }
                // The post-increment scrolls to the current index and then advances it for the
                // next tick.
                requireView().findViewById<RecyclerView>(R.id.rvImageListOne).scrollToPosition(
                    currentPosition++
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Handler() binds to the looper of the calling thread; this is reached from a LiveData
        // observer, so posted updates run on the main thread.
        handler = Handler()
        // TimerTask.run executes on the Timer's own background thread, so the scroll is handed to
        // the main thread through the handler rather than touching views here.
        timer = Timer() // This will create a new Thread
        // The first slide change comes after 4000 ms, then one every 3000 ms.
        timer.schedule(object : TimerTask() {
            // task to be scheduled
            override fun run() {
                handler.post(update)
            }
        }, 4000, 3000)
    }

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

        handlerTwo = Handler()
        timerTwo = Timer() // This will create a new Thread
        // The second slider starts after 1500 ms and then advances every 1000 ms.
        timerTwo.schedule(object : TimerTask() {
            // task to be scheduled
            override fun run() {
                handlerTwo.post(update)
            }
        }, 1500, 1000)
    }


    private fun doForSliderOne(bannerSize: Int) {
        dotscount = bannerSize
        dots = arrayOfNulls(bannerSize)

        //adding each slider dot to the linear layout
        if (requireView().findViewById<LinearLayout>(R.id.imageSliderDots).parent != null) requireView().findViewById<LinearLayout>(
            R.id.imageSliderDots
        ).removeAllViews()
        // One dot per banner, all inactive at first; the active one is marked after the loop.
        for (i in 0 until dotscount) {
            dots?.set(i, ImageView(requireContext()))
            dots?.get(i)?.setImageResource(R.drawable.non_active_dot)
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // Margins are in pixels, so this spacing varies with screen density.
            params.setMargins(2, 0, 2, 0)
            requireView().findViewById<LinearLayout>(R.id.imageSliderDots).addView(dots?.get(i), params)
        }

        //first dot image
        if (dotscount > 0) dots!![0]?.setImageResource(R.drawable.active_dot)
        //set current position indicator
        requireView().findViewById<RecyclerView>(R.id.rvImageListOne)
            .setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // get current position
                    val pos: Int = layoutManager.findFirstVisibleItemPosition()


                    //setting all the indicator not active
                    for (i in 0 until dotscount) {
                        dots!![i]?.setImageResource(R.drawable.non_active_dot)
                    }
                    //set selected page activated
                    if (pos in 0 until dotscount) dots!![pos]?.setImageResource(R.drawable.active_dot)
                }
            })
    }

    }
