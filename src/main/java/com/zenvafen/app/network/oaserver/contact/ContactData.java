package com.zenvafen.app.network.oaserver.contact;

import android.text.TextUtils;

/**
 * A person of the address book. Two entries are the same person when their userId is: a search
 * returns a person once per department, and picked contacts are merged by it. checked is the
 * pickers' own state.
 */
public class ContactData {
    private String userId;
    private String name;
    private String deptName;
    private String position;
    private String mobile;
    private String email;
    private String headImg;
    private transient boolean checked;

    public ContactData() {
    }

    public ContactData(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getPosition() {
        return position;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ContactData && TextUtils.equals(userId, ((ContactData) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
