/*
 * Maps the contact directory endpoints to Retrofit POST calls, each taking one request object as
 * its body. The reads fetch department trees, the user's own departments, department members,
 * app-specific groups with their members, and users looked up by name or id. They return a
 * BasicConfigBackData wrapper around the typed payload. The writes save, edit or delete groups and
 * group–member links, and they return a raw ResponseBody that the caller must read and close. All
 * paths are relative, so each call resolves against the base URL of the Retrofit instance that
 * creates this interface.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.ContactParam;
import com.zenvafen.app.network.oaserver.contact.DelAppGroupFriendParam;
import com.zenvafen.app.network.oaserver.contact.DelGroupParam;
import com.zenvafen.app.network.oaserver.contact.DeptData;
import com.zenvafen.app.network.oaserver.contact.DeptsData;
import com.zenvafen.app.network.oaserver.contact.DeptsParam;
import com.zenvafen.app.network.oaserver.contact.EditGroupParam;
import com.zenvafen.app.network.oaserver.contact.GroupData;
import com.zenvafen.app.network.oaserver.contact.GroupFriendData;
import com.zenvafen.app.network.oaserver.contact.MyDeptParam;
import com.zenvafen.app.network.oaserver.contact.QueryAppGroupFriendParam;
import com.zenvafen.app.network.oaserver.contact.QueryAppGroupParam;
import com.zenvafen.app.network.oaserver.contact.QueryBaseUserInfoByNameParam;
import com.zenvafen.app.network.oaserver.contact.QueryBaseUserInfoByUserIdParam;
import com.zenvafen.app.network.oaserver.contact.SaveAppGroupFriendParam;
import com.zenvafen.app.network.oaserver.contact.SaveGroupParam;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Three path families share this interface. The department and member reads (depts, getMyDept,
 * contacts) sit under contact/appcontact, the user lookups under contact/groupFriend, and every
 * group operation under contact/app/contact. A wrong prefix reaches a different server route
 * instead of causing a compile error. queryBaseUserInfoByUserId parses a single ContactData, while
 * queryBaseUserInfoByName parses a list. Each returned Call runs once through execute() or
 * enqueue(), so a retry needs clone().
 */
public interface ContactService {
    /**
     * 接口描述：openoffice得到通讯录dept结构（sqlserver）
     * 包含应用分组的通讯录也用这个接口
     * @param param
     * @return
     */
    @POST("contact/appcontact/depts")
    Call<BasicConfigBackData<DeptsData>> depts(@Body DeptsParam param);


    /**
     * 进入应用时首先调用此接口,返回topid
     * 2.1 接口名称 进入部门成员时前调用(/appcontact/getMyDept)
     * @param param
     * @return
     */
    @POST("contact/appcontact/getMyDept")
    Call<BasicConfigBackData<List<DeptData>>> getMyDept(@Body MyDeptParam param);
    /**
     * 接口描述：openoffice得到人员
     * 包含应用分组的通讯录也用这个接口
     * @param param
     * @return
     */
    @POST("contact/appcontact/contacts")
    Call<BasicConfigBackData<List<ContactData>>> getContact(@Body ContactParam param);


    /**
     * 上传分组接口
     * @param param
     * @return
     */
    @POST("contact/app/contact/saveAppGroupFriend")
    Call<ResponseBody> saveAppGroupFriend(@Body SaveAppGroupFriendParam param);

    /**
     * 描述：cp通讯录调用（查询所有该应用所有分组）
     * @param param 分组参数
     * @return 返回该应用所有分组
     */
    @POST("contact/app/contact/queryAppGroup")
    Call<BasicConfigBackData<List<GroupData>>> queryAppGroup(@Body QueryAppGroupParam param);


    /**
     * 分组人员关系删除
     * @param param
     * @return
     */
    @POST("contact/app/contact/delAppGroupFriend")
    Call<ResponseBody> delAppGroupFriend(@Body DelAppGroupFriendParam param);

    /**
     * 接口描述：cp调用（查询该分组所有相关组员）
     * @param param 分组人员关系查询参数类
     * @return
     */
    @POST("contact/app/contact/queryAppGroupFriend")
    Call<BasicConfigBackData<List<GroupFriendData>>> queryAppGroupFriend(@Body QueryAppGroupFriendParam param);

    /**
     * 根据人员名获取所在所有部门信息
     * @param param
     * @return
     */
    @POST("contact/groupFriend/queryBaseUserInfoByName")
    Call<BasicConfigBackData<List<ContactData>>> queryBaseUserInfoByName(@Body QueryBaseUserInfoByNameParam param);

    /**
     * CP通讯录搜索接口
     * 接口名称: /groupFriend/queryBaseUserInfoByUserId
     * @param param
     * @return
     */
    @POST("contact/groupFriend/queryBaseUserInfoByUserId")
    Call<BasicConfigBackData<ContactData>> queryBaseUserInfoByUserId(@Body QueryBaseUserInfoByUserIdParam param);


    /**
     * 接口描述：编辑分组
     * @param param
     * @return
     */
    @POST("contact/app/contact/saveGroup")
    Call<ResponseBody> saveGroup(@Body SaveGroupParam param);

    /**
     * 接口描述：删除分组
     * @param param
     * @return
     */
    @POST("contact/app/contact/delGroup")
    Call<ResponseBody> delGroup(@Body DelGroupParam param);

    /**
     * 接口描述：editGroup 修改分组信息(/contact/app/contact/editGroup)
     * @param param
     * @return
     */
    @POST("contact/app/contact/editGroup")
    Call<ResponseBody> editGroup(@Body EditGroupParam param);
}
