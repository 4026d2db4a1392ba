/*
 * Retrofit interface for the version endpoint; it returns an Observable of a CommonEntity whose
 * data is a list of per-platform entries.
 */
package com.app.shandianjy.api;

import com.app.shandianjy.entity.AppUpdateEntity;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface ApiServiceProvider {

    /**
     * 获取最新版本
     */
    @GET("app/version")
    Observable<CommonEntity<List<AppUpdateEntity.AndroidBean>>> getAppVersion();
}
