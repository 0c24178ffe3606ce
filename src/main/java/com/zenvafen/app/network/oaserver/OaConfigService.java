/*
 * Fetches app configuration from app-manager/app: the apps available to the user for a given
 * BasicConfigData, every configuration of those apps, and the current advertisement.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.advertising.AdvertisingBackData;
import com.zenvafen.app.network.oaserver.allconfig.AllConfigBackData;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * getAllConfig returns each entry as an untyped String-to-Object map, so callers must check and
 * cast every value they read.
 */
public interface OaConfigService {

    /**
     * 获取此用户在基础配置中可用应用列表
     * @param entity 获取此用户在基础配置中可用应用列表params
     * @return
     */

    @POST("app-manager/app/config")
    Call<AllConfigBackData> getConfig(@Body BasicConfigData entity);

    /**
     * 根据有权限的应用列表获取所有配置
     * @return
     */
    @POST("app-manager/app/allConfig")
    Call<BasicConfigBackData<List<Map<String,Object>>>> getAllConfig();

    /**
     * 获取当前启用的广告
     * @return
     */
    @POST("app-manager/app/currentAd")
    Call<BasicConfigBackData<AdvertisingBackData>> getCurrentAd();

}
