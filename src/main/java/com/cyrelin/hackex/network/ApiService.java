package com.cyrelin.hackex.network;

import io.reactivex.i;

import okhttp3.ResponseBody;

import retrofit2.b.f;
import retrofit2.b.t;

public interface ApiService {

    @f(a = "user?extras=true")
    i<ResponseBody> getUser();

    @f(a = "user_victim")
    i<ResponseBody> getVictimUser(@t(a = "victim_user_id") int victimId);
}
