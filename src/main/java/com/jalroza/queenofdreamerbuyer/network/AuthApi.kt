/*
 * Declares the auth service's Retrofit endpoints; each method yields a Call that does nothing
 * until it is executed or enqueued, and each path resolves against the base URL. POST methods send
 * their data object as the request body through the configured converter, and GETs put their ids
 * in the query string. The two multipart methods send an optional file beside named text parts.
 */
package com.jalroza.queenofdreamerbuyer.network

import com.jalroza.queenofdreamerbuyer.model.FacebookUserData
import com.jalroza.queenofdreamerbuyer.model.ForgotPasswordData
import com.jalroza.queenofdreamerbuyer.model.UserData
import com.jalroza.queenofdreamerbuyer.model.request.ChangeLanguageReq
import com.jalroza.queenofdreamerbuyer.model.request.OtpResendData
import com.jalroza.queenofdreamerbuyer.model.request.PhoneNumberVerify
import com.jalroza.queenofdreamerbuyer.model.response.AppConfigResponse
import com.jalroza.queenofdreamerbuyer.model.response.ChangeAddressData
import com.jalroza.queenofdreamerbuyer.model.response.ChangePasswordData
import com.jalroza.queenofdreamerbuyer.model.response.ChangePhoneNumberData
import com.jalroza.queenofdreamerbuyer.model.response.ConfigIDResponse
import com.jalroza.queenofdreamerbuyer.model.response.FacebookUserTokenResponse
import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.MyAccountResponse
import com.jalroza.queenofdreamerbuyer.model.response.OtpData
import com.jalroza.queenofdreamerbuyer.model.response.Policy
import com.jalroza.queenofdreamerbuyer.model.response.ResetPasswordData
import com.jalroza.queenofdreamerbuyer.model.response.UserMessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserTokenMessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.UserTokenResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/** The auth service (".../auth/api/"). */
interface AuthApi {

    /**
     * Answers with UserTokenMessageResponse, the same type as resetPassword, verifyPhoneNo and
     * changePassword.
     */
    @POST("user/forgot-password")
    fun forgotPassword(@Body data: ForgotPasswordData): Call<UserTokenMessageResponse>

    /**
     * Takes the same OtpData as verifyRegister but answers with UserMessageResponse rather than
     * UserTokenResponse.
     */
    @POST("user/verify-otp")
    fun verifyOTP(@Body data: OtpData): Call<UserMessageResponse>

    /**
     * Answers with UserTokenResponse, like verifyRegister.
     */
    @POST("user/login")
    fun loginUser(@Body data: UserData): Call<UserTokenResponse>

    @POST("user/facebook-login")
    fun facebookLogin(@Body data: FacebookUserData): Call<FacebookUserTokenResponse>

    @POST("user/reset-password")
    fun resetPassword(@Body data: ResetPasswordData): Call<UserTokenMessageResponse>

    @POST("user/resend-otp")
    fun resendOTP(@Body data: OtpResendData): Call<UserMessageResponse>

    @POST("user/verify-register")
    fun verifyRegister(@Body data: OtpData): Call<UserTokenResponse>

    @POST("user/verify-phone")
    fun verifyPhoneNo(@Body data: PhoneNumberVerify): Call<UserTokenMessageResponse>

    @Multipart
    @POST("user/register")
    fun registration(
        @Part file: MultipartBody.Part?,
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<UserMessageResponse>

    /**
     * Both ids are required and sent as query parameters.
     */
    @GET("user/my-account")
    fun getMyAccount(
        @Query("userId") userId: Int,
        @Query("applicationConfigId") applicationConfigId: Int
    ): Call<MyAccountResponse>

    /**
     * Returns the whole policy list for the given configuration in one response, with no paging.
     */
    @GET("policy")
    fun getPolicy(@Query("applicationConfigId") applicationConfigId: Int): Call<List<Policy>>

    /**
     * Same multipart shape as registration: an optional file plus named text parts.
     */
    @Multipart
    @POST("user/change-name-logo")
    fun changeNameAndLogo(
        @Part file: MultipartBody.Part?,
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<MessageResponse>

    @POST("user/change-phone")
    fun changePhoneNo(@Body data: ChangePhoneNumberData): Call<UserResponse>

    @POST("user/change-address")
    fun changeAddress(@Body data: ChangeAddressData): Call<MessageResponse>

    @POST("user/change-password")
    fun changePassword(@Body data: ChangePasswordData): Call<UserTokenMessageResponse>

    /**
     * Sends applicationConfigId, while getAppConfig below sends configId; the two query names
     * differ.
     */
    @GET("app-config/id")
    fun getAppConfigID(@Query("applicationConfigId") applicationConfigId: Int): Call<ConfigIDResponse>

    @GET("app-config")
    fun getAppConfig(@Query("configId") configId: Int): Call<AppConfigResponse>

    @POST("user/change-language")
    fun changeLanguage(@Body data: ChangeLanguageReq): Call<MessageResponse>
}
