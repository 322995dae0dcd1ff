/*
 * Shows a dialog anchored to the bottom of the screen with a QR code image and an open-WeChat
 * button. onCreate inflates the layout, then initView encodes a constant string into a bitmap
 * drawn in the theme's black text color and wires the button.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.utils.QRCodeUtil;
import com.renreto.consciencehouse.widget.SelectableRoundedImageView;
import com.renreto.consciencehouse.widget.WToast;

/**
 * Intro: 分享二维码
 */

public class ShareRCCodeDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean bool);
    }

    private SelectableRoundedImageView mQrcode;
    private Context mContext;

    public ShareRCCodeDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_qrcode);
        // initView must run after setContentView, since it looks up views in that layout.
        initView();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        mQrcode = (SelectableRoundedImageView) findViewById(R.id.iv_qrcode);
        // The encoded text is a constant, so the same code appears every time the dialog is shown;
        // 500 is passed to QRCodeUtil as the size argument.
        Bitmap bit = QRCodeUtil.createQRCodeBitmap("adskjfhsodfoiasjiofjiowqjoiejfiowqjefsdkfjksadhfjweioqfioweofnwqehfqwhefuwbuifbsjdkbfjkwifhwebu",
                500, null, ContextCompat.getColor(getContext(), R.color.one_text_color_black));
        mQrcode.setImageBitmap(bit);
        findViewById(R.id.tv_open_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
             VdsAgent.onClick(this, v);
             // The button only shows a toast; no other app is launched here.
             WToast.showText(getContext(),"打开微信");
            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only forwards the click to VdsAgent; no action follows.
        VdsAgent.onClick(this, v);
    }
}
