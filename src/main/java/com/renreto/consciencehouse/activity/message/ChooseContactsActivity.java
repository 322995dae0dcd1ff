/*
 * Lets the user tick friends in a letter-indexed list and then, depending on the mode read from
 * the launching intent, create a study group, create an ordinary group, or share a message to one
 * chosen friend. onCreate reads the extras, then initTitle sets up the rows and the "完成" button,
 * initView wires the RecyclerView, sticky decoration, index bar and adapter around the shared
 * mDatas list, initData fills that list from the server, and initListener keeps mChooseList in
 * step with the adapter's checkboxes. Both group paths send the chosen ids as one comma-joined
 * string and, on success, open the new team chat after two seconds and close this screen.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.ChooseContactsAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.BaseGroupBean;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.contact.SuspensionDecoration;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.SettingItemView;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.renreto.consciencehouse.widget.dialog.InsideShareDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

public class ChooseContactsActivity extends BaseActivity {
    @Bind(R.id.sv_choose_group)
    SettingItemView mChooseGroup;
    @Bind(R.id.sv_wx_friends)
    SettingItemView mWxFriends;
    @Bind(R.id.sv_mobile_address_book)
    SettingItemView mMobileAddressBook;
    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    @Bind(R.id.tvSideBarHint)
    TextView mTvSideBarHint;//显示指示器
    @Bind(R.id.indexBar)
    IndexBar mIndexBar;//字母表索引
    /**
     * The title bar's right button; its selected state is used as the "nothing to submit yet"
     * look, usually paired with clickable false.
     */
    TextView mRightBtn;

    private String yxId;
    private String groupId;

    /**
     * Modes passed in the "status" extra; onCreate treats any value below CHOOSE_CONTACTS_SHARE as
     * a group mode and reads group extras, otherwise the share extras.
     */
    public static final int ADD_CONTACTS = 1;
    public static final int CHOOSE_CONTACTS = 2;
    public static final int CHOOSE_CONTACTS_SHARE = 3;

    private SuspensionDecoration mDecoration;
    private ChooseContactsAdapter mAdapter;
    private LinearLayoutManager mManager;
    public int status = 0;

    /**
     * One list instance shared by the decoration, adapter and index bar; initData appends into it
     * rather than replacing it.
     */
    ArrayList<FriendBean> mDatas = new ArrayList<>();
    /**
     * 已经选择的用户id集
     */
    public ArrayList<String> mChooseList = new ArrayList<>();


    /**
     * A user picked before this screen opened: counted in mChooseList from the start, removed from
     * the loaded friend list, and left out of the number shown on the button.
     */
    private String chooseUserId;
    /**
     * When true the list begins with a row for typing the group name, and the button follows that
     * text instead of the pick count.
     */
    private boolean hasName;

    /**
     * Last non-empty text reported by the name row; stays null until the user types one.
     */
    private String groupName;

    /**
     * mMsgExt and type are filled only in share mode.
     */
    private MsgExt mMsgExt;
    private int type;

    /**
     * Launches in share mode, so onCreate reads msgExt and type instead of groupId, yxId and the
     * preselected user.
     */
    public static void startActivityShare(Context context, MsgExt msgExt, int type) {
        Intent intent = new Intent(context, ChooseContactsActivity.class);
        intent.putExtra("msgExt", msgExt);
        intent.putExtra("type", type);
        intent.putExtra("status", CHOOSE_CONTACTS_SHARE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contacts);
        // A missing status extra means ADD_CONTACTS.
        status = getIntent().getIntExtra("status", ADD_CONTACTS);
        if (status < CHOOSE_CONTACTS_SHARE) {
            groupId = getIntent().getStringExtra("groupId");
            yxId = getIntent().getStringExtra("yxId");
            if (getIntent() != null) {
                chooseUserId = getIntent().getStringExtra("choose_userid");
                hasName = getIntent().getBooleanExtra("has_name", false);
                // The preselected id counts as chosen immediately, so group size checks include
                // it.
                if (TextUtil.isNotEmpty(chooseUserId)) {
                    mChooseList.add(chooseUserId);
                }
            }
        } else {
            if (getIntent().getExtras() != null) {
                // If reading the extras throws, the exception is swallowed and mMsgExt stays null
                // with type 0.
                try {
                    mMsgExt = (MsgExt) getIntent().getExtras().getSerializable("msgExt");
                    type = getIntent().getIntExtra("type", 0);
                } catch (Exception e) {
                }
            }
        }
        // Order matters: initTitle needs status and the bound views, and initView must create
        // mAdapter before initData and initListener use it.
        initTitle();
        initView();
        initData();
        initListener();
    }


    private void initTitle() {
        mRightBtn = getRightBtn();
        // ADD_CONTACTS shows only the friends row; CHOOSE_CONTACTS hides all three rows and starts
        // the button in its disabled look; share mode leaves the address book row as the layout
        // has it.
        if (status == ADD_CONTACTS) {//添加联系人
            mChooseGroup.setVisibility(View.GONE);
            mWxFriends.setVisibility(View.VISIBLE);
            mMobileAddressBook.setVisibility(View.GONE);
        } else if (status == CHOOSE_CONTACTS) {//选择联系人
            mRightBtn.setSelected(true);
            mRightBtn.setClickable(false);
            mChooseGroup.setVisibility(View.GONE);
            mWxFriends.setVisibility(View.GONE);
            mMobileAddressBook.setVisibility(View.GONE);
        } else if (status == CHOOSE_CONTACTS_SHARE) {
            mChooseGroup.setVisibility(View.GONE);
            mWxFriends.setVisibility(View.GONE);
        }
        mChooseGroup.setContent(status == ADD_CONTACTS ?
                R.string.invite_friends : R.string.choose_a_group);
        setTitle(status == ADD_CONTACTS ?
                R.string.add_contacts : R.string.choose_contacts);

        setBackRightBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is checked at click time, so one button serves all three flows.
                switch (status) {
                    case ADD_CONTACTS:
                        createStudyGroup();
                        break;
                    case CHOOSE_CONTACTS://选择联系人
                        // With a name row, submitting needs a typed name; nothing happens until
                        // groupName is set.
                        if (hasName) {
                            if (TextUtil.isNotEmpty(groupName)) {
                                // More than 199 ids means 200 or more including the preselected
                                // user, so an informational dialog replaces the create call; its
                                // close listener does nothing.
                                if (mChooseList.size() > 199) {
                                    CommomDialog dialog = new CommomDialog(ChooseContactsActivity.this,
                                            "当前群聊人数已满200人不能增加更多人啦", new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                        }
                                    }).hideNegative(true).setPositiveButton(
                                            "知道了");
                                    dialog.show();

                                } else {
                                    createStudyGroup();
                                }
                            }
                        } else if (!mChooseList.isEmpty()) {
                            createOrdinaryGroup();
                        }
                        break;
                    case CHOOSE_CONTACTS_SHARE:
                        // Share mode keeps at most one id because the checkbox listener clears the
                        // list before adding, so index 0 is the single target.
                        if (mChooseList.isEmpty()) {
                            break;
                        }
                        // The friend id is converted to its IM account before being stored as the
                        // share target, with jump type 1.
                        mMsgExt.setContentId(IMManager.getNimAccount(mChooseList.get(0)));
                        mMsgExt.setJumpType(1);
                        new InsideShareDialog(ChooseContactsActivity.this).setMsgExt(mMsgExt, type).show();
                        break;
                }
            }
        });
    }

    private void initView() {
        // The decoration draws letter section headers from mDatas; the same list instance goes to
        // the adapter so both see later appends.
        mRecycler.addItemDecoration(mDecoration = new SuspensionDecoration(this, mDatas));
        mDecoration.setColorTitleBg(getResources().getColor(R.color.color_F7F7F7))
                .setpaddingLeft(UIUtil.dip2px(this, 15));
        mRecycler.setLayoutManager(mManager = new LinearLayoutManager(this));
        mAdapter = new ChooseContactsAdapter(R.layout.item_member_checkbox, this, mDatas);
        mRecycler.setAdapter(mAdapter);
        // The index bar shows the pressed letter in the hint view and scrolls the list through the
        // layout manager.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
        // Only a name row reports text: empty text disables the button, non-empty text is stored
        // as groupName and enables it.
        if (hasName) {
            mAdapter.setOnEditTextGroupNameListener(new ChooseContactsAdapter.OnEditTextGroupNameListener() {
                @Override
                public void onEmpty() {
                    mRightBtn.setClickable(false);
                    mRightBtn.setSelected(true);

                }

                @Override
                public void onNotEmpty(String text) {
                    groupName = text;
                    mRightBtn.setClickable(true);
                    mRightBtn.setSelected(false);
                }
            });
        }
    }

    private void initData() {
        // The loading view stays until one of the three callbacks below replaces the data or the
        // empty view.
        mAdapter.setEmptyView(getLoadingView());
        FriendsImpl.getFriendList(1, new YRequestCallback<ArrayList<FriendBean>>() {
            @Override
            public void onSuccess(ArrayList<FriendBean> friendBeans) {
                if (friendBeans != null) {
                    // Drops the preselected user from the choices; the break right after remove
                    // stops the for-each before it can throw ConcurrentModificationException.
                    for (FriendBean friendBean : friendBeans) {
                        if (TextUtil.equals(friendBean.getFriendId(),
                                IMManager.removeNimAccount(chooseUserId))) {
                            friendBeans.remove(friendBean);
                            break;
                        }
                    }
                    if (hasName) {// 首行输入群名称
                        // An empty-named top row tagged with AddressBookActivity.INDEX_STRING_TOP,
                        // so the index and headers treat it as the first section.
                        mDatas.add((FriendBean) new FriendBean("", 0).setTop(true).setBaseIndexTag(AddressBookActivity.INDEX_STRING_TOP));
                    }
                    mDatas.addAll(FriendBean.addLaybel(friendBeans));
                }
                // The list is passed again after appending so the adapter, index bar and
                // decoration all redraw from it.
                mAdapter.setNewData(mDatas);
                //设置索引数据源
                mIndexBar.setmSourceDatas(mDatas).invalidate();
                mDecoration.setmDatas(mDatas);
                // The list is never null here; with a name row and no friends its size is 1, so
                // the empty view is not shown.
                if (mDatas == null || mDatas.size() == 0) {
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.friend_icon,
                            "暂无可添加好友", "您可以通过APP添加更多的好友"));
                }
            }

            @Override
            public void onFailed(int i, String s) {
                // On failure the current list is still pushed to all three views so they stay
                // consistent, then the error view is shown.
                mAdapter.setNewData(mDatas);
                //设置索引数据源
                mIndexBar.setmSourceDatas(mDatas).invalidate();
                mDecoration.setmDatas(mDatas);
                mAdapter.setEmptyView(getErrorView());
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                mAdapter.setNewData(mDatas);
                //设置索引数据源
                mIndexBar.setmSourceDatas(mDatas).invalidate();
                mDecoration.setmDatas(mDatas);
                mAdapter.setEmptyView(getErrorView());
            }
        });
    }

    private void initListener() {
        // The retry button inside the error view reruns initData.
        getErrorView().findViewById(R.id.again_load_data_tx)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
        mAdapter.setOnCheckedChangeListener(new ChooseContactsAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FriendBean friendBean, boolean check) {
                if (check) {
                    // The membership check keeps each id once; in share mode the list is emptied
                    // first, so a new tick replaces the previous pick.
                    if (mChooseList.indexOf(friendBean.getFriendId()) == -1) {
                        if (status == CHOOSE_CONTACTS_SHARE) {
                            mChooseList.clear();
                        }
                        mChooseList.add(friendBean.getFriendId());
                    }
                } else {
                    if (mChooseList.indexOf(friendBean.getFriendId()) != -1) {
                        // The argument is a String, so ArrayList.remove(Object) removes by
                        // equality rather than by index.
                        mChooseList.remove(friendBean.getFriendId());
                    }
                }
                // The preselected user is not counted: preselected plus two ticks gives size 3 and
                // the label "完成(2)". Share mode never shows a count.
                if (TextUtil.isNotEmpty(chooseUserId)) {
                    setRightBtnText("完成" +
                            (mChooseList.size() == 0
                                    || status == CHOOSE_CONTACTS_SHARE ? ""
                                    : "(" + (mChooseList.size() - 1) + ")"));
                } else {
                    setRightBtnText("完成" +
                            (mChooseList.size() == 0
                                    || status == CHOOSE_CONTACTS_SHARE ? ""
                                    : "(" + (mChooseList.size()) + ")"));
                }
                // Without a name row the button's disabled look follows whether anything is
                // ticked; with one, the name listener controls it.
                if (!hasName) {
                    mRightBtn.setSelected(mChooseList.size() == 0);

                }
                // After a share-mode pick replaces the previous one, every row is redrawn.
                if (status == CHOOSE_CONTACTS_SHARE) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @OnClick({R.id.sv_choose_group, R.id.sv_wx_friends})
    public void chooseGroup(View view) {
        switch (view.getId()) {
            case R.id.sv_choose_group:
                WToast.showText(this, "选择一个群");
                openActivity(GroupChatActivity.class);
                break;
            case R.id.sv_wx_friends:
                // Opens the QR code screen for the team id passed in as yxId, with status 2.
                Intent intent = new Intent(this, GroupQRCodeActivity.class);
                intent.putExtra("yxTid", yxId);
                intent.putExtra("status", 2);
                startActivity(intent);
                break;
        }
    }

    private void createOrdinaryGroup() {
        // Joins the ids with commas and strips the last one, e.g. ["a", "b"] gives "a,b," then
        // "a,b".
        StringBuilder stringBuilder = new StringBuilder();
        for (String userId : mChooseList) {
            stringBuilder.append(userId);
            stringBuilder.append(",");
        }
        String userArr = stringBuilder.toString();
        userArr = userArr.substring(0, userArr.length() - 1);
        LoadingDialog.Build(ChooseContactsActivity.this).show();
        // The group name is built from the user's and chosen friends' names by getGroupNane.
        FriendsImpl.addOrdinaryGroup(getGroupNane(), userArr, new YRequestCallback<BaseGroupBean>() {
            @Override
            public void onSuccess(final BaseGroupBean groupBean) {
                // The loading dialog stays up for two more seconds before the new chat opens and
                // this screen finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        MessageChatActivity.startActivity
                                (HouseApplication.getContext(), groupBean.getTid(), 2);
                        ChooseContactsActivity.this.finish();
                    }
                }, 2000);
            }

            @Override
            public void onFailed(int i, String s) {
                WToast.showText(HouseApplication.getContext(), s);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    private void createStudyGroup() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String userId : mChooseList) {
            stringBuilder.append(userId);
            stringBuilder.append(",");
        }
        String userArr = stringBuilder.toString();
        // Unlike createOrdinaryGroup, an empty pick list can reach here from ADD_CONTACTS, so the
        // strip is guarded and an empty string is sent.
        if (userArr.length() > 0) {
            userArr = userArr.substring(0, userArr.length() - 1);
        }
        LoadingDialog.Build(ChooseContactsActivity.this).show();
        FriendsImpl.createStudyGroup(groupName, userArr, new YRequestCallback<BaseGroupBean>() {
            @Override
            public void onSuccess(final BaseGroupBean groupBean) {
                // A null group closes the loading dialog without opening any chat.
                if (null == groupBean) {
                    LoadingDialog.dismissDialog();
                    return;
                }
                // 在新建的小组里发一条提示消息
                IMManager.sendTipMessage(MessageBuilder.createEmptyMessage
                                (groupBean.getTid(), SessionTypeEnum.Team, System.currentTimeMillis()), 1,
                        "成功创建小组，点击邀请组成员");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The new group is pinned as a top recent contact before its chat opens.
                        UserInfoManager.saveTopRecentContact(groupBean.getTid(), true);
                        LoadingDialog.dismissDialog();
                        MessageChatActivity.startActivity
                                (HouseApplication.getContext(), groupBean.getTid(), 2);
                        ChooseContactsActivity.this.finish();
                    }
                }, 2000);
            }

            @Override
            public void onFailed(int i, String s) {
                WToast.showText(HouseApplication.getContext(), s);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Builds a default name of the user's name followed by chosen friends' aliases joined with
     * "、", capped at 20 counted characters with "..." added when the cap is reached. Separators
     * are not counted: user "Ann" and friend "Bob" give a count of 6, text "Ann、Bob、", then
     * "Ann、Bob" after the last character is stripped.
     */
    private String getGroupNane() {
        String userName = UserInfoBean.getUserName(UserInfoManager.getUserInfo());
        StringBuilder stringBuilder = new StringBuilder();
        int currentNameLength = userName.length();
        int maxNameLenght = 20;
        // A user name of 20 or more characters alone fills the cap, so its first 20 characters
        // plus "..." are returned.
        if (currentNameLength >= maxNameLenght) {
            return stringBuilder.append(userName).toString().substring(0, maxNameLenght) + "...";
        }
        stringBuilder.append(userName);
        stringBuilder.append("、");
        for (String userId : mChooseList) {
            for (FriendBean friendBean : mDatas) {
                if (friendBean.getFriendId().equals(userId)) {
                    String name = FriendBean.getFriendAlias(friendBean);
                    int nameLength = name.length();
                    // Once the cap is reached, each later id breaks out of the inner loop
                    // immediately, so no more names are added.
                    if (currentNameLength == maxNameLenght) {
                        break;
                    }
                    currentNameLength += nameLength;
                    if (currentNameLength >= maxNameLenght) {
                        // Takes only the characters that still fit: with a count of 15 and an
                        // alias of length 8, the count becomes 23 and substring(0, 20 - 23 + 8)
                        // keeps 5.
                        stringBuilder.append(name.substring(0, maxNameLenght - currentNameLength + nameLength));
                        currentNameLength = maxNameLenght;
                        break;
                    } else {
                        stringBuilder.append(name);
                        stringBuilder.append("、");
                    }
                }
            }
        }
        String groupNameStr = stringBuilder.toString();
        // Strips the final character, which after an untruncated name is the trailing "、".
        groupNameStr = groupNameStr.substring(0, groupNameStr.length() - 1);
        return groupNameStr + (currentNameLength == maxNameLenght ? "..." : "");
    }

}
