/*
 * Hosts three live-class tabs (enterprise, family, reader) and swaps a LiveCommonFragment for each
 * into live_content_layout. initView marks the left tab selected and puts the type 1 fragment in
 * place with a replace transaction. Each tab click then hides the other tabs' fragments and either
 * adds the chosen one on first use or shows the instance kept earlier, all inside one committed
 * transaction. The three fragment fields and the shared FragmentManager are the state that ties
 * these calls together, so initView must run before any click is handled. Every transaction step
 * is also passed to the GrowingIO VdsAgent.
 */
package com.renreto.consciencehouse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.LiveTagBean;
import com.renreto.consciencehouse.fragment.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live)
public class LiveFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which every LiveCommonFragment built here receives its LiveTagBean.
     */
    private static final String KEY = "LIVE_LIST_EXTRA";

    @ViewInject(R.id.live_tag_left)
    private TextView mLiveTagLeft;
    @ViewInject(R.id.live_tag_center)
    private TextView mLiveTagCenter;
    @ViewInject(R.id.live_tag_right)
    private TextView mLiveTagRight;

    /**
     * Assigned in initView and reused by onClick, so a click handled before initView would hit a
     * null manager.
     */
    private FragmentManager fm;
    /**
     * Assigned only in the show branches of onClick, never when a fragment is first added or by
     * initView.
     */
    private Fragment mCurrent;

    /**
     * Family and reader fragments stay null until their tab is first clicked, which is why
     * hideFragment checks for null.
     */
    private LiveCommonFragment mFamilyFragment; // 家庭课堂
    private LiveCommonFragment mEnterpriseFragment; // 企业课堂
    private LiveCommonFragment mReaderFragment; // 领读者课堂

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Left tab starts selected because the type 1 fragment below is the one first placed in
        // the container.
        mLiveTagLeft.setSelected(true);
        mLiveTagLeft.setOnClickListener(this);
        mLiveTagRight.setOnClickListener(this);
        mLiveTagCenter.setOnClickListener(this);

        // The arguments carry type 1 with its title, the same values onClick uses if this fragment
        // has to be rebuilt.
        Bundle bundle = new Bundle();
        LiveTagBean bean = new LiveTagBean();
        bean.setTitle("企业课堂");
        bean.setType(1);
        bundle.putSerializable(KEY, bean);
        mEnterpriseFragment = new LiveCommonFragment();
        mEnterpriseFragment.setArguments(bundle);

        // replace clears anything already in live_content_layout before adding the enterprise
        // fragment; later tabs use add and hide instead.
        fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The replace call runs as an argument, so VdsAgent receives its returned transaction
        // along with the container id and fragment.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.live_content_layout, mEnterpriseFragment,
                transaction.replace(R.id.live_content_layout, mEnterpriseFragment));
        transaction.commit();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // One transaction per click gathers the hides and the add or show, and the commit at the
        // end applies them together.
        FragmentTransaction transaction = fm.beginTransaction();
        // All tags are cleared before one is reselected; for an unknown view id no tag stays
        // selected and an empty transaction is committed.
        mLiveTagLeft.setSelected(false);
        mLiveTagCenter.setSelected(false);
        mLiveTagRight.setSelected(false);
        switch (view.getId()) {
            case R.id.live_tag_left:
                mLiveTagLeft.setSelected(true);

                // Hiding rather than removing keeps the other tabs' fragments and their state for
                // the next show.
                hideFragment(mFamilyFragment, transaction);
                hideFragment(mReaderFragment, transaction);
                // Rebuilds with the same type 1 arguments as initView when missing, otherwise
                // shows the instance kept in the field.
                if (mEnterpriseFragment == null) {
                    Bundle args = new Bundle();
                    LiveTagBean bean = new LiveTagBean();
                    bean.setType(1);
                    bean.setTitle("企业课堂");
                    args.putSerializable(KEY, bean);
                    mEnterpriseFragment = new LiveCommonFragment();
                    mEnterpriseFragment.setArguments(args);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.live_content_layout, mEnterpriseFragment,
                            transaction.add(R.id.live_content_layout, mEnterpriseFragment));
                } else {
                    mCurrent = mEnterpriseFragment;
                    VdsAgent.onFragmentShow(transaction, mCurrent, transaction.show(mCurrent));
                }
                break;
            case R.id.live_tag_center:
                mLiveTagCenter.setSelected(true);

                hideFragment(mEnterpriseFragment, transaction);
                hideFragment(mReaderFragment, transaction);
                // On the first center click the type 2 fragment is added on top of the hidden
                // ones; later clicks only show it again.
                if (mFamilyFragment == null) {
                    Bundle args = new Bundle();
                    LiveTagBean bean = new LiveTagBean();
                    bean.setType(2);
                    bean.setTitle("家庭课堂");
                    args.putSerializable(KEY, bean);
                    mFamilyFragment = new LiveCommonFragment();
                    mFamilyFragment.setArguments(args);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.live_content_layout, mFamilyFragment,
                            transaction.add(R.id.live_content_layout, mFamilyFragment));
                } else {
                    mCurrent = mFamilyFragment;
                    VdsAgent.onFragmentShow(transaction, mCurrent, transaction.show(mCurrent));
                }
                break;
            case R.id.live_tag_right:
                mLiveTagRight.setSelected(true);

                hideFragment(mEnterpriseFragment, transaction);
                hideFragment(mFamilyFragment, transaction);
                // Same lazy pattern for type 3: created and added once, shown on later clicks.
                if (mReaderFragment == null) {
                    Bundle args = new Bundle();
                    LiveTagBean bean = new LiveTagBean();
                    bean.setType(3);
                    bean.setTitle("领读者课堂");
                    args.putSerializable(KEY, bean);
                    mReaderFragment = new LiveCommonFragment();
                    mReaderFragment.setArguments(args);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.live_content_layout, mReaderFragment,
                            transaction.add(R.id.live_content_layout, mReaderFragment));
                } else {
                    mCurrent = mReaderFragment;
                    VdsAgent.onFragmentShow(transaction, mCurrent, transaction.show(mCurrent));
                }
                break;
            default:
                break;
        }

        transaction.commit();
    }

    /**
     * The null check matters because a tab that was never opened has no fragment to hide.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

}
