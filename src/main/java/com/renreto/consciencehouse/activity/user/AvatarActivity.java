/*
 * Screen for viewing and replacing the signed-in user's avatar. onCreate reads the stored user
 * info and loads its avatar URL with Glide. The camera icon in the title bar asks for storage read
 * permission if needed, then opens ChoosePictureActivity for a single croppable picture. The
 * returned file is decoded and uploaded, and the resulting URL is sent as a profile update. Only
 * when that update succeeds is the bitmap shown and the URL saved to UserInfoManager; the bitmap
 * is recycled in onDestroy.
 */
package com.renreto.consciencehouse.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.ChoosePictureActivity;
import com.renreto.consciencehouse.bean.AvatarBean;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.PinchImageView;
import com.renreto.consciencehouse.widget.WToast;

import java.io.File;

import retrofit.callback.YRequestCallback;

public class AvatarActivity extends BaseActivity {

    @Bind(R.id.avatar_iv) PinchImageView avatarIv;

    /**
     * Decoded picked image, held from the picker result until the profile update succeeds and
     * displays it.
     */
    private Bitmap bitmap;
    private UserInfoBean userInfoBean;
    private final int REQUEST_READ_EXTERNAL_STORAGE_CODE = 101;    //权限请求码 - 读取内存卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        setTitle("上传头像");

        // Read once here and used only for the initial avatar; updateInfo re-reads the stored user
        // info before saving.
        userInfoBean = UserInfoManager.getUserInfo();

        initData();
        onClickEvent();
    }

    private void initData() {
        // DiskCacheStrategy.RESULT caches the transformed image, and the default avatar drawable
        // appears if the URL fails to load.
        Glide.with(this).load(userInfoBean.getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.mipmap.user_avatar_img).into(avatarIv);
    }

    private void onClickEvent() {
        setTitleRightImage(getResources().getDrawable(R.mipmap.camera_group_icon), new View.OnClickListener() {
            @Override
            @RequiresApi(api = 23)
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // Permission is checked on every tap; when it is missing, the picker opens later
                // from onRequestPermissionsResult instead of here.
                PermissionsChecker checker = PermissionsChecker.getInstance(HouseApplication.getContext());
                // 没有读内存卡权限，申请读内存卡权限
                if (checker.lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_READ_EXTERNAL_STORAGE_CODE);
                } else {  // 有读内存卡权限，打开图库
                    openChoosePictureActivity();
                }
            }
        });
    }

    /**
     * 打开图库
     */
    private void openChoosePictureActivity() {
        Intent pictureIntent = new Intent(this, ChoosePictureActivity.class);
        pictureIntent.putExtra("is_multiple", false); //是否多选
        pictureIntent.putExtra("is_camera", true);    //拍照功能
        pictureIntent.putExtra("is_crop", true);    //裁剪功能
        startActivityForResult(pictureIntent, 4000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, so the upload runs only when ChoosePictureActivity
        // finishes with result code 4000 and a "file" extra holding the picked image path.
        switch (resultCode) {
            case 4000:  // 选择相册
                String path = data.getStringExtra("file");
                File file = new File(path);
                bitmap = BitmapFactory.decodeFile(file.getPath());
                LoadingDialog.Build(this).setContent("正在上传...").show(true);

                UserInfoImpl.avatar(file, new YRequestCallback<AvatarBean>() {
                    @Override
                    public void onSuccess(AvatarBean avatarBean) {
                        // The upload yields a URL, and the avatar changes through a second call,
                        // updateInfo, which also passes an empty name and gender 0.
                        updateInfo(avatarBean.getUrl(), "", 0);
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        // Failure shows the server message as a toast plus an error dialog; the
                        // avatar view and the stored info stay unchanged.
                        Toast toast = Toast.makeText(AvatarActivity.this, s, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        LoadingDialog.Build(AvatarActivity.this).setContent("上传失败").show(true, false, R.drawable.avatar_update_error);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        LoadingDialog.Build(AvatarActivity.this).setContent("上传失败").show(true, false, R.drawable.avatar_update_error);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap stays null when no picture was returned, so recycling is guarded.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission was requested, so the first grant result decides between opening the
        // picker and showing a hint to enable storage access.
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE_CODE) {
            // 请求被中断时结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openChoosePictureActivity();
            } else {
                WToast.showText(HouseApplication.getContext(), getResources().getString(R.string.open_authorized_write_storage_permission));
            }
        }
    }

    /**
     * 上传图片 - 修改用户信息
     */
    private void updateInfo(final String avatarUrl, final String name, final int gender) {
        //修改用户信息
        UserInfoImpl.updateUserInfo(avatarUrl, name, gender, new YRequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean infoBean) {
                // The view shows the local bitmap rather than reloading the new URL.
                avatarIv.setImageBitmap(bitmap);
                // A fresh copy is read, patched with the new URL and saved, so later reads from
                // UserInfoManager return the new avatar.
                UserInfoBean userInfoBean = UserInfoManager.getUserInfo();
                userInfoBean.setAvatar(avatarUrl);
                UserInfoManager.saveUserInfo(userInfoBean);
                LoadingDialog.Build(AvatarActivity.this).setContent("上传成功").show(true, false, R.mipmap.success_icon);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // On update failure, the old avatar stays displayed and stored.
                WToast.showText(AvatarActivity.this, errMsg, 0);
                LoadingDialog.Build(AvatarActivity.this).setContent("上传失败").show(true, false, R.drawable.avatar_update_error);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.Build(AvatarActivity.this).setContent("上传失败").show(true, false, R.drawable.avatar_update_error);
            }
        });
    }

}
