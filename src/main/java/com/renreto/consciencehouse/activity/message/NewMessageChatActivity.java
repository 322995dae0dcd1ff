/*
 * Runs a chat screen for a one-to-one or group conversation, with a tab pager (chat, today's work,
 * an experience web page) and a banner of reading-guide items played through a shared ijk video
 * view. onCreate reads the launch extras, attaches the player and calls getChatInfo. That method
 * asks the app server for group info, which builds the tab pages and, for groups other than type
 * 3, loads the study plan and the introduction list, and it also asks the IM SDK for the team
 * record. getIntroductionList builds the banner, and selectDot decides for the chosen item whether
 * it can play, then starts it through playMedia or getPullUrl or leaves it paused. The flags
 * isContinuePlay, isComplete, isCanPlay, isReplay and isStopPlay are shared by these methods, the
 * page listener and the player callbacks, and a Handler drives progress ticks and hides the
 * controls. When the screen is left while playing, showFloatView passes floatPlayerBeans to
 * FloatPlayerManager, or first asks for overlay permission.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ijk.widget.media.IjkVideoView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.alipush.AliLivePullUrlBean;
import com.renreto.consciencehouse.alipush.AliPushHttpImpl;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.message.model.TeamExtServer;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.IntroductionBean;
import com.renreto.consciencehouse.bean.study.bean.IntroductionListBean;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.callback.EventCallback;
import com.renreto.consciencehouse.callback.PlaystateListener;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MessageFragment;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.fragment.message.IntroductionFragment;
import com.renreto.consciencehouse.fragment.message.MessageChatFragment;
import com.renreto.consciencehouse.fragment.message.TodayWorkFragment;
import com.renreto.consciencehouse.manager.HistoryPlayUtil;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PlaystateManager;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.utils.ViewUtil;
import com.renreto.consciencehouse.view.MyViewPager;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * describe: 新消息聊天记录页面
 */

public class NewMessageChatActivity extends BaseActivity implements EventCallback{

    /**
     * Pages of the main tab pager, rebuilt on each successful getTeamInfo: the chat page is always
     * first, and today's work and the web page follow only for groups other than type 3.
     */
    private List<Fragment> fragmentList;
    private MessageChatFragment messageChatFragment;
    private TodayWorkFragment todayWorkFragment;
    private WebViewFragment webViewFragment;
    /**
     * Team record returned by IMManager.searchTeam; its member count feeds mTeamCount and, for
     * type-3 groups, the count shown in the title.
     */
    private Team mTeam;

    @Bind(R.id.video_player_total_tv)
    TextView totalTv;
    @Bind(R.id.video_player_seek_bar)
    SeekBar seekBar;
    @Bind(R.id.video_player_current_position_tv)
    TextView currentPositionTv;
    /**
     * Container that initIjkPlayer adds the shared IjkVideoView to, after removing it from any
     * earlier parent.
     */
    @Bind(R.id.new_message_chat_ijk_player)
    FrameLayout ijkPlayer;
    @Bind(R.id.new_chat_live_tag_ll)
    LinearLayout liveTagLl;
    @Bind(R.id.video_player_loading_ll)
    LinearLayout loadingWrapper;
    @Bind(R.id.video_player_loading_iv)
    ImageView loadingImg;
    @Bind(R.id.video_player_loading_tv)
    TextView loaddingText;
    /**
     * Overlay play/pause icon; playOrPause swaps its drawable, and the IJK_PLAY_CONTROL message
     * hides it 3000 ms after playback starts.
     */
    @Bind(R.id.new_message_chat_play_or_pause_iv)
    ImageView playerIv;
    @Bind(R.id.video_player_play_iv)
    ImageView playIv;


    @Bind(R.id.team_learning_layout)
    LinearLayout startLearningLl;

    @Bind(R.id.new_message_chat_rl)
    RelativeLayout chatRl;
    @Bind(R.id.new_message_chat_tv)
    TextView chatTv;
    @Bind(R.id.new_message_chat_view)
    View chatView;

    @Bind(R.id.new_message_homework_rl)
    RelativeLayout homeworkRl;
    @Bind(R.id.new_message_homework_tv)
    TextView homeworkTv;
    @Bind(R.id.new_message_homework_view)
    View homeworkView;

    @Bind(R.id.new_message_experience_rl)
    RelativeLayout experienceRl;

    /**
     * Page-indicator dots for the banner; getIntroductionList adds one ImageView per item only
     * when there is more than one item, and selectDot highlights the one at the current index.
     */
    @Bind(R.id.new_message_chat_dot_ll)
    LinearLayout dotLl;

    @Bind(R.id.new_message_experience_tv)
    TextView experienceTv;
    @Bind(R.id.new_message_experience_view)
    View experienceView;

    @Bind(R.id.new_message_float_iv)
    ImageView floatIv;
    @Bind(R.id.new_message_float_rl)
    RelativeLayout floatRl;

    @Bind(R.id.new_message_view_pager)
    MyViewPager viewPager;

    @Bind(R.id.new_message_chat_tab_ll)
    LinearLayout tabLl;

    @Bind(R.id.msg_chat_start_learning_ll)
    LinearLayout topMsgLayout;

    @Bind(R.id.study_date_tx)
    TextView studyDateTx;

    @Bind(R.id.v_line)
    View mLive;

    @Bind(R.id.new_message_experience_circle)
    View circleView;

    /**
     * Banner pager of IntroductionFragment pages; its page listener is what moves playback from
     * one reading-guide item to the next.
     */
    @Bind(R.id.new_message_introduction_view_pager)
    MyViewPager introductionViewPager;
    @Bind(R.id.new_message_introduction_null_tv)
    TextView mNotIntroduction;
    @Bind(R.id.new_message_introduction_rl)
    RelativeLayout introductionRl;
    @Bind(R.id.media_type_img)
    ImageView mediaImg;
    @Bind(R.id.media_type_tx)
    TextView mediaTx;
    /**
     * Seek bar and time row; playOrPause shows it only while isReplay is true, so live items never
     * show it after a play or pause.
     */
    @Bind(R.id.video_player_control_rl)
    RelativeLayout controlRl;


    /**
     * Plan id, set either by queryStudyPlan or by a DATE_GROUP_UNPDATE event that carries a group
     * id, and passed on to the today's-work fragment.
     */
    private String planID;
    private String planName;

    /**
     * Last selected tab; getTeamInfo restores it after rebuilding the pager, so a reload keeps the
     * user on the same tab.
     */
    private int mPosition;

    /**
     * Set by the back button or the back key; while it is true, onPause does not send the player
     * to the float window and onResume does not take it back.
     */
    private boolean isBackClick;

    /**
     * Account or team id from the launch intent; it is used for the IM session, the group-info
     * query, the introduction list and the web page URL.
     */
    private String chatID;
    private SessionTypeEnum sessionTypeEnum;
    /**
     * One IntroductionFragment per item, in the same order as introductionBeans, so a single index
     * addresses both lists and the dots.
     */
    private List<Fragment> bannerFragments;
    /**
     * Item currently chosen in the banner, assigned by selectDot and read by the resume, click and
     * error paths.
     */
    private IntroductionBean introductionBean;
    /**
     * One-element list handed to the float player; playMedia rebuilds it, or onCreate seeds it
     * from the float bean in the intent.
     */
    private List<FloatPlayerBean> floatPlayerBeans;
    private List<IntroductionBean> introductionBeans;
    private IjkVideoView ijkVideoView;
    /**
     * Kept static so other screens can read the last loaded group; every successful getTeamInfo
     * overwrites it.
     */
    public static StudyGroupInfoBean studyGroupInfoBean;
    /**
     * Duration of the current item in milliseconds; selectDot sets it from the item's seconds
     * times 1000, and the prepared listener fills it from the player only when it is still 0.
     */
    private long total;
    /**
     * Team member count minus one, written by searchTeam and reset to 0 in onDestroy.
     */
    public static int mTeamCount;
    /**
     * Launch extra from the plan-jump startActivity overload; when true the pager opens on tab 2
     * once the group has loaded.
     */
    private boolean isPlanJump;
    private boolean isReplay;
    private boolean isPlaying;
    /**
     * Tells selectDot to start the item it selects; selectDot clears it after it has been used.
     */
    private boolean isContinuePlay;
    /**
     * Whether the selected item has something to play, decided by the liveType and liveStatus
     * table in selectDot.
     */
    private boolean isCanPlay;
    /**
     * True only after a completed item has moved the banner forward; onPageSelected copies it into
     * isContinuePlay so the next item starts on its own.
     */
    private boolean isComplete;
    /**
     * Allows one reload of the introduction list after a player error on a live item; a tap or
     * continued play sets it again.
     */
    private boolean isRequest;
    /**
     * True while paused by playOrPause(true); the audio-focus listener ignores focus changes
     * during that time.
     */
    private boolean isStopPlay;
    /**
     * Index of the current banner page, used by the completion listener to find the next page.
     */
    private int index;
    /**
     * Created once and kept so that reloading the introduction list does not add a second page
     * listener to the banner.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int sowingDuration;
    /**
     * Offset in milliseconds that playOrPause seeks to on every call while it is above 0;
     * playMedia sets it for live type-3 items and resets it to 0 otherwise.
     */
    private int mSeekTo;
    /**
     * Study day whose introduction list is shown; it comes from the float bean when there is one,
     * otherwise from today, and a DATE_GROUP_UNPDATE event replaces it.
     */
    private Date currentDate;
    private FloatPlayerBean floatPlayerBean;

    /**
     * Set from outside this class; when true, onResume fetches the chat info again and then clears
     * it, so each request causes one reload.
     */
    public static boolean isResume;
    /**
     * One-shot request to clear the chat messages, used and cleared by the next successful
     * getTeamInfo.
     */
    public static boolean isClearMsg;

    /**
     * Handler message that hides the play icon and the control row.
     */
    private final int IJK_PLAY_CONTROL = 101;
    /**
     * Handler message that rewrites the total-time label from total; the progress tick uses the
     * literal what value 100.
     */
    private final int TOTAL_MSG = 110;
    private boolean isFocusChange = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_chat);

        // Stays 1 when there is no intent; the value also decides below whether the player view is
        // attached right away.
        int intent_type = 1;
        if (getIntent() != null) {
            intent_type = getIntent().getIntExtra("chat_type",1);
            isPlaying = getIntent().getBooleanExtra("is_playing",false);
            isPlanJump = getIntent().getBooleanExtra("isPlanJump",false);
            floatPlayerBean = (FloatPlayerBean) getIntent().getSerializableExtra("float_view_bean");
            Log.e(TAG, "onCreate:  => " + isPlaying);
            // When the caller was already playing, isContinuePlay and isComplete are preset so the
            // first selectDot resumes the item; the playing-state icons are shown.
            if (isPlaying) {
                isContinuePlay = true;
                isComplete = true;
                playerIv.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.daodu_bofang));
                playIv.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.bofang_white));
            }else {
                playerIv.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.daodu_zanting));
                playIv.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.zanting_white));
            }

            // A float bean with a team id seeds floatPlayerBeans, so getIntroductionList can
            // select the banner page whose id matches the floating item.
            if (floatPlayerBean != null && TextUtil.isNotEmpty(floatPlayerBean.getYxTid())) {
                floatPlayerBeans = new ArrayList<>();
                floatPlayerBeans.add(floatPlayerBean);
            }

            // Type 1 is a P2P session with the divider shown, type 2 a team session with it
            // hidden; any other type is also treated as a team, and the divider is left untouched.
            if (intent_type == 1) {
                mLive.setVisibility(View.VISIBLE);
                sessionTypeEnum = SessionTypeEnum.P2P;
            } else if (intent_type == 2) {
                mLive.setVisibility(View.GONE);
                sessionTypeEnum = SessionTypeEnum.Team;
            } else {
                sessionTypeEnum = SessionTypeEnum.Team;
            }
            chatID = getIntent().getStringExtra("chat_id");
            LogCat.e(TAG,intent_type + "-------getIntExtra--------"+chatID);
        }

        // For type 3 the float player is left showing and no view is attached here; onResume or a
        // tap attaches the shared view later.
        if (intent_type != 3) {
            FloatPlayerManager.getInstance().hideFloatPlayerView();
            initIjkPlayer();
        }
        // Subscribes to the two events handled in updateView; onDestroy removes this listener.
        PropertyObservable.getInstance().addListener(this,
                new EventID[]{EventID.EXPERIENCE_GROUP_LIST,EventID.DATE_GROUP_UNPDATE});
        // Marks both message lists to refresh the next time they resume, since this chat will
        // change their unread state.
        MessageFragment.isResume = true;
        StrangerMessagesActivity.isResume = true;

        if (floatPlayerBean != null && floatPlayerBean.getDate() != null) {
            currentDate = floatPlayerBean.getDate();
        } else {
            currentDate = new Date();
        }
        studyDateTx.setText(TimeUtil.getDayTime(currentDate));

        // Both fragments are created before getChatInfo, because the network callbacks and
        // onResume use them at once.
        messageChatFragment = new MessageChatFragment();
        todayWorkFragment = new TodayWorkFragment();

        // getChatInfo only starts asynchronous requests; the pager and banner are filled in later
        // by their callbacks, while initEvent and initListView wire the controls now.
        getChatInfo();
        initEvent();
        initListView();
    }

    /**
     * Only updates the tab highlight and mPosition; callers must also move the pager, unless the
     * call comes from the pager's own page listener. A position outside 0 to 2 clears all three
     * highlights.
     */
    private void selectTab(int position){
        mPosition = position;
        chatTv.setSelected(position == 0);
        chatView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        homeworkTv.setSelected(position == 1);
        homeworkView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        experienceTv.setSelected(position == 2);
        experienceView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only chat types 1 and 2 change the session type; a missing type (default 0) keeps the
        // old one. Nothing is reloaded here; onResume enters the IM chat with the new id and
        // fetches data again only if isResume is set.
        if (intent != null) {
            int chat_type = intent.getIntExtra("chat_type",0);
            if (chat_type == 1) {
                sessionTypeEnum = SessionTypeEnum.P2P;
            } else if (chat_type == 2){
                sessionTypeEnum = SessionTypeEnum.Team;
            }
            chatID = intent.getStringExtra("chat_id");
            Log.e(TAG, "onCreate: chat_id => " + chatID );
            Log.e(TAG, "onCreate: chat_type => " + chat_type );
        }
        MessageFragment.isResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entering the chat on each resume is paired with IMManager.quitChat in onPause.
        IMManager.enterChat(chatID, sessionTypeEnum);
        Log.e(TAG, "onResume: => " + isResume);
        if (isResume) {
            getChatInfo();
            MessageFragment.isResume = true;
            isResume = false;
        }
        messageChatFragment.setReadListenerOpen(true);
        // Type-3 groups have no banner, so nothing is taken back from the float window for them.
        if (studyGroupInfoBean != null && studyGroupInfoBean.getGroupType() == 3) {
        } else {
            // When the screen comes back without a back press, the banner is showing and a float
            // item with a team id exists, the player is moved back from the float chat window into
            // this screen.
            if (!isBackClick && introductionRl.getVisibility() == View.VISIBLE &&
                    FloatPlayerManager.getInstance().getCurrentPlayerBean() != null &&
                    TextUtil.isNotEmpty(FloatPlayerManager.getInstance().getCurrentPlayerBean().getYxTid())) {
                // Float type 3 is what playMedia records for live items; a live type-1 item
                // fetches a fresh pull URL, and other live items go through playMedia again.
                if (FloatPlayerManager.getInstance().getCurrentPlayerBean().getType() == 3 && introductionBean != null) {
                    FloatPlayerManager.getInstance().hideFloatChatPlayerView();
                    initIjkPlayer();
                    isBackClick = false;
                    if (introductionBean.getLiveType() == 1 && introductionBean.getLiveStatus() == 2) {
                        getPullUrl(introductionBean);
                    } else {
                        playMedia(introductionBean, true);
                    }
                } else {
                    FloatPlayerManager.getInstance().hideFloatChatPlayerView();
                    initIjkPlayer();
                    isBackClick = false;
                }
                Log.e(TAG, "onResume: 进来了么");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IMManager.quitChat();
        // Leaving without a back press while media plays moves it to the float window without
        // finishing this activity.
        if (!isBackClick) {
            if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                Log.e(TAG, "onPause: => 进来了么");
                showFloatView(false);
            }
        }
        messageChatFragment.setReadListenerOpen(false);
    }

    private void initListView() {
        // The title-bar back button hands a playing item to the float window and finishes through
        // showFloatView(true); otherwise it just finishes.
        mBaseBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackClick = true;
                if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                    showFloatView(true);
                } else {
                    finish();
                }
            }
        });
    }

    private void getChatInfo() {
        // Starts two independent requests whose callbacks can come back in either order; that is
        // why both of them set the type-3 title, each using whichever data is already there.
        getTeamInfo();
        IMManager.searchTeam(chatID, new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team param) {
                Log.e(TAG, "searchTeam - onSuccess: team_info =>"+param.isMyTeam() );
                // If the user is no longer a member, the recent contact is deleted, a
                // removed-from-group toast is shown and the activity finishes; the rest of the
                // callback still runs after finish().
                if (!param.isMyTeam()){
                    MessageFragment.isResume = true;
                    IMManager.deleteRecentContact2(chatID,sessionTypeEnum);
                    WToast.showText(HouseApplication.getContext(), "你已经被移除小组");
                    finish();
                }
                mTeam = param;
                if (mTeam != null) {
                    mTeamCount = mTeam.getMemberCount() - 1;
                }
                if (studyGroupInfoBean != null) {
                    if (studyGroupInfoBean.getGroupType() == 3 && mTeam != null) {
                        setTitle(TextUtil.getTextWithTen(
                                studyGroupInfoBean.getGroupName()) + "(" + mTeam.getMemberCount() + ")");
                    } else {
                        setTitle(
                                TextUtil.getTextWithTen(
                                        studyGroupInfoBean.getGroupName()));
                    }
                }
                // The team's ext-server JSON is parsed with Gson, and a type of 1 makes the chat
                // fragment query the course count; the null check covers ext data that does not
                // parse to an object.
                TeamExtServer teamExtServer = new Gson().fromJson(param.getExtServer(),TeamExtServer.class);
                if (teamExtServer != null && teamExtServer.getType() == 1) {
                    messageChatFragment.queryCourseCount();
                }
                // Muted teams get an icon at the end of the title.
                if (param.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
                    Drawable drawable= getResources().getDrawable(R.mipmap.xiaoximiandarao);
                    mBaseTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                }
            }

            @Override
            public void onFailed(int code) {
                Log.e(TAG, "searchTeam - onFailed: code =>"+code );
                // These two failure codes get the same removal handling as the not-a-member case.
                if (code == 803 || code == 804) {
                    MessageFragment.isResume = true;
                    IMManager.deleteRecentContact2(chatID,sessionTypeEnum);
                    WToast.showText(HouseApplication.getContext(), "你已经被移除小组");
                    finish();
                }
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the hand-off to the float window succeeded; otherwise the key
        // goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackClick = true;
            if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                if (showFloatView(true)) return true;
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initEvent() {
        // The attention account gets no title-bar icon; every other chat gets an icon that opens
        // its detail screen.
        if (TextUtil.equals(UrlConstant.getAttention(), chatID)) {
            LogCat.e(TAG,"---initEvent---1--");
            setTitleRightImage(null,null);
        } else {
            LogCat.e(TAG,"---initEvent---2--");
            setTitleRightImage(getResources().getDrawable(R.mipmap.camera_group_icon), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogCat.e(TAG,"---initEvent---3--"+String.valueOf(sessionTypeEnum));
                    if (sessionTypeEnum == SessionTypeEnum.P2P) {
                        PersonalChatDetailActivity.startActivity(NewMessageChatActivity.this, chatID);
                    } else if (sessionTypeEnum == SessionTypeEnum.Team) {
                        LogCat.e(TAG,"---initEvent---4--");
                        // showFloatView runs first for its side effect of moving a playing item to
                        // the float window or showing the permission prompt. The group detail
                        // screen opens unless that call returned false for a loaded group that is
                        // not type 3.
                        if (!showFloatView(false) && studyGroupInfoBean != null && studyGroupInfoBean.getGroupType() != 3) {
                        } else {
                            Intent intent = new Intent(NewMessageChatActivity.this, StudyGroupDetailActivity.class);
                            intent.putExtra("teamId", chatID);
                            intent.putExtra("isNewWork",true);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        // Each tab click moves the pager and sets the highlight itself; page swipes set the
        // highlight through the pager listener instead.
        chatRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        });
        homeworkRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        });

        experienceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                selectTab(2);
            }
        });

        floatIv.setSelected(false);
        // Toggles the banner panel: hiding it sends the current item to the float window, and
        // showing it hides the float chat player.
        floatRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state follows visibility before the toggle, so the icon is selected
                // while the panel is hidden.
                floatIv.setSelected(introductionRl.getVisibility() == View.VISIBLE);
                if (introductionRl.getVisibility() == View.VISIBLE) {
                    introductionRl.setVisibility(View.GONE);
                    showFloatView(false);
                } else {
                    if (ijkVideoView != null) FloatPlayerManager.getInstance().hideFloatChatPlayerView();
                    introductionRl.setVisibility(View.VISIBLE);
                }
            }
        });
        studyDateTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: studyDateTx");
                // Asks the today's-work fragment for this month's course status, always based on
                // today's date.
                todayWorkFragment.getCourseListStatus(TimeUtil.getMonthTime(new Date()) ,true);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is treated as a percentage of total; with total 300000 ms and progress
                // 50, the label gets 50 * 300000 / 100 / 1000 = 150 seconds.
                currentPositionTv.setText(TimeUtil.secondToTime(progress * total / 100 / 1000));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the player seeks to the same percentage in milliseconds (progress 50
                // of 300000 gives 150000); if it was not playing, playOrPause(true) then runs its
                // pause branch.
                LogCat.e(TAG,mSeekTo + "---NewMessageChatActivity-22---seekTo-"+ total * seekBar.getProgress() / 100);
                if (ijkVideoView != null) {
                    ijkVideoView.seekTo((int) (total * seekBar.getProgress() / 100));
                    if (!ijkVideoView.isPlaying()){
                        playOrPause(true);
                    }
                }
            }
        });
    }

    /**
     * 启动聊天界面
     *
     * @param context 上下文
     * @param session 聊天对象账号
     */
    public static void startActivity(Context context, String session, int type) {
        // For P2P sessions the given id is converted with IMManager.getNimAccount first;
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
        Intent intent = new Intent(context, NewMessageChatActivity.class);
        if (type == 1) {
            session = IMManager.getNimAccount(session);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chat_type", type);
        intent.putExtra("chat_id", session);
        context.startActivity(intent);
    }

    /**
     * 启动聊天界面
     *
     * @param context 上下文
     * @param session 聊天对象账号
     */
    public static void startActivity(Context context, String session) {
        // Always opens a team chat with isPlanJump set, so the pager lands on tab 2 once the group
        // has loaded.
        Intent intent = new Intent(context, NewMessageChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chat_type", 2);
        intent.putExtra("isPlanJump",true);
        intent.putExtra("chat_id", session);
        context.startActivity(intent);
    }

    /**
     * 启动聊天界面
     *
     * @param context 上下文
     * @param session 聊天对象账号
     */
    public static void startActivity(Context context,
                                    String session,
                                    int type,
                                    boolean isPlaying,
                                    FloatPlayerBean floatViewBean) {
        // Also carries the playing state and the float bean, so this screen can pick the floating
        // item back up inline.
        Intent intent = new Intent(context, NewMessageChatActivity.class);
        if (type == 1) {
            session = IMManager.getNimAccount(session);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chat_type", type);
        intent.putExtra("chat_id", session);
        intent.putExtra("is_playing", isPlaying);
        intent.putExtra("float_view_bean", floatViewBean);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes listeners so the fragment, the event bus and the shared player no longer call
        // into this activity after it is destroyed.
        messageChatFragment.clearListener();
        PropertyObservable.getInstance().removeListener(this);
        if (ijkVideoView != null) ijkVideoView.setOnPlayerFocusChangeListener(null);
        // The shared view is stopped only when FloatPlayerManager reports isNotFloatPlayerView and
        // the view is not playing.
        if (FloatPlayerManager.getInstance().isNotFloatPlayerView()) {
            if (ijkVideoView != null && !ijkVideoView.isPlaying()) {
                ijkVideoView.stopPlayback();
            }
        }
        mTeamCount = 0;
        // Clears pending progress ticks and hide messages so they do not touch views after
        // destruction; handler can be null after the permission dialog was denied.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; the request code picks which send method of the chat
        // fragment receives the returned path.
        if (data != null) {
            String path;
            switch (requestCode) {
                case 2000:
                    path = data.getStringExtra("file");
                    Log.e(TAG, "onActivityResult: " + path );
                    messageChatFragment.sendFileMsg(path);
                    break;
                case 4000:
                    path = data.getStringExtra("file");
                    messageChatFragment.sendImageMsg(path);
                    break;
                case 100:
                    // Request 100 returns a chosen group member, who is inserted into the message
                    // box as an @-mention span using the display name and the account id.
                    GroupMemberBean groupMemberBean = (GroupMemberBean) data.getSerializableExtra("team_member");
                    messageChatFragment.messageChatBottom.getMsgEditText().addAtSpan(null, IMManager.showName(groupMemberBean.getUserId()),
                            IMManager.getNimAccount(groupMemberBean.getUserId()));
                    break;
                case 10002:
                    // Request 10002 uses the result code to tell a recorded video (10003) from an
                    // image (10000); other result codes send nothing.
                    switch (resultCode){
                        case 10003:
                            Log.e(TAG, "onActivityResult: " + data.getStringExtra("video_path"));
                            messageChatFragment.sendVideoMsg(data.getStringExtra("video_path"));
                            break;
                        case 10000:
                            Log.e(TAG, "onActivityResult: " + data.getStringExtra("path") );
                            messageChatFragment.sendImageMsg(data.getStringExtra("path"));
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void updateView(EventID event, ShyWebview.WebParamData webParamData, Collection<? extends ShyWebview.WebParamData> value, Object... extArgs) {
        LogCat.e(TAG,"------updateView----"+event);
        // EXPERIENCE_GROUP_LIST switches to the experience tab.
        if (event == EventID.EXPERIENCE_GROUP_LIST) {
            viewPager.setCurrentItem(2);
            selectTab(2);
        } else if (event == EventID.DATE_GROUP_UNPDATE) {
            // DATE_GROUP_UNPDATE carries either just a Date or a Date, a group id and a plan name;
            // a non-empty id becomes planID, hides the loading overlay and the float chat player,
            // and a non-empty name becomes the title note.
            if (extArgs != null && extArgs.length > 0) {
                Date date = (Date) extArgs[0];
                if (extArgs.length == 3) {
                    String group_id = (String) extArgs[1];
                    if (TextUtil.isNotEmpty(group_id)) {
                        planID = group_id;
                        loadingWrapper.setVisibility(View.GONE);
                        loadingImg.clearAnimation();
                        if (ijkVideoView != null) FloatPlayerManager.getInstance().hideFloatChatPlayerView();
                    }
                    String plan_name = (String) extArgs[2];
                    if (TextUtil.isNotEmpty(plan_name)) {
                        planName = plan_name;
                        mTitleNoteTx.setText(plan_name);
                    }
                }
                // A new date stops playback, updates the date label and the today's-work fragment,
                // and reloads the banner for that day.
                if (date != null) {
                    if (ijkVideoView != null) {
                        ijkVideoView.stopPlayback();
                    }
                    Log.e(TAG, "onClick: => 点击了");
                    studyDateTx.setText(TimeUtil.getDayTime(date));
                    todayWorkFragment.setChatID(chatID, planID, TimeUtil.getTime(date));
                    currentDate = date;
                    getIntroductionList(TimeUtil.getTime(date));
                }
            }
        }
    }

    // 查询计划ID
    private void queryStudyPlan(String groupId) {
        // On success the plan id goes to both fragments, and the title note is shown only for a
        // non-empty plan name; failures leave the earlier plan in place without any message.
        StudyPlanImpl.queryStudyPlan(groupId, new YRequestCallback<PlayList>() {
            @Override
            public void onSuccess(PlayList studyPlanIdBean) {
                planID = studyPlanIdBean.getStudyPlanId();
                planName = studyPlanIdBean.getStudyPlanName();
                messageChatFragment.setPlanId(planID);
                if (todayWorkFragment != null) todayWorkFragment.setPlanId(planID);
                if (TextUtil.isNotEmpty(planName)) {
                    mTitleNoteTx.setVisibility(View.VISIBLE);
                    mTitleNoteTx.setText(planName);
                }
                LogCat.e(TAG,planName + "--1-planID----"+planID);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
            }

            @Override
            public void onException(Throwable error) {
            }
        });
    }

    private void getTeamInfo() {
        // The error layout is set to 0 before the request, 2 on success and 1 on failure or
        // exception.
        setDataErrorLayout(0);
        FriendsImpl.queryStudyGroupInfo(chatID, new YRequestCallback<StudyGroupInfoBean>() {
            @Override
            public void onSuccess(StudyGroupInfoBean studyGroupInfoBeans) {
                setDataErrorLayout(2);
                // A null body leaves the error layout at 2 and the pager as it was.
                if (studyGroupInfoBeans == null) return;
                NewMessageChatActivity.studyGroupInfoBean = studyGroupInfoBeans;
                // A new list and a new adapter are built on every success, so reloading through
                // onResume replaces all tab pages.
                fragmentList = new ArrayList<>();
                messageChatFragment.setChatID(chatID,studyGroupInfoBeans.getGroupId(),sessionTypeEnum);
                if (isClearMsg) {
                    messageChatFragment.setClearMsg();
                    isClearMsg = false;
                }
                fragmentList.add(messageChatFragment);

                // Type-3 groups get only the chat page, with no tabs and no banner, and the chat
                // fragment is put in single mode.
                if (studyGroupInfoBeans.getGroupType() == 3) {
                    if (mTeam != null) {
                        setTitle(TextUtil.getTextWithTen(studyGroupInfoBeans.getGroupName()) + "(" + mTeam.getMemberCount() + ")");
                    }
                    tabLl.setVisibility(View.GONE);
                    introductionRl.setVisibility(View.GONE);
                    viewPager.setnoCanScrollHorizontally(false);
                    messageChatFragment.setSingle(true);
                } else {
                    // Other groups start the plan and introduction requests; todayWorkFragment
                    // gets the planID known right now, and queryStudyPlan later pushes the fresh
                    // id through setPlanId.
                    queryStudyPlan(studyGroupInfoBeans.getGroupId());
                    getIntroductionList(TimeUtil.getTime(currentDate));
                    setTitle(TextUtil.getTextWithTen(studyGroupInfoBeans.getGroupName()));
                    todayWorkFragment.setChatID(chatID,planID,TimeUtil.getTime(currentDate));
                    // The experience page URL carries the group id, user id, chat id and token as
                    // query parameters.
                    webViewFragment = WebViewFragment.getInstance(UrlConstant.MY_EXPERIENCE + "?groupId="
                            + studyGroupInfoBeans.getGroupId() + "&userId="
                            +  UserInfoManager.getUserID() + "&yxTid="+ chatID + "&token=" + ToKenUtil.getToken());
                    fragmentList.add(todayWorkFragment);
                    fragmentList.add(webViewFragment);

                    tabLl.setVisibility(View.VISIBLE);
                    introductionRl.setVisibility(View.VISIBLE);
                    viewPager.setnoCanScrollHorizontally(true);
                }
                viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
                // An off-screen limit of size minus one keeps every page alive: three pages give
                // 2, a single chat page gives 0.
                viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }
                    @Override
                    public void onPageSelected(int position) {
                        selectTab(position);
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                LogCat.e(TAG,mPosition + "-------isPlanJump--------"+isPlanJump);
                viewPager.setnoCanScrollHorizontally(false);
                // A plan jump opens tab 2; otherwise the previously selected tab (0 on first load)
                // is restored.
                if (isPlanJump) {
                    viewPager.setCurrentItem(2);
                    selectTab(2);
                } else {
                    viewPager.setCurrentItem(mPosition);
                    selectTab(mPosition);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                setDataErrorLayout(1);
                WToast.showText(HouseApplication.getContext(),msg);
            }

            @Override
            public void onException(Throwable error) {
                setDataErrorLayout(1);
                error.printStackTrace();
            }
        });
    }

    private void getIntroductionList(String date){
        StudyPlanImpl.getIntroductionList(date,chatID, new YRequestCallback<IntroductionListBean>() {
            @Override
            public void onSuccess(IntroductionListBean introductionListBean) {
                // The dots are cleared on every load so their number always matches the new item
                // list.
                dotLl.removeAllViews();
                dotLl.invalidate();
                introductionBeans = introductionListBean.getGetIntroductionDataList();
                switch (introductionListBean.getIsStart()){
                    case 1:
                        // When isStart is 1 but the list is null or empty, only the dots are
                        // cleared, and the banner keeps its earlier pages.
                        if (introductionBeans != null && introductionBeans.size() > 0) {
                            liveTagLl.setVisibility(View.VISIBLE);
                            introductionViewPager.setVisibility(View.VISIBLE);
                            bannerFragments = new ArrayList<>();
                            if (introductionBeans.size() > 1) {
                                dotLl.setVisibility(View.VISIBLE);
                            } else {
                                dotLl.setVisibility(View.GONE);
                            }
                            // The index starts at 0 and moves to the item whose guide id equals
                            // the floating bean's id, so coming back from the float window lands
                            // on the same item; a later match wins over an earlier one.
                            index = 0;
                            for (int i = 0; i < introductionBeans.size(); i++){
                                if (introductionBeans.size() > 1) {
                                    ImageView imageView = new ImageView(NewMessageChatActivity.this);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // -2 is LayoutParams.WRAP_CONTENT for both width and height.
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(-2,-2));
                                    imageView.setPadding(6,6,6,10);
                                    imageView.setImageResource(R.drawable.dot_normal);
                                    dotLl.addView(imageView);
                                }
                                IntroductionFragment fragment = (IntroductionFragment) IntroductionFragment.getInstance(introductionBeans.get(i));
                                bannerFragments.add(fragment);
                                if (floatPlayerBeans != null && floatPlayerBeans.size() > 0) {
                                    if (TextUtil.equals(introductionBeans.get(i).getGuideReadingId(),floatPlayerBeans.get(0).getId())) {
                                        index = i;
                                    }
                                }
                                // Each item's total is set from ImageUtil.getDurationInSeconds on
                                // its file URL, or to 0 when it has none; selectDot turns this
                                // into milliseconds.
                                if (TextUtil.isNotEmpty(introductionBeans.get(i).getFileUrl())) {
                                    long time = ImageUtil.getDurationInSeconds(introductionBeans.get(i).getFileUrl());
                                    introductionBeans.get(i).setTotal(time);
                                } else {
                                    introductionBeans.get(i).setTotal(0L);
                                }
                            }
                            // A new state adapter over bannerFragments is created on each load;
                            // because getItem reads the field, it serves the current list.
                            FragmentStatePagerAdapter myFragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int i) {
                                    return bannerFragments.get(i);
                                }

                                @Override
                                public int getCount() {
                                    return bannerFragments.size();
                                }
                            };

                            introductionViewPager.setAdapter(myFragmentPagerAdapter);
                            introductionViewPager.setOffscreenPageLimit(bannerFragments.size() - 1);
                            // The listener is attached only once across reloads; it reads
                            // bannerFragments and introductionBeans from the fields, so it always
                            // sees the latest load.
                            if (onPageChangeListener == null) {
                                onPageChangeListener = new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        Log.e(TAG, "introductionViewPager --- onPageScrolled: => "  );
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // On a page change the progress ticks and the pending
                                        // control hide are cancelled, isContinuePlay takes the
                                        // value of isComplete (true only after a completion
                                        // advanced the page), and selectDot applies the new item.
                                        handler.removeMessages(100);
                                        Log.e(TAG, "introductionViewPager --- onPageSelected: => " + position);
                                        index = position;
                                        if (index >= bannerFragments.size()) {
                                            return;
                                        }
                                        if (isComplete) {
                                            isContinuePlay = true;
                                        } else {
                                            isContinuePlay = false;
                                        }
                                        handler.removeMessages(IJK_PLAY_CONTROL);
                                        selectDot(index, (IntroductionFragment) bannerFragments.get(index));
                                        isComplete = false;
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                        Log.e(TAG, "introductionViewPager --- onPageScrollStateChanged: =>"  );
                                    }
                                };
                                introductionViewPager.addOnPageChangeListener(onPageChangeListener);
                            }
                            playerIv.setVisibility(View.VISIBLE);
                            // setCurrentItem only notifies the page listener when the page
                            // actually changes, so selectDot is also called directly below to
                            // apply the item when the index stays the same.
                            introductionViewPager.setCurrentItem(index);
                            introductionViewPager.setnoCanScrollHorizontally(false);
                            mNotIntroduction.setVisibility(View.GONE);
                            // If the shared view is already playing, for example after a float
                            // hand-back, the selected item is marked to continue playing.
                            if (ijkVideoView.isPlaying()) {
                                isContinuePlay = true;
                            }
                            selectDot(index, (IntroductionFragment) bannerFragments.get(index));
                        }
                        break;
                    case 2:
                        // isStart 2 shows the plan's start time and hides the banner; 3 shows the
                        // no-guide text; other values change nothing.
                        mNotIntroduction.setText("该计划将于" + introductionListBean.getStartTime() + "开始\n敬请期待");
                        noIntroduction();
                        break;
                    case 3:
                        mNotIntroduction.setText("暂无导读");
                        noIntroduction();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onException(Throwable error) {

            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        });
    }

    /**
     * pos must be a valid index into introductionBeans; the dots are indexed the same way and are
     * absent when there is only one item.
     */
    private void selectDot(int pos, IntroductionFragment fragment){
        for (int i = 0; i < dotLl.getChildCount(); i++){
            ImageView imageView = (ImageView) dotLl.getChildAt(i);
            if (i == pos) {
                imageView.setImageResource(R.drawable.dot_selected);
            } else {
                imageView.setImageResource(R.drawable.dot_normal);
            }
        }

        introductionBean = introductionBeans.get(pos);
        currentPositionTv.setText(TimeUtil.secondToTime(0L));
        // Seconds become milliseconds: an item of 125 seconds gives total 125000, and the label is
        // given 125000 / 1000 = 125.
        total = introductionBean.getTotal()*1000L;
        Log.e(TAG, "total === 计算 => " + total );
        totalTv.setText(TimeUtil.secondToTime(total/1000));
        seekBar.setProgress(0);
        LogCat.e(TAG, "selectDot: position => " + pos + " *** status => " + introductionBean.getLiveStatus());
        // liveType 1 and 3 with status 2 are live (playable, no seek row); status 4 is a replay,
        // playable only with a file URL; any other status cannot play. Type 2 is always labelled
        // as a replay and can play with status 2, or with status 4 when it has a URL. Any other
        // liveType keeps the flags of the previous item.
        switch (introductionBean.getLiveType()){
            case 1:
                if (introductionBean.getLiveStatus() == 2) {
                    isCanPlay = true;
                    isReplay = false;
                    mediaImg.setSelected(true);
                    mediaTx.setText("直播");
                    playerIv.setVisibility(View.VISIBLE);
                    controlRl.setVisibility(View.GONE);
                    liveTagLl.setVisibility(View.VISIBLE);
                } else if (introductionBean.getLiveStatus() == 4) {
                    mediaImg.setSelected(false);
                    mediaTx.setText("回放");
                    if (TextUtil.isNotEmpty(introductionBean.getFileUrl())) {
                        isCanPlay = true;
                        isReplay = true;
                        playerIv.setVisibility(View.VISIBLE);
                        controlRl.setVisibility(View.VISIBLE);
                        liveTagLl.setVisibility(View.VISIBLE);
                    } else {
                        isReplay = false;
                        playerIv.setVisibility(View.GONE);
                        controlRl.setVisibility(View.GONE);
                        liveTagLl.setVisibility(View.VISIBLE);
                        isCanPlay = false;
                    }
                } else {
                    isCanPlay = false;
                    isReplay = false;
                    playerIv.setVisibility(View.GONE);
                    liveTagLl.setVisibility(View.GONE);
                }
                break;
            case 2:
                mediaTx.setText("回放");
                mediaImg.setSelected(false);
                if (introductionBean.getLiveStatus() == 2) {
                    isReplay = true;
                    isCanPlay = true;
                    playerIv.setVisibility(View.VISIBLE);
                    liveTagLl.setVisibility(View.VISIBLE);
                } else if (introductionBean.getLiveStatus() == 4) {
                    if (TextUtil.isNotEmpty(introductionBean.getFileUrl())) {
                        isCanPlay = true;
                        playerIv.setVisibility(View.VISIBLE);
                        isReplay = true;
                        liveTagLl.setVisibility(View.VISIBLE);
                    } else {
                        isReplay = false;
                        isCanPlay = false;
                        playerIv.setVisibility(View.GONE);
                        liveTagLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    isCanPlay = false;
                    isReplay = false;
                    playerIv.setVisibility(View.GONE);
                    liveTagLl.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (introductionBean.getLiveStatus() == 2) {
                    isCanPlay = true;
                    isReplay = false;
                    mediaImg.setSelected(true);
                    mediaTx.setText("直播");
                    playerIv.setVisibility(View.VISIBLE);
                    controlRl.setVisibility(View.GONE);
                    liveTagLl.setVisibility(View.VISIBLE);
                    sowingDuration = introductionBean.getSowingDuration();
                } else if (introductionBean.getLiveStatus() == 4) {
                    mediaImg.setSelected(false);
                    mediaTx.setText("回放");
                    if (TextUtil.isNotEmpty(introductionBean.getFileUrl())) {
                        isCanPlay = true;
                        isReplay = true;
                        playerIv.setVisibility(View.VISIBLE);
                        controlRl.setVisibility(View.VISIBLE);
                        liveTagLl.setVisibility(View.VISIBLE);
                    } else {
                        isCanPlay = false;
                        isReplay = false;
                        playerIv.setVisibility(View.GONE);
                        controlRl.setVisibility(View.VISIBLE);
                        liveTagLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    isCanPlay = false;
                    isReplay = false;
                    playerIv.setVisibility(View.GONE);
                    liveTagLl.setVisibility(View.GONE);
                }
                break;
        }

        // This item's player listeners are bound before any play or pause below.
        initIjkPlayerView(introductionBean);
        Log.e(TAG, "selectDot: 是否继续播放 => " + isContinuePlay + " *** 是否能播放 => " + isCanPlay);
        // When continuing, a playable item is first paused and then loaded, either through a pull
        // URL for live type 1 or through playMedia, whose oneClick=true ends in playOrPause(false)
        // and starts playback. Otherwise the player is left paused.
        if (isContinuePlay) {
            if (isCanPlay) {
                playOrPause(true);
                isRequest = true;
                // An open global float window is hidden, since the item now plays inside this
                // screen.
                if (!FloatPlayerManager.getInstance().isNotFloatPlayerView()) FloatPlayerManager.getInstance().hideFloatPlayerView();
                if (introductionBean.getLiveType() == 1 && introductionBean.getLiveStatus() == 2) {
                    getPullUrl(introductionBeans.get(pos));
                } else {
                    playMedia(introductionBean, true);
                }
            } else {
                playOrPause(true);
            }
            isComplete = false;
            isContinuePlay = false;
        } else {
            playOrPause(true);
        }
        if (isCanPlay) {
            playerIv.setVisibility(View.VISIBLE);
        } else {
            playerIv.setVisibility(View.GONE);
        }
        // A single tap loads and starts a playable item, first taking the shared view back into
        // this screen if a float view is showing; a double tap pauses.
        fragment.setMyClickCallBack(new IntroductionFragment.MyClickCallBack() {
            @Override
            public void oneClick() {
                Log.e(TAG, "oneClick: => 单击");
                if (isCanPlay) {
                    playerIv.setVisibility(View.VISIBLE);
                    isRequest = true;
                    if (!FloatPlayerManager.getInstance().isNotFloatPlayerView()) {
                        FloatPlayerManager.getInstance().hideFloatPlayerView();
                        // Clearing the field makes initIjkPlayer fetch the shared instance again
                        // and re-parent it into this screen's container.
                        ijkVideoView = null;
                        initIjkPlayer();
                    }
                    if (introductionBean.getLiveType() == 1 && introductionBean.getLiveStatus() == 2) {
                        getPullUrl(introductionBeans.get(pos));
                    } else {
                        playMedia(introductionBean, true);
                    }
                }
            }
            @Override
            public void doubleClick() {
                Log.e(TAG, "oneClick: => 双击");
                playOrPause(true);
            }
        });

        // This replaces the prepared listener that initIjkPlayerView has just set; playMedia calls
        // initIjkPlayerView again, so whichever was set last is in effect when the media is
        // prepared.
        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                Log.e(TAG, "total === 实际 => " + mp.getDuration() );
                handler.sendEmptyMessage(TOTAL_MSG);
                // Every registered PlaystateListener is told that playback has started.
                if (PlaystateManager.getInstance().getPlayListener().size() > 0) {
                    for (PlaystateListener playstateListener : PlaystateManager.getInstance().getPlayListener()) {
                        playstateListener.onPlayStateChange(true);
                    }
                }
            }
        });
    }

    private void initIjkPlayer(){
        // The shared instance is fetched and attached only while the field is null; a non-null
        // view is assumed to already sit in the right container.
        if (ijkVideoView == null) {
            Log.e(TAG, "initIjkPlayer: => ijkPlay为空，进行初始化");
            ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
            loadingImg.setVisibility(View.GONE);
            ViewUtil.removeSelfFromParent(ijkVideoView);
            ijkPlayer.addView(ijkVideoView);
        }
    }

    private void initIjkPlayerView(IntroductionBean introductionBean){
        // Audio-focus handling: a transient loss pauses; a regain resumes when MActivityManager
        // still holds this activity, and pauses otherwise. Both are skipped while isStopPlay is
        // true, so a user's pause is respected.
        ijkVideoView.setOnPlayerFocusChangeListener(new IjkVideoView.OnPlayerFocusChangeListener() {
            @Override
            public void onPlayerFocusChange(int focusChange) {
                Log.e(TAG, "onPlayerFocusChange: => " + focusChange);
                if (isStopPlay) return;
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    playOrPause(true);
                }
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    if (MActivityManager.getInstance().haveActivity(NewMessageChatActivity.class)) {
                        playOrPause(false);
                    } else {
                        if (ijkVideoView != null)
                        playOrPause(true);
                    }
                }
            }
        });
        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Falls back to the player's duration when the item carried none, then posts
                // TOTAL_MSG, which shows total / 1000.
                if (total == 0) {
                    total = mp.getDuration();
                    totalTv.setText(TimeUtil.secondToTime(total));
                }
                handler.sendEmptyMessage(TOTAL_MSG);
                loadingWrapper.setVisibility(View.GONE);
            }
        });
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.e(TAG, "live --- onInfo: => " + what  );
                // Info codes 701 and 10005 start the loading animation; 702, 10003, 10008 and
                // 10009 stop it. Returning false leaves the info event unconsumed.
                switch (what) {
                    // buffering started: show the loading animation
                    case 701:
                    case 10005:
                        loadingImg.setVisibility(View.VISIBLE);
                        loadingWrapper.setVisibility(View.VISIBLE);
                        Animation operatingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_progress_anim);
                        loadingImg.startAnimation(operatingAnim);
                        break;
                    // buffering ended or rendering started: hide the loading animation
                    case 702:
                    case 10003:
                    case 10008:
                    case 10009:
                        loadingWrapper.setVisibility(View.GONE);
                        loadingImg.clearAnimation();
                        break;
                }
                return false;
            }
        });
        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // For any index before the last this advances the banner by one page. isComplete and
                // isContinuePlay are set first so that onPageSelected auto-plays the next item.
                if (index >= 0 && index < bannerFragments.size() - 1) {
                    isComplete = true;
                    isContinuePlay = true;
                    introductionViewPager.setCurrentItem(index + 1);
                } else {
                    isComplete = false;
                    isContinuePlay = false;
                    playOrPause(true);
                }
            }
        });
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.e(TAG, "live --- onError: => " + what  );
                // An error of what = -10000 on a live item reloads the day's list once; isRequest
                // is cleared so repeated errors do not loop until the next explicit play.
                if (what == -10000) {
                    Log.e(TAG, "onError: => " + introductionBean.getLiveStatus() + " *** " + isRequest);
                    if (introductionBean.getLiveStatus() == 2 && isRequest) {
                        getIntroductionList(TimeUtil.getTime(currentDate));
                        isRequest = false;
                    }
                }
                return false;
            }
        });
    }

    private void noIntroduction(){
        // Hides every play control and the banner and shows the message text set by the caller.
        playerIv.setVisibility(View.GONE);
        controlRl.setVisibility(View.GONE);
        mNotIntroduction.setVisibility(View.VISIBLE);
        liveTagLl.setVisibility(View.GONE);
        introductionViewPager.setVisibility(View.GONE);
    }

    private void getPullUrl(final IntroductionBean introductionBean){
        // The live item's file URL is replaced with the returned pull URL before playMedia uses
        // it; a null body, a failure or an exception leaves nothing playing and shows no message.
        AliPushHttpImpl.getLivePullUrl(introductionBean.getGuideReadingId(), new YRequestCallback<AliLivePullUrlBean>() {
            @Override
            public void onSuccess(AliLivePullUrlBean aliLivePullUrlBean) {
                if (aliLivePullUrlBean != null) {
                    introductionBean.setFileUrl(aliLivePullUrlBean.getPullFlowUrl());
                    playMedia(introductionBean, true);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }

            @Override
            public void onException(Throwable error) {

            }
        });
    }

    private void playMedia(IntroductionBean introductionBean,boolean oneClick) {
        // A null item is ignored; otherwise the view is made sure to exist and this item's
        // listeners are bound again.
        if (introductionBean == null) return;
        Log.e(TAG, "playMedia: 进来了");
        if (ijkVideoView == null) {
            Log.e(TAG, "playMedia: => ijkVideoView为空");
            initIjkPlayer();
        }
        // Before switching, the previous URI and its position are stored in the play history when
        // playback had moved past 0.
        if (ijkVideoView != null
                && TextUtil.isNotEmpty(ijkVideoView.getVideoURI())
                && ijkVideoView.getCurrentPosition() > 0) {
            HistoryPlayUtil.addPlayHistoryData(ijkVideoView.getVideoURI(), null, null, 1, ijkVideoView.getCurrentPosition());
        }
        initIjkPlayerView(introductionBean);
        mSeekTo = 0;

            // A live type-3 item joins at the elapsed offset: if its begin time parses to 10:00:00
            // and now is 10:01:30, mSeekTo becomes 90000 ms.
            if (introductionBean.getLiveType() == 3 && introductionBean.getLiveStatus() == 2) {
                mSeekTo = (int) (System.currentTimeMillis() - TimeUtil.parseTime(introductionBean.getBeginTimeInfo()));
            }
        Log.e(TAG, "playMedia: current => " + ijkVideoView.getCurrentPosition() + " *** seekTo => " + mSeekTo);

        String url = introductionBean.getFileUrl();
        Log.e(TAG, "playMedia: lives_tatus => " + introductionBean.getLiveStatus() );
        // The float list is rebuilt with one bean: type 3 for live items (liveType 1 or 3 with
        // status 2), type 1 otherwise; onResume checks this type when it takes the player back.
        floatPlayerBeans = new ArrayList<>();
        if ((introductionBean.getLiveType() == 1
                || introductionBean.getLiveType() == 3)
                && introductionBean.getLiveStatus() == 2) {
            floatPlayerBean = new FloatPlayerBean(introductionBean.getGuideReadingId(), url,
                    introductionBean.getGuideReadingName(), chatID, 3, currentDate);
        } else {
            floatPlayerBean = new FloatPlayerBean(introductionBean.getGuideReadingId(), url,
                    introductionBean.getGuideReadingName(), chatID,1, currentDate);
        }
        floatPlayerBeans.add(floatPlayerBean);
        Log.e(TAG, "playMedia:是否一致 =>" + TextUtil.equals(ijkVideoView.getVideoURI(), url) + " url => " + url);
        // The same URI only seeks to mSeekTo. A different URI replaces the view's source, and if
        // the view was idle with an old URI, the player is released and the shared instance
        // fetched again first.
        if (TextUtil.equals(ijkVideoView.getVideoURI(), url)) {
            if (mSeekTo > 0) ijkVideoView.seekTo(mSeekTo);
        } else {
            if (ijkVideoView != null && !ijkVideoView.isPlaying() && TextUtil.isNotEmpty(ijkVideoView.getVideoURI())) {
                Log.e(TAG, "selectDot: => 进来了？111");
                ijkVideoView.release();
                ijkVideoView = null;
                initIjkPlayer();
            }
            ijkVideoView.setVideoURI(Uri.parse(url));
        }
        // Despite the parameter name, oneClick=true calls playOrPause(false), which starts
        // playback; false would pause right after loading.
        playOrPause(!oneClick);
    }

    /**
     * True when the hand-off to the float window happened, false when the overlay-permission
     * prompt was shown instead.
     */
    private boolean showFloatView(boolean isFinish) {
        return isHasOverlayWindow(isFinish);
    }

    @Override
    public boolean isHasOverlayWindow(final boolean isFinish) {
        // From API 23 on, an overlay needs Settings.canDrawOverlays; without it the shared player
        // is stopped and a prompt is shown. Confirming opens the overlay-permission settings for
        // this package, and refusing finishes only when isFinish is set.
        if (Build.VERSION.SDK_INT >= 23) {
            if ((Build.VERSION.SDK_INT < 23 || !Settings.canDrawOverlays(HouseApplication.getContext()))) {
                ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
                if (ijkVideoView != null) ijkVideoView.stopPlayback();
                CommomDialog commomDialog = new CommomDialog(NewMessageChatActivity.this,
                        "授权后可在其他页面以悬浮窗方式继续观看音视频节目",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                    intent.setData(Uri.parse("package:" + HouseApplication.getContext().getPackageName()));
                                    startActivity(intent);
                                } else {
                                    if (isFinish) {
                                        handler.removeMessages(100);
                                        handler = null;
                                        finish();
                                    }
                                }
                            }
                        });
                commomDialog.setTitle("\"四合院\"想访问您的显示悬浮窗").setNegativeButton("不允许").setPositiveButton("好");
                commomDialog.show();
                VdsAgent.showDialog(commomDialog);
                return false;
            } else {
                // With permission, or below API 23, any float items are handed to
                // FloatPlayerManager starting at position 0, and the activity finishes when asked.
                if (floatPlayerBeans != null && floatPlayerBeans.size() > 0) {
                    Log.e(TAG, "isHasOverlayWindow: 进来了么");
                    FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeans, 0, false, null);
                }
                if (isFinish) finish();
                return true;
            }
        } else {
            if (floatPlayerBeans != null && floatPlayerBeans.size() > 0) {
                Log.e(TAG, "isHasOverlayWindow: 进来了么");
                FloatPlayerManager.getInstance().showFloatPlayerView(floatPlayerBeans, 0, false, null);
            }
            if (isFinish) finish();
            return true;
        }
    }

    /**
     * Runs on the looper of the thread that builds the activity; IJK_PLAY_CONTROL hides the
     * controls, 100 is the progress tick and TOTAL_MSG refreshes the total label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IJK_PLAY_CONTROL:
                    playerIv.setVisibility(View.GONE);
                    controlRl.setVisibility(View.GONE);
                    break;
                case 100:
                    currentPositionTv.setText(TimeUtil.secondToTime(ijkVideoView.getCurrentPosition() / 1000));
                    // The tick re-posts itself every 1000 / speed ms, so at speed 2.0 the label
                    // and the bar update every 500 ms.
                    if (handler != null) handler.sendEmptyMessageDelayed(100, (long) (1000 / ijkVideoView.getSpeed()));
                    // The bar shows the position as a percentage: 45000 ms of a 180000 ms total
                    // gives 25.
                    seekBar.setProgress((int) getSeekBarProgress(ijkVideoView.getCurrentPosition(), total));
                    break;
                case TOTAL_MSG:
                    if (totalTv != null) totalTv.setText(TimeUtil.secondToTime(total / 1000));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * true takes the pause path and false the start path; a missing view is first fetched from the
     * shared instance.
     */
    public void playOrPause(boolean isPlaying){
        if (ijkVideoView == null) ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
        if (isPlaying) {
            isStopPlay = true;
            if (ijkVideoView != null) {
                LogCat.e(TAG,mSeekTo + "---NewMessageChatActivity-2---seekTo-");
                // Both branches seek to mSeekTo when it is positive, so a live type-3 item jumps
                // to its computed offset on every play or pause.
                if (mSeekTo > 0) ijkVideoView.seekTo(mSeekTo);
                ijkVideoView.pause();
            }
            playerIv.setVisibility(View.VISIBLE);
            playerIv.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.daodu_zanting));
            playIv.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.zanting_white));
            if (PlaystateManager.getInstance().getPlayListener().size() > 0) {
                for (PlaystateListener playstateListener : PlaystateManager.getInstance().getPlayListener()) {
                    playstateListener.onPlayStateChange(false);
                }
            }
        } else {
            isStopPlay = false;
            // Starting begins the progress tick and schedules the controls to hide after 3000 ms.
            handler.sendEmptyMessage(100);
            playerIv.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.daodu_bofang));
            playIv.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.bofang_white));
            handler.sendEmptyMessageDelayed(IJK_PLAY_CONTROL,3000);
            if (ijkVideoView != null) {
                LogCat.e(TAG,mSeekTo + "---NewMessageChatActivity----seekTo-");
                if (mSeekTo > 0) ijkVideoView.seekTo(mSeekTo);
                ijkVideoView.start();
            }
            if (ijkVideoView == null) {
                Log.e(TAG, "playMedia: 进来了666");
            }
            if (PlaystateManager.getInstance().getPlayListener().size() > 0) {
                for (PlaystateListener playstateListener : PlaystateManager.getInstance().getPlayListener()) {
                    playstateListener.onPlayStateChange(true);
                }
            }
        }
        // After either branch the seek row follows isReplay, so it is only visible for replays.
        if (isReplay) {
            controlRl.setVisibility(View.VISIBLE);
        } else {
            controlRl.setVisibility(View.GONE);
        }
    }

    private long getSeekBarProgress(int currentPosition, long duration) {
        // A zero duration returns 0, which avoids dividing by zero before the item's length is
        // known.
        if (duration == 0) {
            return 0;
        }
        return currentPosition * 100 / duration;
    }


    /**
     * Serves a fixed list of pages; getTeamInfo builds a new adapter whenever the list changes.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int id) {
            return fragments.get(id);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
