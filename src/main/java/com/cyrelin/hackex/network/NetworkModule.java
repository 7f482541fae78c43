/*
 * Builds the API client: an OkHttp client with 30-second connect and read timeouts, HTTP/1.1 only,
 * and a chain of interceptors. Retrofit wraps it with the server URL from SettingsManager, Jackson
 * conversion and RxJava 2 call adapters. Interceptors run in the order added: a request may first
 * get its host swapped, then gains auth headers, then has signed parameters added to its query
 * before the logger sees it. Each call builds a new client and service.
 */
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

import com.cyrelin.hackex.prefs.CurrentUser;
import com.cyrelin.hackex.utils.SettingsManager;

/**
 * Dagger module for the API.
 */
public final class NetworkModule {
    ApiService provideApiService(Application application, final CurrentUser user) {


        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Checked per request, so changing the user's setting takes effect without
                // rebuilding the client; only the host changes, keeping scheme, path and query.
                if (user.useAlternateHost()) {
                    HttpUrl httpUrl = originalRequest.url().newBuilder().host(HttpUrl.parse("https://api-prod2.game.example/v6").host()).build();
                    Request.Builder requestBuilder = originalRequest.newBuilder().url(httpUrl);

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
                return chain.proceed(originalRequest);
            }
        });

        clientBuilder.addInterceptor(new AuthHeaderInterceptor(application));
        clientBuilder.addInterceptor(new QueryParamInterceptor());

        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // Level NONE means the logger records nothing.
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        clientBuilder.addInterceptor(logger);
// add logging as last interceptor

// Force HTTP/1.x
        clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        OkHttpClient mClient = clientBuilder.build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SettingsManager.getInstance(application).getServerUrl())
                .client(mClient)
                .addConverterFactory(retrofit2.converter.jackson.JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                ;

        return retrofit.create(ApiService.class);
    }
}
