package com.zenvafen.app.data.eventbus;

/**
 * Posted when a schedule may have changed, so the calendar reloads the selected day.
 */
public class ScheduleChangeEvent {
    private final boolean change;

    public ScheduleChangeEvent(boolean change) {
        this.change = change;
    }

    public boolean isChange() {
        return change;
    }
}
