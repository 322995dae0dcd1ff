/*
 * Runs a reading session screen whose book index and title come from the launching intent. The
 * record button toggles a one-second timer that counts elapsed seconds into mWorkTimeCount and
 * shows them as hh:mm:ss; restart and save reset the session. isWorking and isPause together
 * encode three states: idle (both false), running (isWorking) and paused (isPause). The Handler
 * re-posts SEND_START_WORK to itself on each tick, so every path that stops counting removes that
 * message. Leaving while running or paused goes through a confirmation dialog, while leaving from
 * idle finishes at once.
 */
package com.renreto.consciencehouse.activity.study;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.Locale;

/**
 * 类的介绍:读书
 */
public class ReadCourseAcivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.read_book_index_tx)
    TextView mReadBookTx;
    @Bind(R.id.read_book_time_tx)
    TextView mReadBookTimeTx;
    @Bind(R.id.restart_read_book_img)
    ImageView mRestartImg;
    @Bind(R.id.record_read_book_img)
    ImageView mRecordImg;
    @Bind(R.id.save_read_book_img)
    ImageView mSaveImg;
    @Bind(R.id.record_read_book_tx)
    TextView mRecordTx;
    @Bind(R.id.read_book_title_tx)
    TextView mName;
    @Bind(R.id.state_tx)
    TextView mStateTx;
    /**
     * True only while the clock ticks; a pause sets it false and sets isPause instead.
     */
    private boolean isWorking;
    private boolean isPause = false;


    /**
     * Elapsed session seconds, kept across pauses and zeroed only by stopWorking.
     */
    private long mWorkTimeCount;
    private static final int SEND_START_WORK = 200;

    /**
     * Splits a second count into fields, for example 3725 gives 62 minutes and 5 seconds, then 1
     * hour and 2 minutes, so "01:02:05". Hours are not capped, and %02d is only a minimum width,
     * so 360000 seconds shows as "100:00:00".
     */
    public String getDurationInline(long seconds) {
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Each SEND_START_WORK adds one second, refreshes the label and schedules the next message a
     * second later, so one pending message keeps the clock alive until removeMessages clears it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEND_START_WORK) {
                mWorkTimeCount = mWorkTimeCount + 1;
                mReadBookTimeTx.setText(getDurationInline(mWorkTimeCount));
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(SEND_START_WORK, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_coures_layout);
        setTitle(R.string.read_book);
        // A missing or empty extra leaves the text the layout already shows.
        String index = getIntent().getStringExtra("ReadTextIndex");
        String name = getIntent().getStringExtra("ReadTextTitle");
        if (TextUtil.isNotEmpty(index)) {
            mReadBookTx.setText(index);
        }
        if (TextUtil.isNotEmpty(name)) {
            mName.setText(name);
        }
        initView();
    }

    private void initView() {
        mRestartImg.setOnClickListener(this);
        mRecordImg.setOnClickListener(this);
        mSaveImg.setOnClickListener(this);
        // The title bar back button follows the same rule as the hardware back key in onKeyDown.
        setBackText(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isWorking || isPause){
                    saveWork(true);
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While paused, isWorking is false, so isPause is checked too before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            if (isWorking || isPause) {
                saveWork(true);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles between running and paused: from idle the first press starts counting, the next
     * pauses, the next resumes. Resuming continues from mWorkTimeCount because nothing here resets
     * it.
     */
    private void stratWorking() {
        isWorking = !isWorking;
        mStateTx.setVisibility(View.VISIBLE);
        // Restart and save switch to their red icons in both states; only stopWorking restores the
        // plain ones.
        mRestartImg.setImageResource(R.mipmap.chonglu_red);
        mSaveImg.setImageResource(R.mipmap.baocun_red);
        if (isWorking) {
            // Shows the current count at once, because the first tick arrives a second later.
            mReadBookTimeTx.setText(getDurationInline(mWorkTimeCount));
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(SEND_START_WORK, 1000);
            }
            mStateTx.setText("录音中");
            mRecordImg.setImageResource(R.mipmap.zanting);
            mRecordTx.setText("暂停");
            isPause = false;
        } else {
            if (mHandler != null) {
                // Dropping the pending tick is what freezes the count while paused.
                mHandler.removeMessages(SEND_START_WORK);
            }
            mStateTx.setText("暂停中");
            mRecordImg.setImageResource(R.mipmap.zhibo_yuyin);
            mRecordTx.setText("继续");
            isPause = true;

        }

    }

    /**
     * Returns everything to idle: both flags off, pending tick removed, count zeroed and all icons
     * and labels reset. Both the confirmed restart and save end here.
     */
    private void stopWorking() {
        isWorking = false;
        isPause = false;
        if (mHandler != null) {
            mHandler.removeMessages(SEND_START_WORK);
        }
        mWorkTimeCount = 0;
        mReadBookTimeTx.setText(getDurationInline(mWorkTimeCount));
        mStateTx.setVisibility(View.GONE);
        mRecordTx.setText("录音");
        mRecordImg.setImageResource(R.mipmap.zhibo_yuyin);
        mRestartImg.setImageResource(R.mipmap.chonglu);
        mSaveImg.setImageResource(R.mipmap.baocun);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the handler from updating this screen's views after it
        // is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(SEND_START_WORK);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.restart_read_book_img://复读
                // Both operands are plain booleans, so | gives the same result as ||; restart and
                // save do nothing while idle.
                if (isWorking | isPause) {
                    restartWork();
                }
                break;
            case R.id.record_read_book_img://播放、暂停
                // Hides the floating player before counting starts or pauses.
                FloatPlayerManager.getInstance().hideFloatPlayerView();
                stratWorking();
                break;
            case R.id.save_read_book_img://保存
                if (isWorking | isPause) {
                    stopWorking();
                    LoadingDialog.Build(this).setContent("保存成功").show(true, false, R.mipmap.success_icon);
                }
                break;

            default:
                break;
        }
    }

    private void restartWork() {
        // Only a confirm calls stopWorking; cancelling leaves the state as it was, and a running
        // clock keeps ticking while the dialog is open.
        new CommomDialog(this, "确认要重录此次读书内容？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    stopWorking();

                }
            }
        }).setNegativeButton("取消").setPositiveButton("确认").show();

    }


    private void saveWork(boolean s) {
        // finish runs only when confirm is false. The negative button carries the
        // leave-without-saving text and the positive one cancels, which is the reverse of
        // restartWork's layout.
        new CommomDialog(this, "返回将不保存录音内容，\r\n是否确定返回？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (!confirm) {
                    finish();
                }
            }
        }).setNegativeButton("确定返回").setPositiveButton("取消").show();

    }
}
