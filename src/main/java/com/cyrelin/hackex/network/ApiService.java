/*
 * Declares the two GET calls the Retrofit client exposes, each returning the raw response body as
 * an RxJava Observable.
 */
package com.cyrelin.hackex.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("user?extras=true")
    Observable<ResponseBody> getUser();

    @GET("user_victim")
    Observable<ResponseBody> getVictimUser(@Query("victim_user_id") int victimId);
}
