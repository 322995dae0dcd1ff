/*
 * Lets the user pick a gender by tapping one of two rows and save it. The selection lives only in
 * which check-mark image is visible: initData sets the starting marks from the stored sex, the row
 * listeners swap them, and the title-bar save button reads the visibility back as a code of 1 or
 * 2. A successful update writes the new sex into the stored user and closes the screen.
 */
package com.renreto.consciencehouse.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;

import retrofit.callback.YRequestCallback;

public class SelectSexActivity extends BaseActivity{
    @Bind(R.id.gender_male_iv)
    ImageView maleIv;
    @Bind(R.id.gender_male_rl)
    RelativeLayout maleRl;
    @Bind(R.id.gender_female_iv)
    ImageView femaleIv;
    @Bind(R.id.gender_female_rl)
    RelativeLayout femaleRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sex);
        setTitle("性别");

        initData();
        onClickEvent();
    }

    /**
     * Tapping a row shows its own mark and hides the other. Once either row has been tapped,
     * exactly one mark is visible, so save always finds a choice.
     */
    private void onClickEvent() {
        maleRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                maleIv.setVisibility(View.VISIBLE);
                femaleIv.setVisibility(View.GONE);
            }
        });
        femaleRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                maleIv.setVisibility(View.GONE);
                femaleIv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initData() {
        UserInfoBean userInfoBean = UserInfoManager.getUserInfo();
        // With no stored user, both marks keep the visibility set in the layout.
        if (userInfoBean != null) {
            // 1: 男, 2: 女
            switch (userInfoBean.getSex()) {
                case 1:
                    maleIv.setVisibility(View.VISIBLE);
                    femaleIv.setVisibility(View.GONE);
                    break;
                case 2:
                    maleIv.setVisibility(View.GONE);
                    femaleIv.setVisibility(View.VISIBLE);
                    break;
                // Any stored value other than 1 or 2 hides both marks, so save sends nothing until
                // a row is tapped.
                default:
                    maleIv.setVisibility(View.GONE);
                    femaleIv.setVisibility(View.GONE);
                    break;
            }
        }
        // The save button is added whether or not a user is stored.
        setTitleRightTextColor(R.color.one_text_color_black);
        setTitleRightText("保存", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A visible male check sends 1 and a visible female check sends 2. Nothing is
                // sent when neither check is shown.
                if (maleIv.getVisibility() == View.VISIBLE)
                    updateUserInfo(1);
                else if (femaleIv.getVisibility() == View.VISIBLE)
                    updateUserInfo(2);
            }
        });

    }

    private void updateUserInfo(final int sex) {
        // Empty strings are passed for the other two fields along with sex. On failure or
        // exception a short message is shown and the screen stays open.
        UserInfoImpl.updateUserInfo("", "", sex, new YRequestCallback<UserInfoBean>() {

            @Override
            public void onSuccess(UserInfoBean data) {
                // The local copy changes only after the server accepts the update. The stored user
                // is read again, given the new sex and saved, so the stored record matches what
                // was sent before the screen closes.
                UserInfoBean userInfoBean = UserInfoManager.getUserInfo();
                userInfoBean.setSex(sex);
                UserInfoManager.saveUserInfo(userInfoBean);
                finish();
            }

            @Override
            public void onFailed(int error, String msg) {
                Toast.makeText(SelectSexActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable throwable) {
                Toast.makeText(SelectSexActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
