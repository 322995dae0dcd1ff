/*
 * Builds the course home list: a banner header, followed by typed CourseBean rows in mDatas that
 * CourseAdapter draws by item type. initData starts three separate requests (banner, catalog and
 * hot courses) and seeds mDatas with one type-4 advert row. The catalog response starts a chain of
 * three techplanCourse calls. Each call adds a heading (type 1), course rows (type 2) and a
 * catalog link (type 3), then requests the next section, and the last call hands mDatas to the
 * adapter. Hot rows (type 5) are added whenever their response arrives. CURRENT_TYPE 1 marks a
 * pull-to-refresh, and its spinner is stopped when the chain ends or fails.
 */
package com.renreto.consciencehouse.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.course.CourseListActivity;
import com.renreto.consciencehouse.activity.player.AudioPlayerActivity;
import com.renreto.consciencehouse.adapter.CourseAdapter;
import com.renreto.consciencehouse.bean.course.CourseBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.model.BaseCourse;
import com.renreto.consciencehouse.bean.course.model.CatalogBean;
import com.renreto.consciencehouse.bean.course.model.CourseBanner;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.bean.course.model.HotBean;
import com.renreto.consciencehouse.fragment.base.BaseFragment;
import com.renreto.consciencehouse.utils.GlideImageLoader;
import com.renreto.consciencehouse.utils.LogCat;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.callback.YRequestCallback;

/**
 * 课程Fragment
 */
@ContentView(R.layout.fragment_course)
public class CourseFragment extends BaseFragment {

    @ViewInject(R.id.list_view)
    private SuperRecyclerView mRecycler;

    private CourseAdapter mAdapter;

    /**
     * Row list whose item types decide both layout and click handling. It is cleared on each
     * initData.
     */
    private ArrayList<CourseBean> mDatas = new ArrayList<>();
    private ArrayList<CourseBanner> mCourseBanners = new ArrayList<>();
    /**
     * Null until the catalog response arrives. Entries 0 to 2 feed the three sections and the
     * three advert images.
     */
    private ArrayList<CourseListBean> mCourseListBean;
    private static final int PAGE_INDEX = 1;
    private static final int PAGE_SIZE = 4;

    /**
     * Inflated by the first initBanner call and reused as the adapter header on later loads.
     */
    private View mBannerView;
    private Banner banner;

    @Override
    public void initView() {
        // The adapter starts with no data, so the loading view shows until rows are set.
        mAdapter = new CourseAdapter(null);
        mAdapter.setEmptyView(getLoadingView());
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }


    @Override
    public void initData() {
        //获取首页广告
        getBanner();

        //首页catalog
        catalog();

        techplanHot();

        // mDatas is cleared after the requests are sent. The rows from their callbacks are
        // therefore added to the emptied list, with the advert row at index 0.
        mDatas.clear();
        CourseBean courseBean = new CourseBean(4);
        mDatas.add(courseBean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {


        mRecycler.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Type 2 opens the chapters of that row's course, and type 3 opens that row's
                // catalog list. A whole-row click on type 5 does nothing, because its child views
                // are handled in onItemChildClick.
                switch (mDatas.get(position).getItemType()) {
                    case 2:
                        CourseChapterActivity.startActivity(mContext, mDatas.get(position).getCourseList().getId());
                        break;
                    case 3:
                        CourseListActivity.startActivity(mContext, mDatas.get(position).getCatalog());
                        break;
                    case 5:
                        break;

                }

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Hot rows tell the name from the title by view id. The name opens the chapter
                // page, and the title opens the audio player at index 0 for the same course.
                switch (mDatas.get(position).getItemType()) {
                    case 5:
                        HotBean hot = mDatas.get(position).getHot();
                        switch (view.getId()) {
                            case R.id.tv_name:
                                CourseChapterActivity.startActivity(mContext, hot.getCourse().getId());
                                break;
                            case R.id.tv_title:
                                AudioPlayerActivity.startActivity(mContext, hot.getCourse().getId(), 0);
                                break;
                        }
                        break;
                    case 4:
                        // Advert taps are ignored until the catalog has arrived. Each image reads
                        // the first catalog of entry 0, 1 or 2 only if that many entries exist.
                        // For example, with two entries, iv_advert3 leaves bean null and nothing
                        // opens.
                        if (mCourseListBean == null) return;
                        CatalogBean bean = null;
                        switch (view.getId()) {
                            case R.id.iv_advert1:
                                if (mCourseListBean.size() > 0) bean = mCourseListBean.get(0).getCatalog().get(0);
                                break;
                            case R.id.iv_advert2:
                                if (mCourseListBean.size() > 1) bean = mCourseListBean.get(1).getCatalog().get(0);
                                break;
                            case R.id.iv_advert3:
                                if (mCourseListBean.size() > 2) bean = mCourseListBean.get(2).getCatalog().get(0);
                                break;
                        }
                        if (bean != null) CourseListActivity.startActivity(mContext, bean);
                        break;

                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting CURRENT_TYPE to 1 makes the request handlers stop the refresh spinner
                // when they finish or fail.
                CURRENT_TYPE = 1;
                initData();
            }
        });


        getErrorView().findViewById(R.id.again_load_data_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry reloads everything and shows the loading view again in place of the error
                // view.
                initData();
                mAdapter.setEmptyView(getLoadingView());
            }
        });

    }


    /**
     * The first call inflates the banner layout, sets a Glide loader and a 3000 ms slide delay,
     * starts it and adds it as a header. Later calls keep the same view: they remove it when there
     * are no banners, re-add it when it has no parent, and update its image URLs.
     */
    private void initBanner() {
        if (mBannerView != null) {
            if (mCourseBanners.size() == 0) {
                mAdapter.removeHeaderView(mBannerView);
            } else if (mBannerView.getParent() == null) {
                mAdapter.addHeaderView(mBannerView);
            }
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < mCourseBanners.size(); i++) {
                CourseBanner courseBanner = mCourseBanners.get(i);
                imageUrls.add(courseBanner.getPicture_url());
            }
            banner.update(imageUrls);
        } else {

            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < mCourseBanners.size(); i++) {
                CourseBanner courseBanner = mCourseBanners.get(i);
                imageUrls.add(courseBanner.getPicture_url());
            }

            mBannerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, mRecycler, false);
            banner = (Banner) mBannerView.findViewById(R.id.banner);
            banner.setImageLoader(new GlideImageLoader());
            banner.setDelayTime(3000);
            banner.setImages(imageUrls);
            banner.start();
            mAdapter.addHeaderView(mBannerView);
        }

    }


    private void getBanner() {
        CourseImpl.getInnerAdvertisements(new YRequestCallback<BaseCourse>() {
            @Override
            public void onSuccess(BaseCourse baseCourse) {
                // Only a non-null response replaces the banners. On failure the old banners stay
                // and only a log line is written.
                if (baseCourse != null) {
                    mCourseBanners = baseCourse.getBanner();
                    initBanner();
                }
            }

            @Override
            public void onFailed(int failcode, String errMsg) {
                LogCat.e("=======", "=====getInnerAdvertisements====" + errMsg);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void catalog() {

        CourseImpl.catalog("", new YRequestCallback<ArrayList<CourseListBean>>() {
            @Override
            public void onSuccess(ArrayList<CourseListBean> courseListBeen) {
                if (courseListBeen != null) {
                    mCourseListBean = courseListBeen;
                    // A successful catalog response starts the section chain with type 1 using the
                    // first catalog of entry 0. The chain then reads entries 0 to 2, so it needs
                    // at least three entries, each with a non-empty catalog; without them the
                    // error view replaces the loading view.
                    if (mCourseListBean.size() > 2 && (mCourseListBean.get(1).getCatalog() != null && mCourseListBean.get(0).getCatalog().size() > 0)) {
                        techplanCourse(1, mCourseListBean.get(0).getCatalog().get(0).getId(), 1, 4);
                    } else {
                        // Too few catalog entries ends the load here, and no section rows are
                        // built.
                        mAdapter.setEmptyView(getErrorView());
                        if (CURRENT_TYPE == 1)
                            mRecycler.setRefreshing(false);
                    }

                    LogCat.e("=====catalog======", "=========" + new Gson().toJson(mCourseListBean, ArrayList.class));
                }
            }

            @Override
            public void onFailed(int failcode, String errMsg) {
                LogCat.e("=====catalog====", "=========" + errMsg);
                mAdapter.setEmptyView(getErrorView());
                if (CURRENT_TYPE == 1)
                    mRecycler.setRefreshing(false);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                mAdapter.setEmptyView(getErrorView());
                if (CURRENT_TYPE == 1)
                    mRecycler.setRefreshing(false);
            }
        });
    }

    private void techplanHot() {
        CourseImpl.techplanHot(new YRequestCallback<ArrayList<HotBean>>() {
            @Override
            public void onSuccess(ArrayList<HotBean> hotBeen) {
                // Each HotBean becomes a type-5 row appended to mDatas. No notify call is made
                // here.
                if (hotBeen != null) {
                    for (int i = 0; i < hotBeen.size(); i++) {
                        CourseBean courseBean = new CourseBean(5);
                        courseBean.setHot(hotBeen.get(i));
                        mDatas.add(courseBean);
                    }
                }
            }

            @Override
            public void onFailed(int failcode, String errMsg) {
                LogCat.e("====techplanHot====", "=====techplanHot====" + errMsg);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });


    }


    /**
     * type picks the section: 1, 2 or 3 matches catalog entry 0, 1 or 2. The request asks page
     * pageidex with pageSize items for catalogId. The home list always passes page 1 with 4 items.
     */
    private void techplanCourse(final int type, String catalogId, int pageidex, int pageSize) {
        CourseImpl.techplanCourse(catalogId, pageidex, pageSize, new YRequestCallback<BaseCourse>() {
            @Override
            public void onSuccess(BaseCourse baseCourse) {
                if (baseCourse != null) {
                    CourseBean courseBean = new CourseBean(1);
                    // The heading icon follows the type: 1 is life, 2 is family, and any other
                    // value is enterprise.
                    courseBean.setImageResource(type == 1 ? R.mipmap.course_life2_icon : (type == 2 ? R.mipmap.course_family2_icon : R.mipmap.course_enterprise2_icon));
                    mDatas.add(courseBean);
                    // getList() must be non-null here, because its size is read without a check.
                    ArrayList<CourseListBean> courses = baseCourse.getList();
                    for (int i = 0; i < courses.size(); i++) {
                        CourseBean bean = new CourseBean(2);
                        bean.setCourseList(courses.get(i));
                        mDatas.add(bean);
                    }

                    switch (type) {
                        case 1:
                            CourseBean bean1 = new CourseBean(3);
                            bean1.setCatalog(mCourseListBean.get(0).getCatalog().get(0));
                            mDatas.add(bean1);

                            // The next section is requested only after this one's rows are added,
                            // so sections appear in catalog order 0, 1, 2 whatever the response
                            // timing.
                            techplanCourse(2, mCourseListBean.get(1).getCatalog().get(0).getId(), 1, 4);
                            break;
                        case 2:
                            CourseBean bean2 = new CourseBean(3);
                            bean2.setCatalog(mCourseListBean.get(1).getCatalog().get(0));
                            mDatas.add(bean2);
                            techplanCourse(3, mCourseListBean.get(2).getCatalog().get(0).getId(), 1, 4);
                            break;
                        case 3:
                            CourseBean bean3 = new CourseBean(3);
                            bean3.setCatalog(mCourseListBean.get(2).getCatalog().get(0));
                            mDatas.add(bean3);
                            // Only the last section hands mDatas to the adapter. A failure earlier
                            // in the chain stops it before this point and shows the error view.
                            mAdapter.setNewData(mDatas);
                            if (CURRENT_TYPE == 1)
                                mRecycler.setRefreshing(false);
                            break;
                    }
                }
            }

            @Override
            public void onFailed(int failcode, String errMsg) {
                LogCat.e("====techplanCourse====", "==========" + errMsg);
                // A failure at any step shows the error view, and later sections are not
                // requested. Rows already added stay in mDatas until the next initData clears
                // them.
                mAdapter.setEmptyView(getErrorView());
                if (CURRENT_TYPE == 1)
                    mRecycler.setRefreshing(false);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                mAdapter.setEmptyView(getErrorView());
                if (CURRENT_TYPE == 1)
                    mRecycler.setRefreshing(false);
            }
        });
    }


}
