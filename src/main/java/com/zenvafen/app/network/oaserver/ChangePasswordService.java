/*
 * Sends a password change as a form-encoded POST to auth/password, with each map entry becoming
 * one form field.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.changepassword.ChangePasswordResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChangePasswordService {
    /**
     * FieldMap rejects a null key or value with an exception, so callers must leave out empty
     * entries.
     */
    @FormUrlEncoded
    @POST("auth/password")
    Call<ChangePasswordResult> changePassword(@FieldMap Map<String, String> map);
}
