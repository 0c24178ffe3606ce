package com.zenvafen.app.network.oaserver.user;

/**
 * The signed-in user, as auth/user answers it; stored as JSON under "app_principal".
 */
public class Principal {
    private String userId;
    private String username;
    private String realname;
    private String deptName;
    /** The login account, filled in by the app before it is handed to a web page. */
    private String account;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getRealname() {
        return realname;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
