/*
 * Provides a shared base for notification-opened popup screens: it installs one shell layout
 * holding a title bar, a content container and loading and error panes, and places each subclass
 * layout inside that container. onCreate must run before setContentView, because it looks up the
 * shell views that setContentView and the title-bar setters use. The layout type chosen with
 * setBaseTitleType decides the status-bar style in onCreate and the title-bar layout in
 * initTitleView. A broadcast receiver registered in onCreate and removed in onDestroy forwards
 * network changes to the overridable onNetStatusChanged and onNetStatusType hooks, and lifecycle
 * methods report sessions and page views to analytics.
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

import com.alibaba.sdk.android.push.AndroidPopupActivity;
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

import java.util.Map;

import org.xutils.x;

/**
 * Extends the push SDK's popup activity so that opening a system notification calls
 * onSysNoticeOpened. The layout-type constants below are ordered and compared with ">", so values
 * up to NOT_TITLE_LAYOUT hide the title bar and higher values show it.
 */
public class PopupBaseActivity extends AndroidPopupActivity {
    /**
     * TAG, the full class name, labels log lines, while mName, the simple name, is what onDestroy
     * reports as the page name.
     */
    public final String TAG = this.getClass().getName();
    private final String mName = this.getClass().getSimpleName();
    //常见布局方式
    public static final int FULL_WINDOW_LAYOUT = 1; //全屏
    public static final int NOT_TITLE_LAYOUT = 2; // 无标题布局
    public static final int ONLE_BACK_TITLE_LAYOUT = 3; //只有返回按钮
    public static final int NORMAL_TITLE_LAYOUT = 4; //正常显示
    public static final int TOP_BACK_TITLE_LAYOUT = 5; //顶部带返回按钮的透明标题布局
    public static final int TOP_BG_TRANSPARENT_LAYOUT = 6; //带背景布局，标题背景透明，标题栏覆盖在背景上

    public RelativeLayout mBaseRelativeLayout;
    public TextView mBaseTitle, mTitleNoteTx, mBaseSettingTx;
    public RelativeLayout mBaseDataView, mBaseBackView;
    public ImageView mBaseSettingImg;

    //重新加载view
    public View mAgainLoadView;
    //错误页面
    public RelativeLayout mDataErrorView;
    public LinearLayout mDataErrorTx;
    public ImageView mDataLoadTx;

    private TextView mBaseBackText, mBaseRightBtn;
    private ImageView mBaseBackImg;
    private LinearLayout mRootLayout, mBaseSettingView;
    /**
     * Read in onCreate for status-bar handling and again in initTitleView; a subclass must call
     * setBaseTitleType before super.onCreate for the status bar to follow the chosen type.
     */
    private int mTitleType = NORMAL_TITLE_LAYOUT;

    /**
     * When set, a tap on the back area calls this listener instead of finishing the activity.
     */
    private backOnClickListener listener;

    /**
     * Null until onSysNoticeOpened copies the notification's targetUrl extra into it.
     */
    public String targetUrl = null;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Set once, in onCreate, and sent by onDestroy as the start time of the page-view event.
     */
    private String onResumeTime;

    //网络状态广播
    public class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * Both the custom action and the system connectivity action share one branch: it asks
         * ConnectivityManager for the active network, reports connected or not through
         * onNetStatusChanged, then reports the network type through onNetStatusType. With no
         * active network getActiveNetworkInfo returns null and neither hook is called.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "shy_net_connection_status_action":
                    case ConnectivityManager.CONNECTIVITY_ACTION: //网络变化监听

                        boolean isConnected = intent.getBooleanExtra(android.net.ConnectivityManager.CONNECTIVITY_ACTION, false);
                        Log.w(TAG, "[网络连接]" + intent.getAction() + " connected state change to " + isConnected);

                        //网络类型变化
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            if (networkInfo.isConnected()) {
                                //网络结果监听
                                onNetStatusChanged(true);
                            } else {
                                //网络结果监听
                                onNetStatusChanged(false);
                            }
                            LogCat.e(TAG, "当前网络状态 => " + networkInfo.getTypeName() + " *** " + networkInfo.getType());
                            //网络类型监听
                            onNetStatusType(networkInfo.getType());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Every call resets a configuration to defaults with fontScale 1.0 and applies it, so sp-sized
     * text ignores the user's system font-size setting; at a system scale of 1.3, a 14sp label
     * still renders at scale 1.0.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.fontScale = 1.0F;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window and the views created
        // afterwards pick it up.
        setTheme(R.style.fade);
        super.onCreate(savedInstanceState);
        // 设置沉浸式状态栏
        setTranslucentStatus();
        //标题状态
        if (mTitleType > FULL_WINDOW_LAYOUT) {
            //全屏标题栏显示
            setStatusBarColor();
        }

        // Calls the superclass version on purpose: the overridden setContentView adds into
        // mRootLayout, which is not looked up yet, so this shell layout must be installed first
        // and subclass layouts later land inside it.
        super.setContentView(R.layout.base_activity_layout);

        x.view().inject(this);
        // Keeps the screen on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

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
        // The default back behaviour is to finish; setBackOnClickListener diverts it, and the
        // setBackText overload taking a listener replaces this click handler entirely.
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

        //监听广播
        if (myBroadcastReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("shy_net_connection_status_action");
            myBroadcastReceiver = new MyBroadcastReceiver();
            registerReceiver(myBroadcastReceiver, intentFilter);
        }
        onResumeTime = TimeUtil.getTime();
    }

    public void setBackOnClickListener(backOnClickListener listener) {
        this.listener = listener;
    }

    public void setBaseTitleType(int type) {
        this.mTitleType = type;
    }

    //重设标题类型
    public void resetTitleType(int type) {
        // Returns without work when the type is unchanged; otherwise initTitleView applies the new
        // type, which has no visible effect before onCreate has looked up the views.
        if (mTitleType == type) return;

        mTitleType = type;
        initTitleView();
    }

    /**
     * 设置沉浸式状态栏
     */
    private void setTranslucentStatus() {
        // Types above FULL_WINDOW_LAYOUT draw under a translucent status bar, while full-window
        // clears the flag; below KitKat the window is left unchanged.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            if (mTitleType > FULL_WINDOW_LAYOUT) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setAttributes(winParams);
        }
    }

    /**
     * 设置全屏状态栏 (与通知栏颜色一致)
     */
    public void setStatusBarColor() {
        setStatusBarColor(R.color.colorPrimary);
    }

    /**
     * 设置全屏状态栏 (指定状态栏颜色状态)
     */
    public void setStatusBarColor(int resId) {
        // From Android M the color from resId is applied with dark status-bar icons; Meizu and
        // MIUI ROMs get the primary color with dark icons, and other older devices get the
        // color_777777 resource. Any exception is printed and ignored so the screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, resId), true);
            } else if (SystemUtil.checkIsMeizuRom() || SystemUtil.isMIUI()) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), true);
            } else {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_777777));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全屏状态栏 (透明状态栏)
     */
    public void translucentStatusBar() {
        // Same branching as setStatusBarColor, but every branch applies the transparent color, for
        // screens whose content shows through the status bar.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent), true);
            } else if (SystemUtil.checkIsMeizuRom() || SystemUtil.isMIUI()) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.transparent), true);
            } else {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.transparent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置错误提示页面
     *
     * @param type {0-正在加载,1-网络错误,其他-显示数据}
     */
    public void setDataErrorLayout(int type) {
        // Type 0 hides the content and starts the loading animation, type 1 swaps the loading icon
        // for the error text and clears the animation, and any other value, for example 2, clears
        // the animation and shows the content again. Requires onCreate to have run, since the
        // panes are looked up there.
        if (type == 0) {
            mRootLayout.setVisibility(View.GONE);
            mDataErrorView.setVisibility(View.VISIBLE);
            mDataLoadTx.setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_progress_anim);
            mDataLoadTx.startAnimation(animation);
            mDataErrorTx.setVisibility(View.GONE);
        } else if (type == 1) {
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

    //空视图
    private View emptyView;

    /**
     * Returns the cached empty view, built with the layout's own picture and labels if this is the
     * first call.
     */
    protected View getEmptyView() {
        return getEmptyView(0, null, null);
    }

    /**
     * The first call inflates and fills the view; later calls return the same cached instance and
     * ignore their arguments. A picRes of 0 or a null label keeps whatever the layout defines.
     */
    protected View getEmptyView(int picRes, String label, String label2) {
        if (emptyView != null) {
            return emptyView;

        }

        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_page, null, false);
        ImageView picImg = (ImageView) emptyView.findViewById(R.id.iv_empty_pic);
        TextView labelTv = (TextView) emptyView.findViewById(R.id.tv_empty_label);
        TextView label2Tv = (TextView) emptyView.findViewById(R.id.tv_empty_label2);

        if (picRes != 0) {
            picImg.setImageResource(picRes);
        }

        if (label != null) {
            labelTv.setText(label);
        }
        if (label2 != null) {
            label2Tv.setText(label2);
        }
        return emptyView;
    }

    //加载视图
    private View loadingView;

    /**
     * The loading view is inflated once and cached, but the spin animation is restarted on every
     * call, so a caller that re-attaches it gets a moving icon again.
     */
    protected View getLoadingView() {
        if (loadingView != null) {

            final ImageView loadIcon = (ImageView) loadingView.findViewById(R.id.iv_loading_icon);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_progress_anim);
            loadIcon.startAnimation(animation);
            return loadingView;
        }
        loadingView = getLayoutInflater().inflate(R.layout.layout_loading_page, null, false);
        final ImageView loadIcon = (ImageView) loadingView.findViewById(R.id.iv_loading_icon);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_progress_anim);
        loadIcon.startAnimation(animation);
        return loadingView;
    }

    //错误视图
    private View errorView;

    /**
     * Inflated once without a parent so the caller attaches it; later calls return the same
     * instance, and an Android view can have only one parent at a time.
     */
    protected View getErrorView() {
        if (errorView != null) {
            return errorView;
        }
        errorView = getLayoutInflater().inflate(R.layout.layout_error_page, null, false);
        return errorView;
    }

    //设置视图
    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout is inflated with no parent, forced to match its parent, and added
        // inside mRootLayout under the shared title bar. initTitleView then applies mTitleType,
        // and ButterKnife binds only after the views are in place so bound fields resolve. Each
        // call adds another child rather than replacing the previous one.
        View view = LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        mRootLayout.addView(view);
        initTitleView();
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {

        // Follows the same steps as the resource overload, passing the full-size params directly
        // to addView.
        ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootLayout.addView(view, viewLayoutParams);
        initTitleView();
        ButterKnife.bind(this);
    }

    //打开页面
    protected void openActivity(Class<?> pClass) {
        // The application context only names the target component; the activity's own
        // startActivity launches it.
        startActivity(new Intent(getApplicationContext(), pClass));
    }

    /**
     * 标题栏初始化
     */
    private void initTitleView() {

        // Returns early until onCreate has looked up the title views.
        if (mBaseRelativeLayout == null) return;

        // Level 0 is the default back icon; only the back-only layout switches to level 1, and
        // every call resets the level first so a change of type does not keep the old one.
        mBaseBackImg.setImageLevel(0);
        // Types 3 to 6 show the bar. Type 3 keeps only the back button on a transparent bar. Type
        // 5 also hides title and setting but pushes content 44dp down. Type 6 only makes the bar
        // transparent so content sits under it. Type 4 pushes content 44dp down and shows the
        // setting area. Types 1 and 2 hide the bar and bring the content to the front.
        if (mTitleType > NOT_TITLE_LAYOUT) {
            mBaseRelativeLayout.setVisibility(View.VISIBLE);
            if (mTitleType == ONLE_BACK_TITLE_LAYOUT) { //只有返回按钮
                mBaseSettingView.setVisibility(View.GONE);
                mBaseTitle.setVisibility(View.GONE);
                mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                mBaseBackImg.setImageLevel(1);
            } else if (mTitleType == TOP_BACK_TITLE_LAYOUT) { //透明标题栏，只保留返回按钮
                RelativeLayout.LayoutParams contentViewParams = (RelativeLayout.LayoutParams) mBaseDataView.getLayoutParams();
                contentViewParams.topMargin = DevicesUtil.dip2px(this, 44);
                mBaseDataView.setLayoutParams(contentViewParams);

                mBaseSettingView.setVisibility(View.GONE);
                mBaseTitle.setVisibility(View.GONE);
                mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else if (mTitleType == TOP_BG_TRANSPARENT_LAYOUT) {
                mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                RelativeLayout.LayoutParams contentViewParams = (RelativeLayout.LayoutParams) mBaseDataView.getLayoutParams();
                contentViewParams.topMargin = DevicesUtil.dip2px(this, 44);
                mBaseDataView.setLayoutParams(contentViewParams);
                mBaseSettingView.setVisibility(View.VISIBLE);
            }
        } else {
            mBaseDataView.bringToFront();
            mBaseRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uptimes of the two latest clicks, oldest first, shared by every call to isContinuouClick on
     * this activity.
     */
    public long[] mHits = new long[2];

    //判断按钮是否双击
    public boolean isContinuouClick(int time) {
        //实现左移，然后最后一个位置更新距离开机的时长，如果最后一个时间和最开始时间小于time，即连续2次点击
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // With time 500, a previous click at uptime 1000 and this one at 1300, mHits becomes
        // {1000, 1300} and 1000 >= 800 gives true. On the first click mHits[0] is still 0, so it
        // returns false unless the device has been up for less than time ms.
        if (mHits[0] >= (SystemClock.uptimeMillis() - time)) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogCat.e(TAG, "---onResume--");
        // Starts the analytics session timing that onPause closes with MobclickAgent.onPause.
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
        // Hides the keyboard through the window's root view, reached from the back button, before
        // the activity leaves the foreground.
        SoftInputUtil.hideSoftInput(getApplicationContext(), mBaseBackView.getRootView());
        MobclickAgent.onPause(this);
    }

    protected void setBaseBackImg(int resId) {
        // Replaces the back icon's drawable; later calls to initTitleView set image levels on this
        // new drawable.
        mBaseBackImg.setImageDrawable(getResources().getDrawable(resId));
    }

    /**
     * 设置返回文本
     * 为空时默认图片
     */
    public void setBackText(String title) {
        // An empty or null title shows the back image, otherwise the text replaces it; the text is
        // set in both cases, so an empty title also clears old text.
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
     * 设置返回文本
     * 为空时默认图片
     */
    public void setBackText(String title, View.OnClickListener listener) {
        // Same visibility switch, but a non-null listener replaces the back area's click handler,
        // so neither backOnClickListener nor the default finish runs afterwards.
        if (TextUtil.isEmpty(title)) {
            mBaseBackImg.setVisibility(View.VISIBLE);
            LogCat.e(TAG,"--setBackText--"+title);
            mBaseBackText.setVisibility(View.GONE);
            if(listener != null) {
                mBaseBackView.setOnClickListener(listener);
            }
        } else {
            mBaseBackImg.setVisibility(View.GONE);
            mBaseBackText.setVisibility(View.VISIBLE);
            if(listener != null) {
                mBaseBackView.setOnClickListener(listener);
            }
        }
        mBaseBackText.setText(title);
    }

    /**
     * 设置返回文本
     * 为空时默认图片
     */
    public void setBackText(int resId) {
        // A resId of 0 means no text; the old text stays in the hidden view.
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
     * 设置头部按钮
     */
    public void setBackRightBtn(String title, View.OnClickListener listener) {
        // Hides the setting image and shows the right button only for non-empty text; a null
        // listener keeps the existing click handler.
        mBaseSettingImg.setVisibility(View.GONE);
        if (TextUtil.isNotEmpty(title)) {
            mBaseRightBtn.setVisibility(View.VISIBLE);
        } else {
            mBaseRightBtn.setVisibility(View.GONE);
        }
        mBaseRightBtn.setText(title);
        if (listener != null)
            mBaseRightBtn.setOnClickListener(listener);
    }

    /**
     * 设置头部按钮图片
     */
    protected void setRightImg(int imageResId){
        LogCat.e(TAG,"---setTitleRightImage--1-");
        // Ids of 0 or less are ignored, and the image's visibility is never changed here.
        if(imageResId > 0){
            mBaseSettingImg.setImageResource(imageResId);
        }
    }

    /**
     * 获取右按钮
     */
    protected TextView getRightBtn() {
        return mBaseRightBtn;
    }

    /**
     * 设置右按钮 text
     */
    public void setRightBtnText(String text) {
        mBaseRightBtn.setText(text);
    }

    /**
     * 设置头部按钮
     */
    public void setBackRightBtn(int titleId, View.OnClickListener listener) {
        // Always makes the button visible and sets the listener, even when that listener is null.
        mBaseRightBtn.setVisibility(View.VISIBLE);
        mBaseRightBtn.setText(titleId);
        mBaseRightBtn.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mBaseTitle.setText(title);
    }

    @Override
    public void setTitle(int title) {
        mBaseTitle.setText(title);
    }

    /**
     * Hides the setting image, shows the text only when non-empty, and attaches the listener to
     * the text view rather than the whole setting layout.
     */
    public void setTitleRightText(String title, View.OnClickListener listener) {
        mBaseSettingImg.setVisibility(View.GONE);
        if (TextUtil.isNotEmpty(title)) {
            mBaseSettingTx.setVisibility(View.VISIBLE);
        } else {
            mBaseSettingTx.setVisibility(View.GONE);
        }
        mBaseSettingTx.setText(title);
        mBaseSettingTx.setOnClickListener(listener);
    }

    public void setTitleRightTextColor(int pColor) {
        mBaseSettingTx.setTextColor(getResources().getColor(pColor));
    }

    public void setTitleRightColor(String pColor, String pBtnText) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // strings it cannot parse.
        mBaseRightBtn.setTextColor(Color.parseColor(pColor));
    }

    /**
     * 设置右按钮图标
     *
     * @param rightDw  图标 为null图标不显示
     * @param listener 事件
     */
    public void setTitleRightImage(Drawable rightDw, View.OnClickListener listener) {
        LogCat.e(TAG,"---setTitleRightImage--2-");
        // A drawable shows the image and hides the text button; null hides the image. In both
        // cases the listener goes on the whole setting layout.
        if (rightDw != null) {
            mBaseSettingImg.setImageDrawable(rightDw);
            mBaseRightBtn.setVisibility(View.GONE);
            mBaseSettingImg.setVisibility(View.VISIBLE);
        } else {
            mBaseSettingImg.setVisibility(View.GONE);
        }
        mBaseSettingView.setOnClickListener(listener);
    }

    public void setTitleRightImage(int type, View.OnClickListener listener) {
        LogCat.e(TAG,"---setTitleRightImage--3-"+type);
        // Type 1 picks the black share icon, 11 the white one, and any other value keeps the
        // camera group icon.
        int icon = R.mipmap.camera_group_icon;
        if (type == 1) {
            icon = R.mipmap.share_icon_black;
        } else if (type == 11) {
            icon = R.mipmap.share_icon_white;
        }

        mBaseRightBtn.setVisibility(View.GONE);
        if (icon > 0) {
            mBaseSettingImg.setImageResource(icon);
            mBaseSettingImg.setVisibility(View.VISIBLE);
        } else {
            mBaseSettingImg.setVisibility(View.GONE);
        }
        mBaseSettingView.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports one page view with the time captured in onCreate and the simple class name, then
        // removes the receiver registered in onCreate.
        UserBehaviorManager.getInstance().UserPVEvent("", onResumeTime, true, mName, "", "", "", 0);
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        LogCat.e(TAG, "---onResume--onDestroy");
    }

    /**
     * 获取头部
     */
    protected RelativeLayout getHeaderView() {
        // Null before onCreate has looked the header up.
        if (mBaseRelativeLayout != null) {
            return mBaseRelativeLayout;
        }
        return null;
    }

    /**
     * 检查是否具有悬浮窗权限
     */
    protected boolean isHasOverlayWindow(boolean isAlert) {
        boolean isGet = true;
        // Below Android M the check passes and true is returned. From M on, without overlay
        // permission, a dialog asks for it and false is returned at once, before the user answers.
        // Confirming opens the system overlay-permission screen for this package with request code
        // 298, so the outcome arrives in onActivityResult; declining stops the shared video player
        // and finishes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(HouseApplication.getContext()))) {
            isGet = false;
            final IjkVideoView ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
            CommomDialog dialog = new CommomDialog(this, "授权后可在其他页面以悬浮窗方式继续观看音视频节目", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + HouseApplication.getContext().getPackageName()));
                        startActivityForResult(intent, 298);
                    } else {
                        if (ijkVideoView != null) {
                            ijkVideoView.stopPlayback();
                        }
                        finish();
                    }
                }
            }).setTitle("\"四合院\"想访问您的显示悬浮窗").setNegativeButton("不允许").setPositiveButton("好");
            dialog.show();
        }
        return isGet;
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        // extraMap must not be null here; a missing key leaves targetUrl null.
        targetUrl = extraMap.get("targetUrl");
    }

    //网络状态变化
    protected void onNetStatusChanged(boolean isConnected) {
    }

    //网络类型可用变化
    protected void onNetStatusType(int type) {
    }

    /**
     * Implemented by screens that need their own back handling, and registered through
     * setBackOnClickListener.
     */
    public interface backOnClickListener {
        void onBackOnClick();
    }

}
