/*
 * Asks the company server whether a newer build of the running app exists, posting its package
 * name and version code through Retrofit and handling the answer asynchronously. A result code of
 * 0 or 1 opens AppUpDateDialogActivity with the download URL, version name, description and the
 * code itself. There, code 1 hides the skip button. Any other code means no update, shown as a
 * toast only when requested. The static update method is the only entry point and delegates to one
 * instance created when the class loads.
 */
package com.zenvafen.app.appupdate;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.zenvafen.app.BuildConfig;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.company.CompanyService;
import com.zenvafen.app.network.company.appup.AppUpBackData;
import com.zenvafen.app.network.company.appup.AppUpData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: Apk更新获取
 */
public class AppCheckUpManagers {

    private static final String TAG="AppCheckUpManagers";

    /**
     * Created eagerly; the class holds no mutable state, so the single instance only gives checkUp
     * an object to run on.
     */
    private static final AppCheckUpManagers ourInstance = new AppCheckUpManagers();



    private AppCheckUpManagers() {
    }


    /**
     * With isShowToast true a "no new version" toast is shown when the server reports no update;
     * with false that case is only logged.
     */
    public static void update(Activity activity, boolean isShowToast) {
        ourInstance.checkUp(activity,isShowToast);
    }

    private void checkUp(final Activity activity, final boolean isShowToast){
        AppUpData data=new AppUpData();
        // Taken from BuildConfig so the server compares against the exact build that is running.
        data.setPackageName(BuildConfig.APPLICATION_ID);
        data.setVersionCode(BuildConfig.VERSION_CODE);
        RetrofitManager.share.companyRetrofit().create(CompanyService.class).appUpBackData(data).enqueue(new Callback<AppUpBackData>() {
            @Override
            public void onResponse(@NonNull Call<AppUpBackData> call, @NonNull Response<AppUpBackData> response) {
                // Returns early when the helper reports a non-success code or missing body, so the
                // body read below is only reached otherwise.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, activity)){
                    Log.i(TAG, "onResponse: ");
                    return;
                }

                AppUpBackData backData=response.body();
                // Example: code 1 opens the dialog without a skip option, code 0 with one, and
                // code 2 falls to the no-update branch.
                if (backData.getCode()==0 || backData.getCode()==1){
                    Log.i(TAG, "APP需要升级");
                    AppUpDateDialogActivity.start(activity,backData.getData().getDownloadUrl(),backData.getData().getVersionName(),backData.getData().getDescription(),backData.getCode());
                }else {
                    Log.i(TAG, "APP不需要升级");
                    if (isShowToast){
                        // The toast is posted through runOnUiThread so it is shown on the
                        // activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"暂无新版本可更新",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppUpBackData> call, @NonNull Throwable t) {
                // Network failures are only logged; no toast appears even when isShowToast is
                // true.
                Log.i(TAG, "onFailure: ",t);
            }
        });
    }
}
