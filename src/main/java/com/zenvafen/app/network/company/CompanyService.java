package com.zenvafen.app.network.company;

import com.zenvafen.app.network.company.appup.AppUpBackData;
import com.zenvafen.app.network.company.appup.AppUpData;
import com.zenvafen.app.network.company.result.AppCompanyConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The company server: the app's configuration (the OA hosts among it) and the update check.
 */
public interface CompanyService {

    /**
     * 获取公司配置（name/value 列表，如 oa_host_v3）
     */
    @POST("api/v2/app/config")
    Call<List<AppCompanyConfig>> listAppCompanyConfig();

    /**
     * 检查更新：code 0 可选更新，1 强制更新，其它为无新版本
     */
    @POST("api/v2/app/upgrade")
    Call<AppUpBackData> appUpBackData(@Body AppUpData data);
}
