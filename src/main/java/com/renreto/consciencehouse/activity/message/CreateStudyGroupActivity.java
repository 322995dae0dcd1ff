/*
 * Screen for creating a study group. A background thread loads province, city and area lists, then
 * builds a three-level picker on the UI thread; a selection stores the chosen area and fills the
 * address and label views. The create button checks the address and the name, shows a loading
 * dialog and calls FriendsImpl.addStudyGroup with the name, join status, remark and the chosen
 * area's id and name. A non-null result opens ChooseContactsActivity for the new group and closes
 * this screen. mCityPicker stays null until loading finishes, so address taps before then do
 * nothing.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.BaseGroupBean;
import com.renreto.consciencehouse.utils.city.CityUtil2;
import com.renreto.consciencehouse.utils.city.model.Province2;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.pickerview.OptionsPickerView;
import com.renreto.consciencehouse.widget.ClearEditText;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.switchbutton.SwitchButton;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

/**
 * 类描述：创建学习小组
 *
 */

public class CreateStudyGroupActivity extends BaseActivity {
    @Bind(R.id.et_group_name)
    ClearEditText mGroupName;
    @Bind(R.id.et_address)
    EditText mAddress;
    @Bind(R.id.tv_edite_label_l)
    TextView mEditLabelL;
    @Bind(R.id.et_create_study_group_remark)
    ClearEditText mRemark;
    @Bind(R.id.sb_isOpenJoin)
    SwitchButton mIsOpenJoin;

    /**
     * options2Items.get(i) holds the cities of province i, and options3Items.get(i).get(j) holds
     * the areas of city j in that province; initCityPicker's thread replaces all three lists.
     */
    private ArrayList<Province2> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Province2.CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Province2.AreaBean>>> options3Items = new ArrayList<>();
    /**
     * Null until the background load has built the picker.
     */
    private OptionsPickerView mCityPicker;
    private Province2 mProvince;
    private Province2.CityBean mCity;
    /**
     * The last picker selection; mArea supplies the area id and name sent when the group is
     * created.
     */
    private Province2.AreaBean mArea;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the value is already set when the base class's onCreate
        // runs.
        setBaseTitleType(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_study_group);
        initView();
        initData();
        initListener();
    }

    @OnClick({R.id.iv_close, R.id.et_address, R.id.create_group})
    public void onItemCLick(View v) {
        // Handles the three ids the binder wires to this method.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.et_address:
                if (mCityPicker != null) {
                    mCityPicker.show();
                }
                break;
            case R.id.create_group:
                createStudyGroup();
                break;
            default:
                break;
        }

    }

    private void initData() {
        initCityPicker();
    }

    private void initCityPicker() {
        // The lists are loaded off the UI thread, and the picker is built and filled inside
        // runOnUiThread because it is a UI component.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityUtil2 cityUtil = CityUtil2.getInstance();
                options1Items = cityUtil.getOpt1();
                options2Items = cityUtil.getOpt2();
                options3Items = cityUtil.getOpt3();

                CreateStudyGroupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCityPicker = new OptionsPickerView.Builder(CreateStudyGroupActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // The indices select one entry per level; for example (0, 1, 2)
                                // means the third area of the second city of the first province.
                                mProvince = options1Items.get(options1);
                                mCity = options2Items.get(options1).get(options2);
                                mArea = options3Items.get(options1).get(options2).get(options3);
                                mEditLabelL.setText(options3Items.get(options1).get(options2).get(options3).getPickerViewText());
                                // The address shows "city area" joined by one space; the province
                                // name is not included.
                                mAddress.setText(
                                        options2Items.get(options1).get(options2).getPickerViewText() + " " +
                                                options3Items.get(options1).get(options2).get(options3).getPickerViewText());
                            }
                        })
                                .setSubmitColor(Color.BLACK)
                                .setCancelColor(Color.GRAY)
                                .setTitleBgColor(Color.WHITE)
                                .setSubCalSize(14)
                                .build();
                        mCityPicker.setPicker(options1Items, options2Items, options3Items);
                    }
                });
            }
        }).start();

    }

    private void initListener() {

    }

    private void initView() {
    }

    private void createStudyGroup() {
        // Values are trimmed, so a name of only spaces counts as empty.
        final String name = mGroupName.getText().toString().trim();
        String remark = mRemark.getText().toString().trim();
        String address = mAddress.getText().toString().trim();

        //1开放加入，2不开放加入
        boolean isOpenJoin = mIsOpenJoin.isChecked();
        // Switch on gives 1, off gives 2.
        int joinStatus = isOpenJoin ? 1 : 2;

        // The address is checked before the name, so when both are empty only the address message
        // appears.
        if (TextUtils.isEmpty(address)) {
            WToast.showText(HouseApplication.getContext(), "\u8bf7\u9009\u62e9\u6240\u5728\u5730\u533a");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            WToast.showText(HouseApplication.getContext(), "\u8bf7\u8f93\u5165\u5c0f\u7ec4\u540d\u79f0");
            return;
        }
        // Every callback below dismisses this dialog, whatever the outcome.
        LoadingDialog.Build(CreateStudyGroupActivity.this).show();

        FriendsImpl.addStudyGroup(name, joinStatus, remark, mArea.getId(), mArea.getName(), new YRequestCallback<BaseGroupBean>() {
            @Override
            public void onSuccess(BaseGroupBean baseGroupBean) {
                LoadingDialog.dismissDialog();
                // When the body is null the dialog closes but the screen stays open and no message
                // is shown.
                if (baseGroupBean != null) {
                    Intent intent = new Intent(CreateStudyGroupActivity.this, ChooseContactsActivity.class);
                    // The contacts screen gets the add-contacts mode, the server group id, the
                    // typed name and the group's tid as yxId.
                    intent.putExtra("status", ChooseContactsActivity.ADD_CONTACTS);
                    intent.putExtra("groupId", baseGroupBean.getGroupId());
                    intent.putExtra("groupName", name);
                    intent.putExtra("yxId", baseGroupBean.getTid());
                    startActivity(intent);
                    // Finishing here means Back from the contacts screen skips this form.
                    finish();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingDialog.dismissDialog();
                WToast.showText(HouseApplication.getContext(), s);
            }

            @Override
            public void onException(Throwable throwable) {
                // An exception is only logged; the user sees the dialog close with no message.
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });

    }

}
