/*
 * Shows the signed-in user's name, avatar, a QR code and follower counts in a dialog. onCreate
 * calls initView, which reads the locally stored user once. It then calls initData, which shows
 * zero counts and replaces them when the network request succeeds. The annotated fields are still
 * assigned directly by findViewById in initView.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.SquareUserInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.QRCodeUtil;
import com.renreto.consciencehouse.widget.CircleImageView;

import retrofit.callback.YRequestCallback;

public class MyQRCodeDialog extends Dialog {

    private Context mContext;

    public MyQRCodeDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_qrcode);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
        initData();
    }

    TextView nameTv;
    @Bind(R.id.tv_useinfo)
    TextView  useinfo;
    @Bind(R.id.qrcode_my_qrcode_iv)
    ImageView qrcodeIv;
    @Bind(R.id.qrcode_my_avatar_iv)
    CircleImageView avatarIv;

    private void initView() {
        nameTv = (TextView) findViewById(R.id.tv_username);
        useinfo = (TextView) findViewById(R.id.tv_useinfo);
        qrcodeIv = (ImageView) findViewById(R.id.qrcode_my_qrcode_iv);
        avatarIv = (CircleImageView) findViewById(R.id.qrcode_my_avatar_iv);
        UserInfoBean userInfo = UserInfoManager.getUserInfo();
        // With no stored user, the name, avatar and QR code stay empty, but initData still runs.
        if (userInfo != null) {
            nameTv.setText(UserInfoBean.getUserName(userInfo));
            Glide.with(mContext).load(userInfo.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.mipmap.user_avatar_img)
                    .into(avatarIv);

            // The share URL gets cid and cName appended, with the name passed through Uri.encode
            // so spaces or ampersands don't break the query; the bitmap is requested at 500 in the
            // text colour.
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(UrlConstant.URL_QC_SHARE +
                            "&cid=" + UserInfoManager.getUserID() + "&cName=" + Uri.encode(UserInfoManager.getUserInfo().getName()),
                    500, null, ContextCompat.getColor(mContext, R.color.one_text_color_black));

            qrcodeIv.setImageBitmap(bitmap);
        }
    }

    private void initData() {
        // Shows zeros until the request returns, and keeps them if it fails.
        useinfo.setText(mContext.getString(R.string.use_qc_user_info, "0", "0"));

        UserInfoImpl.getUserInformation(new YRequestCallback<SquareUserInfoBean>() {
            @Override
            public void onSuccess(SquareUserInfoBean userInfo) {
                if (userInfo != null) {
                    // The first format argument is getFollowersMy and the second is
                    // getMyFollowers.
                    useinfo.setText(mContext.getString(R.string.use_qc_user_info, String.valueOf(userInfo.getFollowersMy()), String.valueOf(userInfo.getMyFollowers())));
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Errors are only printed and onFailed does nothing, so the zero counts remain.
                throwable.printStackTrace();
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }
}
