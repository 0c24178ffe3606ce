/*
 * Loads home-page data. Fixed app-manager paths supply the focus list, the search list and the
 * user's common apps. Two further calls post to a URL passed in at run time.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.data.CommonAppSizeInfo;
import com.zenvafen.app.data.HomePageSearchData;
import com.zenvafen.app.data.TestUserId;
import com.zenvafen.app.network.oaserver.queryagenda.HomePageSearchMainResult;
import com.zenvafen.app.network.oaserver.queryagenda.QueryAgendaMainResult;
import com.zenvafen.app.network.oaserver.queryagenda.QueryAgendaSubResult;
import com.zenvafen.app.network.oaserver.querycommonapp.QueryCommonAppResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface QueryAgendaService {

    /**
     * 此接口发送请求没有参数
     * @return
     */
    @POST("app-manager/focus/list")
    Call<List<QueryAgendaMainResult>> queryAgendaMain();


    /**
     * 访问项目接口方法
     * @param url
     * @param queryAgendaSubParam
     * @return
     */
    @POST
    Call<QueryAgendaSubResult> loadAgendaItem(
            @Url String url, @Body TestUserId queryAgendaSubParam);

    /**
     * 获取当前用户的常用应用
     * @return
     */
    @POST("app-manager/appLogin/getUsedApplication")
    Call<QueryCommonAppResult> getCommonApp(@Body CommonAppSizeInfo queryCommonAppParams);


    /**
     * 此接口中没有参数
     * @return
     */
    @POST("app-manager/focus/searchList")
    Call<List<HomePageSearchMainResult>> searchAgendaItem();


    /**
     * 访问项目接口方法（主页应用搜索)
     * @param url 地址
     * @param homePageSearchParam 参数
     * @return
     */
    @POST
    Call<QueryAgendaSubResult> searchSubItem(
            @Url String url, @Body HomePageSearchData homePageSearchParam);
}
