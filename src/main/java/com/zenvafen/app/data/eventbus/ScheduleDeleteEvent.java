package com.zenvafen.app.data.eventbus;

/**
 * Posted after a schedule is deleted; carries its id.
 */
public class ScheduleDeleteEvent {
    private final String scheduleId;

    public ScheduleDeleteEvent(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleId() {
        return scheduleId;
    }
}
