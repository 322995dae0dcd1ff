/*
 * Shows one course's details. It reads a course id from the launching Intent and requests that
 * course through CourseImpl. On success it fills the cover, title, counts and author line, then
 * renders the course's HTML in a WebView. Once the page finishes, injected script passes every
 * image URL to a ShowPicRelation object registered under NICK and routes image clicks to it.
 * Failures switch the base layout through setDataErrorLayout, and its retry view reruns the same
 * request.
 */
package com.renreto.consciencehouse.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.ShareBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.bean.course.model.SubheadBean;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.ShowPicRelation;
import com.renreto.consciencehouse.widget.dialog.ShareDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import retrofit.callback.YRequestCallback;

public class CourseIntroduceActivity extends BaseActivity{
    @Bind(R.id.iv_course_img)
    ImageView mCourseImg;
    @Bind(R.id.wv_content)
    WebView mWvContent;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.tv_username)
    TextView mUsername;
    @Bind(R.id.tv_total_cout)
    TextView mTotalCout;
    @Bind(R.id.tv_study_cout)
    TextView mStudyCout;
    /**
     * Taken from the "id" extra in onCreate before courseById sends it; null if the extra is
     * absent.
     */
    private String mId;

    /**
     * The name the JavaScript interface is registered under in initWebView; addJs builds its
     * window calls from the same constant, so the two stay matched.
     */
    private static final String NICK = "shy";

    /**
     * Set only by a successful non-null response; initData and initWebView read it and rely on it
     * being present.
     */
    private CourseListBean mCourseListBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_introduce);
        mId = getIntent().getStringExtra("id");
        initView();
        // The views are filled only from the request callback, not during onCreate.
        courseById();
        initListener();
    }

    private void initData() {
        setDataErrorLayout(0);
        // Glide loads the small cover asynchronously and shows default_list if the load fails.
        Glide.with(this).load(mCourseListBean.getCover_small()).error(R.mipmap.default_list).into(mCourseImg);
        setTitle(mCourseListBean.getTitle());
        mTitle.setText(mCourseListBean.getTitle());
        mStudyCout.setText(String.valueOf(mCourseListBean.getStudy_cnt()));
        mTotalCout.setText(String.valueOf(mCourseListBean.getTexts_cnt()));

        // The subhead is a JSON string. Gson returns null for null or empty input, and the check
        // below handles that case.
        SubheadBean subheadBean = new Gson().fromJson(mCourseListBean.getSubhead(), SubheadBean.class);
        if (subheadBean != null) {
            // Example: name X with tag Y shows "X·Y"; an empty tag shows just X.
            mUsername.setText(subheadBean.getName()+(TextUtil.isNotEmpty(subheadBean.getTag())?"·"+subheadBean.getTag():""));
        }
        initWebView();
    }

    private void courseById(){
        CourseImpl.courseById(mId, new YRequestCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean response) {
                // Passes 2 once any answer arrives. A null body leaves the views unfilled.
                setDataErrorLayout(2);
                if(response != null) {
                    mCourseListBean = response;
                    initData();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogCat.e("====courseById====", "=========="+errorMsg);
                // Both failure paths pass 1, so the retry view set up in initListener can rerun
                // the request.
                setDataErrorLayout(1);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                setDataErrorLayout(1);
            }
        });
    }

    private void initListener() {
        // The title bar's right image opens a ShareDialog built from fixed title, text and URL
        // values, not from this course's data.
        setTitleRightImage(getResources().getDrawable(R.mipmap.share_icon_black), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the instrumentation agent before handling it.
                VdsAgent.onClick(this, v);
                new ShareDialog(CourseIntroduceActivity.this,new ShareBean("标题","内容", "https://wwww.baidu.com")).show();
            }
        });
        mAgainLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The retry re-sends the request with the stored mId.
                courseById();
            }
        });
    }

    private void initWebView() {
        // JavaScript must be enabled both for the script that addJs injects and for page calls
        // into the NICK interface.
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // Exposes ShowPicRelation to page script as window.shy, which gives the script its openImg
        // and getImgArray calls.
        mWvContent.addJavascriptInterface(new ShowPicRelation(this), NICK);
        // Wraps the course's HTML fragment in a full page. The page sets a device-width viewport
        // with zoom disabled and a style that stretches every img to full width with proportional
        // height.
        String html = "<!DOCTYPE HTML html>\n"+
                "<head><meta charset=\"utf-8\"/>\n"+
                "<meta name=\"viewport\" content=\"width=device-width, "+
                "initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n"+
                "</head>\n"+
                "<body>\n"+
                "<style> \n"+
                "img{width:100%!important;height:auto!important}\n "+
                "</style>"+
                mCourseListBean.getContent()
                +"</body></html>";

        // With a null base URL the page loads under a blank origin; the string is given as UTF-8
        // HTML.
        mWvContent.loadDataWithBaseURL(null, html, "text/html", "UTF-8",null);
        VdsAgent.loadDataWithBaseURL(mWvContent, null, html, "text/html", "UTF-8", null);
        // Script injection waits for onPageFinished, because the img elements the script walks
        // exist only once the page has loaded.
        mWvContent.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                addJs(view);
                setDataErrorLayout(2);
            }
        });
    }

    /**
     * Runs the script by loading it as a javascript: URL. Example: two images with sources a and b
     * produce getImgArray("a;b;"), with a trailing separator.
     */
    private void addJs(WebView view) {
        // Collects all image URLs and makes each image open through the JS interface on click
        String js = "javascript:(function  pic(){var imgList = \"\";"+
                "var imgs = document.getElementsByTagName(\"img\");"+
                "for(var i=0;i<imgs.length;i++){"+
                    "var img = imgs[i];"+
                    "imgList = imgList + img.src +\";\";"+
                    "img.onclick = function(){"+
                        "window."+NICK+".openImg(this.src);"+
                    "}"+
                "}"+
                "window."+NICK+".getImgArray(imgList);"+
                "})()";
        view.loadUrl(js);
        VdsAgent.loadUrl(view, js);
    }

    /**
     * Entry point for callers; the "id" extra set here is what onCreate reads into mId.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, CourseIntroduceActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void initView() {
    }
}
