package com.zenvafen.app.network.oaserver.contact;

/**
 * A department page: deptId (and its type) empty for the school itself.
 */
public class DeptsParam {
    private String userId;
    private String deptId;
    private String type;

    public DeptsParam(String userId, String deptId, String type) {
        this.userId = userId;
        this.deptId = deptId;
        this.type = type;
    }
}
