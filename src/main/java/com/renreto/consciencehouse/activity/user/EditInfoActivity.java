/*
 * Screen for editing the user's display name. It fills the field from the stored user info and
 * tints the Save text in the title bar by whether the trimmed input is empty. On Save it sends the
 * name as a profile update. Success writes the name into UserInfoManager and closes the screen;
 * failure shows a message and keeps it open.
 */
package com.renreto.consciencehouse.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.widget.ClearEditText;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import retrofit.callback.YRequestCallback;

public class EditInfoActivity extends BaseActivity {

    @Bind(R.id.info_edit_content_et)    ClearEditText editText;

    private UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        setTitle("修改姓名");

        // The text watcher is registered before initData sets the text, so afterTextChanged
        // already runs for the loaded name and gives Save its starting colour.
        onClickEvent();
        initData();
    }

    private void initData() {
        userInfoBean = UserInfoManager.getUserInfo();
        editText.setText(UserInfoBean.getUserName(userInfoBean));
        editText.setType(11);

        SoftInputUtil.showSoftInput(this, editText);
    }

    private void onClickEvent() {
        setTitleRightText("保存", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Blank or whitespace-only input does nothing; otherwise the untrimmed text is
                // sent, so "  Li " is saved with its spaces.
                if (TextUtil.isNotEmpty(editText.getText().toString().trim())) {
                    updateInfo("", editText.getText().toString(), 0);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtil.isNotEmpty(editable.toString().trim())) {
                    setTitleRightTextColor(R.color.one_text_color_black);
                } else {
                    setTitleRightTextColor(R.color.two_text_color_black);
                }
            }
        });
    }

    /**
     * 修改用户信息
     */
    private void updateInfo(final String avatarUrl, final String name, final int gender) {
        // Called from the Save handler with an empty avatar URL and gender 0 alongside the new
        // name.
        UserInfoImpl.updateUserInfo(avatarUrl, name, gender, new YRequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean infoBean) {
                // The stored user info is re-read and patched rather than reusing the copy loaded
                // in initData.
                UserInfoBean userInfoBean = UserInfoManager.getUserInfo();
                userInfoBean.setName(name);
                UserInfoManager.saveUserInfo(userInfoBean);
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                WToast.showText(EditInfoActivity.this, errMsg, 0);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                // Network exceptions show a fixed message saying the save failed because of a
                // network error, and the screen stays open for another try.
                WToast.showText(EditInfoActivity.this, "网络异常，保存失败", 0);
            }
        });
    }



}
