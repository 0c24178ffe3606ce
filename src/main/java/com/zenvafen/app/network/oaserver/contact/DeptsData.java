package com.zenvafen.app.network.oaserver.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A department's page: the path from the school down to it (deep), its sub-departments (deptIds)
 * and its direct members.
 */
public class DeptsData {
    private List<DeptData> deep = new ArrayList<>();
    private List<DeptData> deptIds = new ArrayList<>();
    private List<ContactData> members = new ArrayList<>();

    public List<DeptData> getDeep() {
        return deep;
    }

    public List<DeptData> getDeptIds() {
        return deptIds;
    }

    public List<ContactData> getMembers() {
        return members;
    }
}
