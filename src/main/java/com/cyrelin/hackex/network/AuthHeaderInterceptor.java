package com.cyrelin.hackex.network;

import android.content.Context;
import android.util.Log;

import com.cyrelin.hackex.utils.SettingsManager;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class AuthHeaderInterceptor implements Interceptor {


    private Context context;

    AuthHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request originalRequest = chain.request();

        // Request customization: add request headers

        Headers.Builder requestHeadersBuilder = originalRequest.headers().newBuilder();

        String AUTH_TOKEN = SettingsManager.getInstance(context).getAuthToken();
        // Add the auth token
        if (AUTH_TOKEN != null) {
            Log.i("JsonPostRequest","HEADER AUTH_TOKEN: [hidden]");
            requestHeadersBuilder
                    .add("X-API-KEY", AUTH_TOKEN);
        }

        // Maintenance bypass header; the bypass value is empty, so it is never sent
        if (!"".isEmpty()) {
            requestHeadersBuilder
                    .add("BYPASS-SERVER-MAINTENANCE", "");
        }

        // Rebuild new request and add custom headers
        Request newRequest = originalRequest.newBuilder()
                .headers(requestHeadersBuilder.build())
                .build();

        return chain.proceed(newRequest);
    }
}
