package com.zenvafen.app.network.oaserver.contact;

/**
 * The group whose members are asked for.
 */
public class QueryAppGroupFriendParam {
    private String groupId;

    public QueryAppGroupFriendParam(String groupId) {
        this.groupId = groupId;
    }
}
