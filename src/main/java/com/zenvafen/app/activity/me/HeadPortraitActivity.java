/*
 * Lets the user replace their profile picture: it shows the current image from a remote address or
 * a local URI, opens a bottom popup to take a photo or pick one from the gallery, and previews the
 * choice. Either picker path stores the image in pickedUri, which turns on the save button. Saving
 * uploads the file as a multipart form, then sends the returned id in a second request, and only
 * after that succeeds does it post a HeadImgEvent and close. While the popup is open, background
 * threads step the shared alpha field down and back up, applying each value on the main thread
 * through mHandler.
 */
package com.zenvafen.app.activity.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.imagepicker.ImagePicker;
import com.example.imagepicker.utils.ImageSelector;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yunzai.commonview.circle.CircleImageView2;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.data.eventbus.HeadImgEvent;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MineSettingService;
import com.zenvafen.app.network.oaserver.minesetting.UpDataUserHeadImgToServer;
import com.zenvafen.app.network.oaserver.minesetting.UpHeadImgResult;
import com.zenvafen.app.utils.FileUtil;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class HeadPortraitActivity extends AbsButterKnifeActivity {


    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.user_head_img)
    CircleImageView2 userHeadImg;


    /**
     * Extra keys read back in mOnCreate; IS_URI says whether headUrl is a local URI string to
     * resolve to a File rather than a remote address.
     */
    private static final String HEAD_IMG_URL = "headImgUrl";
    private static final String IS_URI = "isUri";
    private String headUrl;
    /**
     * Set by either picker path; non-null means a pending change, so the save button uploads it
     * and the back button asks before leaving.
     */
    private Uri pickedUri;


    private PopupWindow popupWindow;
    private Button saveBtn;
    /**
     * Gallery request code; onActivityResult handles a non-null result for this code itself and
     * passes every other result to imagePicker.
     */
    private final static int REQUEST_CODE = 17;

    private QMUITipDialog upLoading ;

    /**
     * Field initializer runs when the activity object is built, before onCreate, and passes this
     * activity as context.
     */
    MineSettingService mineSettingService = RetrofitManager.share.oaRetrofitV3(this).create(MineSettingService.class);


    private ImagePicker imagePicker = new ImagePicker();
    /**
     * Gallery selector limit; onActivityResult reads only the first entry of the result list.
     */
    private int maxSelectCount = 1;
    /**
     * Current window alpha, read and written by both the dim and the restore threads; it starts
     * fully opaque at 1.
     */
    private float alpha = 1f;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                backgroundAlpha((float) msg.obj);

            }
        }
    };


    /**
     * Camera path from ImagePicker: records the URI, turns the save text white and previews the
     * resolved file.
     */
    ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void onPickImage(Uri imageUri) {
            pickedUri = imageUri;
            saveBtn.setTextColor(getResources().getColor(R.color.white));
            Log.e(TAG, "onPickImage: "+imageUri.toString() );
            File file = FileUtil.getFileByUri(imageUri);
            Glide.with(HeadPortraitActivity.this).load(file)
                    .into(userHeadImg);
        }
    };

    /**
     * Entry for a remote image address; isUri is false.
     */
    public static void startHeadPortraitActivity(Context context, String headUrl) {
        startHeadPortraitActivity(context, headUrl, false);
    }

    /**
     * Puts the image string and the local-URI flag into the intent extras that mOnCreate reads.
     */
    public static void startHeadPortraitActivity(Context context, String headUrl, boolean isUri) {
        Intent intent = new Intent(context, HeadPortraitActivity.class);
        intent.putExtra(HEAD_IMG_URL, headUrl);
        intent.putExtra(IS_URI, isUri);
        context.startActivity(intent);
    }

    @OnClick({ R.id.user_head_img})
    void onclick(View view) {
        if (view.getId() == R.id.user_head_img) {
            // Tapping the head image opens the photo source popup and starts dimming the window.
            setPopupWindowShow();
        }
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        headUrl = intent.getStringExtra(HEAD_IMG_URL);
        // A caller that omits the flag gets false, so headUrl is treated as a remote address.
        boolean isUri = intent.getBooleanExtra(IS_URI, false);


        topBar.setTitle("我的头像");
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            // Back with a pending pick asks whether to save; with nothing picked it leaves at
            // once.
            if (pickedUri!=null){
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("提示")
                        .setMessage("是否是否保存头像的修改")
                        .addAction("不保存", (dialog, index) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .addAction("保存", (dialog, index) -> {
                            // The upload is asynchronous, so finish runs while the request is
                            // still in flight; the callbacks run later.
                            upHeadImg(pickedUri);
                            finish();
                            dialog.dismiss();
                        })
                        .setCanceledOnTouchOutside(false)
                        .create().show();
            }else {
                finish();
            }
        });
         // The save text starts gray until a pick turns it white; the color is only visual,
         // because the click handler checks pickedUri itself.
         saveBtn = topBar.addRightTextButton(R.string.save, R.id.top_bar_right_text_more);
        saveBtn.setTextColor(getResources().getColor(R.color.gray_back_e));
        saveBtn.setOnClickListener(v -> {
            if (pickedUri==null){
                Toast.makeText(HeadPortraitActivity.this, "请先修改头像后，在进行保存", Toast.LENGTH_SHORT).show();
            }else {
                upHeadImg(pickedUri);
               // upLoading is built at the end of mOnCreate, so it already exists by the time the
               // user can tap this button.
               upLoading.show();
            }
        });
        // A local URI is resolved to a File for Glide; a null remote address leaves the view's own
        // image in place.
        if (isUri){
            File file = FileUtil.getFileByUri(Uri.parse(headUrl));
            Glide.with(this).load(file)
                    .into(userHeadImg);
        }else if (headUrl!=null){
            Glide.with(this).load(headUrl)
                    .into(userHeadImg);
        }

        // Built with create(false); the upload callbacks are what dismiss it.
        upLoading = new QMUITipDialog
                .Builder(this)
                .setTipWord("正在上传...")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create(false);
    }


    /**
     * Shows the popup, then on another thread lowers alpha from 1 by 0.05 per message while it
     * stays above 0.5: 0.95, 0.90, down to about 0.5, roughly ten messages. They are sent without
     * delay, so the dim happens as fast as the handler drains them.
     */
    private void setPopupWindowShow() {
        showPop(userHeadImg);
        new Thread(() -> {

            while (alpha > 0.5f) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                alpha -= 0.05f;
                msg.obj = alpha;
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    protected int contentId() {
        return R.layout.activity_head_portrait;
    }

    private void showPop(View view) {
        // 一个自定义的布局，作为显示的内容
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // Runs only when no popup is showing, so repeated taps do not stack popups.
        View layout = this.getLayoutInflater().inflate(R.layout.dialog_select_photo, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable popup with a background drawable set, so it takes input and can be closed with
        // back or an outside touch, which fires the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setAnimationStyle(R.style.phone_Popupwindow);

        // Screen position of the anchor; its top y, negated, is the vertical offset passed with
        // LEFT | BOTTOM gravity.
        int[] point = new int[2];
        view.getLocationOnScreen(point);
        // 在底部显示

        popupWindow.showAtLocation(view,
                Gravity.LEFT | Gravity.BOTTOM, 0,
                -point[1]
        );
        layout.findViewById(R.id.cameraLayout).setOnClickListener(v -> {
            // The camera result comes back through callback; dismissing right after starting runs
            // the alpha restore.
            imagePicker.startCamera(this, callback);
            popupWindow.dismiss();
        });
        layout.findViewById(R.id.galleryLayout).setOnClickListener(v -> {
            // The gallery result arrives in onActivityResult under REQUEST_CODE as a
            // "select_result" string list.
            ImageSelector.builder()
                    .useCamera(false)
                    .setSingle(false) //设置是否单选
                    .setMaxSelectCount(maxSelectCount)// 图片的最大选择数量
                    .setCrop(true)// 裁剪
                    .start(this, REQUEST_CODE); // 打开相册
            popupWindow.dismiss();
        });
        layout.findViewById(R.id.tvCancel).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(new PopupDismissListener());

    }

    /**
     * Changes the alpha of the whole activity window, not the popup's, and adds FLAG_DIM_BEHIND on
     * every call.
     */
    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Reverses the dim: another thread raises alpha by 0.05 per message until it reaches 1.0, so
     * from 0.5 it takes about ten messages.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            //在dismiss中恢复透明度
            new Thread(()->{
                while (alpha < 1.0f) {

                    Log.d("HeadPortrait", "alpha:"+alpha);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    alpha += 0.05f;
                    msg.obj = alpha;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A gallery result with null data, as when the user backs out, fails this test and falls
        // through to imagePicker along with camera results.
        if (requestCode == REQUEST_CODE && data != null) {
            // A null or empty result list throws inside the try, so the pick is dropped and
            // pickedUri keeps its old value.
            try {
                List<String> list = data.getStringArrayListExtra("select_result");
                Uri uri = Uri.parse(list.get(0));
                Log.e(TAG, "onActivityResult: "+uri.toString() );
                File file = FileUtil.getFileByUri(uri);
                saveBtn.setTextColor(getResources().getColor(R.color.white));
                pickedUri = uri;
                Glide.with(this).load(file)
                        .into(userHeadImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imagePicker.onActivityResult(this, requestCode, resultCode, data);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera permission answers go to ImagePicker, which started the request.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Builds a single form part named "file" from the picked file and uploads it; the response
     * carries the stored image id that updateUserImg sends next.
     */
    private void upHeadImg(Uri uri) {

        // With no URI there is nothing to upload, so this closes the loading dialog and returns.
        if (uri == null){
            upLoading.dismiss();
            return;
        }

        File file = FileUtil.getFileByUri(uri);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();


        mineSettingService.upUserHeadPicture(parts).enqueue(new retrofit2.Callback<UpHeadImgResult>() {
            @Override
            public void onResponse(Call<UpHeadImgResult> call, Response<UpHeadImgResult> response) {

                // The helper reports a non-success code or an empty body; in that case the flow
                // stops here.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, HeadPortraitActivity.this.context)){
                    upLoading.dismiss();
                    return;
                }
                updateUserImg(response.body());
            }

            @Override
            public void onFailure(Call<UpHeadImgResult> call, Throwable t) {

                // A network failure is handed to RetrofitManager with the throwable, and the
                // dialog is closed either way.
                RetrofitManager.intentToLoginActivity(HeadPortraitActivity.this,t);
                upLoading.dismiss();
            }
        });

    }

    /**
     * Second step: reads the id from the upload response's data and asks the server to set it as
     * the user's head picture.
     */
    private void updateUserImg(UpHeadImgResult result){
        mineSettingService.upUserHeadPictureServer(result.getData().getId()).enqueue(new retrofit2.Callback<UpDataUserHeadImgToServer>() {
            @Override
            public void onResponse(Call<UpDataUserHeadImgToServer> call, Response<UpDataUserHeadImgToServer> response) {
                // Closing the dialog before the body check makes it close on success and on
                // failure alike.
                upLoading.dismiss();

                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, HeadPortraitActivity.this.context)){
                    Toast.makeText(HeadPortraitActivity.this,"上传头像失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(HeadPortraitActivity.this,"上传头像成功",Toast.LENGTH_SHORT).show();
              // Sends the local pickedUri, not a server URL, so listeners show the local file.
              upImgOnSucceed(pickedUri);
            }

            @Override
            public void onFailure(Call<UpDataUserHeadImgToServer> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(HeadPortraitActivity.this,t);
                upLoading.dismiss();
                Toast.makeText(HeadPortraitActivity.this,"上传头像失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Subscribers such as MeActivity.userEventBus receive the local URI and treat it as a local
     * file; then this screen closes.
     */
    private void upImgOnSucceed(Uri uri){
        // 通知其他页面更新头像
        EventBus.getDefault().post(new HeadImgEvent(uri));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
