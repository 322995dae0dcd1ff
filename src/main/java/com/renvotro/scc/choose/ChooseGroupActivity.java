/*
 * Lets the user pick members of a group and returns the picks to the calling activity. onCreate
 * reads the group id and an optional preselected list from the intent, builds the grid and the
 * list, then starts two requests: initData loads the group's members into the list rows (mDatas)
 * and the grid (mHasInjoList), and getGroupUserInfo may replace the selection with the users the
 * server reports online and then runs initData again. mChooseList holds the selection throughout:
 * checkbox clicks toggle entries in it, the adapter reads it to tick rows, and the "开始" button
 * returns it. The two requests are asynchronous, so their callbacks can arrive in either order.
 */
package com.renvotro.scc.choose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.bean.GetGroupInfoResponseBean;
import com.renvotro.scc.bean.SccHandleRoomImpl;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccTimeUtil;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.GroupMemberAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.renreto.consciencehouse.widget.WToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class ChooseGroupActivity extends BaseActivity{

    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    private LinearLayoutManager mManager;
    /**
     * Rows of the member list. This same instance is given to the adapter's constructor and to
     * setNewData, and initData clears and refills it in place.
     */
    private ArrayList<FriendBean> mDatas = new ArrayList<>();
    private ChooseGroupAdapter mAdapter;
    @Bind(R.id.gv_group_member)
    GridView mGroupMenber;  //当前实际参与人gridview
    /**
     * Taken from the base title bar in initTitle. Its selected state is true while nothing is
     * chosen (set at start and again after each toggle).
     */
    TextView mRightBtn;

    private GroupMemberAdapter mGroupMemberAdapter;
    private String yxId;
    /**
     * The current selection. Ids from the server or the intent go through
     * IMManager.removeNimAccount before being compared with member ids, but entries added by
     * addChooseListUser hold the friend id as it is.
     */
    public List<SccUserInfo> mChooseList = new ArrayList<>();

    /**
     * Members shown in the grid: those matching a chosen entry, plus the current user.
     */
    private List<GroupMemberBean> mHasInjoList = new ArrayList<>();

    public static final int SHOW_GROUP_MEMBER_LIMIT = 23;   //显示群成员的限制

    public static final int CHOOSE_GROUP_MEMBER = 3;
    public static final int ADD_GROUP_MEMBER = 4;

    /**
     * Starts the screen with no preselection, so mChooseList stays empty unless getGroupUserInfo
     * fills it.
     */
    public static void startActivityForResult(Activity activity, String nimYxId, int requestCode){
        SccLog.d("SccLog", "ChooseGroupActivity startActivityForResult ------ call");
        Intent intent = new Intent(activity, ChooseGroupActivity.class);
        intent.putExtra("yxId", nimYxId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the preselected users as a Serializable extra. The cast throws ClassCastException if
     * the given list's class does not implement Serializable.
     */
    public static void startActivityForResult(Activity activity, String nimYxId, List<SccUserInfo> mChoose, int requestCode){
        SccLog.d("SccLog", "ChooseGroupActivity startActivityForResult ------ call");
        Intent intent = new Intent(activity, ChooseGroupActivity.class);
        intent.putExtra("yxId", nimYxId);
        intent.putExtra("chooseUserid", (Serializable)mChoose);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contacts_media_layout);
        if (getIntent() != null){
            yxId = getIntent().getStringExtra("yxId");
            // A raw, unchecked cast: every element is assumed to be an SccUserInfo when it is
            // added to mChooseList.
            List chooseUsers = (List) getIntent().getSerializableExtra("chooseUserid");
            if (chooseUsers != null) {
                mChooseList.addAll(chooseUsers);
            }
        }
        // initView must run before initData and initListener, because both use mAdapter and
        // initData also uses mGroupMemberAdapter.
        initTitle();
        initView();
        initData();
        getGroupUserInfo();
        initListener();
    }


    /**
     * Replaces the selection only when the response is non-null, has a non-empty user list and a
     * user count above 1. Otherwise, or on failure or an exception (which are only logged), the
     * selection from the intent stays as it is.
     */
    private void getGroupUserInfo(){
        SccHandleRoomImpl.getGroupInfo(yxId, new YRequestCallback<GetGroupInfoResponseBean>() {
            @Override
            public void onSuccess(GetGroupInfoResponseBean groupInfoBean) {
                SccLog.d("SccLog", "getGroupInfo onSuccess " + (groupInfoBean == null ? "null == groupInfoBean" : groupInfoBean.toString()));
                if (groupInfoBean != null && ListUtils.isNotEmpty(groupInfoBean.getUserInfo()) && groupInfoBean.getUserCount() > 1){
                    List<SccUserInfo> mSccUserList = groupInfoBean.getUserInfo();
                    // Clearing first means any preselection from the intent is dropped in favour
                    // of the server's list.
                    mChooseList.clear();

                    for (SccUserInfo mSccUserInfo : mSccUserList){
                        // Status 1 is always kept. Status 2 is kept only while
                        // SccTimeUtil.isNearOneMin accepts its send time, and every other status
                        // is dropped.
                        if (mSccUserInfo.getStatus() == 1 ||
                                (mSccUserInfo.getStatus() == 2
                                        && SccTimeUtil.isNearOneMin(mSccUserInfo.getSendTime()))){  //在线或者一分钟以内下线
                            mChooseList.add(mSccUserInfo);
                        }
                    }
                    SccLog.d("SccLog", "mSccUserList  " + userListToString(mChooseList));
                    // Rebuilds the rows and the grid so they reflect the new selection.
                    initData();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                SccLog.d("SccLog", "getGroupInfo onFail message " + message);
            }

            @Override
            public void onException(Throwable exception) {
                SccLog.d("SccLog", "getGroupInfo onException Throwable " + exception.getMessage());
            }
        });
    }

    private void initTitle () {
        mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.gray_background_color));
        Eyes.setStatusBarColor(this, getResources().getColor(R.color.color_777777));
        setStatusBarColor(R.color.gray_background_color);
        setBackText(R.string.pickerview_cancel);
        mRightBtn = getRightBtn();
        mRightBtn.setSelected(true);
        setTitle(R.string.choose_member);
        setBackRightBtn("开始", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                 /* 网络判断 */
                if(!SystemInfoUtil.netIsConnect()) {
                    WToast.showText(getApplicationContext(), "网络异常");
                    return; // 就不继续接下来的操作
                }
                Intent intent = new Intent();
                // The result uses the key "Choose_List" and result code 200, so the caller must
                // check for 200 rather than RESULT_OK.
                intent.putExtra("Choose_List", (Serializable)mChooseList);
                setResult(200,intent);
                finish();
            }
        });
    }

    private void initView(){
        LogCat.e(TAG,"------initView-------");
        mGroupMenber.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mGroupMenber, View.VISIBLE);
        // The grid shows five members per row. Its adapter is created with group type 4 and with
        // adding members allowed.
        mGroupMenber.setNumColumns(5);
        mGroupMemberAdapter = new GroupMemberAdapter(ChooseGroupActivity.this, SHOW_GROUP_MEMBER_LIMIT);
        mGroupMemberAdapter.setGroupType(4);
        mGroupMemberAdapter.setAllowAddMember(true);
        mGroupMenber.setAdapter(mGroupMemberAdapter);
        mManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mManager);
        mAdapter = new ChooseGroupAdapter(R.layout.item_member_checkbox, this, mDatas);
        mRecycler.setAdapter(mAdapter);
    }

    private void initData(){
        // Shows a loading view until the request below answers.
        mAdapter.setEmptyView(getLoadingView());
        FriendsImpl.queryStudyGroupInfo(yxId, new YRequestCallback<StudyGroupInfoBean>() {
            @Override
            public void onSuccess(StudyGroupInfoBean studyGroupInfoBean) {
                if (studyGroupInfoBean != null) {
                    mDatas.clear();
                    mHasInjoList.clear();
                    ArrayList<FriendBean> temp = new ArrayList<>();
                    // A member is added to the grid once for each chosen entry whose id matches
                    // it, and once more if it is the current user. For example, if the current
                    // user is also in mChooseList, that member appears twice.
                    for (GroupMemberBean member : studyGroupInfoBean.getGroupMemberInfoList()) {
                        for( SccUserInfo info : mChooseList){
                            if(TextUtils.equals(member.getUserId(), IMManager.removeNimAccount(info.getUserId()))){
                                mHasInjoList.add(member);
                            }
                        }
                        LogCat.e(TAG,studyGroupInfoBean.getGroupMemberInfoList().size() + "-------initData----0----"+member.getUserName());
                        if (TextUtils.equals(member.getUserId(), UserInfoManager.getUserID())) {
                            mHasInjoList.add(member);
                        }
                        LogCat.e(TAG,yxId + "-------initData----1----"+member.getUserName());
                        temp.add(new FriendBean(member.getUserId(), member.getUserName(), member.getUserAvatar()));
                    }

                    // The leader gets a separate first row only when no chosen entry matches the
                    // leader id. If the leader is chosen, no extra row is added. The member rows
                    // follow in the order returned by FriendBean.addLaybel.
                    boolean isLeaderChosen = false;
                    for (SccUserInfo info : mChooseList){
                        if (TextUtils.equals(studyGroupInfoBean.getGroupLeaderId(), IMManager.removeNimAccount(info.getUserId()))){
                            isLeaderChosen = true;
                            break;
                        }
                    }

                    if (!isLeaderChosen) {
                        mDatas.add(new FriendBean(studyGroupInfoBean.getGroupLeaderId(),
                                studyGroupInfoBean.getGroupLeaderName(),
                                studyGroupInfoBean.getGroupLeaderAvatar()));
                    }
                    mDatas.addAll(FriendBean.addLaybel(temp));
                }

                // The adapter stores this reference rather than a copy, so later changes to
                // mChooseList show the next time a row is bound.
                if (ListUtils.isNotEmpty(mChooseList))
                    mAdapter.setSccUserInfoList(mChooseList);

                LogCat.e(TAG,  "-------initData--------");
                mGroupMemberAdapter.updateListView(mHasInjoList);
                mAdapter.setNewData(mDatas);
                // mDatas is never null here. The list is empty when, for example, the response
                // itself was null, and then the "no friends" view replaces the loading view.
                if (mDatas == null || mDatas.size() == 0) {
                    mAdapter.setEmptyView(getEmptyView(R.mipmap.friend_icon, "暂无可添加好友", "您可以通过APP添加更多的好友"));
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // On failure the rows from the last successful load are kept, and the error view
                // replaces the loading view.
                mAdapter.setNewData(mDatas);
                mAdapter.setEmptyView(getErrorView());
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                mAdapter.setNewData(mDatas);
                mAdapter.setEmptyView(getErrorView());
            }
        });
    }

    private void initListener() {
        // 设置空布局按钮的监听
        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });

        mAdapter.setOnCheckedChangeListener(new ChooseGroupAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FriendBean friend, boolean isChecked) {
                SccLog.d("SccLog", "onCheckedChanged  isChecked " + isChecked);
                for (int i = 0; i < mHasInjoList.size(); i ++){
                    if (mHasInjoList.get(i).getUserId().equals(friend.getFriendId())){
                        mHasInjoList.remove(i);
                        break;
                    }
                }

                if (!removeChooseListUser(friend)){
                    addChooseListUser(friend);
                    mHasInjoList.add(new GroupMemberBean(friend.getAvatar(), friend.getFriendId(),
                            friend.getName()));
                }

                // When the selection becomes empty the adapter still holds the same list instance,
                // so no call is needed for it to see the empty list.
                if ( ListUtils.isNotEmpty(mChooseList))
                    mAdapter.setSccUserInfoList(mChooseList);
                mGroupMemberAdapter.updateListView(mHasInjoList);
                if (mChooseList.size() == 0){
                    setRightBtnText("开始");
                } else {
                    setRightBtnText("开始(" + mChooseList.size() +")");
                }
                // Matches the start-up state: selected while nothing is chosen.
                mRightBtn.setSelected(mChooseList.size() == 0);
            }
        });
    }

    /**
     * Removes only the first entry whose id, after removeNimAccount, equals the friend id, and
     * reports whether one was found.
     */
    private boolean removeChooseListUser(FriendBean friend){  //若已经在list中， 返回true
        Iterator<SccUserInfo> iterator = mChooseList.iterator();
        while (iterator.hasNext()) {
            if (IMManager.removeNimAccount(iterator.next().getUserId()).equals(friend.getFriendId())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    private void addChooseListUser(FriendBean friend){
        mChooseList.add(new SccUserInfo(friend.getFriendId(), friend.getName(), friend.getAvatar()));
    }

    /**
     * Unlike the other lookups, this compares raw user ids without calling removeNimAccount.
     */
    private boolean isChooseListContainUser(FriendBean friend){
        if (ListUtils.isNotEmpty(mChooseList)){
            for (SccUserInfo info : mChooseList){
                if (info.getUserId().equals(friend.getFriendId())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the user ids, each followed by two spaces, for log output. For example, ids "a" and
     * "b" give "a  b  ", and a null or empty list gives "".
     */
    private String userListToString(List<SccUserInfo> listUsers) {
        StringBuilder userIds = new StringBuilder();
        if (ListUtils.isNotEmpty(listUsers)) {
            for (SccUserInfo user : listUsers) {
                userIds.append(user.getUserId());
                userIds.append("  ");
            }
        }
        return userIds.toString();
    }

}
