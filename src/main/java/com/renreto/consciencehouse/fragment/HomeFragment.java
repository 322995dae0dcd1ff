/*
 * Hosts two tabs, recommended and live, that swap child fragments inside one content container and
 * restyle their headers, and logs page-view and click events through UserBehaviorManager. initView
 * puts the recommended fragment in place first. The live fragment is created the first time its
 * tab is tapped; after that both fragments are kept and toggled with hide and show, using one
 * transaction per tap. A separate button logs events and opens TransceiverActivity.
 */
package com.renreto.consciencehouse.fragment;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.TransceiverActivity;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.fragment.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements View.OnClickListener{
    @ViewInject(R.id.recommend)
    private TextView mRecommendText;
    @ViewInject(R.id.live)
    private TextView mLiveText;
    @ViewInject(R.id.live_number)
    private TextView mLiveNumber;
    @ViewInject(R.id.live_btn)
    private RelativeLayout mLive;
    @ViewInject(R.id.recommend_btn)
    private RelativeLayout mRecommend;
    @ViewInject(R.id.live_line)
    private View mLiveLine;
    @ViewInject(R.id.recommend_line)
    private View mRecommendLine;
    @ViewInject(R.id.btn_transceiver)
    private ImageView mBtnTransceiver;
    /**
     * Exists from initView on, while mLiveFragment stays null until the live tab is first tapped.
     */
    private RecommendFragment mRecommendFragment;
    private LiveFragment mLiveFragment;
    /**
     * Child swaps go through the manager set in initView, so initView must run before onClick.
     */
    private FragmentManager fm;
    /**
     * Set to the fragment shown by the latest tap that reused an existing fragment.
     */
    private Fragment mCurrent;

    @Override
    public void initView() {
        UserBehaviorManager.getInstance().UserPVEvent("",true,false,this.getClass().getSimpleName(),"","","",0);
        mRecommendFragment = new RecommendFragment();
        fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace clears whatever already sits in the container before the recommended fragment
        // goes in.
        ft.replace(R.id.content_layout, mRecommendFragment).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mRecommend.setOnClickListener(this);
        mLive.setOnClickListener(this);
        mBtnTransceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBehaviorManager.getInstance().UserUVEvent("","收音机","","","",0);
                UserBehaviorManager.getInstance().UserPVEvent("",false,true, HomeFragment.this.getClass().getSimpleName(),"","","",0);
                openActivity(TransceiverActivity.class);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Both tabs are reset to the unselected style first, so only the tapped tab ends up at
        // 22sp in global_c1 with its underline shown.
        clearStyle();
        Resources res = getResources();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.recommend_btn:
                UserBehaviorManager.getInstance().UserUVEvent("","推荐","","","",0);
                mRecommendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                mRecommendText.setTextColor(res.getColorStateList(R.color.global_c1));
                mRecommendLine.setVisibility(View.VISIBLE);

                // Hiding rather than replacing keeps both fragments alive, so each keeps its state
                // across tab switches.
                hideFragment(mLiveFragment,ft);
                // initView always creates this fragment, so this branch adds one only if the field
                // was cleared; normally the existing fragment is shown again.
                if (this.mRecommendFragment == null) {
                    this.mRecommendFragment = new RecommendFragment();
                    ft.add(R.id.content_layout, this.mRecommendFragment);
                } else {
                    mCurrent = this.mRecommendFragment;
                    ft.show(this.mRecommendFragment);
                }
                break;
            case R.id.live_btn:
                UserBehaviorManager.getInstance().UserUVEvent("","直播","","","",0);
                UserBehaviorManager.getInstance().UserPVEvent("",false,true, HomeFragment.this.getClass().getSimpleName(),"","","",0);
                mLiveText.setTextColor(res.getColorStateList(R.color.global_c1));
                mLiveNumber.setTextColor(res.getColorStateList(R.color.global_c1));
                mLiveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                mLiveLine.setVisibility(View.VISIBLE);
                hideFragment(mRecommendFragment,ft);
                // The first tap adds a new live fragment; later taps show the one that was kept.
                if (this.mLiveFragment == null) {
                    this.mLiveFragment = new LiveFragment();
                    ft.add(R.id.content_layout, this.mLiveFragment);
                } else {
                    mCurrent = this.mLiveFragment;
                    ft.show(this.mLiveFragment);
                }
                break;
        }
        // One commit applies the hide together with the show or add; any id outside the two cases
        // only clears styles and commits an empty transaction.
        ft.commit();
    }

    private void hideFragment(Fragment fragment,FragmentTransaction ft){
        // Guards the live fragment, which is null until its tab is first opened.
        if (fragment != null){
            ft.hide(fragment);
        }
    }

    /**
     * Applies the unselected look to both tabs, including the live count: 15sp text in global_c3,
     * with the underline invisible but still taking space.
     */
    private void clearStyle() {
        Resources res = getResources();
        mLiveText.setTextColor(res.getColorStateList(R.color.global_c3));
        mLiveNumber.setTextColor(res.getColorStateList(R.color.global_c3));
        mLiveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLiveLine.setVisibility(View.INVISIBLE);
        mRecommendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRecommendText.setTextColor(res.getColorStateList(R.color.global_c3));
        mRecommendLine.setVisibility(View.INVISIBLE);
    }
}
