/*
 * Shows one contact's profile and the actions for it. onCreate reads the id extra and strips it
 * with IMManager.removeNimAccount. initData then fetches a FriendBean from FriendsImpl. On
 * success, switchPage uses the status to pick one of three wrapper layouts, and initView fills in
 * name, sex icon, tag and avatar. itemClick handles taps: opening the avatar, chatting, editing an
 * alias or a validation message in EditNameActivity (the result returns through onActivityResult),
 * accepting a request, deleting, and opening the home page. Accepting and deleting call the app
 * server first and then the IM SDK, and then reload through initData.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.SeePictureActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.SettingItemView;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.BottomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import retrofit.callback.YRequestCallback;

public class PersonalDetailActivity extends BaseActivity {

    /**
     * switchPage compares these values with FriendBean.getStatus. NOT_ADDED and VERRIFIED share
     * one branch. EXPIRED and any other value take the default branch, which leaves all three
     * wrappers hidden.
     */
    public static final int NOT_ADDED_STATUS = 0;
    public static final int VERRIFIED_STATUS = 1;
    public static final int ADDED_STATUS = 2;
    public static final int EXPIRED_STATUS = 3;

    /**
     * 设置好友备注昵称
     */
    public static final int SETTING_FRIEND_ALIAS = 10000;
    /**
     * This value is also used as a result code: onActivityResult switches on resultCode and
     * compares it with these constants.
     */
    public static final int SEND_VALIDATION = 10001;

    @Bind(R.id.ll_add_wrapper)
    LinearLayout mAddWrapper;
    @Bind(R.id.ll_not_add_wrapper)
    LinearLayout mNotAddWrapper;
    @Bind(R.id.ll_verified_wrapper)
    LinearLayout mVerifiedWrapper;

    @Bind(R.id.sv_not_add_region)
    SettingItemView mNotAddRegion;
    @Bind(R.id.sv_verified_region)
    SettingItemView mVerifiedRegion;
    @Bind(R.id.sv_add_region)
    SettingItemView mAddRegion;

    @Bind(R.id.personal_detail_add_home_si)
    SettingItemView addHomeSi;
    @Bind(R.id.personal_detail_send_home_si)
    SettingItemView sendHomeSi;
    @Bind(R.id.personal_detail_agree_home_si)
    SettingItemView agreeHomeSi;

    @Bind(R.id.tv_nickname)
    TextView mNickname;
    @Bind(R.id.tv_username)
    TextView mUsername;
    @Bind(R.id.tv_add_address_book)
    TextView mAddAddressBook;
    @Bind(R.id.tv_sendValidation)
    TextView mSendValidation;

    @Bind(R.id.iv_avatar)
    CircleImageView mAvatar;
    @Bind(R.id.tag_tx)
    TextView mTag;
    @Bind(R.id.tv_send_msg)
    TextView sendMsgTv;

    @Bind(R.id.sv_setting_note_name)
    SettingItemView settingNotoSi;

    /**
     * Stays null until the first successful getFriendDetail response; initView returns early while
     * it is null.
     */
    private FriendBean mFriendBean;
    /**
     * Holds VERRIFIED_STATUS until the server response overwrites it from model.getStatus.
     */
    private int status = VERRIFIED_STATUS;
    /**
     * Set from the intent when this activity was started from MessageChatActivity; both back paths
     * then set MessageChatActivity.isResume.
     */
    private boolean isMessageChatActivity = false;

    /**
     * Becomes null if the extra is missing, and onCreate then finishes. After removeNimAccount it
     * holds the id sent to server calls; IM calls wrap it again with getNimAccount.
     */
    private
    @Nullable
    String mId;
    /**
     * Read from the is_verified extra. The verification wrapper appears only when this is true and
     * joinType is 1.
     */
    private boolean isVerified;
    /**
     * Set by switchPage for the assistant account. It makes tv_add_address_book open a chat
     * instead of the validation editor.
     */
    private boolean isLittleAssistant = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        setTitle(R.string.details_data);
        // Any exception while reading extras is swallowed and leaves mId null, so the check below
        // ends the activity.
        try {
            if (getIntent() != null) {
                mId = getIntent().getStringExtra("id");
                isMessageChatActivity = getIntent().getBooleanExtra("isMessageChatActivity", false);
                isVerified = getIntent().getBooleanExtra("is_verified", false);
            }
        } catch (Exception e) {
        }
        // Returning after finish keeps the init calls from running with a null id.
        if (null == mId) {
            finish();
            return;
        }
        mId = IMManager.removeNimAccount(mId);
        // At this point mFriendBean is still null, so initView returns at once. initData loads
        // asynchronously and calls initView again on success.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        if (mFriendBean == null) {
            return;
        }
        // The nickname row appears only when an alias is set, and it then shows the real name with
        // a "姓名：" prefix, while mUsername shows getFriendAlias.
        if (TextUtil.isEmpty(mFriendBean.getAlias())) {
            mNickname.setVisibility(View.GONE);
        } else {
            mNickname.setVisibility(View.VISIBLE);
            mNickname.setText("姓名：" + mFriendBean.getName());
        }

        mUsername.setText(FriendBean.getFriendAlias(mFriendBean));

        // Sex 0 draws no icon, 1 draws the male icon, and any other nonzero value draws the female
        // icon, placed at the end side of the text.
        if (mFriendBean.getSex() != 0) {
            mUsername.setCompoundDrawablesRelativeWithIntrinsicBounds(null
                    , null
                    , getResources().getDrawable(mFriendBean.getSex() == 1 ? R.mipmap.male_icon : R.mipmap.female_icon)
                    , null);
        }

        // When a tag is shown, the username is limited to 8 ems to leave room beside it. Without a
        // tag it gets 16 ems and the tag view is hidden.
        if (TextUtil.isNotEmpty(mFriendBean.getTag())) {
            mTag.setText(mFriendBean.getTag());
            mUsername.setMaxEms(8);
        } else {
            mUsername.setMaxEms(16);
            mTag.setVisibility(View.GONE);
        }

        // If the avatar URL fails to load, Glide shows the default user_avatar_img.
        Glide.with(this)
                .load(mFriendBean.getAvatar())
                .error(R.mipmap.user_avatar_img)
                .into(mAvatar);

    }

    private void initData() {
        // The layout state is set to 0 before the request, 2 on success and 1 on failure or
        // exception. The retry view wired in initListener runs this method again.
        setDataErrorLayout(0);
        FriendsImpl.getFriendDetail(mId, new YRequestCallback<FriendBean>() {
            @Override
            public void onSuccess(FriendBean model) {
                setDataErrorLayout(2);
                mFriendBean = model;
                // status and mFriendBean must both be assigned before switchPage, which reads
                // both.
                status = model.getStatus();
                switchPage();
                initView();
            }

            @Override
            public void onFailed(int errorId, String errorMsg) {
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable error) {
                error.printStackTrace();
                setDataErrorLayout(1);
            }
        });
    }

    private void initListener() {
        // The retry view repeats the whole load, including the layout state changes.
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        setBackOnClickListener(new backOnClickListener() {
            @Override
            public void onBackOnClick() {
                // The toolbar back button sets the same flag as onBackPressed before finishing.
                if (isMessageChatActivity) {
                    MessageChatActivity.isResume = true;
                }
                finish();
            }
        });

    }

    private void switchPage() {
        String provinceName = mFriendBean.getProvinceName();
        String cityName = mFriendBean.getCityName();
        // Joins province and city with a space, for example "Zhejiang Hangzhou"; all three region
        // rows use this value.
        String region = provinceName + " " + cityName;
        // All wrappers are hidden first, so only the one chosen below is visible, even on a
        // reload.
        mAddWrapper.setVisibility(View.GONE);
        mNotAddWrapper.setVisibility(View.GONE);
        mVerifiedWrapper.setVisibility(View.GONE);
        switch (status) {
            case NOT_ADDED_STATUS:
            case VERRIFIED_STATUS:
                // Example: status 0, joinType 1 and isVerified false give the not-added wrapper;
                // only joinType 1 together with is_verified true gives the verification wrapper.
                if (mFriendBean.getJoinType() == 1 && isVerified) {
                    mVerifiedWrapper.setVisibility(View.VISIBLE);
                    if (TextUtil.isNotEmpty(mFriendBean.getJoinRemark())) {
                        // Shows "alias：remark", or a default request phrase when the remark is
                        // empty.
                        mSendValidation.setText(FriendBean.getFriendAlias(mFriendBean) + "：" + mFriendBean.getJoinRemark());
                    } else {
                        mSendValidation.setText(FriendBean.getFriendAlias(mFriendBean) + "：请求添加你为朋友");
                    }
                    mVerifiedRegion.setValue(region);
                } else {
                    mNotAddWrapper.setVisibility(View.VISIBLE);
                    mNotAddRegion.setValue(region);
                }
                // This runs after the branch above and overrides its choice: when userId equals
                // friendId, the added wrapper and send button show, and the note-name row and
                // other wrappers are hidden.
                if (mFriendBean.getUserId().equals(mFriendBean.getFriendId())) {
                    mAddWrapper.setVisibility(View.VISIBLE);
                    mNotAddWrapper.setVisibility(View.GONE);
                    settingNotoSi.setVisibility(View.GONE);
                    mVerifiedWrapper.setVisibility(View.GONE);
                    sendMsgTv.setVisibility(View.VISIBLE);
                }
                // 小助手账号
                if (mFriendBean.getFriendId().endsWith("102524264527167494")) {
                    // The add button text becomes "发消息" and the flag is set, so itemClick opens a
                    // chat instead of the validation editor.
                    mAddAddressBook.setText("发消息");
                    isLittleAssistant = true;
                }
                break;
            case ADDED_STATUS:
                // Only the added wrapper is shown; the self-check and assistant check above do not
                // run for this status.
                mAddWrapper.setVisibility(View.VISIBLE);
                mAddRegion.setValue(region);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_add_address_book, R.id.tv_send_msg, R.id.sv_setting_note_name, R.id.sv_delete_friend,
            R.id.tv_verified, R.id.personal_detail_send_home_si, R.id.personal_detail_agree_home_si, R.id.personal_detail_add_home_si, R.id.iv_avatar})
    public void itemClick(View v) {
        // Branches on the tapped view's id; each id listed in @OnClick reaches here through the
        // binder's listeners.
        switch (v.getId()) {
            case R.id.iv_avatar:
                SeePictureActivity.startActivity(this, mFriendBean.getAvatar());
                break;
            case R.id.tv_add_address_book: {
                // For the assistant, a P2P chat opens directly, and break leaves the switch before
                // the editor is started.
                if (isLittleAssistant) {
                    MessageChatActivity.startActivity(HouseApplication.getContext(), IMManager.getNimAccount(mFriendBean.getFriendId()), 1);
                    break;
                }
                //加默认发送验证消息
                Intent intent = new Intent(this, EditNameActivity.class);
                // The editor opens in validation mode, prefilled with "您好，我是" followed by the
                // user's own name. Its text returns in onActivityResult, which sends it through
                // addAddressBook.
                intent.putExtra("status", EditNameActivity.SEND_VALIDATION);
                intent.putExtra("value", "您好，我是" + UserInfoManager.getUserInfo().getName());
                startActivityForResult(intent, SEND_VALIDATION);
                break;
            }
            case R.id.tv_send_msg:
                // The bare friend id is converted back to an IM account with getNimAccount before
                // the chat opens.
                MessageChatActivity.startActivity(HouseApplication.getContext(), IMManager.getNimAccount(mFriendBean.getFriendId()), 1);
                break;
            case R.id.sv_setting_note_name: {
                Intent intent = new Intent(this, EditNameActivity.class);
                // The editor receives the friend id and current alias; onActivityResult reads
                // friendAlias back.
                intent.putExtra("status", EditNameActivity.EDIT_FRIEND_NAME);
                intent.putExtra("friendId", mId);
                intent.putExtra("value", mFriendBean.getAlias());
                startActivityForResult(intent, SETTING_FRIEND_ALIAS);
                break;
            }
            case R.id.tv_verified:
                addFriends(mFriendBean);
                break;
            case R.id.sv_delete_friend:
                // A confirmation dialog guards deletion; cancel does nothing, and confirm runs
                // deleteFriend.
                new BottomDialog(this)
                        .setOnClickListnener(new BottomDialog.OnClickListnener() {
                            @Override
                            public void onCancal() {
                            }

                            @Override
                            public void onConfirm() {
                                deleteFriend();
                            }
                        })
                        .setContentText(getResources().getString(R.string.whether_to_delete_friends))
                        .show();
                break;
            case R.id.personal_detail_add_home_si:
            case R.id.personal_detail_agree_home_si:
            case R.id.personal_detail_send_home_si:
                // All three home items open the same screen: FillFragmentActivity with
                // FragmentType 3 and this user's id.
                Intent homeIntent = new Intent(this, FillFragmentActivity.class);
                homeIntent.putExtra("FragmentType", 3);
                homeIntent.putExtra("FragmentTitle", "个人中心");
                homeIntent.putExtra("userid", mId);
                startActivity(homeIntent);
                break;
        }
    }

    /**
     * Accepts a request on the server first. On success the loading dialog stays up while
     * addFriendYxApi makes the IM-side change, and that method closes the dialog. Failure closes
     * it and shows the server message; an exception closes it with no message.
     */
    private void addFriends(FriendBean model) {
        LoadingDialog.Build(this).setContent("正在处理").show();
        FriendsImpl.addFriend(model.getFriendId(), 1, "", model.getSource(), 3, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object model) {
                addFriendYxApi(IMManager.getNimAccount(mId));
            }

            @Override
            public void onFailed(int errorId, String errorMsg) {
                LoadingDialog.dismissDialog();
                WToast.showText(HouseApplication.getContext(), errorMsg);
            }

            @Override
            public void onException(Throwable error) {
                error.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Sends a validation message with the edited text. On success it shows "已发送" and reloads
     * through initData, so switchPage reflects the new status.
     */
    private void addAddressBook(String sendValidation) {
        LoadingDialog.Build(this).show();
        FriendsImpl.addFriend(mId, 2, sendValidation, 3, 2, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object model) {
                WToast.showText(HouseApplication.getContext(), "已发送");
                initData();
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onFailed(int errorId, String errorMsg) {
                LoadingDialog.dismissDialog();
                WToast.showText(HouseApplication.getContext(), errorMsg);
            }

            @Override
            public void onException(Throwable error) {
                error.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Adds the friend on the IM side. On success it sends a fixed P2P greeting whose send
     * callbacks are empty, so the send result is ignored. It then reloads and shows a success
     * dialog.
     */
    private void addFriendYxApi(String imaccid) {
        IMManager.addFriend(imaccid, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                IMManager.sendTextMessage(IMManager.getNimAccount(imaccid), SessionTypeEnum.P2P, "我通过了你的朋友验证请求，现在我们可以开始聊天了", null, new IMManager.SendMessageListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onSent(IMMessage message) {

                    }
                });
                // The processing dialog is closed before the "已通过验证" dialog with the success icon
                // is shown.
                LoadingDialog.Build(PersonalDetailActivity.this).dismiss();
                initData();
                LoadingDialog.dismissDialog();
                LoadingDialog.Build(PersonalDetailActivity.this)
                        .setContent("已通过验证")
                        .show(true, false, R.mipmap.success_icon);
            }

            @Override
            public void onFailed(int code) {
                LoadingDialog.dismissDialog();
                // IMManager.getMsgByCode turns the SDK error code into the text of the toast.
                WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    private void deleteFriend() {
        // Deletes on the server first and, only on success, from the IM friend list. No loading
        // dialog is shown here.
        FriendsImpl.deleteFriend(mId, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object model) {
                IMManager.deleteFriend(IMManager.getNimAccount(mId), new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // Each IM outcome reloads, because the server-side delete already
                        // succeeded.
                        initData();
                    }

                    @Override
                    public void onFailed(int code) {
                        initData();
                        WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));//服务器已经删除
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                        initData();
                    }
                });
            }

            @Override
            public void onFailed(int errorId, String errorMsg) {
                // If the server delete fails, the IM side is left unchanged and the page is not
                // reloaded.
                WToast.showText(HouseApplication.getContext(), errorMsg);
            }

            @Override
            public void onException(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, so EditNameActivity's result code selects the branch
        // whatever the request code was.
        switch (resultCode) {
            case SETTING_FRIEND_ALIAS:
                String friendAlias = data.getStringExtra("friendAlias");
                // An empty alias leaves both the label and mFriendBean unchanged.
                if (TextUtil.isNotEmpty(friendAlias)) {
                    mUsername.setText(friendAlias);
                    mFriendBean.setAlias(friendAlias);
                }
                break;
            case SEND_VALIDATION:
                String sendValidation = data.getStringExtra("sendValidation");
                addAddressBook(sendValidation);
                break;
        }
    }

    /**
     * The context is cast to Activity, so it must be an Activity. The flag is set only when its
     * class name matches MessageChatActivity.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, PersonalDetailActivity.class);
        intent.putExtra("id", id);
        if (((Activity) context).getClass().getName().equals(MessageChatActivity.class.getName())) {
            intent.putExtra("isMessageChatActivity", true);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the flag is then set for the same reason as on the
        // toolbar back path.
        super.onBackPressed();
        if (isMessageChatActivity) {
            MessageChatActivity.isResume = true;
        }
    }
}
