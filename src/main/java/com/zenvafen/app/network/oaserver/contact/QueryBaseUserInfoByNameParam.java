package com.zenvafen.app.network.oaserver.contact;

/**
 * A search of people by (part of) their name.
 */
public class QueryBaseUserInfoByNameParam {
    private String name;

    public QueryBaseUserInfoByNameParam(String name) {
        this.name = name;
    }
}
