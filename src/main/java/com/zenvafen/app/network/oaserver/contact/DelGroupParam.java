package com.zenvafen.app.network.oaserver.contact;

import java.util.List;

/**
 * The contact groups to delete.
 */
public class DelGroupParam {
    private List<String> ids;

    public DelGroupParam(List<String> ids) {
        this.ids = ids;
    }
}
