/*
 * Lets the user create or edit a mail tag by entering a name and choosing a color from a grid.
 * start packs the arguments into a nested bundle, which mOnCreate unpacks before it sets up the
 * top bar, the color grid, the stored user and the mail service. The done button validates the
 * name and color, then calls either the update or the save endpoint, and the screen closes when
 * the response passes the success check.
 */
package com.zenvafen.app.activity.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.mail.TagColorAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.mail.TagSaveParam;
import com.zenvafen.app.network.oaserver.mail.TagUpdateParam;
import com.zenvafen.app.network.oaserver.user.Principal;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagEditActivity extends AbsButterKnifeActivity {
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.etName)
    TextView etName;
    @BindView(R.id.gvColor)
    GridView gvColor;
    /**
     * Chooses between update and save in checkTagInfo, and picks the title.
     */
    private Boolean isEdit = false;
    /**
     * Used only by TagUpdate, to identify the tag being changed.
     */
    private String tagId = "";
    private String name = "";
    /**
     * Selected color. It starts as the passed value, which is null when start gets null, and each
     * grid click replaces it; it must be non-empty to submit.
     */
    private String color = "";
    private Principal userInfo = new Principal();
    private MailService mailService;

    /**
     * Key of the nested bundle that holds the four extras below.
     */
    protected static final String BUNDLE_NAME = "param";
    protected static final String BUNDLE_KEY_ISEDIT = "isEdit";
    protected static final String BUNDLE_KEY_TAGID = "tagId";
    protected static final String BUNDLE_KEY_NAME = "name";
    protected static final String BUNDLE_KEY_COLOR = "color";

    @Override
    protected int contentId() {
        return R.layout.activity_tag_edit;
    }

    /**
     * Launch through here. mOnCreate reads extras only from the nested bundle stored under
     * BUNDLE_NAME. A null isEdit opens the create screen.
     */
    public static void start(Context context, @Nullable Boolean isEdit, @Nullable String tagId, @Nullable String name, @Nullable String color) {
        Bundle bundle = new Bundle();
        // Boolean.TRUE.equals turns null into false, so a null argument opens create mode.
        bundle.putBoolean(BUNDLE_KEY_ISEDIT, Boolean.TRUE.equals(isEdit));
        bundle.putString(BUNDLE_KEY_TAGID, tagId);
        bundle.putString(BUNDLE_KEY_NAME, name);
        bundle.putString(BUNDLE_KEY_COLOR, color);
        Intent intent = new Intent(context, TagEditActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE_NAME);
        isEdit = bundle.getBoolean(BUNDLE_KEY_ISEDIT, false);
        tagId = bundle.getString(BUNDLE_KEY_TAGID, null);
        name = bundle.getString(BUNDLE_KEY_NAME, null);
        color = bundle.getString(BUNDLE_KEY_COLOR, null);
        // Only edit mode prefills the name field; the color goes to the grid adapter in initData.
        if(isEdit){
            etName.setText(name);
        }
        initTopBar();
        initData();
        getUserInfo();
        initService();
    }

    private void initTopBar() {
        if(isEdit){
            topBar.setTitle("编辑标签");
        }else {
            topBar.setTitle("添加标签");
        }
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // The done button validates and submits but does not close the screen itself; the activity
        // finishes only after a successful response.
        topBar.addRightImageButton(R.drawable.ic_done_white_24dp, R.id.top_bar_right_btn1).setOnClickListener(v -> {
            checkTagInfo();
        });
    }

    /**
     * Reads the stored user JSON; if it is empty, userInfo stays the default empty Principal, and
     * that Principal's id is what gets sent.
     */
    private void getUserInfo(){
        String principalStr = AppSPManager.share(this,"com.zenvafen.yunplatform.hbfc.user_info")
                .getString("app_principal","");
        if (!TextUtils.isEmpty(principalStr)) {
            userInfo = new Gson().fromJson(principalStr, Principal.class);
        }
    }

    private void initService() {
        mailService =RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
    }

    public void initData(){
        // The adapter gets the current color; each click moves its selection and copies that
        // item's color string into color.
        TagColorAdapter adapter = new TagColorAdapter(this,color);
        gvColor.setAdapter(adapter);
        gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapter.setSelectPos(position);
                color = (String) adapter.getItem(position);
            }
        });
    }

    private void checkTagInfo(){
        // The name is checked before the color, so when both are missing only the name toast
        // appears.
        if(TextUtils.isEmpty(etName.getText().toString().trim())){
            AppApplication.getInstance().showToast("请输入标签名称");
            return;
        }
        if(TextUtils.isEmpty(color)){
            AppApplication.getInstance().showToast("请选择标签颜色");
            return;
        }
        if(isEdit){
            TagUpdate();
        }else {
            TagSave();
        }
    }

    /**
     * Sends the user id, the trimmed name and the color. On success the screen finishes; on
     * failure the error goes to the login redirect helper and is logged.
     */
    protected void TagSave(){
        mailService.tagSave(new TagSaveParam(userInfo.getUserId(),etName.getText().toString().trim(),color))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) return;
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        RetrofitManager.intentToLoginActivity(TagEditActivity.this, e);
                        Log.e(TAG, "网络请求出错", e);
                    }
                });
    }

    /**
     * Works like TagSave but also sends tagId, so the server updates the existing tag instead of
     * creating one.
     */
    protected void TagUpdate(){
        mailService.tagUpdate(new TagUpdateParam(userInfo.getUserId(),tagId,etName.getText().toString().trim(),color))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) return;
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        RetrofitManager.intentToLoginActivity(TagEditActivity.this, e);
                        Log.e(TAG, "网络请求出错", e);
                    }
                });
    }
}
