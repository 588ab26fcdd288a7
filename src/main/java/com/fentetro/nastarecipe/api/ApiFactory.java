/*
 * Creates service interfaces on one Retrofit instance per factory, pointed at base_url. Responses
 * are parsed with Gson, and the RxJava2 adapter lets service methods return Observable, as
 * RecipeService does.
 */
package com.fentetro.nastarecipe.api;

import android.content.Context;

import com.fentetro.nastarecipe.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the recipe server, whose address is the string base_url.
 */
public class ApiFactory {

    private final Retrofit mRetrofit;

    private ApiFactory(Context context) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each call builds a new Retrofit, so callers that want reuse must keep the factory.
     */
    public static ApiFactory newInstance(Context context) {
        return new ApiFactory(context);
    }

    public <T> T providesService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
