/*
 * Chat screen for one session, either one-to-one (P2P) or team, chosen from the chat_type and
 * chat_id extras. onCreate and onNewIntent both read those extras, then run initData, getChatInfo,
 * initEvent and initListView: history loads into imMessageList, title and team state are fetched,
 * handlers are wired and the list is laid out newest-first. imMessageList is shared by history
 * pages, incoming messages, RxBus posts, sends, revokes and voice-call messages, and every path
 * keeps index 0 as the newest entry before handing the list to the adapter. Unsent input is kept
 * per chat id in ChatNotSendMsgDatabase.
 */
package com.renreto.consciencehouse.activity.message;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.renvotro.scc.bean.GetGroupInfoResponseBean;
import com.renvotro.scc.bean.SccHandleRoomImpl;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.choose.ChooseGroupActivity;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.control.SccCustomMsgManager;
import com.renvotro.scc.control.SccMessageListener;
import com.renvotro.scc.floatwindow.SccFloatWindowManager;
import com.renvotro.scc.group.SccGroupActivity;
import com.renvotro.scc.group.SccGroupService;
import com.renvotro.scc.p2p.SccP2PActivity;
import com.renvotro.scc.p2p.SccUserUtil;
import com.renvotro.scc.permission.PermissionListener;
import com.renvotro.scc.permission.PermissionUtil;
import com.renvotro.scc.tool.ActivityLifeCycleManager;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.Constant;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.adapter.MessageChatAdapter;
import com.renreto.consciencehouse.activity.message.view.MessageChatBottom;
import com.renreto.consciencehouse.activity.message.view.MessageP2PLayout;
import com.renreto.consciencehouse.bean.LreanBean;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.message.model.TeamExtServer;
import com.renreto.consciencehouse.db.ChatNotSendMsgDatabase;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MessageFragment;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.nim.CustomMessage;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @文件描述: 聊天界面
 */
public class MessageChatActivity extends BaseActivity implements MessageChatBottom.ChatBottomListener, MessageP2PLayout.TouchOnListener, IMManager.IMNimReceiverLister, IMManager.MessageStatusListener, IMManager.MessageReceiptListener, IMManager.ReceiptListener, IMManager.ReplyListener, IMManager.RevokeListener, IMManager.SendMessageListener, SccMessageListener {

    /**
     * Shows imMessageList through a reversed layout, so adapter position 0, the newest message,
     * sits at the bottom of the screen.
     */
    @Bind(R.id.message_chat_recycle_view)
    RecyclerView recyclerView;

    @Bind(R.id.message_chat_bottom)
    MessageChatBottom messageChatBottom;

    @Bind(R.id.message_chat_content_ll)
    MessageP2PLayout messageP2PLayout;
    @Bind(R.id.message_chat_content_srl)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.msg_chat_start_learning_ll)
    LinearLayout tppLearningLl;
    @Bind(R.id.msg_chat_start_learning_view)
    LinearLayout startLearningLl;
    @Bind(R.id.msg_chat_media_view)
    LinearLayout startMediaView;
    @Bind(R.id.msg_chat_media_tx)
    TextView startMediaTx;

    /**
     * Reply banner; its visibility decides whether onSendText sends plain text or a reply custom
     * message.
     */
    @Bind(R.id.message_chat_reply_rl)
    RelativeLayout replyRl;
    @Bind(R.id.message_chat_reply_close_rl)
    ImageView replyCloseIv;
    @Bind(R.id.message_chat_reply_title_tv)
    TextView replyTitleTv;
    @Bind(R.id.message_chat_reply_content_tv)
    TextView replyContentTv;
    /**
     * Banner counting messages that arrived while the user was scrolled away from the newest ones;
     * onReceiver shows it, and onScrolled or a tap hides it.
     */
    @Bind(R.id.message_chat_new_msg_rl)
    RelativeLayout newMsgRl;
    @Bind(R.id.message_chat_new_msg_tv)
    TextView newMsgTv;

    /**
     * Divider that onCreate shows for P2P chats and hides for team chats.
     */
    @Bind(R.id.v_line)
    View mLive;

    /**
     * RxBus subscription created in onCreate and released in onDestroy.
     */
    private Subscription subscription;

    /**
     * Course day count from queryCourseCount, fetched only for teams whose server extension type
     * is 1; stays 0 until that reply arrives and is placed in the experience URL by onExperience.
     */
    private long days;

    private MessageChatAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Adapter position of the first completely visible row, updated on every scroll; with the
     * reversed layout a small value means the newest messages are on screen, which onReceiver uses
     * to choose between auto-scrolling and counting unread.
     */
    private int firstPosition;
    /**
     * Messages received while firstPosition was 15 or more; reset when the user scrolls near the
     * newest rows or when a message arrives close to them.
     */
    private int bottomUnreadCount;
    /**
     * Set from the extras in onCreate and replaced in onNewIntent; every IMManager call and
     * session comparison in this class is keyed by the pair of sessionTypeEnum and chatID.
     */
    private SessionTypeEnum sessionTypeEnum;
    private String chatID;
    private String roomId;
    /**
     * Messages newest-first: index 0 is the latest and older history pages are appended at the
     * end. initData replaces it with a new empty list on every call.
     */
    private List<IMMessage> imMessageList;
    /**
     * Message being replied to, set by onReplyListener; onSendText only uses it while replyRl is
     * visible.
     */
    private IMMessage replyMessage;
    /**
     * Static flag set outside this class; when true, onResume fetches the title info again once
     * and clears it.
     */
    public static boolean isResume;
    //清空消息
    public static boolean isClearMsg;
    /**
     * True only between onResume and onPause; onReceiver sends a read receipt for an incoming
     * message only while it is set.
     */
    private boolean readListenerOpen;//开启准备消息监听
    /**
     * A third of the height returned by DevicesUtil.getHeight; the layout listener treats a
     * bottom-edge shrink larger than this as a reason to jump to the newest message.
     */
    private int mKeyHeight;
    /**
     * Participants of the team voice room from the last getGroupInfo reply; emptied when a reply
     * has no users.
     */
    private List<SccUserInfo> mTeaMediaUserInfo = new ArrayList<>();
    /**
     * User count reported for the voice room; 0 means no active room, and it gates both the room
     * entry view and the join dialog.
     */
    private int mGroupUserCount = 0;
    /**
     * Kept so initListView can remove the previous listeners before adding new ones when
     * onNewIntent runs it again.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private View.OnLayoutChangeListener layoutChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);
        if (getIntent() != null) {
            // Missing chat_type defaults to 1, a P2P chat; 2 opens a team chat, and any other
            // value leaves sessionTypeEnum unset.
            int type = getIntent().getIntExtra("chat_type", 1);
            if (type == 1) {
                mLive.setVisibility(View.VISIBLE);
                sessionTypeEnum = SessionTypeEnum.P2P;
            } else if (type == 2) {
                mLive.setVisibility(View.GONE);
                sessionTypeEnum = SessionTypeEnum.Team;
            }

            chatID = getIntent().getStringExtra("chat_id");
            LogCat.e(TAG, "-------getIntExtra--------");
            Log.e(TAG, "onCreate: chat_id => " + chatID);
        }
        mBaseRelativeLayout.setBackgroundColor(getResources().getColor(R.color.gray_background_color));
        Eyes.setStatusBarColor(this, getResources().getColor(R.color.color_777777));

        setStatusBarColor(R.color.gray_background_color);

        // Each observer registered here is removed again in onDestroy; incoming messages, status
        // changes, receipts and revokes reach this activity through its own interface methods.
        IMManager.getInstance().registerIncomingMessageObserver(this);
        IMManager.getInstance().registerMessageStatusListener(this);
        IMManager.getInstance().registerMessageReceiptListener(this);
        IMManager.getInstance().registerReceiptListener(this);
        IMManager.getInstance().registerRevokeListener(this);
        //语音聊天回调
        SccCustomMsgManager.getInstance().registerListener(this);
        // Loads history and the stored draft, fetches title info, wires clicks, then sets up the
        // list and its adapter.
        initData();
        getChatInfo();
        initEvent();
        initListView();

        String sessionId = System.currentTimeMillis() / 1000 + "";

        // Static flags that ask the message list screens to refresh when they resume.
        MessageFragment.isResume = true;
        StrangerMessagesActivity.isResume = true;

        // An IMMessage posted on RxBus for this chat toggles its presence: a message already in
        // the list is removed, and any other is inserted as the newest at index 0 with a jump to
        // the bottom.
        subscription = RxBus.getInstance().toObserverable(IMMessage.class).subscribe(new Action1<IMMessage>() {
            @Override
            public void call(IMMessage message) {
                if (message != null) {
                    Log.e("nim", "监听到Rxbus" + message.getSessionId() + "***" + chatID);
                    if (TextUtil.equals(message.getSessionId(), chatID)) {
                        if (imMessageList != null && imMessageList.size() > 0 && imMessageList.contains(message)) {
                            imMessageList.remove(message);
                            // After a removal the list jumps to the newest row unless the
                            // message's status equals MsgStatusEnum.statusOfValue(-2), in which
                            // case the data is refreshed without moving.
                            if (message.getStatus() != MsgStatusEnum.statusOfValue(-2)) {
                                adapter.setDatas(imMessageList);
                                manager.scrollToPosition(0);
                            } else {
                                adapter.setDatas(imMessageList);
                            }
                        } else {
                            imMessageList.add(0, message);
                            adapter.setDatas(imMessageList);
                            manager.scrollToPosition(0);
                        }
                    }

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

        // Handed to RxBus as well; onDestroy releases it through unSub.
        RxBus.getInstance().addSubscription(subscription);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before switching chats, the text still in the input is stored as the draft of the
        // current chatID, or that draft is deleted when the input is empty, matching onDestroy.
        String input = messageChatBottom.getMsgEditText().getText().toString();
        if (TextUtil.isNotEmpty(chatID) && TextUtil.isNotEmpty(input)) {
            ChatNotSendMsgDatabase.getInstance().syncInsert(chatID, input);
        } else {
            ChatNotSendMsgDatabase.getInstance().syncDelete(chatID);
        }
        messageChatBottom.clearEditText();
        if (intent != null) {
            // The default here is 0, so an intent without chat_type keeps the previous session
            // type instead of forcing P2P as onCreate does.
            int type = intent.getIntExtra("chat_type", 0);
            if (type == 1) {
                sessionTypeEnum = SessionTypeEnum.P2P;
            } else if (type == 2) {
                sessionTypeEnum = SessionTypeEnum.Team;
            }
            chatID = intent.getStringExtra("chat_id");
            Log.e(TAG, "onCreate: chat_id => " + chatID);
            Log.e(TAG, "onCreate: chat_type => " + type);
        }
        // Rebuilds the screen for the new chat: a fresh imMessageList and history query, new
        // title, handlers and list listeners.
        initData();
        getChatInfo();
        initEvent();
        initListView();
        String sessionId = System.currentTimeMillis() / 1000 + "";
        MessageFragment.isResume = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Tells IMManager which chat is open; onPause undoes this with quitChat.
        IMManager.enterChat(chatID, sessionTypeEnum);
        if (isResume) {
            getChatInfo();
            MessageFragment.isResume = true;
            isResume = false;
        }
        //清空消息
        if (isClearMsg) {
            initData();
            isClearMsg = false;
        }
        readListenerOpen = true;
        // Sends a read receipt for the newest message, at index 0, each time the screen returns to
        // the foreground.
        if (imMessageList != null && imMessageList.size() > 0) {
            IMManager.sendMessageReceipt(chatID, imMessageList.get(0));
        }
        // Refreshes the voice-room entry without opening any room or dialog.
        getTeamMediaInfo(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground closes the chat in IMManager and stops onReceiver from sending
        // read receipts.
        IMManager.quitChat();
        readListenerOpen = false;
    }

    private void initListView() {
        manager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts adapter position 0 at the bottom, so index 0 of
        // imMessageList is drawn lowest and scrolling up reveals older messages.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);

        recyclerView.setLayoutManager(manager);

        adapter = new MessageChatAdapter(this);
        // Example: if DevicesUtil.getHeight returns 1920, the threshold is 640 pixels.
        mKeyHeight = DevicesUtil.getHeight(this) / 3;

        // Change animations are switched off right after, so the notifyItemChanged(0) that follows
        // each successful send redraws the row without a cross-fade.
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        messageChatBottom.setSingle(sessionTypeEnum == SessionTypeEnum.P2P);

        mBaseBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initListView runs again from onNewIntent; removing the old listeners first keeps each
        // scroll or layout event from being handled twice.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "onScrolled: => " + manager.generateDefaultLayoutParams().height);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // With the reversed layout a firstPosition of 0 or 1 means the newest message
                    // is in view. When the last completely visible position equals itemCount - 1,
                    // the oldest loaded message is showing at the top edge, which calls
                    // onLoadMore.
                    firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastComplete = linearLayoutManager.getItemCount();

                    //滑动到底部，加载更多
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                        onLoadMore();
                    }
                    Log.e(TAG, "onScrolled: firstPosition => " + firstPosition);
                    // Example: with 40 messages and rows 0 to 6 fully visible, firstPosition is 0,
                    // so the unread count resets and the banner hides; at firstPosition 2 or more
                    // the banner stays as it is.
                    if ((firstPosition >= 0 && firstPosition < 2)) {
                        bottomUnreadCount = 0;
                        newMsgRl.setVisibility(View.GONE);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Jumps to the newest message when the list's bottom moves up by more than
                // mKeyHeight, e.g. from 1800 to 1000 with a 640 threshold (a shift of 800). Zero
                // bounds are skipped, as on a first layout where the old values are 0. Growth by
                // more than the threshold only logs.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > mKeyHeight) {
                    LogCat.e(TAG, bottom + "--" + oldBottom + "-addOnLayoutChangeListener---" + (bottom - oldBottom));
                    scrollToBottom();
                    Log.e(TAG, "onLayoutChange: 到这里了111");
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > mKeyHeight) {
                    Log.e(TAG, "onLayoutChange: 到这里了222");
                }
            }
        };
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

        // The adapter reports reply requests to onReplyListener and sends to this activity's
        // onSent and onSuccess.
        adapter.setReplyListener(this);
        adapter.setSendMessageListener(this);

        // Team chats also fetch the study group info that the adapter keeps.
        if (sessionTypeEnum == SessionTypeEnum.Team) {
            getTeamInfo();
        }

    }

    /**
     * 加载更多 TODO
     */
    private void onLoadMore() {
        Log.e(TAG, "滑到底部加载更多");
    }

    private void initData() {
        // Starts from an empty list and anchors the first query on an empty message stamped with
        // the current time, so QUERY_OLD returns the latest 20 messages, shown from the newest
        // because scrollToBottom is true.
        imMessageList = new ArrayList<>();
        getHistoryMessages(
                MessageBuilder.createEmptyMessage(chatID, sessionTypeEnum, System.currentTimeMillis()),
                QueryDirectionEnum.QUERY_OLD, true);
        //获取暂存消息
        String syncQuery = ChatNotSendMsgDatabase.getInstance().syncQuery(chatID);
        LogCat.e(TAG, "------ChatNotSendMsgDatabase------" + syncQuery);
        // A stored draft for this chat is put back into the input; an empty result leaves the
        // input as it is.
        if (TextUtil.isNotEmpty(syncQuery)) {
            messageChatBottom.getMsgEditText().setText(syncQuery);
        }
    }


    /**
     * 获取聊天界面标题等信息
     */
    private void getChatInfo() {
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            // The account returned by UrlConstant.getAttention gets no input bar here and no title
            // button in initEvent.
            if (TextUtil.equals(UrlConstant.getAttention(), chatID)) {
                messageChatBottom.setVisibility(View.GONE);
            } else {
                messageChatBottom.setVisibility(View.VISIBLE);
            }
            IMManager.getUserInfo(chatID, new IMManager.FetchUserInfo() {
                @Override
                public void getUserInfo(NimUserInfo nimUserInfo) {
                    //已经注册
                    if (nimUserInfo != null) {
                        // The title is the display name when the IM user info exists, otherwise
                        // the raw chat id.
                        MessageChatActivity.this.setTitle(IMManager.showName(chatID));
                    } else {
                        Log.e(TAG, "对方云信用户信息为空");
                        MessageChatActivity.this.setTitle(chatID);
                    }
                    //判断是否是消息免打扰
                    if (!IMManager.isNeedMessageNotify(IMManager.getNimAccount(chatID))) {
                        mBaseTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.xiaoximiandarao), null);
                    } else {
                        mBaseTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    }
                }
            });
        } else if (sessionTypeEnum == SessionTypeEnum.Team) {
            // Team chats show the learning-task entry and the extra options in the bottom bar
            // before the team lookup answers.
            startLearningLl.setVisibility(View.VISIBLE);
            messageChatBottom.showAdd();
            IMManager.searchTeam(chatID, new RequestCallback<Team>() {
                @Override
                public void onSuccess(Team team) {
                    // If the user is no longer a member, the recent-contact entry is deleted, the
                    // list screen is flagged to refresh and the chat closes.
                    if (!team.isMyTeam()) {
                        MessageFragment.isResume = true;
                        IMManager.deleteRecentContact2(chatID, sessionTypeEnum);
                        WToast.showText(HouseApplication.getContext(), "你已经被移除小组");
                        finish();
                    } else {
                        getTeamMediaInfo(false);

                        // The team's server extension is parsed from JSON into TeamExtServer; a
                        // type of 1 triggers the course-day query used by onExperience. The title
                        // becomes the shortened name with the member count in brackets.
                        TeamExtServer serverExt = new Gson().fromJson(team.getExtServer(), TeamExtServer.class);
                        if (serverExt != null && serverExt.getType() == 1) {//查询上课天数
                            queryCourseCount();
                        }
                        // 小组名称(成员数)
                        MessageChatActivity.this.setTitle(TextUtil.getTextWithTen(team.getName()) + "(" + team.getMemberCount() + ")");
                        //消息免打扰
                        if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) {
                            mBaseTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.xiaoximiandarao), null);
                        }
                    }
                }

                @Override
                public void onFailed(int code) {
                    // Codes 803 and 804 take the same leave-and-close path as a team the user is
                    // not in; other failures leave the screen open.
                    if (code == 803 || code == 804) {
                        MessageFragment.isResume = true;
                        IMManager.deleteRecentContact2(chatID, sessionTypeEnum);
                        WToast.showText(HouseApplication.getContext(), "你已经被移除小组");
                        finish();
                    }
                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always finishes the activity here, and the event is still passed to the base
            // class afterwards.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //查询上课天数
    private void queryCourseCount() {
        // Only days is updated, from the count in the reply; failures leave the previous value in
        // place.
        FriendsImpl.queryCourseCount(new YRequestCallback<LreanBean>() {
            @Override
            public void onSuccess(LreanBean lreanBean) {
                LogCat.e(TAG, "0-------queryCourseCount----" + lreanBean);
                days = lreanBean.getCount();
            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }

    //获取语音聊天组的状态
    private void getTeamMediaInfo(final boolean isStartGroup) {
        // Hides the entry first so it only reappears if the reply reports a room with users.
        // isStartGroup true means the user asked for a call, so the reply then opens the join
        // dialog or the member picker.
        startMediaView.setVisibility(View.GONE);
        SccHandleRoomImpl.getGroupInfo(chatID, new YRequestCallback<GetGroupInfoResponseBean>() {
            @Override
            public void onSuccess(GetGroupInfoResponseBean result) {
                // mGroupUserCount and mTeaMediaUserInfo are reset when the reply has no users;
                // roomId keeps its previous value.
                if (result == null || result.getUserInfo() == null || result.getUserInfo().size() <= 0) {
                    mGroupUserCount = 0;
                    mTeaMediaUserInfo.clear();
                } else {
                    mGroupUserCount = result.getUserCount();
                    roomId = result.getRoomId();
                    mTeaMediaUserInfo.clear();
                    mTeaMediaUserInfo.addAll(result.getUserInfo());
                    startMediaView.setVisibility(mGroupUserCount > 0 ? View.VISIBLE : View.GONE);
                    startMediaTx.setText(getString(R.string.team_media_info, "" + mTeaMediaUserInfo.size()));
                }
                List<SccUserInfo> statusOneSccUserList = new ArrayList<>();
                List<SccUserInfo> statusTwoUsers = new ArrayList<>();
                // Users are split by status 1 and 2; only the status-1 list is checked for the
                // current user below.
                if (mGroupUserCount > 0 && result != null && ListUtils.isNotEmpty(result.getUserInfo())) {
                    for (SccUserInfo sccUserInfo : result.getUserInfo()) {
                        if (sccUserInfo.getStatus() == 1) {
                            statusOneSccUserList.add(sccUserInfo);
                        } else if (sccUserInfo.getStatus() == 2) {
                            statusTwoUsers.add(sccUserInfo);
                        }
                    }
                }
                // If the current user is already listed with status 1, this leaves that room and,
                // once the exit succeeds, queries again with the same isStartGroup; this round
                // stops here so nothing opens from the stale state.
                boolean isContain = SccUserUtil.isSccUserListContainSelf(statusOneSccUserList);
                //已经加入组，但界面状态退出异常
                if (isContain) {
                    SccHandleRoomImpl.exitRoom(result.getRoomId(), new YRequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            getTeamMediaInfo(isStartGroup);
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }

                        @Override
                        public void onFailed(int i, String s) {

                        }
                    });
                }
                if (isContain) {
                    return;
                }
                // With an active room the user is offered to join it; otherwise the member picker
                // opens with request code 3, handled in onActivityResult.
                if (isStartGroup) {
                    if (mGroupUserCount > 0 && ListUtils.isNotEmpty(mTeaMediaUserInfo)) {
                        showJoinGroupDialog();
                    } else {
                        ChooseGroupActivity.startActivityForResult(MessageChatActivity.this,
                                chatID, 3);
                    }
                }


            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }

    /**
     * 获取历史消息
     *
     * @param imMessage
     * @param direction
     */
    private void getHistoryMessages(final IMMessage imMessage, final QueryDirectionEnum direction, final boolean scrollToBottom) {
        // Fetches up to 20 messages from the anchor in the given direction and appends them after
        // the current entries, which for QUERY_OLD keeps the list newest-first.
        IMManager.queryMessageListEx(imMessage, direction, 20, false, new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                if (imMessages != null) {
                    if (imMessages.size() > 0) {
                        imMessageList.addAll(imMessages);
                        adapter.setDatas(imMessageList);
                        recyclerView.requestLayout();
                        //如果是P2P,发送已读回执
                        if (imMessage.getSessionType() == SessionTypeEnum.P2P) {
                            // For P2P chats each loaded page sends a read receipt for the newest
                            // message at index 0.
                            IMManager.sendMessageReceipt(chatID, imMessageList.get(0));
                        }
                    } else {
                        // An empty page with messages already loaded means history is exhausted
                        // and shows 没有更多了; with nothing loaded at all, the empty list is still
                        // handed to the adapter so it can render.
                        if (imMessageList.size() > 0) {
                            WToast.showText(MessageChatActivity.this, "没有更多了");
                        }
                        if (imMessageList.size() == 0) {
                            adapter.setDatas(imMessageList);
                        }
                    }

                }

                if (scrollToBottom) {
                    scrollToBottom();
                }
                // Every callback path stops the pull-to-refresh spinner, including failure and
                // exception.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(int i) {
                swipeRefreshLayout.setRefreshing(false);
                WToast.showText(MessageChatActivity.this, IMManager.getMsgByCode(i));
            }

            @Override
            public void onException(Throwable throwable) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 滑动到底部
     */
    private void scrollToBottom() {
        // 移动到指定位置
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after pending layout, letting newly set data be measured
                // first. Position 0 is the newest message at the bottom of the reversed list; the
                // scroll is skipped when findLastCompletelyVisibleItemPosition already reports 0.
                if (manager.findLastCompletelyVisibleItemPosition() != 0) {
                    manager.scrollToPosition(0);
                }
            }
        });
    }

    private void showJoinGroupDialog() {
        CommomDialog commomDialog = new CommomDialog(this, "正在语音通话，是否加入?", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Acts only on confirm and with a room that has users. The current user is
                // appended if missing, then the group call starts for roomId from the last
                // getGroupInfo reply with the full participant list.
                if (confirm && mGroupUserCount > 0 && ListUtils.isNotEmpty(mTeaMediaUserInfo)) {
                    boolean isContain = SccUserUtil.isSccUserListContainSelf(mTeaMediaUserInfo);
                    if (!isContain) {
                        mTeaMediaUserInfo.add(new SccUserInfo(UserInfoManager.getUserID(),
                                UserInfoManager.getUserName(),
                                UserInfoManager.getUserInfo() == null ? "" : UserInfoManager.getUserInfo().getAvatar()));
                    }
                    SccGroupActivity.startActivity(MessageChatActivity.this, chatID, 0, 0, roomId
                            , true, mTeaMediaUserInfo);
                }
            }
        }).setPositiveButton("确定");
        commomDialog.show();
    }

    /**
     * 事件处理
     */
    private void initEvent() {
        messageP2PLayout.setListener(this);
        messageChatBottom.setListener(this);
        // The attention account gets no title button; other chats open the P2P detail or the study
        // group detail according to session type.
        if (TextUtil.equals(UrlConstant.getAttention(), chatID)) {
            setTitleRightImage(null, null);
        } else {
            setTitleRightImage(getResources().getDrawable(R.mipmap.camera_group_icon), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sessionTypeEnum == SessionTypeEnum.P2P) {
                        PersonalChatDetailActivity.startActivity(MessageChatActivity.this, chatID);
                    } else if (sessionTypeEnum == SessionTypeEnum.Team) {
                        Intent intent = new Intent(MessageChatActivity.this, StudyGroupDetailActivity.class);
                        intent.putExtra("teamId", chatID);
                        startActivity(intent);
                    }
                }
            });
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down loads the page older than the oldest loaded message, which is the
                // last element. With one message or none, the spinner stops and 没有更多了 is shown
                // instead.
                if (imMessageList.size() > 1) {
                    IMMessage imMessage = imMessageList.get(imMessageList.size() - 1);
                    getHistoryMessages(imMessage, QueryDirectionEnum.QUERY_OLD, false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    WToast.showText(MessageChatActivity.this, "没有更多了");
                }
            }
        });

        startMediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showJoinGroupDialog();
            }
        });
        //小组学习任务
        startLearningLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageChatActivity.this, FillFragmentActivity.class);
                intent.putExtra("FragmentType", 4);
                intent.putExtra("FragmentTitle", "小组学习任务");
                startActivity(intent);
            }
        });
        // Closing the banner only hides it and keeps replyMessage; onSendText then sends plain
        // text because it checks the banner's visibility.
        replyCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyRl.setVisibility(View.GONE);
            }
        });
        newMsgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
                newMsgRl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * For type 1 the given id is converted with IMManager.getNimAccount before it is stored as
     * chat_id; team ids pass unchanged. FLAG_ACTIVITY_NEW_TASK lets callers start it from a
     * context that is not an activity.
     */
    public static void startActivity(Context context, String chatID, int type) {
        Intent intent = new Intent(context, MessageChatActivity.class);
        String userId = chatID;
        if (type == 1) {
            userId = IMManager.getNimAccount(chatID);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chat_type", type);
        intent.putExtra("chat_id", userId);
        context.startActivity(intent);
    }

    @Override
    public void onSendText(String content) {
        if (TextUtil.isNotEmpty(content)) {
            Log.d(TAG, "onSendText: chatID=>" + chatID + "; sessionTypeEnum=>" + sessionTypeEnum);
            // Reply mode applies only while the reply banner is visible and a message has been
            // chosen.
            if (replyRl.getVisibility() == View.VISIBLE && replyMessage != null) {
                try {
                    // The reply is a custom message of type 100 whose JSON holds the quoted sender
                    // name, quoted content, the quoted sender's account and the new text under
                    // title, content, toAccount and secondContent; the typed text also goes as
                    // content, with the accounts mentioned in the input.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", replyTitleTv.getText().toString());
                    jsonObject.put("content", replyContentTv.getText().toString());
                    jsonObject.put("toAccount", replyMessage.getFromAccount());
                    jsonObject.put("secondContent", content);

                    CustomMessage customMessage = new CustomMessage(100, jsonObject.toString());
                    IMManager.sendCustomMessage(chatID, sessionTypeEnum, content, customMessage, messageChatBottom.getMsgEditText().getUserIDs(), new IMManager.SendMessageListener() {
                        // onSent fires when the message is created: the banner closes, the draft
                        // is dropped, the input is cleared and the message becomes the newest
                        // entry.
                        @Override
                        public void onSent(IMMessage imMessage) {
                            replyRl.setVisibility(View.GONE);
                            ChatNotSendMsgDatabase.getInstance().syncDelete(chatID);
                            messageChatBottom.clearEditText();
                            imMessageList.add(0, imMessage);
                            adapter.setDatas(imMessageList);
                            scrollToBottom();
                        }

                        // onSuccess redraws row 0 to show the delivered state, relying on the sent
                        // message still being the newest entry.
                        @Override
                        public void onSuccess() {
                            adapter.notifyItemChanged(0);
                            scrollToBottom();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                IMManager.sendTextMessage(chatID, sessionTypeEnum, content, messageChatBottom.getMsgEditText().getUserIDs(), new IMManager.SendMessageListener() {
                    @Override
                    public void onSent(IMMessage imMessage) {
                        messageChatBottom.clearEditText();
                        imMessageList.add(0, imMessage);
                        ChatNotSendMsgDatabase.getInstance().syncDelete(chatID);
                        adapter.setDatas(imMessageList);
                        scrollToBottom();
                    }

                    @Override
                    public void onSuccess() {
                        adapter.notifyItemChanged(0);
                        scrollToBottom();
                    }
                });
            }
        } else {
            WToast.showText(this, "发送内容不能为空");
        }
    }

    @Override
    public void onSendVoice(String path, int time) {
        Log.e(TAG, "录音文件路径 => " + path);
        // Voice messages skip the draft and input handling; onSent inserts the message as newest
        // and onSuccess redraws row 0.
        IMManager.sendAudioMessage(chatID, sessionTypeEnum, new File(path), time, new IMManager.SendMessageListener() {
            @Override
            public void onSent(IMMessage imMessage) {
                imMessageList.add(0, imMessage);
                adapter.setDatas(imMessageList);
                scrollToBottom();
            }

            @Override
            public void onSuccess() {
                adapter.notifyItemChanged(0);
                scrollToBottom();
            }
        });
    }

    /**
     * 发送文件
     *
     * @param path
     */
    private void sendFileMsg(String path) {
        final File file = new File(path);
        // A path that does not exist on disk is dropped without feedback; an empty description is
        // passed with the file.
        if (file.exists()) {
            Log.e(TAG, "发送文件 => " + file.getAbsolutePath());
            IMManager.sendFileMessage(chatID, sessionTypeEnum, file, "", new IMManager.SendMessageListener() {
                @Override
                public void onSent(IMMessage imMessage) {
                    imMessageList.add(0, imMessage);
                    adapter.setDatas(imMessageList);
                    scrollToBottom();
                }

                @Override
                public void onSuccess() {
                    adapter.notifyItemChanged(0);
                    scrollToBottom();
                }
            });
        }
    }

    /**
     * Missing or unplayable files are not sent. Duration and video size are read through a MediaPlayer.
     */
    private void sendVideoMsg(String path) {
        final File file = new File(path);
        if (file.exists()) {
            // Duration in milliseconds and the video width and height are read from the player,
            // which is released before the send starts.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.fromFile(file));
            if (mediaPlayer == null) {
                return;
            }
            int duration = mediaPlayer.getDuration();
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            mediaPlayer.release();
            IMManager.sendVideoMessage(chatID, sessionTypeEnum, file, duration, videoWidth, videoHeight, file.getName(), new IMManager.SendMessageListener() {
                @Override
                public void onSent(IMMessage imMessage) {
                    imMessageList.add(0, imMessage);
                    adapter.setDatas(imMessageList);
                    scrollToBottom();
                }

                @Override
                public void onSuccess() {
                    adapter.notifyItemChanged(0);
                    scrollToBottom();
                }
            });
        }
    }

    private void sendImageMsg(String path) {
        final File file = new File(path);
        if (file.exists()) {
            // Same flow as files and videos: newest-first insertion in onSent and a redraw of row
            // 0 in onSuccess.
            IMManager.sendImageMessage(chatID, sessionTypeEnum, file, file.getName(), new IMManager.SendMessageListener() {
                @Override
                public void onSent(IMMessage imMessage) {
                    imMessageList.add(0, imMessage);
                    adapter.setDatas(imMessageList);
                    scrollToBottom();
                }

                @Override
                public void onSuccess() {
                    adapter.notifyItemChanged(0);
                    scrollToBottom();
                }
            });
        }

    }

    @Override
    public void onCameraRecord() {
        // When permissions from Constant.PERMISSIONS are missing on Android 6.0 or later they are
        // requested and the recorder is not opened this time; older versions grant permissions at
        // install, so the recorder opens either way. Results return with request code 10002.
        if (PermissionsChecker.getInstance(this).lacksPermissions(Constant.PERMISSIONS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(Constant.PERMISSIONS, 0);
            } else {
                startActivityForResult(new Intent(this, CameraRecordActivity.class), 10002);
            }
        } else {
            startActivityForResult(new Intent(this, CameraRecordActivity.class), 10002);
        }

    }

    /**
     * 学习经历创建
     */
    @Override
    public void onExperience() {
        //学习经历填写
        FillFragmentActivity.startActivity(this, UrlConstant.URL_CREATE_EXPERIENCE + "?groupId=" + chatID + "&days=" + days + "&token=" + ToKenUtil.getToken());
    }

    @Override
    public void onSendPhoto() {
        // Same permission gate as onCameraRecord; the picker result returns with request code
        // 4000.
        if (PermissionsChecker.getInstance(this).lacksPermissions(Constant.PERMISSIONS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(Constant.PERMISSIONS, 0);
            } else {
                startActivityForResult(new Intent(this, ChoosePictureActivity.class), 4000);
            }
        } else {
            startActivityForResult(new Intent(this, ChoosePictureActivity.class), 4000);
        }
    }

    @Override
    public void onSendFile() {
        // The result returns with request code 2000 and the chosen path in the file extra.
        startActivityForResult(new Intent(this, ChooseFileActivity.class), 2000);
    }

    @Override
    public void onRequestPermission(String[] permissions) {
        // Before Android 6.0 there is no runtime request, so nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 0);
        }
    }

    @Override
    public void showSoftInput() {
        LogCat.e(TAG, "-showSoftInput-");
        SoftInputUtil.showSoftInput(this, findViewById(R.id.message_chat_room_ll));
        scrollToBottom();
        messageChatBottom.hideAreaView();
    }

    @Override
    public void onAtSomebody() {
        // Only team chats can pick a member to mention; the choice returns with request code 100.
        if (sessionTypeEnum == SessionTypeEnum.Team) {
            Intent intent = new Intent(this, AtSomebodyActivity.class);
            intent.putExtra("team_id", chatID);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void hideSoftInput() {
        LogCat.e(TAG, "-hideSoftInput-");
        messageChatBottom.hideAreaView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's audio player, removes every listener registered in onCreate and
        // the RxBus subscription, then saves the input as this chat's draft or deletes the draft
        // when the input is empty.
        adapter.unRegisterAudioPlayer();
        IMManager.getInstance().unRegisterIncomingMessageObserver();
        IMManager.getInstance().unregisterMessageStatusListener();
        IMManager.getInstance().unRegisterMessageReceiptListener();
        IMManager.getInstance().unRegisterReceiptListener();
        IMManager.getInstance().unregisterRevokeListener();
        SccCustomMsgManager.getInstance().unRegisterListener();
        RxBus.getInstance().unSub(subscription);
        String input = messageChatBottom.getMsgEditText().getText().toString();
        LogCat.e(TAG, "--onDestroy----ChatNotSendMsgDatabase------" + input);
        MessageFragment.isResume = true;

        if (TextUtil.isNotEmpty(chatID) && TextUtil.isNotEmpty(input)) {
            ChatNotSendMsgDatabase.getInstance().syncInsert(chatID, input);
        } else {
            ChatNotSendMsgDatabase.getInstance().syncDelete(chatID);
        }
    }

    @Override
    public void onReceiver(List<IMMessage> imMessages) {
        // Messages for other sessions are ignored, and duplicates already in imMessageList are
        // only logged.
        for (IMMessage message : imMessages) {
            if (TextUtil.equals(message.getSessionId(), chatID)) {
                if (!imMessageList.contains(message)) {
                    recyclerView.setLayoutManager(manager);
                    // A firstPosition below 15 counts as near the newest messages: a receipt is
                    // sent while in the foreground, the message becomes index 0 and the list
                    // scrolls down. Farther up, the message goes to adapter.addData at 0 and is
                    // counted as unread, so reading older history is not interrupted.
                    if (firstPosition < 15) {
                        if (readListenerOpen)
                            IMManager.sendMessageReceipt(chatID, message);
                        bottomUnreadCount = 0;
                        imMessageList.add(0, message);
                        adapter.setDatas(imMessageList);
                        scrollToBottom();
                    } else {
                        bottomUnreadCount++;
                        adapter.addData(0, message);
                    }
                } else {
                    Log.e(TAG, "onReceiver: 这条消息重复了");
                }
                // A team kick notification whose targets include the current user's account
                // deletes the recent contact, shows a toast and closes the chat.
                if (message.getSessionType() == SessionTypeEnum.Team &&
                        message.getMsgType() == MsgTypeEnum.notification) {
                    NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
                    if (attachment != null) {
                        switch (attachment.getType()) {
                            case KickMember:
                                MemberChangeAttachment attachmentCom = (MemberChangeAttachment) attachment;
                                List<String> targets = attachmentCom.getTargets();
                                if (targets.contains(IMManager.getNimAccount(UserInfoManager.getUserID()))) {
                                    MessageFragment.isResume = true;
                                    IMManager.deleteRecentContact2(message.getSessionId(), message.getSessionType());
                                    WToast.showText(HouseApplication.getContext(), "你已经被移除群聊");
                                    finish();
                                }
                                break;
                        }
                    }

                }
            }
        }
        // Example: three messages arriving while scrolled up at firstPosition 20 show 3条新消息; any
        // message arriving near the bottom resets the count and hides the banner.
        if (bottomUnreadCount > 0) {
            newMsgRl.setVisibility(View.VISIBLE);
            newMsgTv.setText(bottomUnreadCount + "条新消息");
        } else {
            newMsgRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Request codes map to the starters in this class: 100
        // mention picker, 4000 photo picker, 2000 file picker, 10002 camera, 3 voice-room member
        // picker.
        if (data != null) {
            switch (requestCode) {
                case 100://@人
                    GroupMemberBean groupMemberBean = (GroupMemberBean) data.getSerializableExtra("team_member");
                    // Adds a mention span showing the member's display name and carrying the
                    // member's IM account.
                    messageChatBottom.getMsgEditText().addAtSpan(null, IMManager.showName(groupMemberBean.getUserId()), IMManager.getNimAccount(groupMemberBean.getUserId()));
                    break;
                case 4000://发送图片
                    String str_phone_path = data.getStringExtra("file");
                    sendImageMsg(str_phone_path);
                    break;
                case 2000://发送文件
                    String str_file_path = data.getStringExtra("file");
                    Log.e(TAG, "onActivityResult: " + data.getStringExtra("file"));
                    sendFileMsg(str_file_path);
                    break;
                case 10002://拍照录制
                    // The camera screen answers 10000 for a photo under path and 10003 for a video
                    // under video_path; other result codes send nothing.
                    if (resultCode == 10000) {
                        Log.e(TAG, "onActivityResult: " + data.getStringExtra("path"));
                        String str_camera_path = data.getStringExtra("path");
                        sendImageMsg(str_camera_path);
                    } else if (resultCode == 10003) {
                        Log.e(TAG, "onActivityResult: " + data.getStringExtra("video_path"));
                        String str_video_path = data.getStringExtra("video_path");
                        sendVideoMsg(str_video_path);
                    }
                    break;
                case 3:
                    List<SccUserInfo> userList = (List<SccUserInfo>) data.getSerializableExtra("Choose_List");
                    //加入自己
                    boolean isContain = SccUserUtil.isSccUserListContainSelf(userList);
                    if (!isContain) {
                        userList.add(new SccUserInfo(UserInfoManager.getUserID(), UserInfoManager.getUserName(), ""));
                    }
                    for (SccUserInfo user : userList) {
                        LogCat.e(TAG, user.getDisplayName() + "  Choose_List" + userList.size());
                    }
                    if (ListUtils.isNotEmpty(userList)) {
                        SccGroupActivity.startActivity(this, chatID, 0, 1, userList);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onMessageStatusChanged(IMMessage message) {
        // Matches by reference rather than equality, and only outgoing messages; the new status is
        // copied onto the listed object and the index is passed to adapter.setNotLoadImage.
        for (int i = 0; i < imMessageList.size(); i++) {
            if (imMessageList.get(i) == message && message.getDirect() == MsgDirectionEnum.Out) {
                imMessageList.get(i).setStatus(message.getStatus());
                adapter.setNotLoadImage(true, i);
            }
        }
    }

    @Override
    public void onMessageReceipt(List<MessageReceipt> receipts) {
        Log.e(TAG, "onMessageReceipt: 收到已读消息");
        // P2P read receipts redraw every row; no lookup of the receipted message is done.
        adapter.notifyDataSetChanged();
        adapter.setNotLoadImage(true, -1);
    }

    @Override
    public void onReceipt(List<TeamMessageReceipt> receipts) {
        // Team receipts likewise redraw the whole adapter.
        for (TeamMessageReceipt msg : receipts) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReplyListener(IMMessage imMessage) {
        // Fills the reply banner with the sender's display name and the message content passed
        // through showName; in team chats an @ mention of the sender is also inserted into the
        // input.
        replyMessage = imMessage;
        replyRl.setVisibility(View.VISIBLE);
        replyTitleTv.setText(IMManager.showName(imMessage.getFromAccount()));
        replyContentTv.setText(IMManager.showName(imMessage.getContent()));
        scrollToBottom();
        if (imMessage.getSessionType() == SessionTypeEnum.Team) {
            messageChatBottom.getMsgEditText().addAtSpan("@" + IMManager.showName(imMessage.getFromAccount()), "", imMessage.getFromAccount());
        }
    }

    @Override
    public synchronized void onRevokeListener(RevokeMsgNotification notification) {
        // Removes the local copy of the revoked message and records a tip naming who revoked it;
        // breaking right after the removal is what keeps the for-each loop from continuing over
        // the list it just changed.
        for (IMMessage message : imMessageList) {
            if (message.isTheSame(notification.getMessage())) {
                imMessageList.remove(message);
                IMManager.sendTipMessage(message, 0, IMManager.showName(notification.getRevokeAccount()) + "撤回了一条消息");
                break;
            }
        }

        adapter.setDatas(imMessageList);
    }

    @Override
    public void onSent(IMMessage imMessage) {
        // A message already in the list is removed first so it appears once, as the newest entry.
        if (imMessageList.contains(imMessage)) {
            imMessageList.remove(imMessage);
        }
        messageChatBottom.clearEditText();
        ChatNotSendMsgDatabase.getInstance().syncDelete(chatID);
        imMessageList.add(0, imMessage);
        adapter.setDatas(imMessageList);
        scrollToBottom();
    }

    @Override
    public void onSuccess() {
        // Redraws row 0, assuming the message that just succeeded is still the newest.
        adapter.notifyItemChanged(0);
    }

    /**
     * ------------------------------群语音大厅 start--------------------------------------
     */
    @Override
    public void doSccGroupCall() {
        LogCat.d("SccLog", "doSccGroupCall ");
        // If the group call service is running, the user returns to it through the float window's
        // stored intent when both the window and the intent exist, otherwise the engine's
        // onExitVideo is called. Without a running service, missing permissions are requested
        // first and getTeamMediaInfo(true) then opens the join dialog or the member picker.
        if (ActivityLifeCycleManager.isServiceRunning(this, SccGroupService.class.getName())) {
            if (SccFloatWindowManager.getInstance().getFloatWindowView() != null
                    && SccFloatWindowManager.getInstance().getJumpIntent() != null) {
                startActivity(SccFloatWindowManager.getInstance().getJumpIntent());
            } else {
                SccChatEngineManager.getInstance().onExitVideo();
            }
        } else {
            hideSoftInput();
            String[] noPermissions = checkLeakSccPermisson();
            if (noPermissions != null) {
                PermissionUtil.requestPermissions(this, noPermissions, new PermissionListener() {
                    @Override
                    public void onAllGranted() {
                        getTeamMediaInfo(true);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission, List<String> grantedPermission, String[] allPermission, int[] grantResults) {

                    }
                });
            } else {
                getTeamMediaInfo(true);
            }
        }
    }


    @Override
    public void doSccP2PCall(final int type) {
        hideSoftInput();
        // Same permission gate as the group call; cancelling or denying does nothing.
        String[] noPermissions = checkLeakSccPermisson();
        if (noPermissions != null) {
            PermissionUtil.requestPermissions(this, noPermissions, new PermissionListener() {
                @Override
                public void onAllGranted() {
                    startAVChatActivity(type);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDenied(List<String> deniedPermission, List<String> grantedPermission, String[] allPermission, int[] grantResults) {

                }
            });
        } else {
            startAVChatActivity(type);
        }
    }

    /**
     * 获取小组信息
     */
    private void getTeamInfo() {
        // The study group info is stored on the adapter; a failure or exception shows the error
        // layout, and a failure also shows the server message.
        FriendsImpl.queryStudyGroupInfo(chatID, new YRequestCallback<StudyGroupInfoBean>() {
            @Override
            public void onSuccess(StudyGroupInfoBean studyGroupInfoBean) {
                if (studyGroupInfoBean == null) {
                    return;
                }

                if (adapter != null) {
                    adapter.setStudyGroupInfoBean(studyGroupInfoBean);
                }
            }

            @Override
            public void onFailed(int i, String s) {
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

    private void startAVChatActivity(int type) {
        SccLog.d("SccLog", "PermissionUtil requestPermissions onAllGranted");
        // Only P2P chats start a call, with the current user and the peer as participants; type is
        // passed through to SccP2PActivity.
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            List<SccUserInfo> userInfoList = getSccUserInfoList();
            if (userInfoList == null || userInfoList.size() < 2) {
                return;
            }
            SccP2PActivity.startActivity(MessageChatActivity.this, chatID, type, 1, userInfoList);
        }
    }

    private List<SccUserInfo> getSccUserInfoList() {
        List<SccUserInfo> userList = new ArrayList<>();
        userList.clear();
        // Self comes first and the peer second; self has an empty avatar and room name, while the
        // peer's id, name and avatar are looked up through IMManager from chatID.
        SccUserInfo selfUser = new SccUserInfo();
        selfUser.setUserId(UserInfoManager.getUserID());
        selfUser.setDisplayName(UserInfoManager.getUserName());
        selfUser.setAvatarUrl("");
        selfUser.setRoomName("");
        userList.add(selfUser);

        SccUserInfo peerUser = new SccUserInfo();
        peerUser.setUserId(IMManager.getUserId(chatID));
        peerUser.setDisplayName(IMManager.getUserName(chatID));
        peerUser.setAvatarUrl(IMManager.getUserAvatar(chatID));
        peerUser.setRoomName("");
        userList.add(peerUser);
        return userList;
    }

    private String[] checkLeakSccPermisson() {
        // Returns null when camera, microphone and storage read and write are all granted,
        // otherwise only the missing ones; e.g. with camera and microphone denied, a two-element
        // array in that order.
        String[] noPermissions = null;
        List<String> permissions = new ArrayList<>();
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() > 0) {
            noPermissions = permissions.toArray(new String[permissions.size()]);
        }
        return noPermissions;
    }

    @Override
    public void onSccMsgSend(IMMessage imMessage) {
        // Messages produced by the voice-call flow are inserted as the newest entry, the same way
        // as local sends.
        imMessageList.add(0, imMessage);
        adapter.setDatas(imMessageList);
        scrollToBottom();
    }
/**
 * ------------------------------群语音大厅 end--------------------------------------
 */
}
