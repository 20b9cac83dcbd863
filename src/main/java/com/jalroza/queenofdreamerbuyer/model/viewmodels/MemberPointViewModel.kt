package com.jalroza.queenofdreamerbuyer.model.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.model.response.MPResponse
import com.jalroza.queenofdreamerbuyer.model.response.MemberLevel
import com.jalroza.queenofdreamerbuyer.model.response.RewardProductResponse
import com.jalroza.queenofdreamerbuyer.network.Resource

/**
 * A member's points and level, the member levels and the reward products, by page.
 */
class MemberPointViewModel(application: Application) : AndroidViewModel(application) {

    var mpData = MPResponse()
    var memberLevelData: List<MemberLevel> = listOf()
    var rewardItems: List<RewardProductResponse> = listOf()

    private fun repository() = BaseRepository(getApplication())

    /** The application config id is 24, the one the repository's other member-point calls send. */
    fun getMemberPointByUserID(userID: Int): LiveData<Resource<MPResponse>> =
        repository().getMemberPointByUserID(userID, 24)

    fun getMemberConfig(): LiveData<Resource<List<MemberLevel>>> = repository().getMemberConfig()

    fun getRewardProductList(pageNumber: Int): LiveData<Resource<List<RewardProductResponse>>> =
        repository().getRewardProduct(pageNumber)
}
