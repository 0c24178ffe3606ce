/*
 * Shows a full-screen list of already-chosen contacts, lets the user drop entries, and on confirm
 * reports which ones were dropped. The constructor copies the given contacts into the dialog's own
 * list. onCreate lays out the window, binds the views, then builds the top bar, the list and its
 * adapter. Each tap in the adapter comes back through DelSelectedContactClick, which moves that
 * contact from the shown list to the removal list. The confirm button hands the removal list to
 * DelConfirmInterface, which must be set before it is pressed; the back button dismisses without
 * reporting anything.
 */
package com.zenvafen.app.activity.contacts.selectcontacts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.adapter.contact.DelSelectedContactsAdapter;
import com.zenvafen.app.network.oaserver.contact.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择联系人Dialog
 */

public class DelSelectedContactsDialog extends Dialog implements DelSelectedContactsAdapter.DelSelectedContactInterface {
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.rvSelected)
    RecyclerView rvSelected;
    private Context context;
    /**
     * The dialog's own copy of the caller's selection, so removing rows here leaves the caller's
     * list untouched; the adapter shows this same list.
     */
    private List<ContactData> checkedContactsInfos = new ArrayList<>();
    private DelSelectedContactsAdapter delSelectedContactsAdapter;
    private DelConfirmInterface delConfirmInterface;
    /**
     * Contacts removed so far, in tap order; the confirm callback receives this same list
     * instance.
     */
    private List<ContactData> delContactsInfos = new ArrayList<>();

    public DelSelectedContactsDialog(@NonNull Context context, List<ContactData> checkedContactsInfos) {
        super(context, R.style.NoBGDialog);
        this.context = context;
        this.checkedContactsInfos.addAll(checkedContactsInfos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_del_selectedcontacts);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Runs after setContentView because the bound views must already be in the window, or
        // binding fails for the missing ids.
        ButterKnife.bind(this);

        initTopBar();
        initRecyclerView();
        initCheckedList();
    }

    private void initTopBar() {
        topBar.setTitle("已选联系人");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topBar.addRightImageButton(R.drawable.ic_done_white_24dp, R.id.top_bar_right_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back dismisses with no callback; only this button reports removals, and it
                // passes an empty list if nothing was removed.
                delConfirmInterface.DelConfirmClick(delContactsInfos);
                dismiss();
            }
        });
    }

    private void initRecyclerView() {
        rvSelected.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvSelected.setLayoutManager(linearLayoutManager);
    }

    private void initCheckedList() {
        delSelectedContactsAdapter = new DelSelectedContactsAdapter(context, checkedContactsInfos);
        delSelectedContactsAdapter.setDelSelectedContactInterface(this);
        rvSelected.setAdapter(delSelectedContactsAdapter);
    }

    @Override
    public void DelSelectedContactClick(int position, ContactData contactData) {
        // Example: shown [A, B, C], a tap at position 1 removes B, leaving [A, C] on screen and
        // [B] in the removal list.
        checkedContactsInfos.remove(position);
        delSelectedContactsAdapter.notifyDataSetChanged();
        delContactsInfos.add(contactData);
    }

    public DelConfirmInterface getDelConfirmInterface() {
        return delConfirmInterface;
    }

    public void setDelConfirmInterface(DelConfirmInterface delConfirmInterface) {
        this.delConfirmInterface = delConfirmInterface;
    }

    public interface DelConfirmInterface {
        void DelConfirmClick(List<ContactData> contactsinfo);
    }
}
