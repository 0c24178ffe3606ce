package com.zenvafen.app.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.BaseActivity;

/**
 * Plays the video a page asks for (JsV6.mediaPlayer): extra "message" = Bundle{id, url, skipTime
 * (ms), title, content, canForward}. It starts at skipTime; the seek controls are offered only
 * when canForward is set.
 */
public class IjkVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_video);
        Bundle message = getIntent().getBundleExtra("message");
        ((TextView) findViewById(R.id.video_title)).setText(message.getString("title"));
        VideoView videoView = findViewById(R.id.video_view);
        if (message.getBoolean("canForward")) {
            videoView.setMediaController(new MediaController(this));
        }
        String url = message.getString("url");
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.seekTo((int) message.getLong("skipTime"));
            videoView.start();
        }
    }
}
