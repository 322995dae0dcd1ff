/*
 * Shows the stored user's avatar and a QR code image on a screen titled for recommending to
 * friends. Everything is filled once in onCreate through initData, and neither image is set when
 * no user is stored.
 */
package com.renreto.consciencehouse.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.utils.QRCodeUtil;
import com.renreto.consciencehouse.widget.CircleImageView;

public class QRcodeActivity extends BaseActivity {
    @Bind(R.id.qrcode_my_qrcode_iv)
    ImageView qrcodeIv;
    @Bind(R.id.qrcode_my_avatar_iv)
    CircleImageView avatarIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        setTitle("推荐给好友");
        initData();
    }

    private void initData() {
        UserInfoBean userInfoBean = UserInfoManager.getUserInfo();
        if (userInfoBean != null) {
            // When the load fails, Glide falls back to the default avatar image. It caches the
            // transformed result on disk.
            Glide.with(this).load(userInfoBean.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.mipmap.user_avatar_img)
                    .into(avatarIv);

            // The encoded content here is a fixed string rather than anything taken from the user,
            // so every user sees the same code.
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap("adskjfhsodfoiasjiofjiowqjoiejfiowqjefsdkfjksadhfjweioqfioweofnwqehfqwhefuwbuifbsjdkbfjkwifhwebu", 500,
                    null, ContextCompat.getColor(getApplicationContext(), R.color.one_text_color_black));
            qrcodeIv.setImageBitmap(bitmap);
        }
    }
}
