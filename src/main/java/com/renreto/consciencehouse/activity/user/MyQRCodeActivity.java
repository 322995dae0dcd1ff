/*
 * Shows the signed-in user's name, avatar, follower counts and a QR code that encodes a share
 * link. From this screen the user can share that link to WeChat, save the code image, or open the
 * scanner. onCreate sets the layout and colours, then initData reads the stored user, builds
 * shareUrl and the bitmap from it and starts the follower-count request, and onClickEvent adds the
 * title-bar scan button. The share and save actions read those two fields later, so they only hold
 * values when a stored user was found. Camera and storage permission requests come back through
 * onRequestPermissionsResult, which resumes the scan or the save once the permission is granted.
 */
package com.renreto.consciencehouse.activity.user;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.ScanActivity;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.SquareUserInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.FileUtils;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.utils.QRCodeUtil;
import com.renreto.consciencehouse.utils.wechat.SocialShareManager;
import com.renreto.consciencehouse.utils.wechat.WebShareBean;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.WToast;

import java.io.IOException;

import retrofit.callback.YRequestCallback;

public class MyQRCodeActivity extends BaseActivity {
    @Bind(R.id.qrcode_my_qrcode_iv)
    ImageView qrcodeIv;
    @Bind(R.id.tv_username)
    TextView nameTv;

    @Bind(R.id.qrcode_my_avatar_iv)
    CircleImageView avatarIv;
    @Bind(R.id.tv_useinfo)
    TextView useinfo;
    /**
     * Cached from UserInfoManager in initData and read again by shareWx for the name in the share
     * title. It is null when no user is stored.
     */
    private UserInfoBean userInfoBean;

    /**
     * Request codes that tell the camera result apart from the storage result in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CAMERA_CODE = 100;
    public final static int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 102;
    /**
     * shareUrl and bitmap are set together in initData, and only when a stored user exists. Until
     * then both stay null.
     */
    private String shareUrl;
    private Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        setTitle("我的二维码");
        mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.gray_background_color));
        Eyes.setStatusBarColor(this,getResources().getColor(R.color.color_777777));
        setStatusBarColor(R.color.gray_background_color);
        // initData writes into the bound views, so it runs after the layout has been set.
        initData();
        onClickEvent();
    }



    private void onClickEvent() {
        // The title bar's right icon opens the scanner. When the camera permission is missing it
        // asks for the permission instead, and onRequestPermissionsResult opens the scanner once
        // it is granted.
        setTitleRightImage(getResources().getDrawable(R.mipmap.saoyisao_icon), new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PermissionsChecker mPermissionsChecker = PermissionsChecker.getInstance(HouseApplication.getContext());
                // 缺少权限时, 进入权限配置页面
                if (mPermissionsChecker.lacksPermission(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                }else {
                    openActivity(ScanActivity.class);
                }
            }
        });
    }



    /**
     * One handler serves all four bound click targets and dispatches on the view id. The avatar id
     * has no case, so a tap on the avatar does nothing here.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick({R.id.tv_wx_friends,R.id.tv_circle_friends,R.id.tv_save_camera,R.id.qrcode_my_avatar_iv})
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_friends://微信好友
                shareWx(true);
                break;
            case R.id.tv_circle_friends://微信朋友圈
                shareWx(false);
                break;
            // Saving needs write access to storage. Without it the permission is requested, and
            // saveCamera runs later from onRequestPermissionsResult when it is granted.
            case R.id.tv_save_camera://保存
                PermissionsChecker mPermissionsChecker = PermissionsChecker.getInstance(HouseApplication.getContext());
                if (mPermissionsChecker.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
                }else {
                    saveCamera();
                }
                break;
        }

    }
    /**
     * 微信分享
     * @param isWxFriend
     */
    private void shareWx(boolean isWxFriend) {
        Resources res = getResources();
        WebShareBean webBean = new WebShareBean();
        webBean.title = "我是"+UserInfoBean.getUserName(userInfoBean) +"，正在学习中华文化，想邀请您一起学习";
        webBean.desc = "四合院是以阳明心学为切入点，以中华文化为源泉，以四部曲为精髓，以心灵建设为宗旨，以企业家为主体，以家庭建设为平台的公益文化促进的平台";
        // 0: 微信会话, 1: 朋友圈
        webBean.wxSceneSession = isWxFriend ? 0 : 1;
        // This is the same link encoded in the QR bitmap, so scanning the code and opening the
        // shared link lead to the same place. It is null if no user was stored.
        webBean.url = shareUrl;
        SocialShareManager.getInstance().shareWebToWeChatInternal(res, webBean, null);
    }

    /**
     * 保存到相册
     */
    private void saveCamera(){
        // Writes the cached QR bitmap rather than a fresh render. An IOException from
        // FileUtils.saveFile becomes a failure toast instead of being passed up.
        try {
            FileUtils.saveFile(bitmap);
            WToast.showText(this, "已保存至相册");
            } catch (IOException e) {
            e.printStackTrace();
            WToast.showText(this, "保存失败");
        }

    }

    private void initData() {

        userInfoBean = UserInfoManager.getUserInfo();
        if (userInfoBean != null) {
            //设置用户名
            nameTv.setText(UserInfoBean.getUserName(userInfoBean));
            Glide.with(this).load(userInfoBean.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.mipmap.user_avatar_img)
                    .into(avatarIv);

            // The user id is appended as cid and the user's name as cName. Uri.encode
            // percent-escapes the name so spaces or Chinese characters keep the query intact; for
            // example, a space becomes %20.
            shareUrl = UrlConstant.URL_QC_SHARE+"&cid="+UserInfoManager.getUserID()+"&cName="+ Uri.encode(UserInfoManager.getUserInfo().getName());
            LogCat.e(TAG,"shareUrl--"+shareUrl);
            // Renders the link with QRCodeUtil in the one_text_color_black colour. The same bitmap
            // is kept in the field so saveCamera can save exactly what is shown.
            bitmap = QRCodeUtil.createQRCodeBitmap(shareUrl, 500,
                    null, ContextCompat.getColor(getApplicationContext(), R.color.one_text_color_black));
            qrcodeIv.setImageBitmap(bitmap);
        }
        // Follower counts are requested every time, even when no user is stored. On success the
        // two counts fill use_qc_user_info in the order getFollowersMy, then getMyFollowers. A
        // failure or an exception shows both counts as 0, and a null success result leaves the
        // text unchanged.
        UserInfoImpl.getUserInformation(new YRequestCallback<SquareUserInfoBean>() {
            @Override
            public void onSuccess(SquareUserInfoBean data) {
                if (data!=null)
                    useinfo.setText(getString(R.string.use_qc_user_info,String.valueOf(data.getFollowersMy())
                            ,String.valueOf(data.getMyFollowers())));
            }

            @Override
            public void onFailed(int error, String msg) {
                useinfo.setText(getString(R.string.use_qc_user_info,"0"
                        ,"0"));            }

            @Override
            public void onException(Throwable throwable) {
                useinfo.setText(getString(R.string.use_qc_user_info,"0"
                        ,"0"));
            }
        });
    }

    /**
     * Resumes the action whose permission was requested. If the first result is a grant, it opens
     * the scanner or saves the image. An empty grantResults array counts as a denial and shows a
     * toast asking the user to allow the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_CAMERA_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openActivity(ScanActivity.class);
                else WToast.showText(HouseApplication.getContext(),
                        getResources().getString(R.string.open_authorized_camera_permission));
                break;
            case REQUEST_WRITE_EXTERNAL_STORAGE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveCamera();
                else WToast.showText(HouseApplication.getContext(),
                        getResources().getString(R.string.open_authorized_write_storage_permission));
                break;
        }
    }

}
