package com.zenvafen.app.network.oaserver.contact;

/**
 * One person asked for by user id.
 */
public class QueryBaseUserInfoByUserIdParam {
    private String userId;

    public QueryBaseUserInfoByUserIdParam(String userId) {
        this.userId = userId;
    }
}
