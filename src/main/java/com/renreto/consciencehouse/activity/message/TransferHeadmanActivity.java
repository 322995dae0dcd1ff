/*
 * Lets the user pick one member from the list passed in the intent and hands group ownership to
 * that member. Checkbox callbacks from the adapter keep mChooseList at one user id or none. The
 * "完成" button asks for confirmation, then calls the app server's changeGroupOwner with mTeamId.
 * Only if that succeeds does it call the NIM transferTeam with yxTid. The loading dialog spans
 * both calls; it is dismissed on any failure, and the activity finishes with result 1002 only
 * after both steps succeed.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.TransferHeadmanAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.view.contact.SuspensionDecoration;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class TransferHeadmanActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the "memberList" extra.
     */
    ArrayList<GroupMemberBean> mDatas = new ArrayList<>();
    /**
     * Holds at most one user id, because the checked handler clears the list before adding.
     */
    public ArrayList<String> mChooseList = new ArrayList<>();
    private LinearLayoutManager mManager;
    private SuspensionDecoration mDecoration;
    private TransferHeadmanAdapter mAdapter;
    private TextView mRightBtn;

    private String mTeamId;
    private String yxTid;

    @Bind(R.id.indexBar)
    IndexBar mIndexBar;
    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    @Bind(R.id.tvSideBarHint)
    TextView mTvSideBarHint; //HintTextView

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_headman);
        setTitle(R.string.transfer_headman);
        mTeamId = getIntent().getStringExtra("teamId");
        yxTid = getIntent().getStringExtra("yxTid");
        // mDatas must be set before initView, which passes it to the adapter. initView must run
        // before initData and initListener, which both use mAdapter.
        mDatas = (ArrayList<GroupMemberBean>) getIntent().getSerializableExtra("memberList");
        initView();
        initTitle();
        initData();
        initListener();
    }

    private void initTitle() {
        mRightBtn = getRightBtn();
        // The selected state is kept equal to "nothing chosen": true at start, then updated in the
        // checkbox handler.
        mRightBtn.setSelected(true);
        setBackRightBtn("完成", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no member chosen, the tap does nothing.
                if (mChooseList.size() == 0){
                    return;
                }
                CommomDialog dialog = new CommomDialog(TransferHeadmanActivity.this,
                        "转让后组长职位随即更换确定转让吗?",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Transfers to the single chosen user id.
                                    transferHeadman(mChooseList.get(0));
                                }
                            }
                        }).setTitle(getResources().getString(R.string.transfer_headman))
                        .setPositiveButton("确定");
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
            }
        });
    }

    private void initView() {
        mRecycler.setLayoutManager(mManager = new LinearLayoutManager(this));
        mAdapter = new TransferHeadmanAdapter(R.layout.item_member_checkbox, mDatas, this);
        mRecycler.setAdapter(mAdapter);
    }

    private void initData() {
        // A null or empty member list shows the "暂无组员" empty view instead of setting data.
        if (mDatas == null || mDatas.size() == 0){
            mAdapter.setEmptyView(getEmptyView(R.mipmap.friend_icon, "暂无组员", ""));
            return;
        }
        mAdapter.setNewData(mDatas);
    }

    private void initListener() {
        mAdapter.setOnCheckedChangeListener(new TransferHeadmanAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(GroupMemberBean bean, boolean isChecked) {
                // Example: checking A gives [A]; checking B then clears the list and gives [B];
                // unchecking B gives []. notifyDataSetChanged redraws every row, so a row that
                // lost its choice can update too.
                if (isChecked){
                    if (mChooseList.indexOf(bean.getUserId()) == -1){
                        mChooseList.clear();
                        mChooseList.add(bean.getUserId());
                    }
                } else {
                    if (mChooseList.indexOf(bean.getUserId()) != -1){
                        mChooseList.remove(bean.getUserId());
                    }
                }
                mRightBtn.setSelected(mChooseList.size() == 0);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void transferHeadman(final String account) {
        LoadingDialog.Build(this).show();
        // The server call uses the app user id. On success, the id is converted with getNimAccount
        // for the NIM call.
        FriendsImpl.changeGroupOwner(mTeamId, account, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                transferHeadmanYxApi(IMManager.getNimAccount(account));
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // If the server step fails, the NIM step is not attempted and the user stays on
                // this screen.
                WToast.showText(HouseApplication.getContext(), msg);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable error) {
                error.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    private void transferHeadmanYxApi(final String account) {
        IMManager.transferTeam(yxTid, account, false, new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                LoadingDialog.dismissDialog();
                // Result code 1002 lets a caller that is waiting for a result tell that the
                // transfer completed.
                TransferHeadmanActivity.this.setResult(1002);
                TransferHeadmanActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                // The NIM error code is turned into a message by IMManager.getMsgByCode before it
                // is shown.
                WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }
}
