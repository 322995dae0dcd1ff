/*
 * Screen for choosing members of one study group, named by the "yxId" intent extra, while keeping
 * a list of users already chosen. onCreate reads the preselected users into mChooseList, then
 * builds the title, views, data request and listeners in that order, since the request and
 * listeners use the adapter made in initView. The group query splits members into those already in
 * mChooseList, shown in the grid, and the rest, shown in the indexed list. mDatas is one list
 * object shared by the list adapter, the sticky-header decoration and the index bar, so it is
 * cleared and refilled in place, never replaced. Checking a row toggles that person in mChooseList
 * and updates the count on the right title button.
 */
package com.renreto.consciencehouse.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.renvotro.scc.bean.SccUserInfo;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.ChooseContactsAdapter;
import com.renreto.consciencehouse.adapter.GroupMemberAdapter;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.contact.SuspensionDecoration;
import com.renreto.consciencehouse.view.contact.widget.IndexBar;
import com.renreto.consciencehouse.widget.WrapHeightGridView;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

public class ChooseAddMediaActivity extends BaseActivity{

  @Bind(R.id.gv_group_member)
  WrapHeightGridView mGroupMenber;
  @Bind(R.id.list_view)
  RecyclerView  mRecycler;
  @Bind(R.id.tvSideBarHint)
  TextView mTvSideBarHint;
  @Bind(R.id.indexBar)
  IndexBar mIndexBar;
  private       LinearLayoutManager     mManager;
  private       SuspensionDecoration    mDecoration;
  private ChooseContactsAdapter         mAdapter;
  private GroupMemberAdapter            mGroupMemberAdapter;
  /**
   * Handed to GroupMemberAdapter as its constructor argument.
   */
  private final int SHOW_GROUP_MEMBER_LIMIT = 23;

  private ArrayList<FriendBean>         mDatas = new ArrayList<>();
  private List<GroupMemberBean>         mHasInjoList = new ArrayList<>();
  private String yxId;
  /**
   * Public and seeded from the "choose_userid" extra; it is the running selection that checkbox
   * changes add to or remove from.
   */
  public List<SccUserInfo>              mChooseList = new ArrayList<>();


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_contacts_media_layout);

    if (getIntent() != null) {
      yxId = getIntent().getStringExtra("yxId");
      List<SccUserInfo> mList = (List<SccUserInfo>) getIntent().getSerializableExtra("choose_userid");
      // An empty or missing extra leaves the default empty list untouched.
      if (mList != null && mList.size() > 0) {
        mChooseList.clear();
        mChooseList.addAll(mList);
      }
    }

    initTitle();
    initView();
    initData();
    initListener();
  }

  TextView mRightBtn;
  private void initTitle() {
    mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.gray_background_color));
    Eyes.setStatusBarColor(this,getResources().getColor(R.color.color_777777));
    setStatusBarColor(R.color.gray_background_color);
    mRightBtn = getRightBtn();
    // Starts selected; later changes set it selected only while the selection is empty.
    mRightBtn.setSelected(true);
    setTitle(R.string.add_contacts);
    setBackRightBtn("完成", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
  }

  private void initView() {
    mGroupMenber.setVisibility(View.VISIBLE);
    mGroupMemberAdapter = new GroupMemberAdapter(this,SHOW_GROUP_MEMBER_LIMIT);
    mGroupMemberAdapter.setAllowAddMember(true);
    mGroupMenber.setAdapter(mGroupMemberAdapter);

    mDecoration = new SuspensionDecoration(this,mDatas);
    mRecycler.addItemDecoration(mDecoration);

    mManager = new LinearLayoutManager(this);
    mRecycler.setLayoutManager(mManager);

    mAdapter = new ChooseContactsAdapter(R.layout.item_member_checkbox,this,mDatas);
    mRecycler.setAdapter(mAdapter);

    // The index bar scrolls through mManager, the same layout manager the list uses.
    mIndexBar.setmPressedShowTextView(mTvSideBarHint).setNeedRealIndex(true).setmLayoutManager(mManager);
  }



  private void initData() {
    // The loading view stays until the request callback replaces the data or the empty view.
    mAdapter.setEmptyView(getLoadingView());
    FriendsImpl.queryStudyGroupInfo(yxId, new YRequestCallback<StudyGroupInfoBean>() {
      @Override
      public void onSuccess(StudyGroupInfoBean obj) {
        if(obj != null) {
          mDatas.clear();
          mHasInjoList.clear();
          ArrayList<FriendBean> mFriendBeans = new ArrayList<>();
          // Each member goes to exactly one side, either the grid or the list, so someone already
          // chosen cannot be checked again.
          for (GroupMemberBean memberBean : obj.getGroupMemberInfoList()) {
            boolean isHasJoin = false;
            for (SccUserInfo userInfo : mChooseList) {
              // The chosen user's ID is passed through IMManager.removeNimAccount before
              // comparing, while the member's ID is compared as returned.
              if (TextUtil.equals(memberBean.getUserId(), IMManager.removeNimAccount(userInfo.getUserId()))) {
                isHasJoin = true;
                break;
              }
            }
            if (isHasJoin) {
              mHasInjoList.add(memberBean);
            } else {
              mFriendBeans.add(new FriendBean(memberBean.getUserId(), memberBean.getUserName(), memberBean.getUserAvatar()));
            }
          }
          // The list receives what FriendBean.addLaybel returns for the unchosen members, and the
          // index bar and decoration read that same data.
          mDatas.addAll(FriendBean.addLaybel(mFriendBeans));
        }


        mGroupMemberAdapter.setGroupType(4);
        mGroupMemberAdapter.updateListView(mHasInjoList);

        // The adapter, index bar and decoration are all pointed at mDatas, so the list rows, index
        // letters and sticky headers use the same entries.
        mAdapter.setNewData(mDatas);
        mIndexBar.setmSourceDatas(mDatas).invalidate();
        mDecoration.setmDatas(mDatas);

        if(mDatas == null || mDatas.size() == 0){
          mAdapter.setEmptyView(getEmptyView(R.mipmap.friend_icon,"暂无可添加好友","您可以通过APP添加更多的好友"));
        }
      }

      @Override
      public void onFailed(int code, String error) {
        // mDatas is not cleared on failure, so whatever loaded before stays visible behind the
        // error view.
        mAdapter.setNewData(mDatas);
        mIndexBar.setmSourceDatas(mDatas).invalidate();
        mDecoration.setmDatas(mDatas);
        mAdapter.setEmptyView(getErrorView());
      }

      @Override
      public void onException(Throwable exception) {
        exception.printStackTrace();

        mAdapter.setNewData(mDatas);
        mIndexBar.setmSourceDatas(mDatas).invalidate();
        mDecoration.setmDatas(mDatas);
        mAdapter.setEmptyView(getErrorView());
      }
    });
  }

  private void initListener() {
    // Retry just repeats initData, which shows the loading view again before the new request.
    getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initData();
      }
    });

    mAdapter.setOnCheckedChangeListener(new ChooseContactsAdapter.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(FriendBean friendBean, boolean isChecked) {
        // Toggle by ID: a match is removed and stops the scan, and no match means the person is
        // added. For example, checking a friend whose ID is not yet in the list grows it from 2 to
        // 3 entries.
        boolean isSelect = false;
        for (int i = 0; i < mChooseList.size(); i++) {
          if (mChooseList.get(i).getUserId().equals(friendBean.getFriendId())) {
            isSelect = true;
            mChooseList.remove(i);
            break;
          }
        }
        LogCat.e(TAG,isSelect + "---onCheckedChanged----" + friendBean.getFriendId());

        if (!isSelect) {
          mChooseList.add(new SccUserInfo(friendBean.getFriendId(), friendBean.getName(), friendBean.getAvatar()));
        }

        // The right button label carries the count in brackets, so 3 chosen users show "(3)" after
        // the text, and 0 shows the text alone.
        if (mChooseList.size() == 0) {
          setRightBtnText("完成");
        } else {
          setRightBtnText("完成(" + mChooseList.size() + ")");
        }
        mRightBtn.setSelected(mChooseList.size() == 0);
      }
    });
  }
}
