/*
 * Names a group and the user ids to add to it; the constructor fixes both fields.
 */
package com.zenvafen.app.network.oaserver.contact;

import java.util.List;

/**
 * People to add to a group.
 */
public class SaveAppGroupFriendParam {
    private String groupId;
    private List<String> userIds;

    public SaveAppGroupFriendParam(String groupId, List<String> userIds) {
        this.groupId = groupId;
        this.userIds = userIds;
    }
}
