package com.jalroza.queenofdreamerbuyer.network

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients. The system property "shop.server" (e.g. "http://127.0.0.1:8080/"),
 * when set, replaces the "https://shop.example/" origin of the base URL; it is read on every call.
 * A non-null token is sent as "Authorization: Bearer <token>", a non-null language as
 * "Accept-Language".
 */
object RequestBuilder {

    private const val ORIGIN = "https://shop.example/"

    fun <S> createService(
        serviceClass: Class<S>,
        baseUrl: String,
        context: Context,
        token: String? = null,
        language: String? = null
    ): S {
        val server = System.getProperty("shop.server")
        val url = if (!server.isNullOrEmpty() && baseUrl.startsWith(ORIGIN)) {
            server.trimEnd('/') + "/" + baseUrl.removePrefix(ORIGIN)
        } else {
            baseUrl
        }
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                if (token != null) request.header("Authorization", "Bearer $token")
                if (language != null) request.header("Accept-Language", language)
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
