/*
 * Saves a device token for the message center through one POST, whose raw ResponseBody the caller
 * must close.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.device.DeviceTokenOAParam;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeviceService {

    @POST("message-center/v1/deviceToken/save")
    Call<ResponseBody> deviceToken(@Body DeviceTokenOAParam param);
}
