/*
 * Shows a share sheet anchored to the bottom of the screen with four actions: cancel, send to an
 * in-app group chat, send to a WeChat friend, or post to the WeChat timeline. The content comes
 * from one of two sources fixed at construction. One is a ShareBean passed through unchanged. The
 * other is a CourseNodeBean whose digest is cut to 100 characters and whose link is built from
 * UrlConstant bases, with isCourse choosing a whole-course link or a single-lesson link. The
 * WeChat actions fill a WebShareBean and hand it, with the callback from setCallback, to
 * SocialShareManager; the group action opens RecentContactActivity with a MsgExt.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.RecentContactActivity;
import com.renreto.consciencehouse.bean.ShareBean;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.wechat.SocialShareManager;
import com.renreto.consciencehouse.utils.wechat.WebShareBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

/**
 * 分享对话框Dialog
 */
public class ShareDialog extends Dialog {

    private static final String TAG = "ShareDialog";
    private TextView  mDialogCancel;//取消
    private TextView mWxFriend;
    private TextView mFriendsCircle;
    private TextView mFriendGroup;//群聊
    private Context mContext;
    /**
     * Passed to SocialShareManager on each WeChat share, and stays null unless setCallback runs
     * before a share button is tapped.
     */
    private WebViewFragment.SharedCallback mCallback;
    /**
     * Set only by the course constructor: true shares the whole course, false shares one lesson
     * node.
     */
    private boolean isCourse;
    /**
     * Set only by the first constructor; when non-null it takes priority over mCourseNodeBean in
     * both WeChat shares.
     */
    private ShareBean mShareBean;
    private CourseNodeBean mCourseNodeBean;

    public ShareDialog(Context context, ShareBean shareBean) {
        super(context, R.style.ShareDialog);
        this.mContext = context;
        this.mShareBean = shareBean;
    }

    /**
     * Leaves mShareBean null, so every share action builds its content from nodeBean.
     */
    public ShareDialog(Context context, CourseNodeBean nodeBean,boolean isCourse) {
        super(context, R.style.ShareDialog);
        this.mContext = context;
        this.isCourse = isCourse;
        this.mCourseNodeBean = nodeBean;
    }

    /**
     * Call this before the user taps a WeChat button, because the field is read at share time.
     */
    public void setCallback(WebViewFragment.SharedCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        mDialogCancel = (TextView) findViewById(R.id.dialog_cancal);
        mWxFriend = (TextView) findViewById(R.id.wx_friend);
        mFriendGroup = (TextView) findViewById(R.id.tv_friendGroup);
        mFriendsCircle = (TextView) findViewById(R.id.friends_circle);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Must follow the findViewById calls above, since the listeners are attached to those
        // fields.
        setUpListener(mContext);

        // Done after setContentView; full width, wrapped height and bottom gravity make the dialog
        // sit as a sheet at the bottom of the screen.
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog((Dialog) this);
        // Gives a 50 ms vibration each time the dialog is shown.
        Vibrator vibrator = (Vibrator) (getContext().getSystemService(Context.VIBRATOR_SERVICE));
        vibrator.vibrate(50);
    }

    private void setUpListener(final Context context) {
        mDialogCancel.setOnClickListener(v -> dismiss());
        mFriendGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Without a course node, the message is built from mShareBean, with a fixed
                // invitation text that embeds the current user's name.
                if(mCourseNodeBean==null){
                    RecentContactActivity.startActivity(getContext(),new MsgExt(mShareBean.getTitle(),"我是"+UserInfoBean.getUserName(UserInfoManager.getUserInfo())+",正在学习中华文化，想邀请您一起学习。",mShareBean.getUrl(),mShareBean.getAvatar()),997);
                }else{
                    if(isCourse){
                        // The prefix is added before truncation, so the 100-character cap includes
                        // it. A 150-character digest becomes the 4-character prefix plus its first
                        // 96 characters. A digest of exactly 100 characters is not cut and yields
                        // 104 characters, and a null digest yields just the prefix.
                        String digest ="[链接]" + (mCourseNodeBean.getDigest() == null ? "" : mCourseNodeBean.getDigest());
                        if(TextUtil.isNotEmpty(mCourseNodeBean.getDigest())&&mCourseNodeBean.getDigest().length()>100){
                            digest = digest.substring(0,100);
                        }
                        // The course link is the base plus the course id plus "?isShare=2", e.g.
                        // base + 42 + "?isShare=2".
                        MsgExt msgExt = new MsgExt(mCourseNodeBean.getCourseName(),digest, UrlConstant.URL_COURSE_MANAGE + mCourseNodeBean.getCourseId()+"?isShare=2",
                                mCourseNodeBean.getAuthorHead());
                        msgExt.setCourse(true);
                        RecentContactActivity.startActivity(getContext(), msgExt, 997);
                    }else{
                        // Unlike the course branch, no prefix is added here, and a null digest is
                        // passed on as null.
                        String digest = mCourseNodeBean.getDigest();
                        if(TextUtil.isNotEmpty(mCourseNodeBean.getDigest())&&mCourseNodeBean.getDigest().length()>100){
                            digest = digest.substring(0,100);
                        }
                        // The lesson link carries the node id, its course id and isShare=2, and
                        // the title uses the node name rather than the course name.
                        MsgExt msgExt = new MsgExt(mCourseNodeBean.getName(),digest, UrlConstant.URL_CURRICULUM_LIST+"?id="+mCourseNodeBean.getId()+"&coursesId="+
                                mCourseNodeBean.getCourseId()+"&isShare=2",
                                mCourseNodeBean.getAuthorHead());
                        msgExt.setCourse(true);
                        RecentContactActivity.startActivity(getContext(), msgExt, 997);
                    }
                }
                // Runs after the activity is started, on every path through this handler.
                dismiss();
            }
        });
        // The dialog is dismissed even when the share method returns early because no content is
        // set.
        mWxFriend.setOnClickListener(v -> {
            shareToWeChatFriends();
            dismiss();
        });
        mFriendsCircle.setOnClickListener(v -> {
            shareToWeChatTimeLine();
            dismiss();
        });
    }

    /**
     * 分享到朋友圈
     */
    private void shareToWeChatTimeLine() {
        Resources res = mContext.getResources();
        WebShareBean shareBean = new WebShareBean();
        // mShareBean wins when both sources exist; with neither, the method returns and nothing is
        // shared.
        if (mShareBean == null) {
            if(mCourseNodeBean==null)return;
            String digest = mCourseNodeBean.getDigest();
            if(TextUtil.isNotEmpty(mCourseNodeBean.getDigest())&&mCourseNodeBean.getDigest().length()>100){
                digest = mCourseNodeBean.getDigest().substring(0,100);
            }
            if(isCourse){
                shareBean.title = mCourseNodeBean.getCourseName();
                shareBean.desc = digest;
                // 1 selects the timeline scene, against the 0 set by shareToWeChatFriends.
                shareBean.wxSceneSession = 1;//朋友圈
                shareBean.url = UrlConstant.URL_COURSE_MANAGE + mCourseNodeBean.getCourseId();
                // Appends the link to itself as a url parameter: for base B and course 42 the
                // result is B42?url=B42.
                shareBean.url =  shareBean.url + "?url=" + shareBean .url;
                shareBean.avatar = mCourseNodeBean.getAuthorHead();
            }else{
                // Lesson shares here also use the course name as the title, not the node name used
                // in the group-chat message.
                shareBean.title = mCourseNodeBean.getCourseName();
                shareBean.desc = digest;
                shareBean.avatar = mCourseNodeBean.getAuthorHead();
                shareBean.wxSceneSession = 1;
                // Unlike the group-chat lesson link, this one has no isShare parameter.
                shareBean.url = UrlConstant.URL_CURRICULUM_LIST+"?id="+mCourseNodeBean.getId()+"&coursesId="+mCourseNodeBean.getCourseId() ;
            }
        } else {
            shareBean.title = mShareBean.getTitle();
            shareBean.desc = mShareBean.getContent();
            shareBean.wxSceneSession = 1;
            shareBean.url = mShareBean.getUrl();
            shareBean.avatar = mShareBean.getAvatar();
        }
        SocialShareManager.getInstance().shareWebToWeChatInternal(res, shareBean, mCallback);
    }

    /**
     * 分享到微信朋友
     */
    private void shareToWeChatFriends() {
        Resources res = mContext.getResources();
        WebShareBean shareBean = new WebShareBean();
        if (mShareBean == null) {
            if(mCourseNodeBean==null)return;
            LogCat.e(TAG,isCourse+"-----mCourseNodeBean---------"+mCourseNodeBean.getAuthorHead());
            String digest = mCourseNodeBean.getDigest();
            if(TextUtil.isNotEmpty(mCourseNodeBean.getDigest())&&mCourseNodeBean.getDigest().length()>100){
                digest = mCourseNodeBean.getDigest().substring(0,100);
            }
            if(isCourse){
                shareBean.title = mCourseNodeBean.getCourseName();
                shareBean.desc = digest;
                shareBean.url = UrlConstant.URL_COURSE_MANAGE + mCourseNodeBean.getCourseId();
                shareBean.url =  shareBean.url + "?url=" + shareBean .url;
                shareBean.avatar = mCourseNodeBean.getAuthorHead();
            }else{
                shareBean.title = mCourseNodeBean.getCourseName();
                shareBean.desc = digest;
                shareBean.url = UrlConstant.URL_CURRICULUM_LIST+"?id="+mCourseNodeBean.getId()+"&coursesId="+mCourseNodeBean.getCourseId() ;
                shareBean.avatar = mCourseNodeBean.getAuthorHead();
            }
        } else {
            LogCat.e(TAG,"-----mShareBean---------"+mShareBean.getAvatar());
            shareBean.title = mShareBean.getTitle();
            shareBean.desc = mShareBean.getContent();
            shareBean.url = mShareBean.getUrl();
            shareBean.avatar = mShareBean.getAvatar();
        }
        // Set after both branches so it applies to either content source; 0 is the chat scene.
        shareBean.wxSceneSession = 0;//微信会话
        SocialShareManager.getInstance().shareWebToWeChatInternal(res, shareBean, mCallback);
    }
}
