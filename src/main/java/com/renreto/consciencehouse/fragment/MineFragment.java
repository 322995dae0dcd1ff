/*
 * Shows the signed-in user's profile page: the cached user info is drawn at once, then fetched
 * again from the server, saved and redrawn, while the learning totals are fetched on their own.
 * Both loads run in onResume and again whenever the host reports the page visible, so the data is
 * refreshed each time the page is shown and may load twice. The network callbacks check isAdded
 * before touching views, since a reply can arrive after the fragment is detached. The click
 * handler, bound through xUtils @Event, logs behavior events for some entries and opens the
 * matching activity or token-carrying web page.
 */
package com.renreto.consciencehouse.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.base.BaseFragment;
import com.renreto.consciencehouse.activity.message.ReplaceGroupInfoActivity;
import com.renreto.consciencehouse.activity.user.MyQRCodeActivity;
import com.renreto.consciencehouse.activity.user.QRcodeActivity;
import com.renreto.consciencehouse.activity.user.SettingActivity;
import com.renreto.consciencehouse.activity.user.UserInfoActivity;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserLearningTimeBean;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment{
    @ViewInject(R.id.mine_user_avatar_iv)
    private CircleImageView avatarIv;
    @ViewInject(R.id.tv_user_tag)
    private TextView userTagTv;
    @ViewInject(R.id.mine_username_tv)
    private TextView nameTv;
    @ViewInject(R.id.mine_learning_time_tv)
    private TextView learningTimeTv;
    @ViewInject(R.id.mine_learning_record_tv)
    private TextView learningRecordTv;

    /**
     * Logs one unique-visit event and one page-view event for this page; the page view is keyed by
     * the class's simple name.
     */
    @Override
    public void init(){
        //用户行为记录
        UserBehaviorManager.getInstance().UserUVEvent("","我的","","","",0);
        UserBehaviorManager.getInstance().UserPVEvent("",false,true,getClass().getSimpleName(),"","","",0);
    }

    /**
     * Reloads profile and learning time on every resume, so changes made in activities opened from
     * this page show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        getUserLearningTime();
    }

    /**
     * Reloads as well when the host marks the page visible, which can happen without a new
     * onResume; a hidden call does nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            initData();
            getUserLearningTime();
        }
    }

    /**
     * Does nothing when no user is cached. Otherwise the cached bean is drawn first, then fresh
     * info is requested by mobile number. On success it is saved, so later
     * UserInfoManager.getUserInfo calls return it, and redrawn. Failures and exceptions are
     * ignored, which leaves the cached data on screen.
     */
    private void initData() {
        if (UserInfoManager.getUserInfo() != null) {
            showUserInfo(UserInfoManager.getUserInfo());
            UserInfoImpl.getUserInfo(UserInfoManager.getUserInfo().getMobile(), new YRequestCallback<UserInfoBean>() {
                @Override
                public void onException(Throwable e) {

                }

                @Override
                public void onFailed(int code, String message) {

                }

                @Override
                public void onSuccess(UserInfoBean bean) {
                    if (bean != null) {
                        UserInfoManager.saveUserInfo(bean);
                        showUserInfo(bean);
                    }
                }
            });
        }
    }

    private void showUserInfo(UserInfoBean bean) {
        // The nameTv guard skips drawing before the views are injected, isAdded after the page
        // is left.
        if (bean != null && nameTv != null && isAdded()){
            nameTv.setText(UserInfoBean.getUserName(bean));

            // With a tag shown, the name is capped at 5 ems to leave room beside it; without one,
            // it may take up to 16 ems.
            if (TextUtil.isNotEmpty(bean.getTag())){
                userTagTv.setVisibility(View.VISIBLE);
                // Each visibility change is also reported to the analytics agent, right after the
                // real setVisibility call.
                VdsAgent.onSetViewVisibility(userTagTv, View.VISIBLE);
                userTagTv.setText(bean.getTag());
                nameTv.setMaxEms(5);
            }else {
                userTagTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(userTagTv, View.GONE);
                nameTv.setMaxEms(16);
            }

            // On a failed load the default avatar image is shown; RESULT caches the final
            // transformed image on disk instead of the source.
            Glide.with(getActivity()).load(bean.getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.mipmap.user_avatar_img).into(avatarIv);
        }
    }

    /**
     * 获取用户学习时长信息
     */
    private void getUserLearningTime() {
        // Requested by the stored user ID. Failures are ignored, so both text views keep whatever
        // they showed before.
        UserInfoImpl.getUserLearningTime(UserInfoManager.getUserID(), new YRequestCallback<UserLearningTimeBean>() {
            @Override
            public void onException(Throwable e) {

            }

            @Override
            public void onFailed(int code, String message) {

            }

            @SuppressLint("ResourceType")
            @Override
            public void onSuccess(UserLearningTimeBean bean) {
                // Returns early for a null bean or a detached fragment, because getResources on a
                // detached fragment throws.
                if (bean == null || !isAdded()) {
                    return;
                }
                // Each value is joined to a unit string, e.g. a learning time of 12 becomes "12"
                // followed by the hour string; the count gets the strip string the same way.
                learningTimeTv.setText(bean.getLearningTime()+MineFragment.this.getResources().getString(R.string.hour));
                learningRecordTv.setText(bean.getLearningCount()+MineFragment.this.getResources().getString(R.string.strip));
            }
        });
    }

    @Event(type = View.OnClickListener.class,
            value = {
                    R.id.mine_user_info_ll,
                    R.id.sv_mine_job_manage,
                    R.id.sv_mine_organizational_manage,
                    R.id.sv_mine_my_QRCode,
                    R.id.sv_mine_recommend_other,
                    R.id.sv_mine_setting
            }
    )
    private void onItemClick(View view) {
        // Only the six ids listed in @Event reach this method; the default branch does nothing.
        switch (view.getId()) {
            case R.id.mine_user_info_ll:
                UserBehaviorManager.getInstance().UserUVEvent("","个人资料","","","",0);
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.sv_mine_job_manage:
                // Web pages open in FillFragmentActivity with the current token as a query
                // parameter, built as base URL + "?token=" + token.
                FillFragmentActivity.startActivity(getActivity(), UrlConstant.URL_CREATE_EXPERIENCE + "?token=" + ToKenUtil.getToken());
                break;
            case R.id.sv_mine_organizational_manage:
                WToast.showText(HouseApplication.getContext(), "点击组织管理");
                FillFragmentActivity.startActivity(getActivity(), UrlConstant.getWebUrl() + "experience-manage" + "?token=" + ToKenUtil.getToken());
                startActivity(new Intent(getActivity(), ReplaceGroupInfoActivity.class));
                break;
            case R.id.sv_mine_my_QRCode:
                startActivity(new Intent(getActivity(), MyQRCodeActivity.class));
                break;
            case R.id.sv_mine_recommend_other:
                startActivity(new Intent(getActivity(), QRcodeActivity.class));
                break;
            case R.id.sv_mine_setting:
                UserBehaviorManager.getInstance().UserUVEvent("","设置" ,"","","",0);
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

}
