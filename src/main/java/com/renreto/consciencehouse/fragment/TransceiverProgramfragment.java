/*
 * Lists the program entries held by the hosting TransceiverActivity, so the host must be that
 * activity for the casts to succeed. initView builds the adapter with no data and caches the
 * activity. initData then fills the adapter, scrolls to the entry for the activity's current
 * column, and copies the player's playing state. setPlayStatus forwards later play-state changes
 * to the adapter.
 */
package com.renreto.consciencehouse.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.TransceiverActivity;
import com.renreto.consciencehouse.adapter.TransceiverProgramAdapter;
import com.renreto.consciencehouse.bean.TransceiverBean;
import com.renreto.consciencehouse.fragment.base.BaseFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_recycler)
public class TransceiverProgramfragment extends BaseFragment{

  @ViewInject(R.id.list_view)
  private RecyclerView mRecycler;
  private TransceiverProgramAdapter mAdapter;
  private ArrayList<TransceiverBean> mTransceiverBeans;
  private TransceiverActivity mTransceiverActivity;

  @Override
  public void initView() {
    // Starts with null data, which initData later replaces through setNewData.
    mAdapter = new TransceiverProgramAdapter(R.layout.item_program, null, getContext());
    mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecycler.setAdapter(mAdapter);
    mTransceiverActivity = (TransceiverActivity) getActivity();
  }

  @Override
  public void initData() {
    // Relies on initView having created mAdapter. A null list from the activity shows the empty
    // page instead.
    mTransceiverBeans = ((TransceiverActivity) getActivity()).getTransceiverData();
    if (mTransceiverBeans != null) {
      mAdapter.setNewData(mTransceiverBeans);
      scrollToPosition();
      // The adapter's play state is seeded from the activity's player at load time.
      boolean isPalying = ((TransceiverActivity) getActivity()).videPlay.isPlaying();
      mAdapter.setPlayStatus(isPalying);
    } else {
      setDataErrorLayout(pageStatus.EMPTY);
    }
  }

  private void scrollToPosition() {
    int position = 0;
    int size = mTransceiverBeans.size();
    for(int i = 0; i < size; i++) {
      // The first entry whose column id equals that of the activity's current bean is chosen. For
      // example, if entry 3 matches, the list scrolls to 3. With no current bean or no match, it
      // stays at position 0.
      if (mTransceiverActivity.transceiverBean != null && mTransceiverActivity.transceiverBean.getColumnId() == mTransceiverBeans.get(i).getColumnId()) {
        position = i;
        break;
      }
    }
    mRecycler.scrollToPosition(position);
  }

  /**
   * Synchronized on this fragment, so concurrent callers update the adapter one at a time.
   */
  public synchronized void setPlayStatus(boolean isPaly){
    mAdapter.setPlayStatus(isPaly);
  }

  @Override
  public void initListener() {

  }
}
