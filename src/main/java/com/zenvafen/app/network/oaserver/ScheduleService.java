package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.schedule.SaveScheduleParam;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsParam;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsResult;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleParam;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Schedules of the signed-in user (from the bearer token), all POST with a JSON body:
 * <ul>
 * <li>app-manager/schedule/list    {startDate, endDate} (ms strings) → {"data":[...]}</li>
 * <li>app-manager/schedule/details {scheduleId} → {"data":{...}}</li>
 * <li>app-manager/schedule/delete  {scheduleId} → {}</li>
 * <li>app-manager/schedule/save    SaveScheduleParam without scheduleId → {"data":{"id":...}}</li>
 * <li>app-manager/schedule/update  SaveScheduleParam with scheduleId → {}</li>
 * </ul>
 */
public interface ScheduleService {

    /**
     * 查询我的日程（组织者或参与人）
     */
    @POST("app-manager/schedule/list")
    Call<SelectScheduleResult> selectMySchedule(@Body SelectScheduleParam param);

    /**
     * 日程详情
     */
    @POST("app-manager/schedule/details")
    Call<SelectScheduleDetailsResult> selectScheduleDetails(@Body SelectScheduleDetailsParam param);

    /**
     * 删除日程
     */
    @POST("app-manager/schedule/delete")
    Call<ResponseBody> deleteSchedule(@Body SelectScheduleDetailsParam param);

    /**
     * 新建日程
     */
    @POST("app-manager/schedule/save")
    Call<ResponseBody> saveSchedule(@Body SaveScheduleParam param);

    /**
     * 修改日程
     */
    @POST("app-manager/schedule/update")
    Call<ResponseBody> updateSchedule(@Body SaveScheduleParam param);
}
