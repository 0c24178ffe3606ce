// Part of the maker's imagepicker module's stand-in: the camera and the gallery. With neither here,
// it writes a small blue placeholder picture to the cache dir and answers RESULT_OK at once with it,
// as the Intent's data (a file Uri) and as the one path in the "select_result" list.
package com.example.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PlaceholderImageActivity extends Activity {

    /** A 32x32 blue PNG, base64. */
    private static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKklEQVR42mNwav1CU8QwasGoBaMWjFowasGoBaMWjFowasGoBaMWDBULAHmK7FsnPbIsAAAAAElFTkSuQmCC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getCacheDir(), "imagepicker");
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(PLACEHOLDER_PNG, Base64.DEFAULT));
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getAbsolutePath());
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)).putStringArrayListExtra("select_result", paths));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
