/*
 * Screen that plays a list of media items in the embedded VideoPlay view and hands playback to the
 * floating player window when the user leaves. onCreate hides the float window and reads the list,
 * index and play flag from the Intent that startActivity builds. It passes these to videoPlayer,
 * then initPlayer obtains the IjkVideoView and wires the click listeners. The back icon and the
 * system back key both clear videoPlayer's pending messages and, when isHasOverlayWindow(false)
 * holds, show the float player at the same index without autoplay. A result from
 * FullVideoPlayerActivity reloads the list, index and flag the same way as at launch.
 */
package com.renreto.consciencehouse.activity.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.player.view.VideoPlay;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;

import java.io.Serializable;
import java.util.List;

public class VideoPlayerActivity extends BaseActivity {

    @Bind(R.id.video_player)
    VideoPlay videoPlayer;
    @Bind(R.id.video_player_audio_play_iv)
    ImageView audioPlayIv;
    @Bind(R.id.video_player_audio_title_tv)
    TextView audioTitleTv;
    @Bind(R.id.video_player_audio_seek_bar)
    SeekBar audioSeekBar;
    @Bind(R.id.video_player_audio_current_tv)
    TextView audioCurrentTv;
    @Bind(R.id.video_player_audio_total_tv)
    TextView audioTotalTv;
    @Bind(R.id.video_player_back_iv)
    ImageView backIv;

    private IjkVideoView ijkVideoView;
    /**
     * Playlist and position come from the launch Intent or from FullVideoPlayerActivity's result.
     * The float player resumes at this index.
     */
    private List<FloatPlayerBean> floatPlayerBeanList;
    private int index;
    private boolean play;
    private long total;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitleType(ONLE_BACK_TITLE_LAYOUT);
        setContentView(R.layout.activity_video_player2);
        FloatPlayerManager.getInstance().hideFloatPlayerView();

        // Missing extras default to index 0 and play true. The list is passed to setVideoData as
        // read, even when the extra is absent.
        if (getIntent() != null) {
            floatPlayerBeanList = (List<FloatPlayerBean>) getIntent().getSerializableExtra("float_player_list");
            index = getIntent().getIntExtra("index", 0);
            play = getIntent().getBooleanExtra("play", true);
            videoPlayer.setVideoData(floatPlayerBeanList, index, play);
        }
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Obtains the IjkVideoView through its static getInstance rather than from the layout. The
        // audio button drives playback through this object.
        ijkVideoView = IjkVideoView.getInstance(this);
        initEvent();
    }

    private final int IJK_PLAY_START = 100;
    private int unit = 1000;
    /**
     * audioPlayerCurrent is never assigned in this class, so the first switch to audio seeks to 0.
     * isVideoPlayer starts true and decides what the audio button does.
     */
    private int audioPlayerCurrent;
    private int videoPlayerCurrent;
    private boolean isVideoPlayer = true;

    private void initEvent() {
        audioPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap saves the video position, switches the view to the fixed audio
                // stream and seeks to the stored audio position. isVideoPlayer is never set back
                // to true here, so every later tap only toggles between pause and start.
                if(isVideoPlayer){
                    videoPlayerCurrent = ijkVideoView.getCurrentPosition();
                    isVideoPlayer = false;
                    ijkVideoView.setVideoURI(Uri.parse("http://media.example/video/811bbd6e6982c06213ef96fc8ccc16d6.mp3"));
                    ijkVideoView.seekTo(audioPlayerCurrent);
                }else{
                    if (ijkVideoView.isPlaying()) {
                        ijkVideoView.pause();
                    } else {
                        ijkVideoView.start();
                    }
                }
            }
        });

        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pending videoPlayer messages are cleared first. The screen finishes only when
                // isHasOverlayWindow(false) is true, handing over to the float player at the
                // current index with autoplay off; otherwise the tap leaves the screen open.
                videoPlayer.removeMessage();
                if (isHasOverlayWindow(false)) {
                    FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeanList, index, false,null);
                    finish();

                }
            }
        });
    }

    /**
     * Launch entry point. The list is cast to Serializable, so its concrete type must implement it
     * or the cast throws. The extra keys match those read in onCreate.
     */
    public static void startActivity(Context context, List<FloatPlayerBean> floatPlayerBeanList, int index, boolean play) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("float_player_list", (Serializable) floatPlayerBeanList);
        intent.putExtra("index", index);
        intent.putExtra("play", play);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Same hand-off as the back icon, but super.onBackPressed runs whether or not the float
        // player was shown.
        videoPlayer.removeMessage();
        if (isHasOverlayWindow(false)) {
            FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeanList, index, false,null);
        }
        super.onBackPressed();
    }

    /**
     * Returns current as a percentage of total, or 0 when total is 0 to avoid dividing by zero.
     * For example, current 30000 and total 120000 gives 3000000 / 120000 = 25. The division is
     * integral, so any remainder is dropped.
     */
    private long getSeekBarProgress(int current, long total) {
        Log.e(TAG, "getSeekBarProgress:  => " + current + " *** " + total);
        if (total == 0) {
            return 0;
        } else {
            return ((current * 100) / total);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data and matches FullVideoPlayerActivity's request code
        // reloads the player. It uses the same keys and defaults as onCreate.
        if (resultCode == RESULT_OK && data != null && requestCode == FullVideoPlayerActivity.ACTIVITY_FOR_RESULT) {
            floatPlayerBeanList = (List<FloatPlayerBean>) data.getSerializableExtra("float_player_list");
            index = data.getIntExtra("index", 0);
            play = data.getBooleanExtra("play", true);
            videoPlayer.setVideoData(floatPlayerBeanList,index, play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The network speed timer belongs to videoPlayer and is stopped here only when it exists.
        if(videoPlayer.getNetSpeedTimer()!=null){
            videoPlayer.getNetSpeedTimer().stopSpeedTimer();
        }
    }

}
