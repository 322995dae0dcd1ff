/*
 * Lets the user pick one member of the group whose id comes from the "team_id" extra. onCreate
 * sets up the list, index bar and decoration, then fetches the group info. The leader is put
 * first, the list is passed through removeMe for the adapter, and the list is given to the index
 * bar and decoration. Tapping a member returns it as "team_member" with RESULT_OK and closes the
 * screen.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.adapter.AtSomeBodyAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.view.contact.SuspensionDecoration;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class AtSomebodyActivity extends BaseActivity {


    @Bind(R.id.at_somebody_srcv)
    RecyclerView superRecyclerView;
    @Bind(R.id.tvSideBarHint)
    TextView mTvSideBarHint;//HintTextView
    @Bind(R.id.indexBar)
    IndexBar mIndexBar;
    private LinearLayoutManager mManager;

    private AtSomeBodyAdapter atSomeBodyAdapter;
    private String teamID;
    private List<GroupMemberBean> groupMemberBeans;

    private SuspensionDecoration mDecoration;
    public static final int REQUEST_SELECT_TEAMMEMBER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_somebody);
        setTitle("选择提醒的人");
        // If the intent has no "team_id" extra, teamID stays null and that null is what gets sent
        // in the query.
        if (getIntent() != null)
            teamID = getIntent().getStringExtra("team_id");
        // initList must run before initData and initEvent, because both of them use the adapter
        // that initList creates.
        initList();
        initData();
        initEvent();
    }

    private void initEvent() {
        atSomeBodyAdapter.setListener(new AtSomeBodyAdapter.ItemOnclickListener() {
            @Override
            public void onCLick(GroupMemberBean groupMemberBean) {
                Intent intent = new Intent();
                // The member is returned to the caller under the "team_member" key.
                intent.putExtra("team_member", groupMemberBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initList() {
        atSomeBodyAdapter = new AtSomeBodyAdapter(this);
        // groupMemberBeans is still null at this point; the decoration only gets a list later,
        // through setmDatas in the success callback.
        superRecyclerView.addItemDecoration(mDecoration = new SuspensionDecoration(this,groupMemberBeans));
        mDecoration.setColorTitleBg(getResources().getColor(R.color.color_F7F7F7));
        superRecyclerView.setLayoutManager(mManager=new LinearLayoutManager(this));
        superRecyclerView.setAdapter(atSomeBodyAdapter);
        /** init IndexBar*/
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
    }

    private void initData() {
        // This empty list is used only when the server sends no member list.
        groupMemberBeans = new ArrayList<>();
        FriendsImpl.queryStudyGroupInfo(teamID, new YRequestCallback<StudyGroupInfoBean>() {
            @Override
            public void onSuccess(StudyGroupInfoBean studyGroupInfoBean) {
                // A null response leaves the list, index bar and decoration unchanged.
                if (studyGroupInfoBean != null) {
                    // The leader is built from separate fields of the group info rather than taken
                    // from the member list.
                    GroupMemberBean groupLeader = new GroupMemberBean(studyGroupInfoBean.getGroupLeaderAvatar(),
                            studyGroupInfoBean.getGroupLeaderId(), studyGroupInfoBean.getGroupLeaderName());
                    if (studyGroupInfoBean.getGroupMemberInfoList() != null) {
                        // Example: members [A, B] become [leader, A, B], so the leader always
                        // comes first.
                        groupMemberBeans = studyGroupInfoBean.getGroupMemberInfoList();
                        groupMemberBeans.add(0, groupLeader);
                    } else {
                        groupMemberBeans.add(groupLeader);
                    }
                    // Only the adapter receives the list after removeMe; the index bar and
                    // decoration get groupMemberBeans.
                    atSomeBodyAdapter.setGroupMemberBeans(studyGroupInfoBean.removeMe(groupMemberBeans));
                    atSomeBodyAdapter.notifyDataSetChanged();
                    /** init IndexBar*/
                    mIndexBar.setmSourceDatas(groupMemberBeans)//设置数据
                            .invalidate();
                    /** Init Data*/
                    mDecoration.setmDatas(groupMemberBeans);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // A failure shows the server's message in a toast. Exceptions are printed and a toast is shown.
                WToast.showText(HouseApplication.getContext(), msg);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                WToast.showText(HouseApplication.getContext(), "网络异常，请稍后重试");
            }
        });
    }

}
