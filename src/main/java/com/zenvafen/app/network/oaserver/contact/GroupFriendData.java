/*
 * One member row of a contact group; id and userId are separate values, and DelAppGroupFriendParam
 * removes members by userId.
 */
package com.zenvafen.app.network.oaserver.contact;

/**
 * A member of a contact group.
 */
public class GroupFriendData {
    private String id;
    private String userId;
    private String name;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
