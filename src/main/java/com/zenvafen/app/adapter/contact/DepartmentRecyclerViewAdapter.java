/*
 * Reuses ContactDepartmentRecyclerViewAdapter's rows and offers its own listener type, adapted
 * onto the parent's single click interface.
 */
package com.zenvafen.app.adapter.contact;

import android.content.Context;

import com.zenvafen.app.network.oaserver.contact.DeptData;

import java.util.List;

/**
 * 组织机构：下级部门列表 (the same rows as the contacts tab's department list)
 */
public class DepartmentRecyclerViewAdapter extends ContactDepartmentRecyclerViewAdapter {

    public interface OnDepartmentRecyclerViewListener {
        void onDepartmentItemClick(int position, DeptData deptData);
    }

    public DepartmentRecyclerViewAdapter(Context context, List<DeptData> deptInfos) {
        super(context, deptInfos);
    }

    public void setOnDepartmentRecyclerViewListener(OnDepartmentRecyclerViewListener listener) {
        // The method reference turns the listener into a DepartmentClickInterface; null clears it,
        // and any interface set directly on the parent is replaced.
        setDepartmentClickInterface(listener == null ? null : listener::onDepartmentItemClick);
    }
}
