package com.zenvafen.app.network.oaserver.schedule;

/**
 * The schedule asked for (details) or removed (delete).
 */
public class SelectScheduleDetailsParam {
    private String scheduleId;

    public SelectScheduleDetailsParam() {
    }

    public SelectScheduleDetailsParam(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
}
