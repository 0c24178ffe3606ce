/*
 * Names a group and the user ids to drop from it; the constructor fixes both fields.
 */
package com.zenvafen.app.network.oaserver.contact;

import java.util.List;

/**
 * People to remove from a group.
 */
public class DelAppGroupFriendParam {
    private String groupId;
    private List<String> userIds;

    public DelAppGroupFriendParam(String groupId, List<String> userIds) {
        this.groupId = groupId;
        this.userIds = userIds;
    }
}
