/*
 * Shows the detail page for one content item. onCreate reads a RecommendBean and/or a
 * ContentDetailsBean from the intent and records the visit. getData then either fetches details or
 * reuses the passed bean. initView picks one of two layouts: an article with a cover image and
 * HTML body (content type 1), or a media layout with a player and either a tabbed pager of chat
 * and intro fragments or a plain description. The player follows the activity lifecycle, except
 * that leaving while playing can hand playback to a floating window. isBack marks that handoff, so
 * onStop and onDestroy leave the player running.
 */
package com.renreto.consciencehouse.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.LiveContentViewPagerAdapter;
import com.renreto.consciencehouse.bean.AvatarBean;
import com.renreto.consciencehouse.bean.ChatRoom;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.fragment.AdminChatRoomFragment;
import com.renreto.consciencehouse.fragment.LiveIntroduceFragment;
import com.renreto.consciencehouse.fragment.StudentChatRoomFragment;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.VeDate;
import com.renreto.consciencehouse.view.VideoRelativeLayout;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.renreto.consciencehouse.widget.tabLayout.XTabLayout;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

/**
 * The activity implements OnClickListener itself; onClick dispatches by view id for the retry view
 * and the back button of the base layout.
 */
public class ContentDetailsActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.text_contect_view)
    ScrollView mContectView;
    @Bind(R.id.media_type_view)
    LinearLayout mMediaView;
    @Bind(R.id.text_contect_img)
    ImageView mCoverImg;
    @Bind(R.id.media_title_tx)
    TextView mMediaTitleTx;
    @Bind(R.id.media_at_tx)
    TextView mMediaAtTx;
    @Bind(R.id.media_at_tag)
    TextView mMediaAtTag;
    @Bind(R.id.media_webview)
    WebView mMediaWebview;
    @Bind(R.id.media_tx)
    TextView mMediaContentTx;
    @Bind(R.id.video_relativelayout)
    VideoRelativeLayout mIjkVideoView;
    @Bind(R.id.content_title_tx)
    TextView mContentTitleTx;
    @Bind(R.id.content_at_tx)
    TextView mContentAtTx;
    @Bind(R.id.content_webview)
    WebView mWebView;
    @Bind(R.id.content_browse_tx)
    TextView mContentBrowseTx;
    @Bind(R.id.content_position_tx)
    TextView mContentPositionTx;
    @Bind(R.id.ll_live_tag)
    LinearLayout mContentLive;
    @Bind(R.id.v_live_tag_status)
    View mLiveTagStatus;
    @Bind(R.id.tv_live_text)
    TextView mLiveText;

    @Bind(R.id.tv_view_number)
    TextView mViewNunber;

    @Bind(R.id.live_content_pager)
    ViewPager mContentPager;
    @Bind(R.id.live_content_tab)
    XTabLayout mContentTab;
    @Bind(R.id.view_live_card)
    ViewGroup mLiveCardContainer;
    @Bind(R.id.view_live_introduce)
    ViewGroup mLiveIntroduceContainer;

    /**
     * Holds the details being shown; set either from the intent or by initView, and read by the
     * back handling and showFloatWindow.
     */
    private ContentDetailsBean mContentDetailsBean;
    /**
     * The item the page was opened for; its play list id and type drive the fetch, the visit
     * record and refreshContentDetails.
     */
    private RecommendBean mRecommendBean;

    private boolean isFullPlay;
    /**
     * Set true by showFloatWindow once playback has moved to the floating window, and reset in
     * onStart. Public so other code can read or set it.
     */
    public boolean isBack;
    /**
     * When true, onStart does not restart a paused player, because the page was entered from the
     * floating window.
     */
    private boolean isFloatIn;

    /**
     * The title type is set before super.onCreate, which needs it to build the base layout. Extras
     * must be read before recordBrowsing and getData, which both depend on the beans.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setBaseTitleType(ONLE_BACK_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_details_layout);
        bindExtra();
        recordBrowsing();
        getData(false);
    }

    /**
     * finish() only schedules closing, so onCreate still goes on; with both beans null, getData
     * ends in initView(null) and shows the error layout.
     */
    private void bindExtra() {
        if (getIntent().getExtras() != null) {
            isFullPlay = getIntent().getBooleanExtra("isFullPlay", false);
            // A missing or wrongly typed extra is swallowed here and leaves the field null; the
            // check below then decides whether the page can proceed.
            try {
                mRecommendBean = (RecommendBean) getIntent().getExtras().getSerializable("RecommendBean");
            } catch (Exception e) {
            }
            isFloatIn = getIntent().getExtras().getBoolean("isFloatIn");
            try {
                mContentDetailsBean = (ContentDetailsBean) getIntent().getExtras().getSerializable("ContentDetailsBean");
            } catch (Exception e) {
            }
            if(mRecommendBean==null&&mContentDetailsBean==null){
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * Only a RecommendBean triggers a visit record, and only for type 1 or type 2 items; the
     * result callbacks ignore every outcome.
     */
    private void recordBrowsing() {
        if (mRecommendBean == null) return;
        if (mRecommendBean.getType() == 1) {
            Contentlmpl.multifunction(mRecommendBean.getPlayListId(), 2, 3, new YRequestCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                }

                @Override
                public void onException(Throwable e) {
                }
            });
        } else if (mRecommendBean.getType() == 2) {
            // Type 2 items with detailType 1 are not recorded.
            if (mRecommendBean.getDetailType() != 1) {
                Contentlmpl.multifunction(mRecommendBean.getPlayListId(), 1, 3, new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                });
            }
        }
    }

    /**
     * Fetches details while no bean is held, or on a play error, if a RecommendBean exists. Otherwise the held
     * bean goes to initView, and a null bean shows the error layout. With isPlayError true, a
     * fetched result goes only to the player instead of rebuilding the view. A failure hands the
     * player null.
     */
    private void getData(final boolean isPlayError) {
        setDataErrorLayout(0);
        // initView stores the bean, so after one successful load any later getData(false) call
        // takes the else branch and rebuilds the view from the stored bean. getData(true) refetches.
        if ((mContentDetailsBean == null || isPlayError) && mRecommendBean != null) {
            Contentlmpl.getContentDetails(mRecommendBean.getPlayListId(), mRecommendBean.getType(), new YRequestCallback<ContentDetailsBean>() {
                @Override
                public void onSuccess(ContentDetailsBean contentDetailsBean) {
                    if(contentDetailsBean!=null){
                        LogCat.e(TAG,isPlayError+"---VeDate---"+(VeDate.strToDateLong(contentDetailsBean.getServerNowTime())-VeDate.strToDateLong(contentDetailsBean.getStartTime())));
                        // The item counts as not started when there is no start time, or when
                        // server time minus start time is negative. Example: start 10:00 and
                        // server now 09:58 gives a negative difference, so notStart is true and
                        // initPlayerView shows only the cover.
                        if(TextUtil.isEmpty(contentDetailsBean.getStartTime()))
                            contentDetailsBean.setNotStart(true);
                        else
                            contentDetailsBean.setNotStart((VeDate.strToDateLong(contentDetailsBean.getServerNowTime())-VeDate.strToDateLong(contentDetailsBean.getStartTime())<0));
                    }

                    // On a play error the fresh bean, or null, goes straight to the player, and
                    // the page layout and mContentDetailsBean stay as they were.
                    if (isPlayError)
                        mIjkVideoView.updateContentDetailsBean(contentDetailsBean);
                    else
                        initView(contentDetailsBean);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    if (isPlayError)
                        mIjkVideoView.updateContentDetailsBean(null);
                    else
                        initView(null);
                }

                @Override
                public void onException(Throwable e) {
                    if (isPlayError)
                        mIjkVideoView.updateContentDetailsBean(null);
                    else
                        initView(null);
                }
            });
        } else {
            initView(mContentDetailsBean);
        }
    }

    /**
     * Derives the bean's type from the RecommendBean: type 1 gives 2; type 2 gives 1, or 0 when
     * detailType is 1; anything else gives 0. The parameter shadows the field of the same name.
     */
    private void refreshContentDetails(RecommendBean mRecommendBean) {
        if(mContentDetailsBean==null||mRecommendBean==null) return;
        if (mRecommendBean.getType() == 1) {
            mContentDetailsBean.setType(2);
        } else if (mRecommendBean.getType() == 2) {
            if (mRecommendBean.getDetailType() != 1) {
                mContentDetailsBean.setType(1);
            } else {
                mContentDetailsBean.setType(0);
            }
        } else {
            mContentDetailsBean.setType(0);
        }
    }

    /**
     * Stores the bean before the null check, so a failed load clears any earlier details, and the
     * next getData(false) fetches again.
     */
    private void initView(ContentDetailsBean contentDetailsBean) {
        mContentDetailsBean = contentDetailsBean;
        if (contentDetailsBean == null) {
            markErrorView();
            return;
        }
        refreshContentDetails(mRecommendBean);
        // setDataErrorLayout is called with 0 while loading, 1 by markErrorView and 2 here once
        // data is available.
        setDataErrorLayout(2);
        //判断视图界面显示状态

        int CONTENT_TYPE = contentDetailsBean.getContentType();
        LogCat.d(TAG, "----CONTENT_TYPE------" + CONTENT_TYPE);

        // Content type 1 is the article layout; every other type uses the media layout and the
        // player.
        if (CONTENT_TYPE == 1) {
            initTuWenView(contentDetailsBean);
        } else {
            setBaseBackImg(R.mipmap.back_white);
            ChatRoom customerChatRoom = contentDetailsBean.getCustomerChatRoom();
            // The tabbed chat layout is used only when a customer chat room exists with roomStatus
            // 1; otherwise the introduction layout is shown.
            if(customerChatRoom!=null&&customerChatRoom.getRoomStatus()==1){
                initChatRoomView(mContentDetailsBean);
            }else {
                initNonChatRoomView(mContentDetailsBean);

            }

        }
    }

    /**
     * View.setOnScrollChangeListener exists only from API 23, so it is set only on those versions.
     * The annotation silences the lint check.
     */
    @TargetApi(23)
    private void initTuWenView(ContentDetailsBean contentDetailsBean) {
        mContectView.setVisibility(View.VISIBLE);
        mIjkVideoView.setVisibility(View.GONE);

        // With a cover image the plain back title is used, and the scroll listener moves
        // mBaseDataView; without a cover the top back title is used and the image is hidden.
        if (!TextUtil.isEmpty(contentDetailsBean.getCoverUrl())) {
            resetTitleType(ONLE_BACK_TITLE_LAYOUT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            mContectView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBaseDataView.getLayoutParams();
                    // scrollY is the new vertical scroll offset. Past 160 px the base data view is
                    // pushed down 44 dp to sit below the title bar, e.g. 132 px at density 3.0. At
                    // 160 px or less the margin returns to 0.
                    if (scrollY > 160) {
                        layoutParams.topMargin = DevicesUtil.dip2px(ContentDetailsActivity.this, 44);
                    } else {
                        layoutParams.topMargin = 0;
                    }
                    mBaseDataView.setLayoutParams(layoutParams);
                }
            });
            mCoverImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(contentDetailsBean.getCoverUrl()).error(R.mipmap.load_error_dfimg).into(mCoverImg);
        } else {
            resetTitleType(TOP_BACK_TITLE_LAYOUT);
            mCoverImg.setVisibility(View.GONE);
        }
        mContentTitleTx.setText(contentDetailsBean.getTitle());
        // formatAuthor returns null for a null author list, and setText then shows nothing.
        mContentAtTx.setText(formatAuthor(contentDetailsBean.getAuthorInfos()));

        String positionStr = formatAuthorsPosition(contentDetailsBean.getAuthorInfos());
        // A position line is only shown for exactly one author, because formatAuthorsPosition
        // returns null otherwise.
        if (TextUtil.isNotEmpty(positionStr)) {
            mContentPositionTx.setVisibility(View.VISIBLE);
            mContentPositionTx.setText(positionStr);
        } else {
            mContentPositionTx.setVisibility(View.GONE);
        }
        if (TextUtil.isNotEmpty(contentDetailsBean.getContent())) {
            LogCat.e(TAG, contentDetailsBean.getContent());

            // The HTML body is loaded with a null base URL, so relative links in it have no base
            // to resolve against.
            mWebView.loadDataWithBaseURL(null, contentDetailsBean.getContent(), "text/html", "UTF-8", null);
        }
        mContentBrowseTx.setText(String.valueOf(contentDetailsBean.getViews()));
    }



    /**
     * Shows the live card area and builds a three-page pager instead of the static introduction.
     */
    private void initChatRoomView(ContentDetailsBean contentDetailsBean) {
        resetTitleType(ONLE_BACK_TITLE_LAYOUT);
        mMediaView.setVisibility(View.VISIBLE);
        mLiveCardContainer.setVisibility(View.VISIBLE);
        mLiveIntroduceContainer.setVisibility(View.GONE);

        initPlayerView(contentDetailsBean);
        LiveContentViewPagerAdapter adapter = new LiveContentViewPagerAdapter(getSupportFragmentManager());
        // Pages are added in order: student chat, admin chat, introduction. The tab order follows
        // this order.
        adapter.addFragment(getString(R.string.live_tab_chat_room),StudentChatRoomFragment.getInstance(mRecommendBean,mContentDetailsBean));
        adapter.addFragment(getString(R.string.live_tab_speaker),AdminChatRoomFragment.getInstance(mRecommendBean,mContentDetailsBean));
        adapter.addFragment(getString(R.string.live_tab_introduce), LiveIntroduceFragment.getInstance(mContentDetailsBean));
        mContentPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps both pages that are not shown alive, so no chat
        // fragment is torn down when tabs change.
        mContentPager.setOffscreenPageLimit(2);
        mContentTab.setupWithViewPager(mContentPager);

    }

    /**
     * Shows the static introduction area: title, view count, authors, first author's position and
     * either the HTML content or the plain description.
     */
    private void initNonChatRoomView(ContentDetailsBean contentDetailsBean) {
        resetTitleType(ONLE_BACK_TITLE_LAYOUT);
        mMediaView.setVisibility(View.VISIBLE);
        mLiveCardContainer.setVisibility(View.GONE);
        mLiveIntroduceContainer.setVisibility(View.VISIBLE);

        initPlayerView(contentDetailsBean);
        mMediaTitleTx.setText(contentDetailsBean.getTitle());
        // The view count is shown followed by a fixed suffix; getViews is concatenated as it is,
        // with no formatting.
        mViewNunber.setText(contentDetailsBean.getViews()+"人观看");
        mMediaAtTx.setText(formatAuthor(contentDetailsBean.getAuthorInfos()));

        if (contentDetailsBean.getAuthorInfos() != null && contentDetailsBean.getAuthorInfos().size() > 0) {
            mMediaAtTag.setVisibility(View.VISIBLE);
            // Only the first author's position is shown, even when there are several authors.
            mMediaAtTag.setText(contentDetailsBean.getAuthorInfos().get(0).getPosition());
        } else {
            mMediaAtTag.setVisibility(View.GONE);
        }
        // When HTML content exists, the web view replaces the description text. The description is
        // still set on the hidden text view.
        if (TextUtil.isNotEmpty(contentDetailsBean.getContent())) {
            mMediaWebview.setVisibility(View.VISIBLE);
            mMediaWebview.loadDataWithBaseURL(null, contentDetailsBean.getContent(), "text/html", "UTF-8", null);
            mMediaContentTx.setVisibility(View.GONE);
            mMediaContentTx.setText(contentDetailsBean.getDescribe());
        } else {
            mMediaContentTx.setVisibility(View.VISIBLE);
            mMediaContentTx.setText(contentDetailsBean.getDescribe());
        }
    }

    /**
     * Shared by both media layouts. It wires the base back button to onClick and either shows the
     * cover or starts playback, then updates the live tag.
     */
    private void initPlayerView(final ContentDetailsBean contentDetailsBean) {
        int CONTENT_TYPE = contentDetailsBean.getContentType();
        // For content types 4 and 5 the seek bar is hidden, and a play state of -1 calls
        // getData(true), which refetches and passes the new bean to the player without rebuilding
        // the page.
        if(CONTENT_TYPE == 4||CONTENT_TYPE == 5){
            mIjkVideoView.setPlayStateCallBack(new VideoRelativeLayout.PlayStateCallBack() {
                @Override
                public void onPlayState(int code) {
                    LogCat.e(TAG,"----onPlayState----"+code);
                    if(code==-1)
                        getData(true);
                }
            });
            mIjkVideoView.setSeekBarGone();
        }
        mBaseBackView.setOnClickListener(this);
        LogCat.e(TAG,"----initPlayerView----"+contentDetailsBean.isNotStart());
        // Playback starts only when the item has started and its status is not 1; otherwise only
        // the cover URL is given to the player.
        if(contentDetailsBean.isNotStart()||contentDetailsBean.getStatus()==1)
            mIjkVideoView.seVideotCoverUrl(contentDetailsBean.getCoverUrl());
        else
            mIjkVideoView.startPlay(contentDetailsBean, 2);
        setLiveTag(contentDetailsBean.getStatus());
    }

    private void markErrorView() {
        mAgainLoadView.setOnClickListener(this);
        setDataErrorLayout(1);
    }

    /**
     * Status 1, 2 and 4 each show the tag with their own text and background; any other status
     * hides the tag. Context.getDrawable(int) requires API 21.
     */
    private void setLiveTag(int status) {
        LogCat.e("==========","======live status======" + status);
        mContentLive.setVisibility(View.VISIBLE);
        switch (status) {
            case 1:
                mLiveText.setText("直播预告");
                mLiveTagStatus.setBackground(getDrawable(R.drawable.shape_yellow_radius10));
                break;
            case 2:
                mLiveText.setText("直播");
                mLiveTagStatus.setBackground(getDrawable(R.drawable.shape_7ed321_radius10));
                break;
            case 4:
                mLiveText.setText("回放");
                mLiveTagStatus.setBackground(getDrawable(R.drawable.shape_yellow_radius10));
                break;
            default:
                mContentLive.setVisibility(View.GONE);
        }
    }

    /**
     * Joins author names with the separator used below. Example: [A, B, C] gives "A、B、C". A single
     * author returns the name directly, and an empty list returns an empty string.
     */
    private String formatAuthor(List<AvatarBean> authorInfos) {
        if (authorInfos == null) return null;
        if (authorInfos.size() == 1) return authorInfos.get(0).getName();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < authorInfos.size(); n++) {
            AvatarBean avatarBean = authorInfos.get(n);
            if (n == (authorInfos.size() - 1)) {
                builder.append(avatarBean.getName());
            } else {
                builder.append(avatarBean.getName());
                builder.append("、");
            }
        }
        return builder.toString();
    }

    /**
     * Returns a position only for a list of exactly one author, so several authors never show a
     * position line.
     */
    private String formatAuthorsPosition(List<AvatarBean> authorInfos) {
        if (authorInfos == null || authorInfos.size() != 1) return null;
        return authorInfos.get(0).getPosition();

    }

    /**
     * Converts dp to pixels with the display metrics. Example: 44 dp at density 3.0 gives 132 px;
     * the cast truncates fractions.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
    /**
     * Only the back key is handled, and only for media content (type above 1) while playing. Other
     * keys and states fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mContentDetailsBean!=null&&mContentDetailsBean.getContentType() >1){
                if(mIjkVideoView.isPlaying()){
                    LogCat.e(TAG,"------onKeyDown----"+checkAlertWindowsPermission());
                    // Without overlay permission a dialog asks for it. Confirming opens the system
                    // overlay settings with request code 100; declining finishes the page.
                    if(!checkAlertWindowsPermission()){
                        new CommomDialog(this, "授权后可在其他页面以悬浮窗方式继续观看音视频节目", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 100);//授权页返回后在onActivityResult中调用showFloatWindow方法
                                } else {
                                    finish();
                                }
                            }
                        }).setTitle("\"四合院\"想访问您的显示悬浮窗").setNegativeButton("不允许").setPositiveButton("好").show();

                        // Consuming the event keeps the default back handling from closing the
                        // page while the dialog is shown.
                        return true;
                    }
                    // With permission, playback moves to the floating window before the default
                    // back handling runs.
                    showFloatWindow();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Any result other than request code 205, including the overlay settings return (100), tries
     * the floating window and then closes the page. showFloatWindow checks the permission again,
     * so a refused grant only closes the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode!= 205){
            LogCat.e(TAG,(mContentDetailsBean==null)+"-----onStop-----"+mIjkVideoView.isPlaying());
            showFloatWindow();
            finish();
        }
    }

    /**
     * isBack is cleared each time the page becomes visible, so a later stop pauses the player
     * again unless another handoff happens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isBack=false;
        if(mIjkVideoView.isPaused()&&!isFloatIn)
            mIjkVideoView.resetPlay();
    }

    /**
     * The player is paused only when playback was not handed off and FloatPlayerManager reports
     * that no floating player view exists.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(!isBack&&FloatPlayerManager.getInstance().isNotFloatPlayerView())
            mIjkVideoView.pausePlay();
    }

    /**
     * Playback stops under the same condition as in onStop. Both web views are destroyed so their
     * content is released with the page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogCat.e(TAG,"-----onDestroy------");
        if(!isBack&&FloatPlayerManager.getInstance().isNotFloatPlayerView())
            mIjkVideoView.stopPlayback();

        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mMediaWebview != null) {
            mMediaWebview.destroy();
        }
    }

    /**
     * The retry view calls getData(false) to load again. The back button closes at once unless
     * media content (type above 1) is playing, and then follows the same permission path as
     * onKeyDown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.again_load_data_tx:
                getData(false);
                break;
            case R.id.base_back_bt:
                if(!mIjkVideoView.isPlaying()||mContentDetailsBean==null||mContentDetailsBean.getContentType() <=1)
                    finish();
                else{
                    if(checkAlertWindowsPermission()){
                        showFloatWindow();
                        finish();
                    }else {
                        new CommomDialog(this, "授权后可在其他页面以悬浮窗方式继续观看音视频节目", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 100);//授权页返回后在onActivityResult中调用showFloatWindow方法
                                } else {
                                    finish();
                                }
                            }
                        }).setTitle("\"四合院\"想访问您的显示悬浮窗").setNegativeButton("不允许").setPositiveButton("好").show();
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Hands the current item to FloatPlayerManager as a one-entry list. This happens only while
     * playing, with details present, the player's URL equal to the bean's sd URL and overlay
     * permission granted.
     */
    private void showFloatWindow(){
        LogCat.e(TAG,(mContentDetailsBean==null)+"-----onStop-----"+mIjkVideoView.isPlaying());
        //退出播放页回到主界面之后悬浮窗显示播放的内容
        if(mIjkVideoView.isPlaying()&&mContentDetailsBean!=null&&mIjkVideoView.getVideoUrl().equals(mContentDetailsBean.getSdUrl())&&checkAlertWindowsPermission()){
            if(mIjkVideoView.isPlaying()){
                LogCat.e(TAG,mContentDetailsBean.getContentType()+"-----onStop-----"+mContentDetailsBean.getType());
                // Set before the handoff so onStop and onDestroy leave the player running.
                isBack=true;
                List<FloatPlayerBean> mList = new ArrayList<>();
                // The floating player's type is the content type plus 2, e.g. content type 4 is
                // passed as 6.
                mList.add(new FloatPlayerBean(mContentDetailsBean.getId(), mContentDetailsBean.getSdUrl(), mContentDetailsBean.getTitle(), null,
                        mContentDetailsBean.getContentType() + 2, 0, 0L, mContentDetailsBean.getCoverUrl()));
                FloatPlayerManager.getInstance().showFloatPlayerView(mList,0,false,null);
            }
        }
    }

    /**
     * Before API 23 overlay permission is granted at install, so true is returned. From API 23
     * Settings.canDrawOverlays gives the current grant.
     */
    private boolean checkAlertWindowsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(this);
        return true;
    }
}
