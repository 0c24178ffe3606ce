package com.zenvafen.app.bean;

/**
 * A plain text event, e.g. "success" after a schedule is created.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
