package com.zenvafen.app.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Warns that the download runs over mobile data. The activity that shows it gets "继续下载" or
 * "取消" through DataCallback.
 */
public class DataDialogFragment extends DialogFragment {

    public interface DataCallback {
        void getData(String type);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("当前不是WiFi网络，继续下载将使用移动数据流量，是否继续？")
                .setPositiveButton("继续下载", (dialog, which) -> ((DataCallback) getActivity()).getData("继续下载"))
                .setNegativeButton("取消", (dialog, which) -> ((DataCallback) getActivity()).getData("取消"))
                .create();
    }
}
