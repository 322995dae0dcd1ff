/*
 * Plays one content item full screen. The item comes as a serialized ContentDetailsBean from the
 * launching intent and is handed to a VideoRelativeLayout, which fills the whole window. Both the
 * title-bar back view and the hardware Back key store the current playback position in the bean
 * and reopen ContentDetailsActivity with the bean and an "isFullPlay" flag. The activity then
 * finishes, so the details screen can pick up from the saved position.
 */
package com.renreto.consciencehouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.view.VideoRelativeLayout;

/**
 * 全屏播放视频/音频
 */
public class FullWindowPlayActivity extends BaseActivity {

    /**
     * 内容详情
     */
    private ContentDetailsBean mContentDetailsBean;

    /**
     * 视频
     */
    private VideoRelativeLayout mVideoRelativeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setBaseTitleType(ONLE_BACK_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        mVideoRelativeLayout = new VideoRelativeLayout(this);
        setContentView(mVideoRelativeLayout);
        //隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        try {
            mContentDetailsBean = (ContentDetailsBean) getIntent().getExtras().getSerializable("ContentDetailsBean");
            // A null serializable extra ends the activity before anything is played.
            if (mContentDetailsBean == null) {
                finish();
                return;
            }
            mVideoRelativeLayout.startPlay(mContentDetailsBean, 3);
        } catch (Exception e) {

        }
        mBaseBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The playback position is written into the bean before it is sent back, so the
                // details screen gets the seek point together with the content.
                mContentDetailsBean.setSeek(mVideoRelativeLayout.getCurrentPosition());
                Intent intent = new Intent(FullWindowPlayActivity.this, ContentDetailsActivity.class);
                intent.putExtra("ContentDetailsBean", mContentDetailsBean);
                intent.putExtra("isFullPlay", true);
                startActivity(intent);
                FullWindowPlayActivity.this.finish();
            }
        });
        // Only content types 4 and 5 pass this range check and lose the seek bar. For example,
        // type 3 or 6 keeps it.
        if (mContentDetailsBean != null && mContentDetailsBean.getContentType() > 3 && mContentDetailsBean.getContentType() < 6) {
            mVideoRelativeLayout.setSeekBarGone();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the activity returns to the foreground, a paused player is restarted through
        // resetPlay.
        if (mVideoRelativeLayout.isPaused()) {
            mVideoRelativeLayout.resetPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This mirrors the back-view click handler, so both back paths return the same bean
            // and flag. Any other key falls through to the default handling.
            mContentDetailsBean.setSeek(mVideoRelativeLayout.getCurrentPosition());
            Intent intent = new Intent(this, ContentDetailsActivity.class);
            intent.putExtra("ContentDetailsBean", mContentDetailsBean);
            intent.putExtra("isFullPlay", true);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
