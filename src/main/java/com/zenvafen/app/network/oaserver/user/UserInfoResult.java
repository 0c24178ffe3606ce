package com.zenvafen.app.network.oaserver.user;

/**
 * The answer of GET auth/user: {"principal":{...}}.
 */
public class UserInfoResult {
    private Principal principal;

    public Principal getPrincipal() {
        return principal;
    }
}
