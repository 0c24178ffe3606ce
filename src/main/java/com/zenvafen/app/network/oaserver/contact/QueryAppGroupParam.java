package com.zenvafen.app.network.oaserver.contact;

/**
 * The user whose contact groups are asked for.
 */
public class QueryAppGroupParam {
    private String userId;

    public QueryAppGroupParam(String userId) {
        this.userId = userId;
    }
}
