package com.zenvafen.app.network.oaserver.contact;

/**
 * A member of a contact group.
 */
public class GroupFriendData {
    private String id;
    private String groupId;
    private String userId;
    private String name;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
