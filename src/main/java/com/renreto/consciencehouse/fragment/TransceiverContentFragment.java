/*
 * Shows one program's topic name, authors and content when loadData receives a bean. It switches
 * the base page to its empty state and hides the scroll area when it receives null. Views are
 * injected from the annotated layout, so loadData needs injection to have run first.
 */
package com.renreto.consciencehouse.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.TransceiverBean;
import com.renreto.consciencehouse.fragment.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_transceiver_content)
public class TransceiverContentFragment extends BaseFragment{

  @ViewInject(R.id.tv_title)
  private TextView mTvTitle;
  @ViewInject(R.id.sv_content_layout)
  private ScrollView mSvContentLayout;
  @ViewInject(R.id.tv_tag)
  private TextView mTvTag;
  @ViewInject(R.id.tv_usernmae)
  private TextView mTvUserName;
  @ViewInject(R.id.tv_content)
  private TextView mTvContent;

  /**
   * A non-null bean sets the page to the success state and shows the scroll area. The tag view is
   * not filled here.
   */
  public void loadData(TransceiverBean transceiverBean) {
    if(transceiverBean != null) {
      setDataErrorLayout(pageStatus.SUCCESS);
      mTvTitle.setText(transceiverBean.getTopicName());
      mTvUserName.setText(transceiverBean.getAuthors());
      mTvContent.setText(transceiverBean.getContent());
      mSvContentLayout.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(mSvContentLayout, View.VISIBLE);
    } else {
      setDataErrorLayout(pageStatus.EMPTY);
      mSvContentLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(mSvContentLayout, View.GONE);
    }
  }

  @Override
  public void initData() {

  }

  @Override
  public void initView() {

  }

  @Override
  public void initListener() {

  }
}
