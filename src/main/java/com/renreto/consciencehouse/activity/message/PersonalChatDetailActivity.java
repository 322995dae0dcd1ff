/*
 * Shows a one-to-one chat partner's details and lets the user add, message, pin, mute or delete
 * them, or clear their chat history. onCreate reads the account from the intent, draws the screen
 * once with no data, then asks the server for the friend's details; the success callback stores
 * the bean and status and redraws through initView. Server calls take the account passed through
 * IMManager.removeNimAccount, while messaging calls take it through getNimAccount. Adding and
 * deleting a friend both end in initData, so the screen reloads from the server after each change.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MessageFragment;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.SettingItemView;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.BottomDialog;

import java.util.List;

import retrofit.callback.YRequestCallback;

public class PersonalChatDetailActivity extends BaseActivity {

    @Bind(R.id.iv_avatar)
    CircleImageView mAvatar;
    @Bind(R.id.sv_top)
    SettingItemView mTop;
    /**
     * Account passed as the "account" extra by startActivity; the server id and the messaging id
     * used below are both derived from it.
     */
    private String account;
    @Bind(R.id.personal_chat_detail_notify_siv)
    SettingItemView notifySiv;
    @Bind(R.id.personal_chat_detail_name_tv)
    TextView nameTv;
    @Bind(R.id.personal_chat_detail_remark_tv)
    TextView remarkTv;
    @Bind(R.id.personal_chat_detail_add_iv)
    ImageView addIv;
    @Bind(R.id.personal_chat_detail_send_tv)
    TextView sendTv;
    @Bind(R.id.sv_delete_friend)
    SettingItemView deleteSi;
    private FriendBean mFriendBean;
    /**
     * Relationship status copied from the loaded bean. 0 and 1 give the not-added layout and 2 the
     * added one, and the default 0 yields the not-added layout before any data arrives.
     */
    private int status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_char_detail);
        setTitle(R.string.chat_details);
        account = getIntent().getStringExtra("account");
        // At this point status is 0 and there is no bean, so initView only hides the added-friend
        // rows and sets the button label; initData's success callback runs it again with real
        // data.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // A status other than 0, 1 or 2 matches no case and leaves visibility and label as they
        // were.
        switch (status) {
            case 0:
            case 1://未添加
                mTop.setVisibility(View.GONE);
                notifySiv.setVisibility(View.GONE);
                deleteSi.setVisibility(View.GONE);
                sendTv.setText("添加到通讯录");
                break;
            case 2://已添加
                mTop.setVisibility(View.VISIBLE);
                notifySiv.setVisibility(View.VISIBLE);
                deleteSi.setVisibility(View.VISIBLE);
                sendTv.setText("发消息");
                break;
        }

        // Everything below needs the loaded bean, including the listeners, so until the first
        // successful load neither switch nor the back view gets these handlers.
        if (null == mFriendBean) return;
        nameTv.setText(FriendBean.getFriendAlias(mFriendBean));
        // Sex 0 shows no icon; 1 shows the male icon and any other non-zero value the female one.
        if (mFriendBean.getSex() != 0) {
            nameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    getResources().getDrawable(mFriendBean.getSex() == 1 ? R.mipmap.male_icon : R.mipmap.female_icon),
                    null);
        }

        List<String> topRecentContacts = UserInfoManager.getTopRecentContact();
        // The pin state comes from the locally saved list of top contacts, compared against the
        // raw account.
        mTop.setCheckedImmediately(topRecentContacts.contains(account));
        // The switch is the inverse of notification: it is checked when the messaging layer
        // reports no notification needed, and its listener below writes back the opposite of the
        // checked state.
        notifySiv.setCheckedImmediately(!IMManager.isNeedMessageNotify(IMManager.getNimAccount(account)));
        remarkTv.setText(mFriendBean.getEnterprise());

        // This branch is taken when the helper's account string ends with this account. It hides
        // the add icon and loads the avatar from the messaging user info, using the default head
        // image while loading or on error.
        if (UrlConstant.getLittleHelper().endsWith(account)) {
            addIv.setVisibility(View.GONE);
            UserInfo userInfo = IMManager.getUserInfo(IMManager.getNimAccount(account));
            if (userInfo != null) {
                Glide.with(this)
                        .load(userInfo.getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().placeholder(R.mipmap.ic_default_head).error(R.mipmap.ic_default_head)
                        .into(mAvatar);
            }
        } else {

            // For other contacts the add icon shows only when the messaging layer lists them as a
            // friend, and the avatar comes from the server bean.
            if (IMManager.isMyFriend(IMManager.getNimAccount(account))) {
                addIv.setVisibility(View.VISIBLE);
            } else {
                addIv.setVisibility(View.GONE);
            }
            Glide.with(this).load(mFriendBean.getAvatar()).error(R.mipmap.user_avatar_img).into(mAvatar);
        }
        mTop.setSwitchCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MessageFragment.isResume = true;
                UserInfoManager.saveTopRecentContact(account, isChecked);
            }
        });
        mBaseBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notifySiv.setSwitchCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IMManager.setMessageNotify(IMManager.getNimAccount(account), !isChecked);
            }
        });
    }

    private void initData() {
        // 0 is set before the request, 2 on success and 1 on failure or exception; the retry view
        // wired in initListener calls initData again.
        setDataErrorLayout(0);
        FriendsImpl.getFriendDetail(IMManager.removeNimAccount(account), new YRequestCallback<FriendBean>() {
            @Override
            public void onSuccess(FriendBean friendBean) {
                setDataErrorLayout(2);
                mFriendBean = friendBean;
                status = mFriendBean.getStatus();
                initView();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                setDataErrorLayout(1);
            }
        });
    }

    private void initListener() {
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Single handler for the five clickable views, told apart by id; the binder forwards each of
     * them here.
     */
    @OnClick({R.id.personal_chat_detail_add_iv, R.id.sv_delete_friend, R.id.personal_chat_detail_user_info_ll, R.id.personal_chat_detail_send_tv, R.id.clear_chat_records})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.personal_chat_detail_add_iv:
                // Opens the contact picker in choose mode, passing this contact's server id under
                // choose_userid.
                Intent addIntent = new Intent(this, ChooseContactsActivity.class);
                addIntent.putExtra("status", ChooseContactsActivity.CHOOSE_CONTACTS);
                addIntent.putExtra("has_name", true);
                addIntent.putExtra("choose_userid", IMManager.removeNimAccount(account));
                startActivity(addIntent);
                break;
            case R.id.personal_chat_detail_send_tv:
                // Status 2 opens the chat using the bean's friend id. Any other status opens the
                // validation editor prefilled with a greeting and the user's own name, and waits
                // for a result under request code 10001.
                if (status == 2) {
                    MessageChatActivity.startActivity(HouseApplication.getContext(), IMManager.getNimAccount(mFriendBean.getFriendId()), 1);
                } else {
                    Intent intent = new Intent(this, EditNameActivity.class);
                    intent.putExtra("status", EditNameActivity.SEND_VALIDATION);
                    intent.putExtra("value", "您好，我是" + UserInfoManager.getUserInfo().getName());
                    startActivityForResult(intent, 10001);
                }
                break;
            case R.id.personal_chat_detail_user_info_ll:
                Intent intent = new Intent(this, PersonalDetailActivity.class);
                intent.putExtra("id", IMManager.removeNimAccount(account));
                startActivity(intent);
                break;
            case R.id.sv_delete_friend:
                new BottomDialog(this).setOnClickListnener(new BottomDialog.OnClickListnener() {
                    @Override
                    public void onConfirm() {
                        deleteFriend();
                    }

                    @Override
                    public void onCancal() {

                    }
                }).setContentText(getResources().getString(R.string.whether_to_delete_friends)).show();
                break;
            case R.id.clear_chat_records:
                new BottomDialog(this).setOnClickListnener(new BottomDialog.OnClickListnener() {
                    @Override
                    public void onConfirm() {
                        MessageChatActivity.isClearMsg = true;
                        IMManager.clearChattingHistory(account, SessionTypeEnum.P2P);
                        WToast.showText(PersonalChatDetailActivity.this,"已清空消息记录");
                    }

                    @Override
                    public void onCancal() {

                    }
                }).setContentText(getResources().getString(R.string.clear_chat_records)).show();
                break;
        }
    }

    /**
     * Entry point for other screens; onCreate reads the account back from the "account" extra set
     * here.
     */
    public static void startActivity(Context context, String account) {
        Intent intent = new Intent(context, PersonalChatDetailActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose result code equals 10001 sends the friend request, using the
        // validation text returned under sendValidation.
        if (resultCode == 10001) {
            addAddressBook(data.getStringExtra("sendValidation"));
        }
    }

    /**
     * 添加到通讯录
     */
    private void addAddressBook(String sendValidation) {
        // The loading dialog is dismissed in every callback. On success initData reloads, so the
        // layout follows whatever status the server now returns.
        LoadingDialog.Build(this).show();
        FriendsImpl.addFriend(IMManager.removeNimAccount(account), 2, sendValidation, 3, 2, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                initData();
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // A failure also shows the server's message; an exception only prints its trace.
                LoadingDialog.dismissDialog();
                WToast.showText(HouseApplication.getContext(), errorMessage);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Adds the friend on the messaging side by the given account; each outcome dismisses the
     * loading dialog, and success also reloads the details.
     */
    private void addFriendYxApi(String account) {
        IMManager.addFriend(account, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                initData();
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onFailed(int code) {
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * 删除联系人
     */
    private void deleteFriend() {
        // The server deletion runs first. Only on its success is the recent conversation removed
        // and the messaging friend deleted, and the details reload whatever that second call
        // returns.
        FriendsImpl.deleteFriend(IMManager.removeNimAccount(account), new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                IMManager.deleteRecentContact2(IMManager.getNimAccount(account), SessionTypeEnum.P2P);
                IMManager.deleteFriend(IMManager.getNimAccount(account), new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        initData();
                    }

                    @Override
                    public void onFailed(int code) {
                        initData();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                        initData();
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // A failed server deletion shows its message and leaves the messaging friend and
                // recent contact untouched; an exception only prints its trace.
                WToast.showText(HouseApplication.getContext(), errorMessage);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }
}
