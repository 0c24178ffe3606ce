/*
 * Holds the answer to a span query: data has one DataBean per schedule with its id, name, all-day
 * flag, start, end and address. It carries fewer fields than SelectScheduleDetailsResult and has
 * no participants or files.
 */
package com.zenvafen.app.network.oaserver.schedule;

import java.util.List;

/**
 * The signed-in user's schedules (as organiser or participant) that overlap the asked span.
 */
public class SelectScheduleResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String scheduleName;
        /** "1" for an all-day schedule. */
        private String isDay;
        /**
         * Primitive longs, so a start or end missing from the answer reads as 0 rather than null.
         */
        private long scheduleStartDate;
        private long scheduleEndDate;
        private String scheduleAddress;

        public String getId() {
            return id;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public String getIsDay() {
            return isDay;
        }

        public long getScheduleStartDate() {
            return scheduleStartDate;
        }

        public long getScheduleEndDate() {
            return scheduleEndDate;
        }

        public String getScheduleAddress() {
            return scheduleAddress;
        }
    }
}
