/*
 * Sends the phone's Wi-Fi name and password to a nearby device with EasyLink, then waits for the
 * device to report back. The screen has a settings panel for the SSID and password and a
 * connecting panel with a GIF and a countdown. Pressing connect starts a one-second Timer and the
 * EasyLink send together; each timer tick and the EasyLink success callback post to MyHandler,
 * whose refreshUi either shows success or, when the count reaches zero, moves to
 * ConnectOverTimeActivity. The text watchers, the Wi-Fi receiver, the timer and the callbacks
 * share mWifiSsid, mWifiPwd, isConnect and leftTime.
 */
package com.renreto.consciencehouse.activity.external_device;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;
import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ConnectDeviceActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.wifi_name)
    EditText wifiName;
    @Bind(R.id.change_wifi)
    FrameLayout changeWifi;
    @Bind(R.id.wifi_pwd)
    EditText wifiPwd;
    @Bind(R.id.show_pwd)
    ImageView showPwd;
    @Bind(R.id.connect_wifi)
    TextView connectWifi;
    @Bind(R.id.rb_no_pwd)
    CheckBox rbNoPwd;
    @Bind(R.id.ll_wifi_setting)
    LinearLayout llWifiSetting;
    @Bind(R.id.gif_loading)
    GifImageView gifLoading;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_connecting)
    TextView tvConnecting;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.tv_next_page)
    TextView tvNextPage;
    @Bind(R.id.ll_connect_device)
    LinearLayout llConnectDevice;
    @Bind(R.id.fl_show_pwd)
    FrameLayout flShowPwd;
    @Bind(R.id.iv_choose)
    ImageView ivChoose;
    @Bind(R.id.tv_choose)
    TextView tvChoose;
    @Bind(R.id.ll_choose)
    LinearLayout llChoose;
    private EasylinkP2P elp2p;
    /**
     * One parameter object is reused for every attempt; startConnectWifi overwrites the four
     * fields it uses before each start.
     */
    private EasyLinkParams easylinkPara = new EasyLinkParams();
    private String mWifiSsid;
    private String mWifiPwd;
    private Context mContext;
    private GifDrawable gifDrawable;
    /**
     * Serves as both the EasyLink runSecond and the countdown start, so the send and the on-screen
     * count last equally long. It is static, so every instance shares it.
     */
    private static int connetTime = 120;
    private static int connetIntervar = 20;
    private int leftTime;
    /**
     * Created while the activity is constructed, so it posts to that thread's Looper; the timer
     * and EasyLink callbacks reach the UI only through its messages.
     */
    private MyHandler mHandler = new MyHandler(this);
    private Timer mTimer =  new Timer();
    /**
     * The first run uses this task; stopTimer nulls it and startTimer builds a new one, because a
     * cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            leftTime--;
            mHandler.sendEmptyMessage(0);
        }
    };
    private CommomDialog commomDialog;
    /**
     * Set true only by EasyLink success; refreshUi and both back handlers branch on it.
     */
    private boolean isConnect;
    private boolean isChecked;

    private InputFilter typeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Accepts an insertion only when every character lies outside U+4E00..U+9FA5; a single
            // such character in a paste rejects the whole insertion by returning "". A deletion
            // has an empty source, which fails matches() because of +, but returning "" still
            // inserts nothing, so deleting works.
            Pattern pattern = Pattern.compile("[^\u4E00-\u9FA5]+");
            Matcher matcher = pattern.matcher(source.toString());
            if (!matcher.matches()) {
                return "";
            }
            // Returning null keeps the source as typed.
            return null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_device);
        // Binding must come before initView, which uses the fields at once.
        ButterKnife.bind(this);
        initView();
        listenwifichange();

    }

    private void initView() {
        llWifiSetting.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llWifiSetting, View.VISIBLE);
        llConnectDevice.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llConnectDevice, View.GONE);

        mContext = getApplicationContext();

        /********************** new EasyLinkP2P ***********************/
        /** easylink service **/
        elp2p = new EasylinkP2P(mContext);

        // The cast depends on the layout giving gifLoading a GIF drawable. Connect, the dialog and
        // refreshUi all start or stop this one drawable.
        gifDrawable = (GifDrawable) gifLoading.getDrawable();

        //初始化自定义弹窗
        commomDialog = new CommomDialog(this, "确定取消连接吗?", new CommomDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // The animation is paused while the dialog is answered. Confirm ends the attempt
                // and returns to the settings panel; declining resumes the animation.
                gifDrawable.pause();
                if (confirm) {
                    stopConnectWifi();
                    stopTimer();
                    llWifiSetting.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llWifiSetting, View.VISIBLE);
                    llConnectDevice.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(llConnectDevice, View.GONE);
                } else {
                    gifDrawable.start();
                }
            }
        }).setNegativeButton("取消").setPositiveButton("确定");

        //连接设备
        setTitle("连接设备");

        //1.1获取当前连接的wifi名
        ConnectivityManager connManager = ((ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mWifiSsid = mWifi.getExtraInfo();
        // A name that starts with a quote loses its first and last characters, so "Home" in quotes
        // becomes Home.
        if (mWifiSsid != null && mWifiSsid.startsWith("\"")) {
            mWifiSsid = mWifiSsid.substring(1, mWifiSsid.length() - 1);
        }
        Log.d(TAG, "mWifiSsid = " + mWifiSsid);
        // Only a non-null, non-empty name without "unknown" is shown, and focus then moves to the
        // password. This setText runs before the wifiName watcher is added, so mWifiSsid already
        // holds the same value.
        if ((mWifiSsid != null) & !"".equals(mWifiSsid) && !mWifiSsid.contains("unknown")) {
            wifiName.setText(mWifiSsid);
            wifiPwd.requestFocus();
        }

        //返回监听监听
        setBackOnClickListener(new backOnClickListener() {
            @Override
            public void onBackOnClick() {
                // While the connecting panel is up and no device has reported, ask before
                // cancelling. After success, go to ExternalDeviceActivity; otherwise just close.
                // onKeyDown repeats this logic for the hardware key.
                if ((llConnectDevice.getVisibility() == View.VISIBLE) & !isConnect) {
                    commomDialog.show();
                    VdsAgent.showDialog(commomDialog);
                } else if (isConnect) {
                    startActivity(new Intent(ConnectDeviceActivity.this, ExternalDeviceActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
        });

        wifiName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps mWifiSsid in step with the field, including text the Wi-Fi receiver sets
                // later.
                mWifiSsid = wifiName.getText().toString();

            }
        });


        //密码输入框不允许输入中文
        wifiPwd.setFilters(new InputFilter[]{typeFilter});
        wifiPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mWifiPwd = wifiPwd.getText().toString();
                // Typing sets alpha to 1, the value onClick treats as enabled; emptying the field
                // does not lower it again.
                if (wifiPwd.getText().length() > 0) {
                    connectWifi.setAlpha(1.0f);
                }
            }
        });
    }


    /************************************************ easylink **********************************************************************/
    private void startConnectWifi() {
        easylinkPara.ssid = mWifiSsid;
        easylinkPara.password = mWifiPwd;
        easylinkPara.runSecond = connetTime;
        easylinkPara.sleeptime = connetIntervar;
        // Success records the device as found and posts message 1 so refreshUi shows the result.
        // Failure only records isConnect as false, and the countdown keeps running until it times
        // out.
        elp2p.startEasyLink(easylinkPara, new EasyLinkCallBack() {

            @Override
            public void onSuccess(int code, String message) {
                Log.d(TAG, code + message);
                //配网结束，发现设备
                isConnect = true;
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(int code, String message) {
                //配网结束，未发现设备
                isConnect = false;
                Log.d(TAG, code + message);
            }
        });

        // The view switches to the connecting panel only after the parameters are handed to
        // EasyLink.
        llConnectDevice.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llConnectDevice, View.VISIBLE);
        llWifiSetting.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llWifiSetting, View.GONE);
        gifDrawable.start();
    }

    private void stopConnectWifi() {

        // The null checks let this run from the dialog, from a timeout or from onDestroy; the stop
        // callbacks only log.
        if (elp2p != null) {
            elp2p.stopEasyLink(new EasyLinkCallBack() {

                @Override
                public void onSuccess(int code, String message) {
                    Log.d(TAG, code + message);
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.d(TAG, code + message);
                }
            });

        }
        if (gifDrawable != null)
            gifDrawable.stop();
    }

    private void listenwifichange() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.registerReceiver(broadcastReceiver, filter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();

            // Acts only when Wi-Fi reaches CONNECTED, then reads the SSID as initView does, so
            // coming back from the system Wi-Fi settings fills in the new network. Unlike
            // initView, this path does not reject an empty name, and its setText also fires the
            // wifiName watcher.
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState state = info.getDetailedState();
                if (state == NetworkInfo.DetailedState.CONNECTED) {
                    ConnectivityManager connManager = ((ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    mWifiSsid = mWifi.getExtraInfo();
                    if (mWifiSsid != null && mWifiSsid.startsWith("\"")) {
                        mWifiSsid = mWifiSsid.substring(1, mWifiSsid.length() - 1);
                    }
                    if (mWifiSsid != null && !mWifiSsid.contains("unknown")) {
                        wifiName.setText(mWifiSsid);
                    }
                }
            }

        }
    };


    /************************************************ easylink **********************************************************************/

    private void startTimer() {
        leftTime = connetTime;

        // stopTimer cancels and nulls both objects, and a cancelled Timer or TimerTask cannot be
        // scheduled again, so new ones are built here.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    leftTime--;
                    mHandler.sendEmptyMessage(0);
                }
            };
        }

        // The first tick runs at once, then one runs every 1000 ms. With 120, the label shows
        // 119s, 118s and so on, and reaches 0 on the 120th tick, about 119 s after the start.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            // cancel drops future ticks; messages already posted are still delivered to mHandler.
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    static class MyHandler extends Handler {
        /**
         * The weak reference keeps a pending message from holding a finished activity.
         */
        private WeakReference<ConnectDeviceActivity> mActivity;

        public MyHandler(ConnectDeviceActivity mActivity) {
            if (this.mActivity == null)
                this.mActivity = new WeakReference<ConnectDeviceActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectDeviceActivity theActivity = mActivity.get();
            super.handleMessage(msg);
            // Both message codes call refreshUi, which picks its branch from isConnect, not from
            // msg.what.
            switch (msg.what) {
                case 0:
                    theActivity.refreshUi();
                    break;
                case 1:
                    theActivity.refreshUi();
                    break;
            }
        }
    }

    public void refreshUi() {
        // Success hides the countdown and tip, stops the GIF, and relabels tv_next_page so that
        // clicking it leaves for ExternalDeviceActivity instead of showing the cancel dialog.
        if (isConnect) {
            tvTime.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTime, View.GONE);
            tvTip.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTip, View.GONE);
            gifDrawable.stop();
            tvConnecting.setText("设备连接成功");
            tvNextPage.setText("完成");
        } else {
            tvTime.setText(leftTime + "s");
            // At zero, EasyLink is stopped and ConnectOverTimeActivity takes over; the timer
            // itself is stopped in onDestroy after finish.
            if (leftTime == 0) {
                stopConnectWifi();
                isConnect = false;
                startActivity(new Intent(this, ConnectOverTimeActivity.class));
                finish();
            }
        }

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch (v.getId()) {
            case R.id.change_wifi:
                // Opens the system Wi-Fi settings and clears the password; the receiver fills in
                // the new SSID once Wi-Fi reconnects.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                wifiPwd.setText("");
                break;
            case R.id.fl_show_pwd:
                Log.d(TAG, "wifiPwd length = " + wifiPwd.getText().toString().length());
                wifiPwd.requestFocus();
                wifiPwd.setSelection(wifiPwd.getText().toString().length());
                // Switches between TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (closed eye) and
                // the variation alone (open eye). Because the test is exact equality, any other
                // input type counts as shown and switches to the first.
                if (wifiPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    wifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPwd.setImageResource(R.mipmap.eye_open);
                } else {
                    wifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPwd.setImageResource(R.mipmap.eye_close);
                }
                break;
            case R.id.connect_wifi:
                // An alpha of 1.0 acts as the enabled flag. The timer starts just before EasyLink
                // so the count and the send begin together.
                if (connectWifi.getAlpha() == 1.0f) {
                    startTimer();
                    startConnectWifi();
                }
                break;
            case R.id.ll_choose:
                if (!isChecked) {
                    isChecked = true;
                    ivChoose.setImageResource(R.mipmap.checked_icon);
                    tvChoose.setTextColor(getResources().getColor(R.color.color_1B0000));
                    // Checking with a non-empty SSID clears the password and enables connect; with
                    // an empty SSID only the look changes. Unchecking always dims connect to 0.4,
                    // even when a password has been typed.
                    boolean hasWifiName = "".equals(wifiName.getText().toString()) ? false : true;
                    if ((wifiName != null) & hasWifiName) {
                        wifiPwd.setText("");
                        connectWifi.setAlpha(1.0f);
                    }
                } else {
                    isChecked = false;
                    ivChoose.setImageResource(R.mipmap.check_icon);
                    tvChoose.setTextColor(getResources().getColor(R.color.color_888888));
                    connectWifi.setAlpha(0.4f);
                }
                break;
            case R.id.tv_next_page:
                // The label decides the action: "取消" asks through the dialog, and anything else,
                // such as the "完成" set by refreshUi, leaves for ExternalDeviceActivity.
                if (tvNextPage.getText().toString().equals("取消")) {
                    commomDialog.show();
                    VdsAgent.showDialog(commomDialog);
                } else {
                    startActivity(new Intent(this, ExternalDeviceActivity.class));
                    finish();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeat count 0 ignores auto-repeat from a held key, and returning true stops the default
        // back handling from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if ((llConnectDevice.getVisibility() == View.VISIBLE) & !isConnect) {
                commomDialog.show();
                VdsAgent.showDialog(commomDialog);
            } else if (isConnect) {
                startActivity(new Intent(this, ExternalDeviceActivity.class));
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in listenwifichange. The timer and EasyLink are
        // stopped and queued messages removed, so refreshUi does not run on a destroyed activity.
        unregisterReceiver(broadcastReceiver);
        stopTimer();
        stopConnectWifi();
        mHandler.removeCallbacksAndMessages(null);
    }
}
