/*
 * Shows the saved user's name, phone, sex, region and avatar, and lets the user open editors or
 * pick a new region. onResume calls initData every time, so values edited on other screens appear
 * on return, and the city picker is rebuilt. initCityPicker loads the province, city and area
 * lists on a background thread and builds the picker on the UI thread. A selection stores the
 * chosen region in fields and calls updateUserInfo. That method sends the region to the server
 * and, on success, updates the label and the saved user.
 */
package com.renreto.consciencehouse.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.utils.city.CityUtil2;
import com.renreto.consciencehouse.utils.city.model.Province2;
import com.renreto.consciencehouse.view.pickerview.OptionsPickerView;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.SettingItemView;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

public class UserInfoActivity extends BaseActivity {

    @Bind(R.id.update_info_head_rl)
    RelativeLayout headRl;

    @Bind(R.id.update_info_head_iv)
    CircleImageView headIv;

    @Bind(R.id.sv_info_full_name)
    SettingItemView mFullName;
    @Bind(R.id.sv_info_sex)
    SettingItemView mSex;
    @Bind(R.id.sv_info_region)
    SettingItemView mRegion;
    @Bind(R.id.sv_info_phone_number)
    SettingItemView mPhoneNumber;

    /**
     * These hold the most recent picker selection. onOptionsSelect writes them, and updateUserInfo
     * and its success callback read them.
     */
    private Province2 mProvince;
    private Province2.CityBean mCity;
    private Province2.AreaBean mArea;

    /**
     * Stays null until the background load finishes, which is why the region tap checks it before
     * showing.
     */
    private OptionsPickerView mCityPicker;
    /**
     * The three lists are parallel: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the areas of city j. The background thread replaces all
     * three.
     */
    private ArrayList<Province2> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Province2.CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Province2.AreaBean>>> options3Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle(R.string.personal_data);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // The picker load starts asynchronously, so the fields below are filled without waiting
        // for it.
        initCityPicker();
        UserInfoBean user = UserInfoManager.getUserInfo();
        // Without saved user info the rows keep their layout defaults.
        if (user != null) {
            mFullName.setValue(UserInfoBean.getUserName(user));
            mPhoneNumber.setValue(user.getMobile());
            mSex.setValue(user.getSexDisplay());
            // The region label is the city and county joined by a space, the same format the
            // success callback writes.
            mRegion.setValue(user.getCityName() + " " + user.getCountyName());
            // Glide first shows a half-size thumbnail, caches the transformed result on disk and
            // falls back to the default avatar image if loading fails.
            Glide.with(this).load(user.getAvatar()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.mipmap.user_avatar_img).into(headIv);
        }
    }

    @OnClick({R.id.update_info_head_rl, R.id.sv_info_full_name, R.id.sv_info_sex, R.id.sv_info_region, R.id.sv_info_my_QRCode})
    public void onItemClick(View view) {
        // Every case except region logs a UV event with the row's label before opening its editor
        // screen.
        switch (view.getId()) {
            case R.id.update_info_head_rl:
                UserBehaviorManager.getInstance().UserUVEvent("", "头像", "", "", "", 0);
                startActivity(new Intent(this, AvatarActivity.class));
                break;
            case R.id.sv_info_full_name:
                UserBehaviorManager.getInstance().UserUVEvent("", "姓名", "", "", "", 0);
                startActivity(new Intent(this, EditInfoActivity.class));
                break;
            case R.id.sv_info_sex:
                UserBehaviorManager.getInstance().UserUVEvent("", "性别", "", "", "", 0);
                startActivity(new Intent(this, SelectSexActivity.class));
                break;
            case R.id.sv_info_region:
                // A tap that arrives before the picker is built does nothing.
                if (mCityPicker != null) {
                    mCityPicker.show();
                }
                break;
            case R.id.sv_info_my_QRCode:
                UserBehaviorManager.getInstance().UserUVEvent("", "我的二维码", "", "", "", 0);
                startActivity(new Intent(this, MyQRCodeActivity.class));
                break;
            default:
                break;
        }
    }

    private void initCityPicker() {
        // A new thread is started on each initData call, so every resume reloads the lists and
        // builds a fresh picker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityUtil2 mCityUtil = CityUtil2.getInstance();
                options1Items = mCityUtil.getOpt1();
                options2Items = mCityUtil.getOpt2();
                options3Items = mCityUtil.getOpt3();

                // The lists are assigned on the worker thread, but the picker is built and filled
                // on the UI thread, which is required for creating views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCityPicker = new OptionsPickerView.Builder(UserInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // The three indexes pick through the parallel lists. For example,
                                // 2, 0, 1 selects the third province, its first city and that
                                // city's second area.
                                mProvince = options1Items.get(options1);
                                mCity = options2Items.get(options1).get(options2);
                                mArea = options3Items.get(options1).get(options2).get(options3);
                                updateUserInfo();
                            }
                        })
                                .setSubmitColor(Color.BLACK).setCancelColor(Color.GRAY)
                                .setTitleBgColor(Color.WHITE)
                                .setSubCalSize(14)
                                .build();
                        // Hands all three levels to the picker so the city and area columns follow
                        // the chosen province and city.
                        mCityPicker.setPicker(options1Items, options2Items, options3Items);
                    }

                });

            }
        }).start();

    }

    private void updateUserInfo() {
        // Sends the chosen province, city and area, with empty strings and 0 for the other
        // arguments.
        UserInfoImpl.updaeUserInfo("", "",
                0, mProvince, mCity, mArea,
                new YRequestCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean response) {
                        // The label is refreshed only after the server accepts the change.
                        mRegion.setValue(mCity.getName() + " " + mArea.getName());
                        // The locally saved user is updated field by field rather than replaced by
                        // the response.
                        UserInfoBean user = UserInfoManager.getUserInfo();
                        user.setProvinceName(mProvince.getName());
                        user.setProvinceId(Integer.valueOf(mProvince.getId()));
                        user.setCityName(mCity.getName());
                        user.setCityId(Integer.valueOf(mCity.getId()));
                        user.setCountyName(mArea.getName());
                        user.setCountyId(Integer.valueOf(mArea.getId()));
                        // Saving here lets the next initData show the new region.
                        UserInfoManager.saveUserInfo(user);
                    }

                    @Override
                    public void onFailed(int errorType, String errorMsg) {
                        // Failures show the server message; exceptions show a network error.
                        WToast.showText(HouseApplication.getContext(), errorMsg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        e.printStackTrace();
                        WToast.showText(HouseApplication.getContext(), "网络异常，保存失败", 0);
                    }
                });
    }
}
