/*
 * Declares two Retrofit POST calls that send device details and a device token under
 * api/v2/device. Each returns the raw ResponseBody, which the caller must close after reading.
 */
package com.zenvafen.app.network.company;

import com.zenvafen.app.network.company.device.DeviceInfoParam;
import com.zenvafen.app.network.company.device.DeviceTokenParam;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DevicePushService {

    /**
     * 上报设备信息
     * @param param
     * @return
     */
    @POST("api/v2/device")
    Call<ResponseBody> postDeviceInfo(@Body DeviceInfoParam param);

    /**
     * 提交token
     * @param param
     * @return
     */
    @POST("api/v2/device/token")
    Call<ResponseBody> postDeviceToken(@Body DeviceTokenParam param);
}
