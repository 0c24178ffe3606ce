/*
 * Logs the user off with one POST to app-manager/logoff, sending a SignParam body and returning
 * the unparsed response.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.minesetting.SignParam;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginOutService {

    @POST("app-manager/logoff")
    Call<ResponseBody> loginOut(@Body SignParam param);

}
