/*
 * Profile screen that shows the user name and department from principal JSON kept in shared
 * preferences. It also shows the head image, from a remote address or a local URI, and a QR code
 * built from the qrCode extra. Tapping the head opens HeadPortraitActivity with the same image
 * string and URI flag. The activity registers with EventBus in mOnCreate and unregisters in
 * onDestroy. A HeadImgEvent from a successful upload swaps in the local file and sets isUri, so a
 * later tap passes the new image on as a URI.
 */
package com.zenvafen.app.activity.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.data.eventbus.HeadImgEvent;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.FileUtil;
import com.zenvafen.app.utils.GlideRoundTransform;
import com.zenvafen.app.utils.ZXingUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeActivity extends AbsButterKnifeActivity {

    @BindView(R.id.videoTopBar)
    QMUITopBar topBar;
    @BindView(R.id.user_img)
    ImageView headImg;
    @BindView(R.id.qrCode)
    ImageView qrCodeImgView;
    @BindView(R.id.me_dept_name)
    TextView deptName;
    @BindView(R.id.me_user_name)
    TextView userName;

    private String headImgUrl;
    private String qrCode;
    /**
     * Says whether headImgUrl is a local URI string; it starts from the extra and becomes true
     * after any HeadImgEvent.
     */
    private boolean isUri = false;
    private static final String HEAD_IMG_URL = "headImgUrl";
    private static final String IS_URI = "isUri";
    private static final String QR_CODE = "qrCode";


    /**
     * Entry for a remote image address; isUri is false.
     */
    public static void startMeActivity(Context context, String headImgUrl, String qrCode) {
        startMeActivity(context, headImgUrl, qrCode, false);
    }

    public static void startMeActivity(Context context, String headImgUrl, String qrCode, boolean isUri) {
        Intent intent = new Intent(context, MeActivity.class);
        intent.putExtra(HEAD_IMG_URL, headImgUrl);
        intent.putExtra(QR_CODE, qrCode);
        intent.putExtra(IS_URI, isUri);
        context.startActivity(intent);
    }


    @OnClick({R.id.user_img})
    void onclick(View view) {
        if (view.getId() == R.id.user_img) {
            // Forwarding the flag lets HeadPortraitActivity resolve the string the same way this
            // screen did.
            if (isUri){
                HeadPortraitActivity.startHeadPortraitActivity(this, headImgUrl,true);
            }else {
                HeadPortraitActivity.startHeadPortraitActivity(this, headImgUrl);
            }
        }
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
         headImgUrl = intent.getStringExtra(HEAD_IMG_URL);
         qrCode = intent.getStringExtra(QR_CODE);
         isUri = intent.getBooleanExtra(IS_URI, false);

        Log.e(TAG, "mOnCreate: headImgUrl = " + headImgUrl + "   qrCode= " + qrCode +"    isUri="+ isUri);

        topBar.setTitle("我");

        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        // A missing preference gives "", which Gson parses to null, so both labels then fall back
        // to empty text.
        String principalJson = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        Principal principal = new Gson().fromJson(principalJson, Principal.class);
        if (principal != null && principal.getUsername() != null) {
            userName.setText(principal.getUsername());
        } else {
            userName.setText("");
        }
        if (principal != null && principal.getDeptName() != null) {
            deptName.setText(principal.getDeptName());
        } else {
            deptName.setText("");
        }

        // A local file loads with no options; a remote address gets a default placeholder and
        // error image, no disk cache so a changed picture at the same address is fetched again,
        // and GlideRoundTransform.
        if (isUri){
            File file = FileUtil.getFileByUri(Uri.parse(headImgUrl));
            Glide.with(this).load(file)
                    .into(headImg);
        }else {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.default_img)
                    .error(R.mipmap.default_img)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideRoundTransform());

            Glide.with(this).load(headImgUrl)
                    .apply(options)
                    .into(headImg);
        }

        // Renders the qrCode string as an 800 by 800 pixel QR bitmap.
        qrCodeImgView.setImageBitmap(ZXingUtils.createQRImage(qrCode, 800, 800));

        // Registration comes last in setup, so events arrive only once the views are bound.
        EventBus.getDefault().register(this);

    }


    /**
     * MAIN thread mode runs the view update on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(HeadImgEvent headImgEvent) {
        // The string and the flag are updated together, so the next tap on the head passes
        // HeadPortraitActivity the new local image.
        headImgUrl = headImgEvent.headImg.toString();
        isUri = true;
        File file = FileUtil.getFileByUri(headImgEvent.headImg);
        Glide.with(this).load(file)
                .into(headImg);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected int contentId() {
        return R.layout.activity_me;
    }
}
