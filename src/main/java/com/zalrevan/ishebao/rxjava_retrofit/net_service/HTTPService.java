/*
 * Declares the Retrofit endpoints the app posts to, each returning an RxJava Observable that emits
 * the response body as a String. Every method takes a RequestBody the caller has already built.
 * Most methods share the client.do path with the same signature, so nothing but the method name
 * and the body the caller supplies sets them apart. Only the upload call is multipart, and only
 * the home and message calls use other paths.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net_service;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface HTTPService
{
    /**
     * Multipart request: the single RequestBody goes out as a part named "params", and each map
     * entry becomes one more part named by its key.
     */
    @Multipart
    @POST("upload.do")
    Observable<String> postUpload(@Part("params") RequestBody str, @PartMap Map<String, RequestBody> params);

    @POST("client.do")
    Observable<String> postLogin(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postGetYZM(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postUpdate(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postisSCRZ(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postisSCRZ_(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postCBRXX(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postJFXX(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postRZ(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postisPHONEGL(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postResetJT_MM(@Body RequestBody str);

    /**
     * Uses getResource.do rather than client.do.
     */
    @POST("getResource.do")
    Observable<String> postHome(@Body RequestBody str);
    /**
     * Uses message.do rather than client.do.
     */
    @POST("message.do")
    Observable<String> postMessage(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postGetISYLZGRZ(@Body RequestBody str);
    @POST("client.do")
    Observable<String> postSBCard_Query(@Body RequestBody str);
}
