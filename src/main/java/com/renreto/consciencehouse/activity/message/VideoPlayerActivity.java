/*
 * Plays a video from the "url" intent extra in a VideoView after hiding the floating player
 * window. A loading dialog is shown when playback is requested. The prepared and error listeners
 * dismiss it, and the error listener also shows a toast. The static startActivity builds the
 * intent this screen reads.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import butterknife.Bind;

import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.widget.WToast;

public class VideoPlayerActivity extends BaseActivity {


    @Bind(R.id.video_player_video)
    VideoView videoView;


    private String url;

    private int type;

    IjkVideoView ijkVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the title type is in place when BaseActivity's onCreate
        // runs.
        setBaseTitleType(6);
        super.onCreate(savedInstanceState);
        //关闭悬浮窗口
        FloatPlayerManager.getInstance().hideFloatPlayerView();
        setContentView(R.layout.activity_video_player);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            type = getIntent().getIntExtra("type", 0);
        }
        // Without a URL, the screen keeps its layout but plays nothing and shows no loading
        // dialog.
        if (url == null) {
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        // VideoView defers actual playback until the media is prepared, so calling start here is
        // allowed.
        videoView.start();
        LoadingDialog.Build(this).show();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LoadingDialog.Build(VideoPlayerActivity.this).dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LoadingDialog.Build(VideoPlayerActivity.this).dismiss();
                WToast.showText(VideoPlayerActivity.this,"播放出错！");
                // Returning false lets VideoView's default error handling run after the toast.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * type is stored as "type" and url as "url". These keys must match onCreate.
     */
    public static void startActivity(Context context, int type, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // Logs each requested URL at error level before launching.
        LogCat.e("VideoPlayerActivity","==========="+url);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
