/*
 * Receives a mailbox id and its current tag ids, and reloads the user's full tag list on every
 * resume so tags added or edited in TagEditActivity appear. tagIds is the working set of ticked
 * ids: getTag marks loaded tags from it, and tagSelectClick adds or removes ids as ticks change.
 * On save, the ids of ticked tags in the loaded list go out with either the change request or the
 * save request. Which request is used depends on whether the original intent extra held any ids.
 * TagCallback closes the screen after a save and reloads the list after a delete.
 */
package com.zenvafen.app.activity.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.mail.TagSelectRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.mail.FolderAndTagParam;
import com.zenvafen.app.network.oaserver.mail.MessageTagChangeAndSaveParam;
import com.zenvafen.app.network.oaserver.mail.TagData;
import com.zenvafen.app.network.oaserver.mail.TagRemoveParam;
import com.zenvafen.app.network.oaserver.user.Principal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tags of one mail. Tapping a tag ticks or unticks it, and the done button stores the ticked
 * ones on the mail. In edit mode a tag opens TagEditActivity or is deleted; "新建标签" adds one.
 */
public class MailTagActivity extends AbsButterKnifeActivity implements TagSelectRecyclerViewAdapter.TagSelectClickInterface {

    /**
     * These keys must match what start writes; the tag ids travel as a string ArrayList in the
     * same nested Bundle.
     */
    protected static final String BUNDLE_NAME = "param";
    protected static final String BUNDLE_KEY_MAILBOXID = "mailboxId";
    protected static final String BUNDLE_KEY_TAGIDS = "tagIds";

    private String mailboxId;
    /**
     * Ticked ids; they outlive reloads, so ticks made before a trip to TagEditActivity survive
     * getTag.
     */
    private ArrayList<String> tagIds;
    /**
     * While true, a tap opens the tag editor instead of ticking; each flip is passed to the
     * adapter.
     */
    private boolean isEdit = false;
    private List<TagData> tagList = new ArrayList<>();
    private TagSelectRecyclerViewAdapter adapter;
    private TextView tvEditTag;
    private Principal userInfo = new Principal();
    private MailService mailService;

    public static void start(Context context, String mailboxId, ArrayList<String> tagIds) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MAILBOXID, mailboxId);
        bundle.putStringArrayList(BUNDLE_KEY_TAGIDS, tagIds);
        Intent intent = new Intent(context, MailTagActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    @Override
    protected int contentId() {
        return R.layout.activity_mail_tag;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE_NAME);
        mailboxId = bundle.getString(BUNDLE_KEY_MAILBOXID);
        // a copy: the ticks change it, and saveMessageTag reads the extra for the tags the mail had
        tagIds = new ArrayList<>(bundle.getStringArrayList(BUNDLE_KEY_TAGIDS));
        String principal = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(principal)) {
            userInfo = new Gson().fromJson(principal, Principal.class);
        }
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getResources().getString(R.string.text_mail_tag));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // The done button saves; on success TagCallback closes the screen.
        topBar.addRightImageButton(R.drawable.ic_done_white_24dp, R.id.top_bar_right_btn1).setOnClickListener(v -> saveMessageTag());
        RecyclerView rvTag = findViewById(R.id.rvTag);
        rvTag.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts in non-edit mode, because isEdit is still false here.
        adapter = new TagSelectRecyclerViewAdapter(this, tagList, isEdit);
        adapter.setTagClickInterface(this);
        rvTag.setAdapter(adapter);
        tvEditTag = findViewById(R.id.tvEditTag);
        tvEditTag.setOnClickListener(v -> {
            // The label reads "完成" while editing and "编辑" otherwise.
            isEdit = !isEdit;
            tvEditTag.setText(isEdit ? "完成" : "编辑");
            adapter.refreshData(isEdit);
        });
        // Opens the editor with FALSE and no id, name or colour, whereas editing an existing tag
        // passes TRUE and that tag's values.
        findViewById(R.id.tvAddTag).setOnClickListener(v -> TagEditActivity.start(this, Boolean.FALSE, null, null, null));
        mailService = RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and after each return from TagEditActivity.
        getTag();
    }

    /**
     * Loads the user's tags; those on the mail, or ticked since, come back ticked.
     */
    private void getTag() {
        mailService.tag(new FolderAndTagParam(userInfo.getUserId())).enqueue(new Callback<BasicConfigBackData<List<TagData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<TagData>>> call, Response<BasicConfigBackData<List<TagData>>> response) {
                // A failed reply keeps the previous list.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) || response.body().getData() == null) {
                    return;
                }
                tagList.clear();
                for (TagData tag : response.body().getData()) {
                    // A tag is ticked when its id is in tagIds; ids in tagIds with no loaded tag
                    // stay there, but saving ignores them because it reads tagList.
                    tag.setSelect(tagIds.contains(tag.getId()));
                    tagList.add(tag);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<TagData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailTagActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    @Override
    public void tagSelectClick(int position) {
        TagData tag = tagList.get(position);
        if (isEdit) {
            // In edit mode a tap opens the editor and leaves the tick as it was.
            TagEditActivity.start(this, Boolean.TRUE, tag.getId(), tag.getName(), tag.getColor());
            return;
        }
        // Flips the tick and keeps tagIds in step: ticking adds the id, and unticking removes one
        // occurrence of it.
        tag.setSelect(!tag.isSelect());
        if (tag.isSelect()) {
            tagIds.add(tag.getId());
        } else {
            tagIds.remove(tag.getId());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void tagSelectDelClick(int pos) {
        TagData tag = tagList.get(pos);
        // Deletion is asked through the shared confirm dialog; on success TagCallback reloads the
        // tag list.
        MailDetailsActivity.confirm(this, R.string.hint_del_tag,
                () -> mailService.tagRemove(new TagRemoveParam(userInfo.getUserId(), tag.getId())).enqueue(new TagCallback(false)));
    }

    /**
     * A mail without tags gets the ticked ones added; otherwise its tags are replaced by them.
     */
    private void saveMessageTag() {
        // Built from the loaded list rather than tagIds, so only tags the server returned are
        // sent.
        List<String> ticked = new ArrayList<>();
        for (TagData tag : tagList) {
            if (tag.isSelect()) {
                ticked.add(tag.getId());
            }
        }
        MessageTagChangeAndSaveParam param = new MessageTagChangeAndSaveParam(userInfo.getUserId(), Collections.singletonList(mailboxId), ticked);
        // Reads the unchanged intent extra, because ticks have changed tagIds: a mail that arrived
        // with [a] uses the change request even if everything is unticked, and one that arrived
        // with [] uses the save request.
        boolean hadTags = getIntent().getBundleExtra(BUNDLE_NAME).getStringArrayList(BUNDLE_KEY_TAGIDS).size() > 0;
        (hadTags ? mailService.messageTagChange(param) : mailService.messageTagSave(param)).enqueue(new TagCallback(true));
    }

    /**
     * After a save the screen closes; after a delete the list is loaded again.
     */
    private class TagCallback implements Callback<ResponseBody> {
        /**
         * True for the save request, false for tag removal.
         */
        private final boolean finishOnSuccess;

        TagCallback(boolean finishOnSuccess) {
            this.finishOnSuccess = finishOnSuccess;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // On a rejected response the screen stays open and the list is not reloaded.
            if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                return;
            }
            if (finishOnSuccess) {
                finish();
            } else {
                getTag();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            RetrofitManager.intentToLoginActivity(MailTagActivity.this, t);
            Log.e(TAG, "网络请求出错", t);
        }
    }
}
