/*
 * Fetches user information through a GET to auth/user with no parameters, parsed as
 * UserInfoResult.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.user.UserInfoResult;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UserInfoService {

    @GET("auth/user")
    Call<UserInfoResult> userInfo();
}
