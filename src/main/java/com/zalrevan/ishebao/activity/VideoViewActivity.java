/*
 * Plays the video at VIDEO_URL in a VideoView that has a MediaController. Playback starts as soon
 * as the screen is created. The screen closes itself when the video ends, and onDestroy stops
 * playback whatever way the screen is left.
 */
package com.zalrevan.ishebao.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.util.AddressSetting;

/**
 * 播放首页轮播图第一页的宣传视频，播完关闭
 */
public class VideoViewActivity extends Activity {

    /** 首页先查过这个视频的大小再打开本页 */
    public static final String VIDEO_URL = AddressSetting.at(
            "http://203.0.113.10:9090/fsssadmin/attached/image/20180313/ishebao.mp4");

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // Finishing in onCompletion means the video plays once and the screen closes without a
        // tap.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(VIDEO_URL));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback also covers leaving before the end, for example by pressing back, when
        // onCompletion never runs.
        videoView.stopPlayback();
    }
}
