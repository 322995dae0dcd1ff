/*
 * Shows a phone number passed in by the caller and lets the user confirm it, switch to another
 * login screen, or open the operator agreement or the user agreement page. Confirming sets
 * RESULT_OK and closes the screen, so the answer reaches whoever started it for a result.
 * Switching closes this screen and opens LoginActivity. The switch button is disabled until a
 * Handler message posted one second later turns it back on.
 */
package com.renreto.consciencehouse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.Eyes;

public class ChinaTelecomActivity extends BaseActivity {

    @Bind(R.id.china_tel__back_iv)
    ImageView backIv;
    @Bind(R.id.china_tel_mobile_tv)
    TextView mobileTv;
    @Bind(R.id.china_tel_login_tv)
    TextView loginTv;
    @Bind(R.id.china_tel_change_tv)
    TextView changeTv;
    @Bind(R.id.china_tel_operator_tv)
    TextView operatorTv;
    @Bind(R.id.china_tel_agreement_tv)
    TextView agreementTv;

    /**
     * Holds the "mobile" extra. It becomes null when the intent lacks that extra, and
     * TextView.setText then shows empty text.
     */
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitleType(NOT_TITLE_LAYOUT);
        setContentView(R.layout.activity_china_telecom);
        Eyes.translucentStatusBar(this, true);
        if (getIntent() != null) {
            mobile = getIntent().getStringExtra("mobile");
        }
        mobileTv.setText(mobile);
        initEvent();
    }

    private void initEvent() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A caller that used startActivityForResult sees RESULT_OK only on this path. The
                // back button finishes without setting a result.
                setResult(RESULT_OK);
                finish();
            }
        });
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps until the delayed message below re-enables the button.
                changeTv.setClickable(false);
                finish();
                openActivity(LoginActivity.class);
                // The what value 100 is not checked by the handler. Any message re-enables the
                // switch button.
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        });
        operatorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the two-argument overload, which sends FragmentType 5, so the page loads
                // through FillFragmentActivity's default web branch.
                FillFragmentActivity.startActivity(ChinaTelecomActivity.this, "https://e.189.cn/sdk/agreement/content.do?type=main&hidetop=true");
            }
        });
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a title other than "隐私条款", the title overload picks LOGIN_AGREE_TYPE.
                // FillFragmentActivity then loads URL_LOGIN_AGREE from its own constant rather
                // than the url extra.
                FillFragmentActivity.startActivity(ChinaTelecomActivity.this, "用户协议", UrlConstant.URL_LOGIN_AGREE);
            }
        });
    }

    /**
     * Bound to the main thread's looper because the activity creates it. Its only job is to
     * restore clickability after the one-second delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changeTv.setClickable(true);
        }
    };
}
