package com.zenvafen.app.jshandler;

/**
 * A bridge object and the namespace a page reaches it under.
 */
public class JsBridgeHandlerInfo {
    private final String name;
    private final AbstractApiHandler absApiHandler;

    public JsBridgeHandlerInfo(String name, AbstractApiHandler absApiHandler) {
        this.name = name;
        this.absApiHandler = absApiHandler;
    }

    public String getName() {
        return name;
    }

    public AbstractApiHandler getAbsApiHandler() {
        return absApiHandler;
    }
}
