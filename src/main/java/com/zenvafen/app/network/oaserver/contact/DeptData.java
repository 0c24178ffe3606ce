package com.zenvafen.app.network.oaserver.contact;

/**
 * A department (type tells the kind of node the server lists it as).
 */
public class DeptData {
    private String deptId;
    private String deptName;
    private String type;

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getType() {
        return type;
    }
}
