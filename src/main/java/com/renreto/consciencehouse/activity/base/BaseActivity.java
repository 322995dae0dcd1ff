/*
 * Base activity that wraps every subclass screen in a shared layout. That layout holds a
 * configurable title bar, a content container and a loading/error overlay. onCreate installs the
 * base layout with super.setContentView, looks up its views and registers a network-status
 * receiver. The overridden setContentView methods then place the subclass layout inside the
 * content container and apply the title type through initTitleView. Network changes reach
 * subclasses through the empty onNetStatusChanged and onNetStatusType hooks, and onDestroy records
 * a UserPVEvent and unregisters the receiver.
 */
package com.renreto.consciencehouse.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.ijk.widget.media.IjkVideoView;
import com.umeng.analytics.MobclickAgent;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.SystemUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
    public final String TAG = getClass().getName();
    /**
     * Simple name of the runtime subclass, sent as the page name with the UserPVEvent in
     * onDestroy.
     */
    private final String mName = getClass().getSimpleName();
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Set once at the end of onCreate from TimeUtil.getTime and sent in onDestroy, so it marks
     * when the activity was created, not each resume.
     */
    private String onResumeTime;
    /**
     * Title layout types. Code compares them with > as well as ==, so their numeric order matters:
     * values up to NOT_TITLE_LAYOUT hide the title bar, and only FULL_WINDOW_LAYOUT skips the
     * translucent status bar and the status color.
     */
    public final static int FULL_WINDOW_LAYOUT = 1;
    public final static int NOT_TITLE_LAYOUT = 2;
    public final static int ONLE_BACK_TITLE_LAYOUT = 3;
    public final static int NORMAL_TITLE_LAYOUT = 4;

    public final static int TOP_BACK_TITLE_LAYOUT = 5;
    public final static int TOP_BG_TRANSPARENT_LAYOUT = 6;

    public View mAgainLoadView;
    /**
     * Read in onCreate and in initTitleView, so a subclass changes it with setBaseTitleType before
     * super.onCreate, or with resetTitleType afterwards.
     */
    private int mTitleType = NORMAL_TITLE_LAYOUT;
    private LinearLayout mRootLayout;
    public RelativeLayout mBaseRelativeLayout;
    public RelativeLayout mBaseDataView;
    public RelativeLayout mDataErrorView;
    public LinearLayout mDataErrorTx;
    public ImageView mDataLoadTx;

    public TextView mBaseTitle;
    public RelativeLayout mBaseBackView;
    public TextView mTitleNoteTx;
    private ImageView mBaseBackImg;
    private TextView mBaseBackText,mBaseRightBtn;
    private LinearLayout mBaseSettingView;
    public ImageView mBaseSettingImg;
    public TextView mBaseSettingTx;
    /**
     * Uptime stamps of the last two isContinuouClick calls, oldest first.
     */
    public long[] mHits = new long[2];

    /**
     * Lazily inflated state views, cached by getErrorView, getEmptyView and getLoadingView.
     */
    private View errorView;
    private View emptyView;
    private View loadingView;
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so the fixed font scale is applied again each time; the
        // new Configuration is reset to defaults before only fontScale is changed.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // Ignore the system font size setting
        config.fontScale = 1.0F;
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the theme applies to the window being created.
        this.setTheme(R.style.fade);
        super.onCreate(savedInstanceState);
        // Both steps read mTitleType, so only a type set before super.onCreate in a subclass
        // affects status bar translucency and color.
        setTranslucentStatus();
        if (mTitleType > FULL_WINDOW_LAYOUT)
            setStatusBarColor();
        // Calls super because this class's own setContentView adds into mRootLayout, which is
        // still null at this point.
        super.setContentView(R.layout.base_activity_layout);
        // Injects xUtils-annotated fields of the base layout; setContentView(int) injects again
        // once the subclass layout is attached.
        x.view().inject(this);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mAgainLoadView = findViewById(R.id.again_load_data_tx);
        mBaseDataView = (RelativeLayout) findViewById(R.id.base_data_layout);
        mBaseRelativeLayout = (RelativeLayout) findViewById(R.id.base_title_layout);
        mDataErrorView = (RelativeLayout) findViewById(R.id.data_error_layout);
        mDataLoadTx = (ImageView) findViewById(R.id.house_data_loading_view);
        mDataErrorTx = (LinearLayout) findViewById(R.id.house_data_error_view);
        mBaseTitle = (TextView) findViewById(R.id.base_title_tx);
        mBaseBackView = (RelativeLayout) findViewById(R.id.base_back_bt);
        mTitleNoteTx = (TextView) findViewById(R.id.base_title_note_tx);
        mBaseBackImg = (ImageView) findViewById(R.id.base_back_img);
        mBaseBackText = (TextView) findViewById(R.id.tv_left_text);
        mBaseRightBtn = (TextView) findViewById(R.id.tv_right_btn);

        mBaseSettingView = (LinearLayout) findViewById(R.id.base_setting_layout);
        mBaseSettingImg = (ImageView) findViewById(R.id.base_setting_img);
        mBaseSettingTx = (TextView) findViewById(R.id.base_setting_tx);
        mRootLayout = (LinearLayout) findViewById(R.id.base_root_view);

        // Default back behavior: a registered backOnClickListener runs instead of finishing the
        // activity. setBackText with a non-null listener replaces this handler entirely.
        mBaseBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackOnClick();
                } else {
                    finish();
                }
            }
        });
        // The filter lists only the custom action string, so this receiver is driven by broadcasts
        // sent with that action; it is unregistered in onDestroy.
        if (myBroadcastReceiver == null) {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("shy_net_connection_status_action");
            myBroadcastReceiver = new MyBroadcastReceiver();
            registerReceiver(myBroadcastReceiver, myIntentFilter);
        }
        onResumeTime = TimeUtil.getTime();
    }

    private backOnClickListener listener;

    /**
     * Lets a subclass take over the back button without replacing its click handler.
     */
    public interface backOnClickListener {
        void onBackOnClick();
    }

    public void setBackOnClickListener(backOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the type. It affects onCreate if called before super.onCreate, and it shapes the
     * title bar when setContentView later runs initTitleView.
     */
    public void setBaseTitleType(int type) {
        mTitleType = type;
    }

    /**
     * Reapplies the title bar at once and does nothing when the type is unchanged. initTitleView
     * only ever sets the data view's top margin, so switching to a type that does not set it keeps
     * any earlier 44dp margin.
     */
    public void resetTitleType(int type) {
        if (mTitleType == type) {
            return;
        }
        mTitleType = type;
        initTitleView();
    }

    private void setTranslucentStatus() {
        Window window = getWindow();

        // Full-window screens clear the translucent status flag; every other type sets it so the
        // window draws under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int status = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (mTitleType > FULL_WINDOW_LAYOUT) {
                winParams.flags |= status;
            } else {
                winParams.flags &= (~status);
            }
            window.setAttributes(winParams);
        }


    }

    public void setStatusBarColor() {
        setStatusBarColor(R.color.colorPrimary);
    }

    /**
     * The color argument is used only on API 23 and above, with the light status bar flag. On the
     * two vendor ROMs detected by SystemUtil, colorPrimary is used with that flag; elsewhere a
     * fixed grey is used without it. Exceptions are printed and ignored.
     */
    public void setStatusBarColor(int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this,color), true);
            } else if (SystemUtil.checkIsMeizuRom() || SystemUtil.isMIUI()) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), true);
            } else {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_777777));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same version and ROM split as setStatusBarColor, but all three branches apply the
     * transparent color.
     */
    public void translucentStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent), true);
            } else if (SystemUtil.checkIsMeizuRom() || SystemUtil.isMIUI()) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.transparent), true);
            } else {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.transparent));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * State 0 shows the overlay with the spinning loading image and 1 shows it with the error
     * view. Any other value hides the overlay and shows the content container again. For example,
     * calling with 0 and then 2 starts the rotation and then clears it.
     */
    public void setDataErrorLayout(int state) {

        if (state == 0) {
            mRootLayout.setVisibility(View.GONE);
            mDataErrorView.setVisibility(View.VISIBLE);
            mDataLoadTx.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.loading_progress_anim);
            mDataLoadTx.startAnimation(rotation);
            mDataErrorTx.setVisibility(View.GONE);

        } else if (state == 1) {
            mRootLayout.setVisibility(View.GONE);
            mDataErrorView.setVisibility(View.VISIBLE);
            mDataLoadTx.setVisibility(View.GONE);
            mDataLoadTx.clearAnimation();
            mDataErrorTx.setVisibility(View.VISIBLE);

        } else {
            mDataLoadTx.clearAnimation();
            mRootLayout.setVisibility(View.VISIBLE);
            mDataErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes 0 and nulls, so the layout's own picture and labels stay.
     */
    protected View getEmptyView() {
        return getEmptyView(0, null, null);
    }

    /**
     * The arguments take effect only on the first call. After that the cached view is returned
     * unchanged and later arguments are ignored. A zero drawableId or a null text keeps the XML
     * default.
     */
    protected View getEmptyView(int drawableId, String txt, String txt2) {
        if (emptyView != null) {
            return emptyView;
        }
        // Inflated without a parent, so the caller must attach it and give it layout params.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_page, null, false);
        final ImageView iv_empty_pic = (ImageView) emptyView.findViewById(R.id.iv_empty_pic);
        final TextView tv_empty_label = (TextView) emptyView.findViewById(R.id.tv_empty_label);
        final TextView tv_empty_label2 = (TextView) emptyView.findViewById(R.id.tv_empty_label2);
        if (drawableId != 0) {
            iv_empty_pic.setImageResource(drawableId);
        }
        if (txt != null) {
            tv_empty_label.setText(txt);
        }
        if (txt2 != null) {
            tv_empty_label2.setText(txt2);
        }
        return emptyView;
    }

    /**
     * Returns one cached view but restarts the rotation animation on every call, whether the view
     * was just inflated or already cached.
     */
    protected View getLoadingView() {
        if (loadingView != null) {
            final ImageView ivLoadingPic = (ImageView) loadingView.findViewById(R.id.iv_loading_icon);
            final Animation rotation = AnimationUtils.loadAnimation(this, R.anim.loading_progress_anim);
            ivLoadingPic.startAnimation(rotation);
            return loadingView;
        }
        loadingView = getLayoutInflater().inflate(R.layout.layout_loading_page, null, false);
        final ImageView ivLoadingPic = (ImageView) loadingView.findViewById(R.id.iv_loading_icon);
        final Animation rotation = AnimationUtils.loadAnimation(this, R.anim.loading_progress_anim);
        ivLoadingPic.startAnimation(rotation);
        return loadingView;
    }

    /**
     * Cached after the first inflation and never reconfigured here.
     */
    protected View getErrorView() {
        if (errorView != null) {
            return errorView;
        }
        errorView = getLayoutInflater().inflate(R.layout.layout_error_page, null, false);
        return errorView;
    }

    /**
     * Empty hooks for subclasses, called from MyBroadcastReceiver for each handled broadcast that
     * finds an active network.
     */
    protected void onNetStatusChanged(boolean net_state) {

    }

    protected void onNetStatusType(int netType) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the full-size params are set by hand before the view
        // goes into the content container.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootLayout.addView(view);
        // The title type is applied only now, after any setBaseTitleType call. ButterKnife binds
        // after the subclass views are attached, so it can find them.
        initTitleView();
        ButterKnife.bind(this);
        x.view().inject(this);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the resource-id overload, this one does not run xUtils injection again.
        mRootLayout.addView(view, lp);
        initTitleView();
        ButterKnife.bind(this);
    }


    protected void openActivity(Class<?> cls) {
        // The Intent's component is built from the application context, but startActivity is still
        // called on this activity.
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);

    }

    private void initTitleView() {

        // Guards calls made before onCreate has looked up the title views.
        if (mBaseRelativeLayout == null) {
            return;
        }
        // Level 0 is reset first, so only the back-only type ends with level 1 on the back image.
        mBaseBackImg.setImageLevel(0);
        if (mTitleType > NOT_TITLE_LAYOUT) {
            mBaseRelativeLayout.setVisibility(View.VISIBLE);
            // The back-only type leaves the content margin untouched, so content sits under the
            // transparent bar.
            if (mTitleType == ONLE_BACK_TITLE_LAYOUT) {
                mBaseSettingView.setVisibility(View.GONE);
                mBaseTitle.setVisibility(View.GONE);
                mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                mBaseBackImg.setImageLevel(1);
            } else if (mTitleType == TOP_BACK_TITLE_LAYOUT) {
                // Type 5 pushes content 44dp below the bar, converted to pixels by DevicesUtil,
                // and hides the title text and the settings area.
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mBaseDataView.getLayoutParams();
                lps.topMargin = DevicesUtil.dip2px(this, 44);
                mBaseDataView.setLayoutParams(lps);
                mBaseSettingView.setVisibility(View.GONE);
                mBaseTitle.setVisibility(View.GONE);
                mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else if (mTitleType == TOP_BG_TRANSPARENT_LAYOUT){
                mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else{

                // NORMAL_TITLE_LAYOUT and any value above 6 reach here: content sits below a 44dp
                // bar with the settings area shown.
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mBaseDataView.getLayoutParams();
                lps.topMargin = DevicesUtil.dip2px(this, 44);
                mBaseDataView.setLayoutParams(lps);

                mBaseSettingView.setVisibility(View.VISIBLE);
            }
        } else {
            // Full-window and no-title types raise the data view over the hidden bar.
            mBaseDataView.bringToFront();
            mBaseRelativeLayout.setVisibility(View.GONE);
        }
    }

    // True when the previous click happened within the given number of milliseconds
    public boolean isContinuouClick(int time) {
        // Shifts the pair left, so mHits[0] holds the previous call's time and the last slot holds
        // this call's. With time 500, calls at uptime 1000 and 1300 give 1000 >= 800, which is
        // true; a next call at 2000 gives 1300 >= 1500, which is false. On the first call mHits[0]
        // is 0, so it is true only while uptime is not above time.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - time)) {
            return true;
        }
        return false;

    }


    /**
     * Inner class registered in onCreate, so it calls this activity's hooks directly.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                switch (action) {
                    case "shy_net_connection_status_action":
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        // The extra only feeds the log line; the state handed to the hooks comes
                        // from the active network queried below.
                        boolean isConnectionTemp = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                        Log.w(TAG, "[网络连接]" + intent.getAction() + " connected state change to " + isConnectionTemp);
                        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = connMgr.getActiveNetworkInfo();
                        // With no active network neither hook is called, so subclasses get no
                        // callback for a loss of all connectivity.
                        if (info != null) {
                            if (info.isConnected()) {
                                onNetStatusChanged(true);
                            } else {
                                onNetStatusChanged(false);
                            }
                            LogCat.e(TAG, "当前网络状态 => " + info.getTypeName() + " *** " + info.getType());
                            onNetStatusType(info.getType());

                        }
                        break;
                    default:
                        break;
                }
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogCat.e(TAG, "---onResume--");
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogCat.e(TAG, "---onStop--");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard through the window's root view, reached from the back button.
        SoftInputUtil.hideSoftInput(getApplicationContext(), mBaseBackView.getRootView());
        MobclickAgent.onPause(this);
    }


    /**
     * Replaces the back image's drawable; the level set by initTitleView then applies to the new
     * drawable.
     */
    protected void setBaseBackImg(int resId) {
        mBaseBackImg.setImageDrawable(getResources().getDrawable(resId));
    }

    /**
     * Empty text shows the back image instead of the text view; the text view receives the value
     * either way.
     */
    public void setBackText(String title) {
        if (TextUtil.isEmpty(title)) {
            mBaseBackImg.setVisibility(View.VISIBLE);
            mBaseBackText.setVisibility(View.GONE);
        } else {
            mBaseBackImg.setVisibility(View.GONE);
            mBaseBackText.setVisibility(View.VISIBLE);
        }
        mBaseBackText.setText(title);
    }
    /**
     * Same switch as setBackText(String). A non-null listener replaces the default back click
     * handler, so the backOnClickListener or finish behavior no longer runs.
     */
    public void setBackText(String title,View.OnClickListener listener) {
        if (TextUtil.isEmpty(title)) {
            mBaseBackImg.setVisibility(View.VISIBLE);
            LogCat.e(TAG, "--setBackText--" + title);
            mBaseBackText.setVisibility(View.GONE);
            if(listener != null){
                mBaseBackView.setOnClickListener(listener);
            }
        } else {
            mBaseBackImg.setVisibility(View.GONE);
            mBaseBackText.setVisibility(View.VISIBLE);
            if(listener != null){
                mBaseBackView.setOnClickListener(listener);
            }
        }
        mBaseBackText.setText(title);
    }
    /**
     * A non-zero string resource is shown in place of the back image; 0 restores the image and
     * leaves the old text in place.
     */
    public void setBackText(int resId) {
        if (resId != 0) {
            mBaseBackImg.setVisibility(View.GONE);
            mBaseBackText.setVisibility(View.VISIBLE);
            mBaseBackText.setText(resId);
        } else {
            mBaseBackImg.setVisibility(View.VISIBLE);
            mBaseBackText.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the settings image and shows the right button only for non-empty text; a null listener
     * keeps any earlier one.
     */
    public void setBackRightBtn(String title, View.OnClickListener listener){
        mBaseSettingImg.setVisibility(View.GONE);
        if(TextUtil.isNotEmpty(title)){
            mBaseRightBtn.setVisibility(View.VISIBLE);
        }else{
            mBaseRightBtn.setVisibility(View.GONE);

        }
        mBaseRightBtn.setText(title);
        if (listener != null) {
            mBaseRightBtn.setOnClickListener(listener);
        }
    }
    /**
     * Only a positive resource id changes the settings image, and its visibility is left as it is.
     */
    protected void setRightImg(int type) {
        LogCat.e(TAG, "---setTitleRightImage--1-");
        if(type > 0){
            mBaseSettingImg.setImageResource(type);
        }

    }

    protected TextView getRightBtn(){
        return  mBaseRightBtn;

    }

    public void setRightBtnText(String title){
        mBaseRightBtn.setText(title);


    }

    /**
     * Unlike the String overload, always shows the button and sets the listener even when it is
     * null.
     */
    public void setBackRightBtn(int titleId, View.OnClickListener listener) {
        mBaseRightBtn.setVisibility(View.VISIBLE);
        mBaseRightBtn.setText(titleId);
        mBaseRightBtn.setOnClickListener(listener);
    }

    public void setTitle(String resId) {
        mBaseTitle.setText(resId);
    }

    @Override
    public void setTitle(int resId) {
        mBaseTitle.setText(resId);
    }


    /**
     * Shows text in the settings area in place of its image. The text view's click listener is
     * replaced even by null.
     */
    public void setTitleRightText(String name, View.OnClickListener infos) {
        mBaseSettingImg.setVisibility(View.GONE);
        if (TextUtil.isNotEmpty(name)) {
            mBaseSettingTx.setVisibility(View.VISIBLE);
        } else {
            mBaseSettingTx.setVisibility(View.GONE);
        }
        mBaseSettingTx.setText(name);
        mBaseSettingTx.setOnClickListener(infos);
    }
    public void setTitleRightTextColor(int color) {
        mBaseSettingTx.setTextColor(getResources().getColor(color));
    }
    public void setTitleRightColor(String name, String color) {
        mBaseRightBtn.setTextColor(Color.parseColor(name));
    }


    /**
     * A drawable swaps the right button for the settings image, and null hides the image. The
     * listener goes on the whole settings layout.
     */
    public void setTitleRightImage(Drawable res, View.OnClickListener infos) {
        LogCat.e(TAG, "---setTitleRightImage--2-");
        if (res != null) {
            mBaseSettingImg.setImageDrawable(res);
            mBaseRightBtn.setVisibility(View.GONE);
            mBaseSettingImg.setVisibility(View.VISIBLE);
        } else {
            mBaseSettingImg.setVisibility(View.GONE);
        }
        mBaseSettingView.setOnClickListener(infos);
    }

    public void setTitleRightImage(int type, View.OnClickListener infos) {
        LogCat.e(TAG, "---setTitleRightImage--3-" + type);
        // Type 1 selects the dark share icon, 11 the light one, and any other value the camera
        // icon; the right button is hidden in every case.
        int image = R.mipmap.camera_group_icon;
        if (type == 1) {
            image = R.mipmap.share_icon_black;
        } else if (type == 11) {
            image = R.mipmap.share_icon_white;
        }
        mBaseRightBtn.setVisibility(View.GONE);
        if (image > 0) {
            mBaseSettingImg.setImageResource(image);
            mBaseSettingImg.setVisibility(View.VISIBLE);
        } else {
            mBaseSettingImg.setVisibility(View.GONE);
        }
        mBaseSettingView.setOnClickListener(infos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records a UserPVEvent with the creation time and the subclass's simple name, then
        // removes the receiver registered in onCreate.
        UserBehaviorManager.getInstance().UserPVEvent("", onResumeTime, true, mName, "", "", "", 0);
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        LogCat.e(TAG, "---onResume--onDestroy");
    }

    protected RelativeLayout getHeaderView() {
        if (mBaseRelativeLayout != null) {
            return mBaseRelativeLayout;
        }
        return null;
    }


    /**
     * The argument is overwritten and never affects the result. Below API 23 the method returns
     * true; at API 23 and above it returns whether the overlay permission is granted.
     */
    protected boolean isHasOverlayWindow(boolean isHas) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(HouseApplication.getContext())){
                isHas = true;
            }else {
                isHas = false;

                // Fetched before the dialog is built so its deny branch can stop playback.
                IjkVideoView ijkPlayerView = IjkVideoView.getInstance(HouseApplication.getContext());

                // The dialog is shown and the method returns false at once, without waiting for a
                // choice. Confirm opens the system overlay-permission screen for this package with
                // request code 298, so the outcome arrives in onActivityResult. Deny stops
                // playback and finishes the activity.
                CommomDialog dialog = new CommomDialog(this, "授权后可在其他页面以悬浮窗方式继续观看音视频节目", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + HouseApplication.getContext().getPackageName()));
                            startActivityForResult(intent, 298);
                        } else {
                            if (ijkPlayerView != null)
                                ijkPlayerView.stopPlayback();
                            finish();

                        }
                    }
                }).setTitle("\"四合院\"想访问您的显示悬浮窗").setNegativeButton("不允许").setPositiveButton("好");
                dialog.show();
            }
        } else {
            isHas = true;
        }
        return isHas;
    }




}
