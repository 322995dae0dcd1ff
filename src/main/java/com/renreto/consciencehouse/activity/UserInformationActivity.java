/*
 * Collects a user's name, a province/city/county address and a yes-or-no answer, sends them to the
 * server, then logs in to IM and moves on to HomeActivity. On creation the address lists load on a
 * worker thread, and a Handler message back on the main thread builds the three-level picker. That
 * picker fills the address field and the three selected-place fields. Submitting checks the
 * inputs, locks the button and shows a loading dialog, and only a saved profile leads to the IM
 * login, which retries until a fourth attempt fails. The back key is blocked and the back view
 * hidden, and finish() is called only after a successful login.
 */
package com.renreto.consciencehouse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.fm.openinstall.OpenInstall;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.OpenInstallAppUtils;
import com.renreto.consciencehouse.utils.city.CityUtil2;
import com.renreto.consciencehouse.utils.city.model.Province2;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.pickerview.OptionsPickerView;
import com.renreto.consciencehouse.widget.ClearEditText;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.callback.YRequestCallback;

public class UserInformationActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_name)
    ClearEditText mName;
    @Bind(R.id.et_address)
    EditText mAddress;
    @Bind(R.id.rg_isLikeGroupLeader)
    RadioGroup mIsLikeGroupLeader;
    @Bind(R.id.tv_next)
    TextView mSubmit;
    @Bind(R.id.tv_see_file)
    TextView seeFile;
    /**
     * Shown for every failed check in submitStudyIndo, whichever field is missing.
     */
    private String tipMessage = "请完善必填信息";
    private OptionsPickerView mCityPicker;
    /**
     * Counts IM login attempts across retries. loginIM raises it before each attempt, and the
     * failure paths reset it to 0 once it passes 3.
     */
    private int mLoginImCount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_personal_info);
        initView();
        OpenInstall.reportRegister();
    }

    private void initView() {
        // Hidden to match onKeyDown, which swallows the back key, so this screen offers no way
        // back.
        mBaseBackView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mBaseBackView, View.GONE);
        mSubmit.setOnClickListener(this);
        seeFile.setOnClickListener(this);
        mAddress.setOnClickListener(this);

        //获取城市数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The three nested lists replace the empty ones from the field initializers, and
                // the Handler is then told with what 200, a value handleMessage does not check.
                CityUtil2 cityUtil = CityUtil2.getInstance();
                options1Items = cityUtil.getOpt1();
                options2Items = cityUtil.getOpt2();
                options3Items = cityUtil.getOpt3();
                // The handler field is assigned by its initializer before onCreate runs, so it is
                // already set when this thread reaches here.
                if (handler != null) {
                    handler.sendEmptyMessage(200);
                }
            }
        }).start();

        //判断是否已经填写个人信息，进行回显
        UserInfoBean userInfoBean = UserInfoManager.getUserInfo();
        mName.setType(11);
        // Both the city and county names must be non-empty before they are shown; for example,
        // city "A" and county "B" show "AB". mProvince, mCity and mArea stay null here, so a
        // submit still needs a pick from the picker.
        if (userInfoBean != null) {
            if (TextUtil.isNotEmpty(userInfoBean.getCityName()) && TextUtil.isNotEmpty(userInfoBean.getCountyName())) {
                mAddress.setText(userInfoBean.getCityName()+userInfoBean.getCountyName());
            }
        }
    }
    /**
     * Created during field initialization on the main thread, so handleMessage runs there and may
     * build views. Until the first message arrives, mCityPicker is null and a tap on the address
     * does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //1）.构建 Option 级联的对象
            mCityPicker = new OptionsPickerView.Builder(UserInformationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是一二三级的选中的位置
                    mProvince = options1Items.get(options1);
                    // Each level is indexed by the ones above it. With positions (0, 1, 2), the
                    // city is options2Items[0][1] and the area is options3Items[0][1][2], and the
                    // text joins the three picker labels in province, city, area order.
                    mCity = options2Items.get(options1).get(options2);
                    mArea = options3Items.get(options1).get(options2).get(options3);
                    mAddress.setText(options1Items.get(options1).getPickerViewText() + options2Items.get(options1).get(options2).getPickerViewText() + options3Items.get(options1).get(options2).get(options3).getPickerViewText());
                }
            }).setSubmitColor(Color.BLACK).setCancelColor(Color.GRAY).setTitleBgColor(Color.WHITE).setSubCalSize(14).build();
            //2）.设置关联对象的 Item 数据

            mCityPicker.setPicker(options1Items, options2Items, options3Items);
        }
    };
    /**
     * Parallel nested lists: options2Items[i] holds the cities of province i, and
     * options3Items[i][j] holds the areas of city j in that province.
     */
    private ArrayList<Province2> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Province2.CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Province2.AreaBean>>> options3Items = new ArrayList<>();
    /**
     * Set only by a picker selection; submitStudyIndo refuses to send while any of the three is
     * null.
     */
    private Province2 mProvince;
    private Province2.CityBean mCity;
    private Province2.AreaBean mArea;
    /**
     * Trims both ends, so a field holding only spaces counts as empty in the checks.
     */
    private String getText(EditText view) {
        return view.getText().toString().trim();
    }

    //提交学员信息
    private void submitStudyIndo() {
        final String name = getText(mName);
        String address = getText(mAddress);

        // The checks run in order and stop at the first failure, each showing tipMessage before
        // any dialog or request.
        if (TextUtil.isEmpty(name)) {
            WToast.showText(HouseApplication.getContext(), tipMessage);
            return;
        }
        if (TextUtil.isEmpty(address)) {
            WToast.showText(HouseApplication.getContext(), tipMessage);
            return;
        }
        if (mProvince == null || mCity == null || mArea == null) {
            WToast.showText(HouseApplication.getContext(), tipMessage);
            return;
        }
        // The dialog stays up until a failure path dismisses it or loginIM finishes.
        LoadingDialog.Build(this).show();

        int isLikeGroupLeader ;  //是否愿意当小组长   1：愿意  2：不愿意
        //1.是否愿意当小组长
        if(mIsLikeGroupLeader.getCheckedRadioButtonId() == R.id.rb_willing){
            isLikeGroupLeader = 1;
        }else{
            isLikeGroupLeader = 2;
        }

        // The ids and names come from the picked place objects, not from the address text.
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("provinceId", mProvince.getId());
        map.put("provinceName", mProvince.getName());
        map.put("cityId",mCity.getId());
        map.put("cityName",mCity.getName());
        map.put("countyId", mArea.getId());
        map.put("countyName", mArea.getName());
        map.put("isLikeGroupLeader", isLikeGroupLeader);
        LogCat.e(TAG, "-00000-"+map.toString());
        // Disabled before the request so repeated taps cannot send it twice; each callback below
        // enables it again.
        mSubmit.setClickable(false);
        FriendsImpl.improveUserInfo(map, new YRequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                mSubmit.setClickable(true);
                // Only a non-null profile is acted on. A getNeedToImprove of 1 closes the dialog
                // and keeps the user here. Any other value stores the profile and goes on to the
                // IM login with the dialog still open.
                if (data != null) {
                    if (data.getNeedToImprove() == 1) {
                        WToast.showText(HouseApplication.getContext(), "请完善资料");
                        LoadingDialog.Build(UserInformationActivity.this).dismiss();
                    } else {
                        UserInfoManager.saveUserInfo(data);
                        loginIM();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mSubmit.setClickable(true);
                WToast.showText(HouseApplication.getContext(), errorMsg);
                LoadingDialog.Build(UserInformationActivity.this).dismiss();
            }

            @Override
            public void onException(Throwable exception) {
                mSubmit.setClickable(true);
                exception.printStackTrace();
                LoadingDialog.Build(UserInformationActivity.this).dismiss();
            }
        });
    }

    /*
     *      登录云信
     */
    private void loginIM() {
        // Counted before the call, so the first attempt is 1. Failures retry at 2, 3 and 4, and a
        // failure on attempt 4 (count > 3) stops, resets the count and tells the user to retry.
        mLoginImCount++;
        IMManager.loginIM(IMManager.loginInfo(), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // After this the dialog closes, HomeActivity starts with loginFalg set to true,
                // and finish() removes this screen.
                UserBehaviorManager.getInstance().takeVscodeBehavior(false);
                LoadingDialog.Build(UserInformationActivity.this).dismiss();
                Intent intent = new Intent(UserInformationActivity.this, HomeActivity.class);
                intent.putExtra("loginFalg", true);
                startActivity(intent);
                OpenInstallAppUtils.openInstallToPage(UserInformationActivity.this);
                finish();
                LogCat.e("nim", "云信登录成功了" + loginInfo.toString());
            }

            @Override
            public void onFailed(int i) {
                if (mLoginImCount > 3) {
                    mLoginImCount = 0;
                    LoadingDialog.Build(UserInformationActivity.this).dismiss();
                    WToast.showText(HouseApplication.getContext(), "登录失败，请重试");
                } else {
                    // The retry is a new call made straight from the callback, with no wait
                    // between attempts.
                    loginIM();
                }
                LogCat.e("nim", "云信登录失败了" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                // Same limit and reset as in onFailed.
                if (mLoginImCount > 3) {
                    mLoginImCount = 0;
                    LoadingDialog.Build(UserInformationActivity.this).dismiss();
                    WToast.showText(HouseApplication.getContext(), "登录失败，请重试");
                } else {
                    loginIM();
                }
                LogCat.e("nim", "云信登录异常了" + throwable.getMessage());
                throwable.printStackTrace();
            }
        });

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_next:
                //提交数据
                submitStudyIndo();
                break;

            case R.id.et_address:  //地址
                //弹出地址框
                if (mCityPicker != null) {
                    mCityPicker.show();
                }
                break;

            case R.id.tv_see_file:  //查看文件
                FillFragmentActivity.startActivity(HouseApplication.getContext(), UrlConstant.URL_SEE_LEADER_FILE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false without calling super skips the default back handling, so back does not
        // close this screen; other keys still reach super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }
}
