/*
 * Token answer whose snake_case fields match the JSON keys; the getters keep those names.
 */
package com.zenvafen.app.network.oaserver.login;

/**
 * The answer of auth/oauth/token (password and refresh_token grants).
 */
public class OauthTokenResult {
    private String access_token;
    private String token_type;
    private String refresh_token;
    private String scope;
    /** Seconds. */
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    /**
     * Seconds, not ms: 3600 means one hour, so multiply by 1000 before adding it to an
     * epoch-millisecond clock.
     */
    public int getExpires_in() {
        return expires_in;
    }
}
