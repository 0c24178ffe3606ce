/*
 * Obtains and renews OAuth tokens through form-encoded POSTs to auth/oauth/token. The three calls
 * differ only in the fields they send, and each parses the reply as OauthTokenResult.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.login.OauthTokenResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenService {

    /**
     * Interface constants are implicitly public static final. This one is the OAuth 2.0 password
     * grant value to pass as grantType to login or loginByFace.
     */
    String GRANT_TYPE_PASSWORD = "password";
    /**
     * The grantType value for refreshToken, which is the OAuth 2.0 grant that exchanges a refresh
     * token for new tokens.
     */
    String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    @SuppressWarnings("SpellCheckingInspection")
    @FormUrlEncoded
    @POST("auth/oauth/token")
    Call<OauthTokenResult> loginByFace(@Field("username") String username,
                                       @Field("password") String password,
                                       @Field("grant_type") String grantType,
                                       @Field("client_id") String clientID,
                                       @Field("scope") String scope,
                                       @Field("client_secret") String clientSecret,
                                       @SuppressWarnings("SpellCheckingInspection") @Field("auth_type") String authType);


    @SuppressWarnings("SpellCheckingInspection")
    @FormUrlEncoded
    @POST("auth/oauth/token")
    Call<OauthTokenResult> login(@Field("username") String username,
                                 @Field("password") String password,
                                 @Field("grant_type") String grantType,
                                 @Field("client_id") String clientID,
                                 @Field("scope") String scope,
                                 @Field("client_secret") String clientSecret);

    /**
     * No username or password is sent here; the client id, client secret and refresh token are the
     * only fields besides grant_type.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @FormUrlEncoded
    @POST("auth/oauth/token")
    Call<OauthTokenResult> refreshToken(@Field("grant_type") String grantType,
                                        @Field("client_id") String clientID,
                                        @Field("client_secret") String clientSecret,
                                        @Field("refresh_token") String refreshToken);
}
