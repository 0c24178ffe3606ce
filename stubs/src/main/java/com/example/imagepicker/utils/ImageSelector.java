// Stand-in for the maker's imagepicker module's ImageSelector: opens the gallery for a result whose
// "select_result" extra lists the chosen pictures' paths. The stand-in gallery (PlaceholderImageActivity)
// always gives one placeholder picture, so the choices below change nothing.
package com.example.imagepicker.utils;

import android.app.Activity;
import android.content.Intent;

import com.example.imagepicker.PlaceholderImageActivity;

public class ImageSelector {

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            return this;
        }

        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            return this;
        }

        public ImageSelectorBuilder setCrop(boolean crop) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, PlaceholderImageActivity.class), requestCode);
        }
    }
}
