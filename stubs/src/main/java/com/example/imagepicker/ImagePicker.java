// Stand-in for the maker's imagepicker module's ImagePicker: takes a photo for an activity and hands
// its Uri to the Callback. There is no camera: PlaceholderImageActivity "takes" a placeholder picture.
package com.example.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ImagePicker {

    public static final int REQUEST_CAMERA = 0x1c3;

    public abstract static class Callback {
        public abstract void onPickImage(Uri imageUri);

        public void onCropImage(Uri imageUri) {
        }
    }

    private Callback mCallback;

    public void startCamera(Activity activity, Callback callback) {
        mCallback = callback;
        activity.startActivityForResult(new Intent(activity, PlaceholderImageActivity.class), REQUEST_CAMERA);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null && mCallback != null) {
            mCallback.onPickImage(data.getData());
        }
    }

    /** The stand-in camera needs no permission, so there is no request to go on with. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
