/*
 * Shows a study group's QR code card and lets the user forward, share or save it. onCreate reads
 * the group's yxTid from the intent, and queryGruopInfo fetches the group info asynchronously. On
 * a non-null result it stores the bean and builds the member list, and initData fills in the name,
 * builds the share link, renders it as a QR code and combines member avatars into the group
 * picture. itemClick then uses the stored bean and link to send an invite to a recent contact,
 * share to WeChat, or save the rendered card, with saving gated by the storage permission flow.
 * Until such a result arrives, the invite and share taps do nothing.
 */
package com.renreto.consciencehouse.activity.message;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.FileUtils;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.utils.QRCodeUtil;
import com.renreto.consciencehouse.utils.wechat.SocialShareManager;
import com.renreto.consciencehouse.utils.wechat.WebShareBean;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.WToast;

import java.io.IOException;
import java.util.ArrayList;

import retrofit.callback.YRequestCallback;

public class GroupQRCodeActivity extends BaseActivity {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * storage request.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 102;
    /**
     * Compared with the group type from the server, not with the status extra: type 1 gets the
     * leader suffix and an untruncated name.
     */
    public static final int GROUP_QRCODE = 1;
    public static final int INVITE_GOOD_FRIENDS = 2;

    /**
     * Filled from the "status" extra, which defaults to 1 when the caller omitted it.
     */
    private int status = 0;
    private String yxTid;
    /**
     * Rebuilt on each successful query, with the leader first and then any members from the server
     * list.
     */
    private ArrayList<GroupMemberBean> mDatas = new ArrayList<>();

    @Bind(R.id.tv_group_name)
    TextView mGroupName;
    @Bind(R.id.tv_mobile_address_book)
    TextView mMobileAddressBook;
    @Bind(R.id.tv_label)
    TextView mLabel;
    @Bind(R.id.iv_group_qrcode)
    ImageView mGroupQrcode;
    @Bind(R.id.iv_group_pic)
    CircleImageView mGroupPic;
    @Bind(R.id.rl_qrcode)
    RelativeLayout mqrcodeWrapper;

    private int mGroupType;
    /**
     * Stays null until a query returns a non-null bean, and the invite and share handlers return
     * early while it is null.
     */
    private StudyGroupInfoBean mStudyGroupInfoBean;
    /**
     * Set in initData right after the bean is stored, so whenever the bean is non-null this holds
     * the link encoded in the QR code.
     */
    private String shareUrl;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        status = getIntent().getIntExtra("status", 1);
        yxTid = getIntent().getStringExtra("yxTid");
        initTitle();
        initView();
        // The query completes later, so right after onCreate the name, QR code and group picture
        // are still empty.
        queryGruopInfo();
        initListener();
    }

    /**
     * page entrance.
     */
    public static void startActivity(Context context, int status, String yxTid) {
        // Both values travel as extras that onCreate reads back under the same keys, and yxTid
        // identifies the group for the info query, the share link and the avatar lookup.
        Intent intent = new Intent(context, GroupQRCodeActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("yxTid", yxTid);
        context.startActivity(intent);
    }

    private void initTitle() {
        setTitle(R.string.group_QRCode_card);
        mLabel.setText("扫码加入小组");
    }

    private void initView() {

    }

    /**
     * Declares API 23 because the requestPermissions call used for saving is an Activity method
     * from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick({R.id.tv_mobile_address_book, R.id.tv_wx_friends, R.id.tv_circle_friends,
            R.id.tv_save_camera,R.id.group_qrcode_friend_pr_group_tv})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mobile_address_book:
                openActivity(AddBookFriendsActivity.class);
                break;
            case R.id.group_qrcode_friend_pr_group_tv:

                // The invite text needs the group name from the bean, so the tap is ignored until
                // the query has succeeded.
                if (mStudyGroupInfoBean == null) {
                    break;
                }
                // Hands RecentContactActivity a MsgExt that carries the group id, the current
                // user's id and an invite text built from the user's and the group's names, and
                // 995 is passed through unchanged.
                RecentContactActivity.startActivity(this,
                        new MsgExt(
                                yxTid,
                                UserInfoManager.getUserID(),
                                "[链接]我是"+UserInfoManager.getUserInfo().getName()+
                                        ",想邀请您一起加入"+mStudyGroupInfoBean.getGroupName()+
                                        ",共同学习。",
                                "",1
                        )
                        , 995);

                break;
            case R.id.tv_wx_friends://微信好友
                shareWx(true);
                break;
            case R.id.tv_circle_friends://微信朋友圈
                shareWx(false);
                break;
            case R.id.tv_save_camera://保存到相册
                // Without the write permission it requests it, and onRequestPermissionsResult
                // resumes saving if granted; with it, saving runs at once.
                if (PermissionsChecker.getInstance(HouseApplication.getContext())
                        .lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
                } else {
                    saveCamera();
                }
                break;
        }
    }

    private void saveCamera() {
        try {
            // Captures the wrapper layout as drawn, and an IOException from writing shows the
            // failure toast instead of the success one.
            FileUtils.saveFile(viewConversionBitmap(mqrcodeWrapper));
            WToast.showText(GroupQRCodeActivity.this, "已保存至相册");
        } catch (IOException e) {
            e.printStackTrace();
            WToast.showText(GroupQRCodeActivity.this, "保存失败");
        }
    }

    /**
     * Draws a view into a new bitmap of its current size. The view must already be laid out,
     * because Bitmap.createBitmap throws on a width or height of 0. A 600x800 wrapper gives a
     * 600x800 ARGB_8888 bitmap, 600*800*4 = 1,920,000 bytes.
     */
    public Bitmap viewConversionBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        // The view is laid out at the origin with its own size first, so the drawing onto the
        // white canvas starts at the bitmap's top-left corner.
        v.draw(c);

        return bmp;
    }


    private void queryGruopInfo() {
        // State 0 is set before the request, and the callbacks switch it to 2 on success and to 1
        // on failure or exception.
        setDataErrorLayout(0);
        FriendsImpl.queryStudyGroupInfo(yxTid, new YRequestCallback<StudyGroupInfoBean>() {
            @Override
            public void onSuccess(StudyGroupInfoBean studyGroupInfoBean) {
                setDataErrorLayout(2);
                // A null result still sets state 2 but leaves the bean null, so the invite and
                // share taps stay inert.
                if (studyGroupInfoBean != null) {
                    mStudyGroupInfoBean = studyGroupInfoBean;
                    mGroupType = studyGroupInfoBean.getGroupType();
                    // Clearing first keeps a repeated query from duplicating members.
                    mDatas.clear();
                    // With group type 1, a leader named A becomes "A(组长)", and any other type
                    // keeps the name unchanged.
                    GroupMemberBean leader = new GroupMemberBean(
                            studyGroupInfoBean.getGroupLeaderAvatar()
                            , studyGroupInfoBean.getGroupLeaderId()
                            , studyGroupInfoBean.getGroupLeaderName() + (mGroupType == GROUP_QRCODE ? "(组长)" : "")
                    );
                    mDatas.add(leader);
                    // When the server sends no member list, mDatas holds only the leader.
                    if (studyGroupInfoBean.getGroupMemberInfoList() != null) {
                        mDatas.addAll(studyGroupInfoBean.getGroupMemberInfoList());
                    }
                    initData();
                }

            }

            @Override
            public void onFailed(int i, String s) {
                // On failure the server's message is shown as a toast.
                WToast.showText(HouseApplication.getContext(), s);
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                setDataErrorLayout(1);
            }
        });
    }

    private void shareWx(boolean wxFriends) {
        if (mStudyGroupInfoBean == null) {
            return;
        }
        WebShareBean webShareBean = new WebShareBean();
        Resources resources = getResources();
        webShareBean.title = "[链接]我是"
                + UserInfoManager.getUserInfo().getName()
                + ",想邀请您一起加入"
                + mStudyGroupInfoBean.getGroupName()
                + ",共同学习。";
        webShareBean.desc = "四合院是以阳明心学为切入点，以中华文化为源泉，以四部曲为精髓，以心灵建设为宗旨，以企业家为主体，以家庭建设为平台的公益文化促进的平台";
        // The friends button passes true and yields 0, and the moments button passes false and
        // yields 1.
        webShareBean.wxSceneSession = wxFriends ? 0 : 1;
        webShareBean.url = shareUrl;
        SocialShareManager.getInstance().shareWebToWeChatInternal(resources, webShareBean, null);
    }

    private void initData() {
        // Type 1 always shows the full name. Other types cut names longer than 12 characters, so a
        // 15-character name shows its first 12 plus "...", while a 12-character name is unchanged.
        mGroupName.setText(mGroupType == GROUP_QRCODE || mStudyGroupInfoBean.getGroupName().length() <= 12
                ? mStudyGroupInfoBean.getGroupName() : mStudyGroupInfoBean.getGroupName().substring(0,12)+"...");
        // The appended parameters begin with "&", so they follow whatever query the base URL
        // already has, and the user name is URL-encoded so spaces and other special characters
        // stay inside its parameter.
        shareUrl = UrlConstant.URL_QC_SHARE + "&cid=" + UserInfoManager.getUserID() + "&gid=" + yxTid+"&cName="+Uri.encode(UserInfoManager.getUserInfo().getName());
        // The QR code encodes shareUrl itself, so scanning it yields the same link that the WeChat
        // share sends, and 500 is the size passed to QRCodeUtil.
        bitmap = QRCodeUtil.createQRCodeBitmap(shareUrl, 500, null, ContextCompat.getColor(getApplicationContext(), R.color.one_text_color_black));
        mGroupQrcode.setImageBitmap(bitmap);

        // Avatars arrive through a callback, and CombineBitmap composes them in
        // DingLayoutManager's arrangement at size 52 with gap 1 into mGroupPic, using the default
        // head as placeholder.
        IMManager.getGroupMembersAvatar(yxTid, new IMManager.CallbackGroupMembersAvatar() {
            @Override
            public void onAvatars(String[] avatars) {
                CombineBitmap.init(GroupQRCodeActivity.this)
                        .setLayoutManager(new DingLayoutManager())
                        .setSize(52)
                        .setGap(1)
                        .setPlaceholder(R.mipmap.ic_default_head)
                        .setUrls(avatars)
                        .setImageView(mGroupPic)
                        .build();
            }
        });
    }

    private void initListener() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            // Only the first result is checked because one permission was requested, and an empty
            // array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveCamera();
            } else {
                WToast.showText(HouseApplication.getContext(),
                        getResources().getString(R.string.open_authorized_write_storage_permission));
            }
        }
    }
}
