/*
 * Lazily built singleton holding one Retrofit client. Its base URL comes from the base_url string
 * resource, bodies are parsed with fastjson, and RxJava2 calls subscribe on the io scheduler.
 * getProvider turns a service interface such as ApiServiceProvider into a working implementation.
 */
package com.app.shandianjy.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.app.shandianjy.R;
import com.app.shandianjy.util.Utils;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpController {
    private static HttpController instance;
    private final Retrofit mRetrofit;

    private HttpController() {
        // Reads through Utils.getContext, so APP.onCreate must have called Utils.init first.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Utils.getContext().getString(R.string.base_url))
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    public static synchronized HttpController getInstance() {
        if (instance == null) instance = new HttpController();
        return instance;
    }

    public <T> T getProvider(Class<T> service) {
        return mRetrofit.create(service);
    }
}
