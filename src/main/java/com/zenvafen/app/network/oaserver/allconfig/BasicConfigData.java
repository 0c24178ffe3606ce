package com.zenvafen.app.network.oaserver.allconfig;

/**
 * The request of app-manager/app/config: the user whose applications are asked for.
 */
public class BasicConfigData {
    private String userId;

    public BasicConfigData(String userId) {
        this.userId = userId;
    }
}
