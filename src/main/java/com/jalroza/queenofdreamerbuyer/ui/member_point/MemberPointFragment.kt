/*
 * Shows the signed-in user's member level, point total and expiry date, plus a paged list of
 * reward products. When the view is created it reads the user id and language flags, then chains
 * two requests: the member-level config is fetched first, and only its success handler fetches the
 * user's points, because setUpDataToView looks up the user's level in that config. Reward products
 * load one page at a time, and a scroll listener asks for the next page when the end of the list
 * is reached. Pages pile up in the activity-scoped view model, and each page rebuilds the adapter
 * over the whole list.
 */
package com.jalroza.queenofdreamerbuyer.ui.member_point

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.databinding.FragmentMemberPointBinding
import com.jalroza.queenofdreamerbuyer.model.response.MPResponse
import com.jalroza.queenofdreamerbuyer.model.response.RewardProductResponse
import com.jalroza.queenofdreamerbuyer.model.viewmodels.MemberPointViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.convertDate
import com.jalroza.queenofdreamerbuyer.util.showSnackBar
import com.jalroza.queenofdreamerbuyer.util.showToast

class MemberPointFragment : Fragment() {
    private var _binding: FragmentMemberPointBinding?= null
    /**
     * Throws if read while _binding is null, so it may only be used while the fragment's view
     * exists.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so mpData, memberLevelData and rewardItems outlive this
     * fragment's view.
     */
    private val memberPointViewModel by activityViewModels<MemberPointViewModel>()
    private lateinit var loadingDialog: LoadingDialog
    /**
     * One-based page index for the reward list; only the scroll listener increments it.
     */
    private var pageNumber = 1
    private lateinit var pointAdapter: PointItemAdapter
    /**
     * Set when a touch scroll starts and cleared as soon as the end is reached, so one drag can
     * trigger at most one page request or toast.
     */
    private var isScrolling: Boolean = false
    private lateinit var manager: LinearLayoutManager
    private var currentItems:Int =0
    private var totalItems:Int=0
    private var scrollOutItems:Int =0
    private var userID:Int =0
    private lateinit var sharedPreference: AppSharedPreference
    /**
     * Holds only the most recently received page, not the accumulated list; its size decides
     * whether another page is requested.
     */
    private lateinit var resultList: List<RewardProductResponse>
    lateinit var languageSharedPreference: LanguageSharedPreference
    /**
     * The description is set only when one of these flags is true, checked in the order unicode,
     * english, zawgyi; if all are false, the description text is left as it was.
     */
    private var isUnicode:Boolean =false
    private var isZawgyi:Boolean=false
    private var isEnglish:Boolean=false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        _binding = FragmentMemberPointBinding.inflate(inflater,container,false)
        loadingDialog = LoadingDialog(requireActivity())
        sharedPreference = AppSharedPreference(requireContext())

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        manager = LinearLayoutManager(context)
        languageSharedPreference = LanguageSharedPreference(requireContext())
        isUnicode = languageSharedPreference.getValueBoolean("unicode",false)
        isZawgyi = languageSharedPreference.getValueBoolean("zawgyi",false)
        isEnglish = languageSharedPreference.getValueBoolean("english",false)

        binding.tvMemberDescription.setOnClickListener {
            val intent = Intent(requireContext(), MemberBenefitsActivity::class.java)
            startActivity(intent)
        }

        // userID must be set before getMemberpointConfig runs, because that method's success
        // handler passes userID on to the points request.
        userID = sharedPreference.getValueInt(getString(R.string.key_user_id))
        getMemberpointConfig()

        // point item list
        getPointItemList(pageNumber)
        binding.rvRewardItemList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This list-view constant has the value 1, which is the same value as
                // RecyclerView's dragging state, so the flag is set when a finger drag begins.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling=true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // manager is replaced each time a page loads, so these counts come from whichever
                // layout manager is currently attached.
                currentItems = manager.childCount
                totalItems = manager.itemCount
                scrollOutItems = manager.findFirstVisibleItemPosition()
                // For example, with 5 rows visible, the first visible position at 15 and 20 items
                // in total, 5 + 15 == 20, so the last row is showing.
                if (isScrolling && (currentItems + scrollOutItems) == totalItems) {
                    isScrolling =false
                    // A page of exactly ten items is taken to mean more may follow; a page of 7,
                    // for example, shows the toast and leaves pageNumber unchanged.
                    if (resultList.size==10)
                    {
                        pageNumber++
                        getPointItemList(pageNumber)
                    }else
                    {
                        showToast(requireContext(),"Out of Results")
                    }
                }
            }

        })

    }

    private fun getMemberPointsAPICall(userID:Int)
    {
        // it.data!! throws if a success result carries no data.
        memberPointViewModel.getMemberPointByUserID(userID).observe(viewLifecycleOwner, {
            when(it.status)
            {
                Resource.Status.SUCCESS -> {
                    memberPointViewModel.mpData = it.data!!
                    setUpDataToView(it.data)
                }
                Resource.Status.ERROR -> {
                    showSnackBar(binding.root, it.errorMsg.toString())
                }
                Resource.Status.LOADING -> {

                }
            }
            
        })
    }

    private fun getMemberpointConfig()
    {
        // Each call observes a new LiveData with viewLifecycleOwner, so the observer is removed
        // when the view is destroyed.
        memberPointViewModel.getMemberConfig().observe(viewLifecycleOwner, {
            when(it.status)
            {
                Resource.Status.SUCCESS ->
                {
                    // Must be stored before the points request starts, since setUpDataToView loops
                    // over memberLevelData to find the user's level and the one after it.
                    memberPointViewModel.memberLevelData = it.data!!
                    getMemberPointsAPICall(userID)
                }
                Resource.Status.ERROR -> {
                    showSnackBar(binding.root, it.errorMsg.toString())
                }
                Resource.Status.LOADING -> {

                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun setUpDataToView(data:MPResponse)
    {
        binding.tvMemberLevel.text = data.memberLevel
        binding.tvTotalMemberPoint.text = decimalSeparator(data.totalPoint)
        val date = convertDate(data.expiredDate)
        binding.tvMPExpireDate.text = "will expire on "+date

        // Levels are treated as ordered by list position, and the entry after the match is taken
        // as the next level. With levels [A, B, C] and the user at B (index 1), 3 > 2 holds, so
        // the text names C and uses B's maxPoint. At C (index 2), 3 > 3 fails, so the "already at
        // this level" text is shown. If no name matches, the description is not changed.
        for ((index,value) in memberPointViewModel.memberLevelData.withIndex())
        {
            if (value.name.equals(data.memberLevel))
            {
                if (memberPointViewModel.memberLevelData.size > index+1)
                {

                    if (isUnicode)
                    {
                        binding.tvMemberDescription.text = value.maxPoint.toString()+ " points ထည့်သွင်းခြင်းဖြင့် "+memberPointViewModel.memberLevelData[index +1].name+" level သို့မြှင့်တင်ပါ"
                    }else if (isEnglish)
                    {
                        binding.tvMemberDescription.text = "Upgrade to "+ memberPointViewModel.memberLevelData[index +1].name+" level by adding "+ value.maxPoint+" points"
                    }else if (isZawgyi)
                    {
                        binding.tvMemberDescription.text = value.maxPoint.toString()+ " points \u1011\u100a\u103b\u1037\u101e\u103e\u1004\u103b\u1038\u1001\u103d\u1004\u103b\u1038\u1016\u103d\u1004\u103b\u1037 "+memberPointViewModel.memberLevelData[index +1].name+" level \u101e\u102d\u102f\u1037\u1019\u103d\u103e\u1004\u103b\u1037\u1010\u1004\u103b\u1015\u102b"

                    }

                }else
                {
                    if (isUnicode)
                    {
                        binding.tvMemberDescription.text = "သင်သည် " +value.name+" level သို့ရောက်ရှိပါသည်"
                    }else if (isEnglish)
                    {
                        binding.tvMemberDescription.text = "You are in " +value.name+" level."
                    }else if (isZawgyi)
                    {
                        binding.tvMemberDescription.text = "\u101e\u1004\u103b\u101e\u100a\u103b " +value.name+" level \u101e\u102d\u102f\u1037\u101b\u1031\u102c\u1000\u103b\u101b\u103e\u102d\u1015\u102b\u101e\u100a\u103b"

                    }

                }
            }
        }
    }

    private fun getPointItemList(pgNumber:Int)
    {
        memberPointViewModel.getRewardProductList(pgNumber).observe(viewLifecycleOwner, {
            when(it.status)
            {
                // Only the reward section is hidden while loading; loadingLayout is hidden again
                // on both error and success.
                Resource.Status.LOADING -> {
                    binding.layoutReward.visibility = View.GONE
                }

                Resource.Status.ERROR -> {
                    binding.loadingLayout.visibility =View.GONE
                    showSnackBar(binding.root,it.errorMsg.toString())
                }

                Resource.Status.SUCCESS -> {

                    binding.loadingLayout.visibility =View.GONE
                    binding.layoutReward.visibility = View.VISIBLE
                    // A later page is added after the items already shown
                    memberPointViewModel.rewardItems =
                        if (pgNumber == 1) it.data!! else memberPointViewModel.rewardItems + it.data!!
                    // Kept separate from rewardItems so the scroll listener can compare the size
                    // of the latest page, not the running total.
                    resultList = it.data!!
                    // A new adapter over the whole accumulated list replaces the old one. manager
                    // is also reassigned so the scroll listener reads its counts from the layout
                    // manager actually attached to the list.
                    pointAdapter = PointItemAdapter(memberPointViewModel.rewardItems)
                    manager = LinearLayoutManager(requireContext())
                    binding.rvRewardItemList.layoutManager = manager
                    binding.rvRewardItemList.setHasFixedSize(true)
                    binding.rvRewardItemList.adapter = pointAdapter
                }

            }
        })

    }
}
