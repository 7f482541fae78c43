package com.cyrelin.hackex.network;

import android.app.Application;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.cyrelin.hackex.user.CurrentUser;

/**
 * Dagger module for the API.
 */
public final class NetworkModule {
    ApiService provideApiService(Application application, final CurrentUser user) {


        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.a(30, TimeUnit.SECONDS);
        clientBuilder.b(30, TimeUnit.SECONDS);

        clientBuilder.a(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                if (user.useAlternateHost()) {
                    HttpUrl httpUrl = originalRequest.url().newBuilder().d(HttpUrl.e("https://api-prod2.game.example/v6").f()).build();
                    Request.Builder requestBuilder = originalRequest.newBuilder().url(httpUrl);

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
                return chain.proceed(originalRequest);
            }
        });

        clientBuilder.a(new AuthHeaderInterceptor(application));
        clientBuilder.a(new QueryParamInterceptor());

        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        clientBuilder.a(logger);
// add logging as last interceptor

// Force HTTP/1.x
        clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        OkHttpClient mClient = clientBuilder.build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.game.example/v6/")
                .client(mClient)
                .addConverterFactory(retrofit2.a.a.a_2.a())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .build()
                ;

        return retrofit.create(ApiService.class);
    }
}
