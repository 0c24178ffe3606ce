package com.zenvafen.app.network.oaserver.schedule;

/**
 * The span whose schedules are asked for: epoch milliseconds as strings, end exclusive.
 */
public class SelectScheduleParam {
    private String startDate;
    private String endDate;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
