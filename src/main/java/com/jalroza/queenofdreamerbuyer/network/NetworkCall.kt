package com.jalroza.queenofdreamerbuyer.network

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs one call and reports it as LOADING, then SUCCESS with the body, ERROR with the server's
 * message, or EXCEPTION when the call fails. Retrofit answers on OkHttp's thread, so every value is
 * posted.
 */
class NetworkCall<T> {

    fun makeCall(call: Call<T>): MutableLiveData<Resource<T>> {
        val result = MutableLiveData<Resource<T>>()
        result.postValue(Resource(Resource.Status.LOADING, null, null))
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    result.postValue(Resource(Resource.Status.SUCCESS, response.body(), null))
                } else {
                    result.postValue(Resource(Resource.Status.ERROR, null, errorMessage(response)))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                result.postValue(Resource(Resource.Status.EXCEPTION, null, t.message ?: t.toString()))
            }
        })
        return result
    }

    private fun errorMessage(response: Response<T>): String {
        val text = try {
            response.errorBody()?.string()
        } catch (e: Exception) {
            null
        }
        val fromBody = try {
            val json = JsonParser.parseString(text ?: "")
            if (json.isJsonObject && json.asJsonObject.has("message")) json.asJsonObject.get("message").asString else null
        } catch (e: Exception) {
            null
        }
        return fromBody ?: response.message().ifEmpty { "HTTP ${response.code()}" }
    }
}
