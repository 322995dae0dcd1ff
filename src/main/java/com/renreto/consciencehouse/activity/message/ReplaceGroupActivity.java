/*
 * Shows a list of group entries that is built in memory, with nothing loaded from elsewhere.
 * initView fills mData and hands it to ReplaceGroupAdapter. The touch listener reacts only to
 * clicks on a child view inside a row: it shows the group name in a toast and opens a CommomDialog
 * asking the user to confirm the group change.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.ReplaceGroupAdapter;
import com.renreto.consciencehouse.bean.FriendsBean;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;

import java.util.ArrayList;

public class ReplaceGroupActivity extends BaseActivity {
    private ReplaceGroupAdapter mAdapter;
    /**
     * The same list the adapter receives, so an adapter position indexes it directly.
     */
    ArrayList<FriendsBean> mData;
    @Bind(R.id.list_view)
    RecyclerView mRecycler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        setTitle(R.string.replace_team);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mData = new ArrayList<>();
        // Builds twenty entries whose names end with the index, e.g. i = 3 gives "深圳市南山区3组", all
        // sharing one avatar URL.
        for (int i = 0; i < 20; i++) {
            FriendsBean friendsBean = new FriendsBean();
            friendsBean.setName("深圳市南山区" + i + "组");
            friendsBean.setAvatarPic("https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg");
            mData.add(friendsBean);
        }
        mAdapter = new ReplaceGroupAdapter(R.layout.item_friends, mData, this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    private void initListener() {
        // SimpleClickListener sends row taps, child taps and long presses to separate callbacks;
        // only onItemChildClick does anything here.
        mRecycler.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the adapter, and the adapter shares mData, so the name shown
                // matches the tapped row.
                WToast.showText(ReplaceGroupActivity.this, "点击：" + mData.get(position).getName());
                CommomDialog commomDialog = new CommomDialog(ReplaceGroupActivity.this, "确认后小组随即更换", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                    }
                }).setTitle("确定更换小组码吗？");
                commomDialog.show();
                // Reports the shown dialog to the GrowingIO SDK's VdsAgent after show.
                VdsAgent.showDialog((Dialog) commomDialog);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void initData() {
    }
}
