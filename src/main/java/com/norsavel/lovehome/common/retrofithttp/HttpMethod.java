/*
 * Declares the Retrofit calls the app's HTTP helper can make. Each takes its URL per call through
 * @Url: a form-encoded POST from a field map, a GET from a query map, and a POST of a prebuilt
 * body for uploads. All three return the raw ResponseBody.
 */
package com.norsavel.lovehome.common.retrofithttp;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HttpMethod {
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMethod(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Call<ResponseBody> getMethod(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Call<ResponseBody> uploadFileOrImage(@Url String url, @Body RequestBody requestBody);
}
