/*
 * Lists departments by name from a DeptData list and, on a row tap, passes both the position and
 * the DeptData at that position to an optional DepartmentClickInterface. The click listener is
 * attached once per holder in its constructor and reads position and data at tap time, so
 * rebinding never adds listeners. DepartmentRecyclerViewAdapter extends this class and routes its
 * own listener through the same interface.
 */
package com.zenvafen.app.adapter.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.contact.DeptData;

import java.util.List;

/**
 * 通讯录首页：我的部门列表
 */
public class ContactDepartmentRecyclerViewAdapter extends RecyclerView.Adapter<ContactDepartmentRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<DeptData> deptInfos;

    private DepartmentClickInterface departmentClickInterface;

    public void setDepartmentClickInterface(DepartmentClickInterface departmentClickInterface) {
        this.departmentClickInterface = departmentClickInterface;
    }

    public interface DepartmentClickInterface {
        void DepartmentClick(int position, DeptData deptData);
    }

    public ContactDepartmentRecyclerViewAdapter(Context context, List<DeptData> deptInfos) {
        this.context = context;
        this.deptInfos = deptInfos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_dept, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.tvTitle.setText(deptInfos.get(i).getDeptName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter may be created before departments load.
        return deptInfos == null ? 0 : deptInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is NO_POSITION while a removed row is pending layout; skipping it
            // keeps deptInfos.get from being called with -1.
            if (departmentClickInterface != null && position != RecyclerView.NO_POSITION) {
                departmentClickInterface.DepartmentClick(position, deptInfos.get(position));
            }
        }
    }
}
