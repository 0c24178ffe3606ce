/*
 * Declares the settings-screen calls: loading the profile configuration, signing in, uploading a
 * new avatar, and reading, saving and comparing face data. The avatar change takes two requests in
 * order. upUserHeadPicture first posts the image parts as multipart to filecenter/file. Then
 * upUserHeadPictureServer sends a fileId to auth/baseUser/updateAvatar. SignParam serves sign and
 * selectAfrSetting, and AddAfrPictureParam serves both adding and comparing face pictures.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.minesetting.AddAfrPictureParam;
import com.zenvafen.app.network.oaserver.minesetting.AfrSettingResult;
import com.zenvafen.app.network.oaserver.minesetting.MineConfigurationResult;
import com.zenvafen.app.network.oaserver.minesetting.SaveAfrParam;
import com.zenvafen.app.network.oaserver.minesetting.SaveAfrSettingResult;
import com.zenvafen.app.network.oaserver.minesetting.SignParam;
import com.zenvafen.app.network.oaserver.minesetting.UpDataUserHeadImgToServer;
import com.zenvafen.app.network.oaserver.minesetting.UpHeadImgResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * fileId travels as a URL query parameter rather than in the body, so the second avatar POST has
 * an empty body. A null fileId drops the parameter entirely. getMySetting also posts with no body.
 * Multipart parts are added exactly as given, so the caller must build each one with its own form
 * name.
 */
public interface MineSettingService {

    /**
     * 设置页面接口:获取配置信息
     * @return
     */
    @POST(value = "app-manager/profile")
    Call<MineConfigurationResult> getMySetting();

    /**
     * 打卡接口
     * @param param
     * @return
     */
    @POST(value = "app-manager/sign")
    Call<ResponseBody> sign(
            @Body SignParam param);


    /**
     * 上传用户头像图片(第一步)
     * @param params
     * @return
     */
    @Multipart
    @POST(value = "filecenter/file")
    Call<UpHeadImgResult> upUserHeadPicture(@Part List<MultipartBody.Part> params);


    /**
     * 上传用户头像图片(第二步)
     * @param fileId
     * @return
     */
    @POST(value = "auth/baseUser/updateAvatar")
    Call<UpDataUserHeadImgToServer> upUserHeadPictureServer(@Query("fileId") String fileId);

    /**
     * 获取用户ARF设置信息
     * @param param
     * @return
     */
    @POST(value = "app-manager/appFace/config")
    Call<AfrSettingResult> selectAfrSetting(@Body SignParam param);

    /**
     * 添加用户ARg(认证)图片
     * @param param
     * @return
     */
    @POST(value = "app-manager/appFace/save")
    Call<SaveAfrSettingResult> addAfrPicture(@Body AddAfrPictureParam param);

    /**
     * 保存用户ARf认证配置信息
     * @param param
     * @return
     */
    @POST(value = "app-manager/appFace/config/save")
    Call<SaveAfrSettingResult> saveAfrSetting(@Body SaveAfrParam param);

    /**
     * 人脸图片比对
     * @param param
     * @return
     */
    @POST(value = "app-manager/appFace/compare")
    Call<ResponseBody> compareAfr(@Body AddAfrPictureParam param);

}
