/*
 * Records a voice message while the button is held. A long press checks permissions and starts the
 * NIM AudioRecorder. Its ready callback posts to mHandler, which shows the dialog, sets
 * isRecording and starts a background loop; every 100 ms that loop advances mTime and requests a
 * volume update. Finger movement switches between the recording and want-to-cancel states. Lifting
 * the finger keeps, discards or rejects as too short the recording. Kept files are measured with
 * MediaPlayer and handed to the registered IAudioRecorderListener, and each recorder callback that
 * ends a recording posts a dialog-dismiss message.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Button that records a voice message while it is held down.
 */
@SuppressLint("AppCompatCustomView")
public class AudioRecorderButton extends Button {

    /**
     * Read once, when init builds the AudioRecorder, as its maximum duration; changing it
     * afterwards does not affect buttons already constructed.
     */
    public static int maxDuration = 60 + 1;
    private DialogManager mDialogManager;
    /**
     * How far a finger may stray above or below the button, in pixels, before the gesture counts
     * as a cancel; see wantToCancle.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    /**
     * Holds one of the STATE_ constants below; changeState only updates the look and the dialog
     * when this value actually changes.
     */
    private int mCurrentState = STATE_NORMAL;
    /**
     * Set true only on the handler thread once the recorder reports ready, and read by the
     * background volume loop, hence volatile. Clearing it in reset ends that loop.
     */
    private volatile boolean isRecording = false;
    /**
     * True only after a long press passed the permission check and started the recorder; without
     * it, ACTION_UP just resets.
     */
    private boolean mReady;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    private IAudioRecorderListener mIAudioRecorderListener;

    private AudioRecorder recorder;

    public interface IAudioRecorderListener {

        /**
         * Emit when recorded the audio voice file.
         *
         * @param voiceFilePath
         * @param voiceTime
         */
        void onSendAudio(String voiceFilePath, int voiceTime);

        /**
         * Emit when need request permission.
         */
        void onRequestPermission();
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void registerIAudioRecorder(IAudioRecorderListener l) {
        mIAudioRecorderListener = l;
    }

    public AudioRecorderButton(Context context) {
        super(context);
        init(context);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private IAudioRecordCallback callback;

    /**
     * Remembers the file from onRecordStart, so onRecordReachedMaxTime, which receives no file,
     * can still send it.
     */
    File file = null;

    private void init(Context context) {

        callback = new IAudioRecordFileCallback() {

            /**
             * first into
             */
            @Override
            public void onRecordReady() {
                // Posted rather than handled here, so that showing the dialog and starting the
                // volume thread happen on mHandler's thread.
                mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
                LogCat.e("audio_recorder", "onRecordReady()");
            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
                file = audioFile;

                LogCat.e("audio_recorder", "onRecordStart()");
            }


            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                MediaPlayer mediaPlayer = null;
                int audioTime = 0;
                // The duration in milliseconds is read from the file itself. If preparing it
                // fails, audioTime stays 0 and the file is still sent with that length.
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    audioTime = mediaPlayer.getDuration();
                    mediaPlayer.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                /**
                 * 发送语音
                 */
                if (mIAudioRecorderListener != null) {
                    mIAudioRecorderListener.onSendAudio(audioFile.getAbsolutePath(), audioTime);
                }
                mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS);

                LogCat.e("audio_recorder", "onRecordSuccess()");

            }

            @Override
            public void onRecordFail() {
                mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS);
                // On failure the dialog is dismissed and the user sees a short toast; the listener
                // is not called.
                Toast toast = Toast.makeText(getContext(), "语音消息暂不可用", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                LogCat.e("audio_recorder", "onRecordFail()");


            }

            @Override
            public void onRecordCancel() {

                LogCat.e("audio_recorder", "onRecordCancel()");
                mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS);

            }


            /**
             * 达到60s  回调
             *
             * @param audioFile
             */
            @Override
            public void onRecordReachedMaxTimeWithFile(File audioFile) {
                /**
                 * 发送语音
                 */
                MediaPlayer mediaPlayer;
                int audioTime = 0;
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    audioTime = mediaPlayer.getDuration();
                    mediaPlayer.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (mIAudioRecorderListener != null) {
                    mIAudioRecorderListener.onSendAudio(audioFile.getAbsolutePath(), audioTime);
                }
                mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS);
                LogCat.e("audio_recorder", "onRecordReachedMaxTimeWithFile()");


            }

            @Override
            public void onRecordReachedMaxTime(int maxTime) {

                // Depends on file having been set by onRecordStart for this recording. The
                // max-time path then measures and sends the file just like a normal success.
                onRecordReachedMaxTimeWithFile(file);
                LogCat.e("audio_recorder", "onRecordReachedMaxTime()");
            }
        };

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A fresh DialogManager is made on each long press, so the dialog calls elsewhere
                // can work only after at least one long press.
                mDialogManager = new DialogManager(getContext());


                // All three permissions must be held. If any is missing and a listener exists, a
                // dismiss is posted and the listener is asked to request them; recording does not
                // start either way.
                if (PermissionsChecker.getInstance(getContext()).lacksPermissions(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (mIAudioRecorderListener != null) {
                        mHandler.sendEmptyMessage(MSG_DIALOG_DIMISS);
                        mIAudioRecorderListener.onRequestPermission();
                    }
                    // Returning true consumes the long press in both branches, so no click is
                    // delivered after it.
                    return true;
                }
                mReady = true;
                recorder.startRecord();
                return true;
            }
        });
        recorder = new AudioRecorder(getContext(), RecordType.AAC, maxDuration, callback);

    }

    public int getVoiceLevel(int maxLevel) {

        if (recorder.isRecording()) {
            try {

                float maxAmplitude = recorder.getCurrentRecordMaxAmplitude();
                LogUtils.w("录音振幅======:" + maxAmplitude);
                // Example with maxLevel 7: amplitude 3500 gives p 0.5 and level 1 + 6 * 0.5 = 4.
                // Amplitude 14000 gives 13, which the return clamps to 7, and amplitude 0 gives 1.
                float p = maxAmplitude / 7000;
                LogUtils.w("录音振幅音量======:" + p);
                int v = (int) (1 + (maxLevel - 1) * p);
                LogUtils.w("录音音量:" + v);


                return v <= maxLevel ? v : maxLevel;

            } catch (Exception e) {

                // Any error while reading the amplitude falls back to the lowest level, which is
                // also the result whenever the recorder is not recording.
                return 1;
            }
        }
        return 1;
    }

    /**
     * 判断是否是结束录制状态
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touch down only changes the button's text and selection. Because isRecording is
                // still false, changeState skips the dialog, which may not exist yet.
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger position is ignored until the recorder is ready and the dialog is
                // showing.
                if (isRecording) {
                    //根据x  y判断用户是否想要取消
                    if (wantToCancle(x, y)) {

                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // 未准备好遍释放
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // mTime grows by 0.1 per 100 ms tick. A release after four ticks (0.4), or before
                // the ready callback, counts as too short: the recording is discarded, and the
                // too-short dialog stays up for one second until the delayed dismiss.
                if (!isRecording || mTime < 0.6f) {
                    mDialogManager.tooShort();
                    //释放资源
                    recorder.completeRecord(true);

                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1000);
                } else if (mCurrentState == STATE_RECORDING) {

                    mDialogManager.dimissDialog();
                    // Passing false here, versus true on the cancel and too-short paths, is what
                    // separates keeping the recording for the success callback from discarding it.
                    recorder.completeRecord(false);

                } else if (mCurrentState == STATE_WANT_TO_CANCEL) {

                    mDialogManager.dimissDialog();
                    //释放资源
                    recorder.completeRecord(true);

                }
                // reset clears isRecording, which also stops the volume loop after its current
                // sleep, and returns the button to its normal look.
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // the dialog manager only exists after a long press
                if (mDialogManager != null) {
                    // A cancelled gesture ends like a release: the recording is kept in the
                    // recording state and discarded in the want-to-cancel state.
                    mDialogManager.dimissDialog();
                    if (mCurrentState == STATE_RECORDING) {
                        mDialogManager.dimissDialog();
                        recorder.completeRecord(false);
                    } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                        recorder.completeRecord(true);
                    }
                }
                reset();
                break;
        }
        // The event is still passed to Button, because the framework's long-press detection there
        // is what starts recording.
        return super.onTouchEvent(event);

    }

    private void reset() {
        isRecording = false;
        mTime = 0;
        mReady = false;
        changeState(STATE_NORMAL);
    }

    /**
     * With a 100-pixel-tall button, y of -60 or 160 cancels, while any y from -50 to 150 does not.
     * Any x left of 0 or past the width cancels.
     */
    private boolean wantToCancle(int x, int y) {

        if (x < 0 || x > getWidth()) {
            return true;
        }
        //超过按钮的高度
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;

    }

    /**
     * 录音时间，初始化为0
     */
    private volatile float mTime;
    /**
     * 线程，用来获取录音音量的大小
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread, started by each ready message. Each 100 ms tick adds 0.1 to
            // mTime, so mTime approximates the seconds held, and posts a volume update to the
            // handler.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void changeState(int state) {
        //只有前后状态不同  才需要改变
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (mCurrentState) {
                case STATE_NORMAL:
                    setSelected(false);
                    setText(R.string.str_recorder_normal);
                    break;
                case STATE_RECORDING:
                    setSelected(true);
                    setText(R.string.str_recorder_recording);
                    // The dialog is touched only once recording is live, since before a long press
                    // mDialogManager may be null.
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setSelected(true);
                    setText(R.string.str_recorder_want_cancel);
                    // Reachable only from ACTION_MOVE while isRecording is true, so the dialog
                    // manager exists by then.
                    mDialogManager.wantToCancel();

                    break;
            }

        }


    }


    /**
     * 首先开始dialog的事件
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    /**
     * 获取音量大小的
     */
    private static final int MSG_VOICE_CHANGED = 0x111;
    /**
     * dialog 消失的事件
     */
    private static final int MSG_DIALOG_DIMISS = 0x112;

    /**
     * Handler() binds to the looper of the thread that constructs the view, normally the main
     * thread. Dialog updates posted from recorder callbacks and from the volume thread therefore
     * run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    //显示应该是在audio end  prepared以后
                    mDialogManager.showRecordingDialog();
                    // isRecording becomes true only here, after the dialog is shown, so touch
                    // moves and the volume loop react only once the recorder is ready.
                    isRecording = true;
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;
                case MSG_VOICE_CHANGED:
                    // Asks for one of 7 volume levels, so getVoiceLevel returns a value from 1 to
                    // 7.
                    mDialogManager.updateVoiceLevel(getVoiceLevel(7));

                    break;
                case MSG_DIALOG_DIMISS:
                    mDialogManager.dimissDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
