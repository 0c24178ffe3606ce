/*
 * Uploads one file as a multipart part and returns the OA envelope; its data is a FileData whose
 * id later fetches that file back.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.file.FileData;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileService {

    /**
     * 上传文件（表单字段 "file"）；文件之后可由 GET filecenter/file/{id} 取回
     */
    @Multipart
    @POST("filecenter/file")
    Call<BasicConfigBackData<FileData>> file(@Part MultipartBody.Part file);
}
