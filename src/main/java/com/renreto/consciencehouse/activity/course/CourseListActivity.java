/*
 * Shows the courses of one catalog as swipeable tabs. The catalog arrives as a Serializable
 * "catalog" extra, and its id is sent to CourseImpl.catalog. Each returned course becomes a
 * CatalogBean holding its id and title. initView then builds one CourseListCommonFragment per
 * entry, hands both lists to a CourseListAdapter, and links the pager to the tab layout so the
 * tabs follow the adapter. Failed requests set the error layout, and its retry view repeats the
 * request.
 */
package com.renreto.consciencehouse.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.CourseListAdapter;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.model.CatalogBean;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.fragment.CourseListCommonFragment;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.widget.tabLayout.XTabLayout;

import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

public class CourseListActivity extends BaseActivity {
    @Bind(R.id.vp_viewpager)
    ViewPager ViewPager;
    @Bind(R.id.tab_layout)
    XTabLayout mTabLayout;
    /**
     * Holds one fragment per entry of mCategories, in the same order, so tab i matches page i.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Rebuilt from the response on each successful request; null until the first one.
     */
    private ArrayList<CatalogBean> mCategories;
    private CourseListAdapter mCourseListAdapter;
    private CatalogBean mCatalog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        if(getIntent().getExtras() != null){
            // Read only when extras exist, in which case the catalog's name becomes the screen
            // title.
            mCatalog = (CatalogBean)getIntent().getExtras().getSerializable("catalog");
            setTitle(mCatalog.getName());
        }
        initData();
        initListener();
    }


    private void initView() {
        mCourseListAdapter = new CourseListAdapter(getSupportFragmentManager());
        mCourseListAdapter.setCategoriesBeans(mCategories);
        fragments = new ArrayList<>();
        // Example: a response of three courses gives three categories and three fragments, so
        // three tabs.
        for (int i = 0; i < mCategories.size(); i ++){
            CourseListCommonFragment courseListCommonFragment = CourseListCommonFragment.newInstance(mCategories.get(i));
            fragments.add(courseListCommonFragment);
        }
        mCourseListAdapter.setFragments(fragments);
        ViewPager.setAdapter(mCourseListAdapter);
        // Tabs are generated from the pager's adapter, so the adapter has to be set on the line
        // before.
        mTabLayout.setupWithViewPager(ViewPager);
        mTabLayout.setTabMode(0);
    }

    private void initData() {
        getCategory();
    }


    private void initListener() {
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                initData();
            }
        });
    }

    private void getCategory(){
        LogCat.e(TAG, "--getCategory---");
        setDataErrorLayout(0);
        // Sends mCatalog's id, so this request depends on the "catalog" extra having been
        // supplied.
        CourseImpl.catalog(mCatalog.getId(), new YRequestCallback<ArrayList<CourseListBean>>() {
            @Override
            public void onSuccess(ArrayList<CourseListBean> response) {
                setDataErrorLayout(2);
                // A null response leaves the pager as it was.
                if(response != null) {
                    mCategories = new ArrayList<>();
                    for(CourseListBean bean:response){
                        mCategories.add(new CatalogBean(bean.getId(), bean.getTitle()));
                    }
                    // Each success rebuilds the adapter and the fragments from scratch, so a retry
                    // replaces the earlier set.
                    initView();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogCat.e("=====catalog====", "========="+errorMsg);
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable exception){
                exception.printStackTrace();
                setDataErrorLayout(1);
            }
        });
    }

    /**
     * Stores the CatalogBean as an extra under "catalog"; onCreate reads it back with
     * getSerializable under the same key.
     */
    public static void startActivity(Context context, CatalogBean catalogBean){
        Intent intent = new Intent(context,CourseListActivity.class);
        intent.putExtra("catalog",catalogBean);
        context.startActivity(intent);
    }

}
