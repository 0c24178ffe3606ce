package com.zenvafen.app.network.oaserver.schedule;

import java.util.List;

/**
 * A schedule to create (scheduleId null) or to change: the same fields as its details, with the
 * participants' user ids and the uploaded files' ids (filecenter/file).
 */
public class SaveScheduleParam {
    private String scheduleId;
    private String scheduleName;
    private String isDay;
    private long scheduleStartDate;
    private long scheduleEndDate;
    private String scheduleAddress;
    private String remendTime;
    private String repetitiveMode;
    private String scheduleContent;
    private List<String> userIds;
    private List<String> fileIds;

    public SaveScheduleParam(String scheduleId, String scheduleName, String isDay, long scheduleStartDate,
                             long scheduleEndDate, String scheduleAddress, String remendTime, String repetitiveMode,
                             String scheduleContent, List<String> userIds, List<String> fileIds) {
        this.scheduleId = scheduleId;
        this.scheduleName = scheduleName;
        this.isDay = isDay;
        this.scheduleStartDate = scheduleStartDate;
        this.scheduleEndDate = scheduleEndDate;
        this.scheduleAddress = scheduleAddress;
        this.remendTime = remendTime;
        this.repetitiveMode = repetitiveMode;
        this.scheduleContent = scheduleContent;
        this.userIds = userIds;
        this.fileIds = fileIds;
    }
}
