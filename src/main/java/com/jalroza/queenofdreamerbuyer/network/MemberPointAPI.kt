/*
 * Declares the member-point service's Retrofit GET endpoints; every one sends applicationConfigId,
 * and the per-user ones also send userId, all as query parameters.
 */
package com.jalroza.queenofdreamerbuyer.network

import com.jalroza.queenofdreamerbuyer.model.response.MPResponse
import com.jalroza.queenofdreamerbuyer.model.response.MemberInfo
import com.jalroza.queenofdreamerbuyer.model.response.MemberLevel
import com.jalroza.queenofdreamerbuyer.model.response.PointHistory
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The member-point service (".../memberpoint/api/"). */
interface MemberPointAPI {

    @GET("member/point")
    fun getMemberPointByUserId(
        @Query("userId") userId: Int,
        @Query("applicationConfigId") applicationConfigId: Int
    ): Call<MPResponse>

    /**
     * The only paged call here; pageNumber and pageSize go to the server unchanged.
     */
    @GET("member/point-history")
    fun getPointHistory(
        @Query("userId") userId: Int,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int,
        @Query("applicationConfigId") applicationConfigId: Int
    ): Call<List<PointHistory>>

    /**
     * Levels depend only on the configuration, not on a user.
     */
    @GET("member/level")
    fun getMemberConfig(@Query("applicationConfigId") applicationConfigId: Int): Call<List<MemberLevel>>

    /**
     * Same two parameters as getMemberPointByUserId, but answers with MemberInfo.
     */
    @GET("member/info")
    fun getMemberInfo(
        @Query("userId") userId: Int,
        @Query("applicationConfigId") applicationConfigId: Int
    ): Call<MemberInfo>
}
