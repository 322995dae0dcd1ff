/*
 * Shows one chat session, either person-to-person or a team, as a list where the newest message
 * sits at index 0 and is drawn at the bottom. After setChatID the fragment registers with
 * IMManager for incoming messages, status changes, receipts and revokes, then loads history in
 * pages of 20, reading older pages through pull-to-refresh. Text, reply, voice, file, image and
 * video sends all put the new message at index 0, and arrivals from IMManager or the RxBus stream
 * go through the same list. The input bar also starts voice and video calls after a permission
 * check. clearListener undoes the registrations and saves any unsent text as a draft for the next
 * visit.
 */
package com.renreto.consciencehouse.fragment.message;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.renvotro.scc.bean.GetGroupInfoResponseBean;
import com.renvotro.scc.bean.SccHandleRoomImpl;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.choose.ChooseGroupActivity;
import com.renvotro.scc.control.SccChatEngineManager;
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
import com.renreto.consciencehouse.activity.message.AtSomebodyActivity;
import com.renreto.consciencehouse.activity.message.CameraRecordActivity;
import com.renreto.consciencehouse.activity.message.ChooseFileActivity;
import com.renreto.consciencehouse.activity.message.ChoosePictureActivity;
import com.renreto.consciencehouse.activity.message.adapter.MessageChatAdapter;
import com.renreto.consciencehouse.activity.message.view.MessageChatBottom;
import com.renreto.consciencehouse.activity.message.view.MessageP2PLayout;
import com.renreto.consciencehouse.bean.LreanBean;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.db.ChatNotSendMsgDatabase;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MessageFragment;
import com.renreto.consciencehouse.fragment.base.BaseFragment;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.nim.CustomMessage;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 聊天窗口
 */
@ContentView(R.layout.message_chat_fragment)
public class MessageChatFragment extends BaseFragment implements MessageP2PLayout.TouchOnListener, MessageChatBottom.ChatBottomListener, IMManager.ReplyListener, IMManager.SendMessageListener, IMManager.IMNimReceiverLister, IMManager.MessageStatusListener, IMManager.MessageReceiptListener, IMManager.ReceiptListener, IMManager.RevokeListener {
    /**
     * Log tag used by every Log and LogCat call in this class.
     */
    private String TAG = "MessageChatFragment";
    @ViewInject(R.id.message_chat_content_ll)
    MessageP2PLayout messageP2PLayout;
    @ViewInject(R.id.message_chat_recycle_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.message_chat_reply_rl)
    RelativeLayout replyRl;
    @ViewInject(R.id.message_chat_reply_title_tv)
    TextView replyTitleTv;
    @ViewInject(R.id.message_chat_reply_content_tv)
    TextView replyContentTv;
    @ViewInject(R.id.message_chat_reply_close_rl)
    ImageView replyCloseIv;
    @ViewInject(R.id.message_chat_bottom)
    public MessageChatBottom messageChatBottom;
    @ViewInject(R.id.message_chat_content_srl)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.message_chat_new_msg_rl)
    RelativeLayout newMsgRl;
    @ViewInject(R.id.message_chat_new_msg_tv)
    TextView newMsgTv;
    /**
     * Created in initListView, so it is null until initView has run. Callbacks that can arrive
     * earlier check it for null before use.
     */
    private MessageChatAdapter adapter;
    /**
     * Reverse layout manager: position 0 is the newest message and is drawn at the bottom, so
     * scrolling to position 0 means scrolling to the newest message.
     */
    private LinearLayoutManager manager;
    /**
     * Newest-first backing list shared with the adapter. Sends and arrivals insert at index 0, and
     * history pages are appended at the end. getMessages replaces it with an empty list.
     */
    private List<IMMessage> imMessageList;
    /**
     * Session id passed to every IMManager send and query. Incoming and RxBus messages for any
     * other session id are ignored.
     */
    private String chatID;
    private SessionTypeEnum sessionTypeEnum;
    /**
     * Message being replied to. It is only used while the reply bar (replyRl) is visible.
     */
    private IMMessage replyMessage;
    private boolean isSingle;
    /**
     * Adapter position of the first completely visible row, updated on each scroll. Because the
     * layout is reversed, a small value means the user is at or near the newest messages. It is -1
     * when no row is completely visible.
     */
    private int firstPosition;
    private boolean readListenerOpen; // 发送已读回执监听
    private Subscription subscription;
    private String planId;
    private String mGroupId;
    /**
     * Filled with the count returned by queryCourseCount.
     */
    private long days;
    /**
     * Number of arrivals held back while the user was scrolled away from the newest messages. It
     * feeds the "new messages" banner and is reset once the user is back near position 0.
     */
    private int bottomUnreadCount;
    /**
     * One third of the device height, set in initListView. A drop in list height larger than this
     * is treated as the soft keyboard opening.
     */
    private int mKeyHeight;
    /**
     * Participants of the team's ongoing voice call as last returned by getGroupInfo.
     * showJoinGroupDialog adds the current user to this list before starting the call screen.
     */
    private List<SccUserInfo> mTeaMediaUserInfo = new ArrayList<SccUserInfo>();
    /**
     * Participant count from the last getGroupInfo response, or 0 when the response had no users.
     * A value above 0 together with a non-empty list means a call is in progress and can be
     * joined.
     */
    private int mGroupUserCount = 0;
    /**
     * Room id from the last successful getGroupInfo. It is passed to SccGroupActivity when the
     * user joins.
     */
    private String roomId;

    @ViewInject(R.id.msg_chat_media_view)
    LinearLayout startMediaView;
    @ViewInject(R.id.msg_chat_media_tx)
    TextView startMediaTx;

    /**
     * Binds the fragment to a session and starts loading it. Because init registers listeners each
     * time, every call to this method needs a matching clearListener.
     */
    public void setChatID(String chatID, SessionTypeEnum sessionTypeEnum) {
        this.chatID = chatID;
        this.sessionTypeEnum = sessionTypeEnum;
        init();
    }

    /**
     * Same as the two-argument version, but also stores the group id that onExperience puts into
     * its URL.
     */
    public void setChatID(String chatID, String groupID, SessionTypeEnum sessionTypeEnum) {
        this.chatID = chatID;
        this.sessionTypeEnum = sessionTypeEnum;
        this.mGroupId = groupID;
        init();
    }

    /**
     * Reloads the conversation from scratch: getMessages throws away the current list and queries
     * the newest page again.
     */
    public void setClearMsg() {
        getMessages();
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setReadListenerOpen(boolean readListenerOpen) {
        this.readListenerOpen = readListenerOpen;
    }

    /**
     * Registers this fragment for all five IMManager callbacks and then loads the first page.
     * clearListener unregisters the same five callbacks.
     */
    private void init() {
        IMManager.getInstance().registerIncomingMessageObserver(MessageChatFragment.this);
        IMManager.getInstance().registerMessageStatusListener(MessageChatFragment.this);
        IMManager.getInstance().registerMessageReceiptListener(MessageChatFragment.this);
        IMManager.getInstance().registerReceiptListener(MessageChatFragment.this);
        IMManager.getInstance().registerRevokeListener(MessageChatFragment.this);
        getMessages();
    }

    /**
     * Starts a fresh list and queries the 20 messages older than an empty anchor message
     * timestamped one second in the future. Because the anchor is later than any stored message,
     * the first page is the latest one, and the view scrolls to the bottom afterwards.
     */
    private void getMessages() {
        imMessageList = new ArrayList<>();
        IMMessage anchor = MessageBuilder.createEmptyMessage(chatID, sessionTypeEnum, System.currentTimeMillis() + 1000L);
        getHistoryMessages(anchor, QueryDirectionEnum.QUERY_OLD, true);
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    /**
     * Only takes effect after initView, because it needs the adapter. When the group type is 3,
     * both this fragment and the input bar are switched to single mode.
     */
    public void setGroupInfo(StudyGroupInfoBean studyGroupInfoBean) {
        if (studyGroupInfoBean != null && adapter != null) {
            adapter.setStudyGroupInfoBean(studyGroupInfoBean);
            LogCat.e(TAG, "----setGroupInfo-----" + studyGroupInfoBean.getGroupType());
            if (studyGroupInfoBean.getGroupType() == 3) {//单人小组
                setSingle(true);
                messageChatBottom.setSingle(true);
            }
        }
    }

    private void initListView() {
        manager = new LinearLayoutManager(getActivity());
        // Stack-from-end together with reverse layout keeps the newest item (position 0) at the
        // bottom edge, and short lists are also anchored to the bottom.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        recyclerView.setLayoutManager(manager);
        adapter = new MessageChatAdapter(getActivity());
        // Example: a device 1920 px high gives mKeyHeight = 640, so only a list shrink of more
        // than 640 px counts as the keyboard opening.
        mKeyHeight = DevicesUtil.getHeight(getActivity()) / 3;
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        startMediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinGroupDialog();
            }
        });
        // Handles messages posted on the RxBus for this chat. A message already in the list is
        // removed. Any other message is inserted as the newest entry and the list scrolls to it.
        // After a removal, the list scrolls to the newest entry unless the message's status equals
        // MsgStatusEnum.statusOfValue(-2).
        subscription = RxBus.getInstance().toObserverable(IMMessage.class).subscribe(new Action1<IMMessage>() {
            @Override
            public void call(final IMMessage msg) {
                if (msg != null) {
                    Log.e("nim", "监听到Rxbus" + msg.getSessionId() + "***" + chatID);
                    if (TextUtil.equals(msg.getSessionId(), chatID)) {
                        // contains uses IMMessage equality, so the same message posted twice is
                        // taken out of the list on the second post.
                        if (imMessageList != null && imMessageList.size() > 0 && imMessageList.contains(msg)) {
                            imMessageList.remove(msg);
                            if (msg.getStatus() != MsgStatusEnum.statusOfValue(-2)) {
                                adapter.setDatas(imMessageList);
                                manager.scrollToPosition(0);
                            } else {
                                adapter.setDatas(imMessageList);
                            }
                        } else {
                            // A new message goes to index 0, which is the bottom of the reversed
                            // list.
                            imMessageList.add(0, msg);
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
        // Also handed to RxBus so it is tracked there. clearListener unsubscribes it.
        RxBus.getInstance().addSubscription(subscription);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "onScrolled: => " + manager.generateDefaultLayoutParams().height);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Recorded for onReceiver, which uses it to decide between auto-scrolling and
                    // counting an arrival as unread.
                    firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    layoutManager.getItemCount();
                    int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // The last index is the oldest loaded message, at the top of the screen.
                    // Reaching it calls onLoadMore, which only writes a log line. Older pages are
                    // actually loaded through pull-to-refresh.
                    if (lastPosition == layoutManager.getItemCount() - 1) {
                        onLoadMore();
                    }
                    Log.e(TAG, "onScrolled: firstPosition => " + firstPosition);
                    // Seeing position 0 or 1 fully means the user is back at the newest messages,
                    // so the unread counter and its banner are cleared. The value -1 (no fully
                    // visible row) does not clear them.
                    if (firstPosition >= 0 && firstPosition < 2) {
                        bottomUnreadCount = 0;
                        newMsgRl.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Watches the list's bottom edge to tell when the keyboard opens. Example: with mKeyHeight
        // 640, oldBottom 1700 and bottom 900 give a shrink of 800, so the list scrolls to the
        // newest message. The reverse case only logs. The zero checks skip the first layout pass.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > mKeyHeight)) {
                    LogCat.e(TAG, bottom + "--" + oldBottom + "-addOnLayoutChangeListener---" + (bottom - oldBottom));
                    scrollToBottom();
                    Log.e(TAG, "onLayoutChange: 到这里了111");
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > mKeyHeight)) {
                    Log.e(TAG, "onLayoutChange: 到这里了222");
                }
            }
        });
        adapter.setReplyListener(this);
        adapter.setSendMessageListener(this);
        // In a person-to-person chat whose id equals UrlConstant.getAttention(), the input bar is
        // hidden. Team chats instead get the extra options shown by showAdd.
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            if (TextUtil.equals(UrlConstant.getAttention(), chatID)) {
                messageChatBottom.setVisibility(View.GONE);
            } else {
                messageChatBottom.setVisibility(View.VISIBLE);
            }
        } else {
            messageChatBottom.showAdd();
        }
    }

    /**
     * Placeholder for bottom-of-list paging. It does nothing but log.
     */
    private void onLoadMore() {
        Log.e(TAG, "滑到底部加载更多");
    }

    private void initEvent() {
        messageP2PLayout.setListener(this);
        messageChatBottom.setListener(this);
        // Pull-to-refresh loads the page older than the last (oldest) entry. A list with one or
        // fewer entries only stops the spinner and shows "no more".
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (imMessageList.size() > 1) {
                    IMMessage anchor = imMessageList.get(imMessageList.size() - 1);
                    getHistoryMessages(anchor, QueryDirectionEnum.QUERY_OLD, false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    WToast.showText(getActivity(), "没有更多了");
                }
            }
        });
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
     * Queries 20 messages from the anchor in the given direction through IMManager. Each outcome
     * first puts the stored draft back into the input, but only when the input is empty, so text
     * the user is typing is not overwritten on later pages. A successful page is appended to the
     * end of the list, because the list is newest-first and the page is older.
     */
    private void getHistoryMessages(final IMMessage anchor, QueryDirectionEnum direction, final boolean isScrollToBottom) {
        IMManager.queryMessageListEx(anchor, direction, 20, false, new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> result) {
                // The unsent draft for this chat is put back into an empty input on every outcome
                // (success, failure and exception), including on later pull-to-refresh pages.
                String msg = ChatNotSendMsgDatabase.getInstance().syncQuery(MessageChatFragment.this.chatID);//未发送的草稿
                LogCat.e(TAG, "------ChatNotSendMsgDatabase------" + msg);
                if (TextUtil.isNotEmpty(msg) && messageChatBottom != null && messageChatBottom.getMsgEditText() != null
                        && messageChatBottom.getMsgEditText().getText().toString().isEmpty()) {
                    messageChatBottom.getMsgEditText().setText(msg);
                }

                if (result != null) {
                    if (result.size() > 0) {
                        // The first page lands at the start of the empty list. A refresh page
                        // lands after the current oldest entry, which keeps the newest-first
                        // order.
                        imMessageList.addAll(result);
                        if (adapter != null) {
                            adapter.setDatas(imMessageList);
                            recyclerView.requestLayout();
                        }
                        // For a person-to-person chat, a read receipt is sent for index 0, the
                        // newest message, after each non-empty page.
                        if (anchor.getSessionType() == SessionTypeEnum.P2P) {
                            IMManager.sendMessageReceipt(chatID, imMessageList.get(0));
                        }
                    } else {
                        // An empty page on a non-empty list means history is exhausted. An empty
                        // page on an empty list still sets the adapter so the empty conversation
                        // is drawn.
                        if (imMessageList.size() > 0) {
                            WToast.showText(getActivity(), "没有更多了");
                        }
                        if (imMessageList.size() == 0) {
                            if (adapter != null) {
                                adapter.setDatas(imMessageList);
                            }
                        }
                    }
                }
                // Only the first load passes true. Refresh pages keep the user's scroll position.
                if (isScrollToBottom) {
                    scrollToBottom();
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailed(int code) {
                String msg = ChatNotSendMsgDatabase.getInstance().syncQuery(MessageChatFragment.this.chatID);//未发送的草稿
                LogCat.e(TAG, "------ChatNotSendMsgDatabase------" + msg);
                if (TextUtil.isNotEmpty(msg) && messageChatBottom != null && messageChatBottom.getMsgEditText() != null
                        && messageChatBottom.getMsgEditText().getText().toString().isEmpty()) {
                    messageChatBottom.getMsgEditText().setText(msg);

                }
                swipeRefreshLayout.setRefreshing(false);
                WToast.showText(getActivity(), IMManager.getMsgByCode(code));
            }

            @Override
            public void onException(Throwable exception) {
                String msg = ChatNotSendMsgDatabase.getInstance().syncQuery(MessageChatFragment.this.chatID);//未发送的草稿
                LogCat.e(TAG, "------ChatNotSendMsgDatabase------" + msg);
                if (TextUtil.isNotEmpty(msg) && messageChatBottom != null && messageChatBottom.getMsgEditText() != null
                        && messageChatBottom.getMsgEditText().getText().toString().isEmpty()) {
                    messageChatBottom.getMsgEditText().setText(msg);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Scrolls to position 0, the newest message. The scroll is posted to the view queue so it runs
     * after any pending layout from a data change, and it is skipped when the list view is not yet
     * bound.
     */
    private void scrollToBottom() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The scroll is skipped when findLastCompletelyVisibleItemPosition reports 0. A
                // value of -1 (nothing fully visible) still triggers the scroll.
                if (manager.findLastCompletelyVisibleItemPosition() != 0) {
                    manager.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * The list and adapter are built before the listeners. The single-mode flag set through
     * setSingle before the view existed is applied to the input bar here.
     */
    @Override
    public void initView() {
        initListView();
        initEvent();
        if (isSingle) {
            messageChatBottom.setSingle(isSingle);
        }
    }

    @Override
    public void hideSoftInput() {
        LogCat.e(TAG, "-hideSoftInput-");
        messageChatBottom.hideAreaView();

    }

    @Override
    public void onSendText(String text) {
        if (TextUtil.isNotEmpty(text)) {
            Log.d(TAG, "onSendText: chatID=>" + chatID + "; sessionTypeEnum=>" + sessionTypeEnum);
            // A reply is sent only while the reply bar is visible and a replied message is set.
            // Otherwise the text goes out as a plain text message with any @-mentioned user ids.
            if (replyRl.getVisibility() == View.VISIBLE && replyMessage != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("title", replyTitleTv.getText().toString());
                    object.put("content", replyContentTv.getText().toString());
                    object.put("toAccount", replyMessage.getFromAccount());
                    object.put("secondContent", text);
                    // The reply payload carries the quoted title and content, the account being
                    // replied to, and the new text as secondContent, wrapped with custom type 100.
                    CustomMessage customMessage = new CustomMessage(100, object.toString());
                    // onSent runs with the local message before delivery: the reply bar closes,
                    // the input and stored draft are cleared, and the message is put at index 0.
                    // onSuccess then redraws row 0.
                    IMManager.sendCustomMessage(chatID, sessionTypeEnum, text, customMessage, messageChatBottom.getMsgEditText().getUserIDs(), new IMManager.SendMessageListener() {
                        @Override
                        public void onSent(IMMessage message) {
                            replyRl.setVisibility(View.GONE);
                            messageChatBottom.clearEditText();
                            ChatNotSendMsgDatabase.getInstance().syncDelete(MessageChatFragment.this.chatID);
                            imMessageList.add(0, message);
                            adapter.setDatas(imMessageList);
                            scrollToBottom();
                        }

                        @Override
                        public void onSuccess() {
                            // Row 0 is where onSent put the message. If something newer was
                            // inserted in between, a different row is redrawn.
                            adapter.notifyItemChanged(0);
                            scrollToBottom();
                        }
                    });
                } catch (JSONException e) {
                    // When building the JSON fails, nothing is sent and the input keeps its text.
                    e.printStackTrace();
                }
            } else {
                // The input text and the stored draft are cleared only in onSent, so a send that
                // never reaches onSent keeps the draft.
                IMManager.sendTextMessage(chatID, sessionTypeEnum, text, messageChatBottom.getMsgEditText().getUserIDs(), new IMManager.SendMessageListener() {
                    @Override
                    public void onSent(IMMessage message) {
                        messageChatBottom.clearEditText();
                        ChatNotSendMsgDatabase.getInstance().syncDelete(MessageChatFragment.this.chatID);
                        imMessageList.add(0, message);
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
            WToast.showText(getActivity(), "发送内容不能为空");
        }
    }

    @Override
    public void onSendVoice(String filePath, int duration) {
        Log.e(TAG, "录音文件路径 => " + filePath);
        // The voice message is shown at index 0 as soon as it is created, and row 0 is redrawn on
        // success. The input bar and draft are not touched.
        IMManager.sendAudioMessage(chatID, sessionTypeEnum, new File(filePath), duration, new IMManager.SendMessageListener() {
            @Override
            public void onSent(IMMessage message) {
                imMessageList.add(0, message);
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
     * Nothing is sent when the path does not exist. The file goes out with an empty display name.
     */
    public void sendFileMsg(String file) {
        File file1 = new File(file);
        if (file1.exists()) {
            Log.e(TAG, "发送文件 => " + file1.getAbsolutePath());
            IMManager.sendFileMessage(chatID, sessionTypeEnum, file1, "", new IMManager.SendMessageListener() {
                // Holds the local message from onSent so onSuccess can find its real index, even
                // when other messages were inserted at 0 in the meantime.
                private IMMessage sentMessage;

                @Override
                public void onSent(IMMessage message) {
                    sentMessage = message;
                    imMessageList.add(0, message);
                    adapter.setDatas(imMessageList);
                    scrollToBottom();
                }

                @Override
                public void onSuccess() {
                    // The status of the sent entry is set to success before the row is redrawn.
                    if (sentMessage != null) {
                        sentMessage.setStatus(MsgStatusEnum.success);
                        int index = imMessageList.indexOf(sentMessage);
                        if (index >= 0) {
                            adapter.notifyItemChanged(index);
                        }
                    }
                    scrollToBottom();
                }
            });
        }
    }

    /**
     * Reads the clip's duration in milliseconds and its pixel size with MediaPlayer before
     * sending. When the path does not exist, or MediaPlayer.create returns null because the file
     * cannot be opened, nothing is sent.
     */
    public void sendVideoMsg(String videoFile) {
        File file = new File(videoFile);
        if (file.exists()) {
            MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.fromFile(file));
            if (mp == null) {
                return;
            }
            int duration = mp.getDuration();
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // The player is released before sending because only its metadata is needed.
            mp.release();
            IMManager.sendVideoMessage(chatID, sessionTypeEnum, file, duration, videoWidth, videoHeight, file.getName(), new IMManager.SendMessageListener() {
                @Override
                public void onSent(IMMessage message) {
                    imMessageList.add(0, message);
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
     * Sends the file as an image under its own file name, using the same insert-at-0 and
     * redraw-row-0 flow as the other media sends.
     */
    public void sendImageMsg(String image) {
        File file = new File(image);
        if (file.exists()) {
            IMManager.sendImageMessage(chatID, sessionTypeEnum, file, file.getName(), new IMManager.SendMessageListener() {
                @Override
                public void onSent(IMMessage message) {
                    imMessageList.add(0, message);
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
     * Opens the capture screen with request code 10002, which onActivityResult splits into photo
     * and video by result code. On Android 6.0 and later, a missing permission makes this call
     * only request permissions (request code 0) without opening the screen.
     */
    @Override
    public void onCameraRecord() {
        // Below Android 6.0 permissions are granted at install time, so the screen opens even when
        // the checker reports a gap.
        if (PermissionsChecker.getInstance(getActivity()).lacksPermissions(Constant.PERMISSIONS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(Constant.PERMISSIONS, 0);
            } else {
                startActivityForResult(new Intent(getActivity(), CameraRecordActivity.class), 10002);
            }
        } else {
            startActivityForResult(new Intent(getActivity(), CameraRecordActivity.class), 10002);
        }

    }

    @Override
    public void onExperience() {

        // Opens a web page with the group id, session id, plan id and login token as query
        // parameters. String concatenation writes "null" for any of these that was never set.
        FillFragmentActivity.startActivity(getActivity(), UrlConstant.WRITE_EXPERIENCE
                + "?groupId=" + mGroupId
                + "&yxTid=" + chatID
                + "&planId=" + planId
                + "&token=" + ToKenUtil.getToken());
    }

    /**
     * Same permission flow as onCameraRecord, but for the picture picker with request code 4000.
     */
    @Override
    public void onSendPhoto() {
        if (PermissionsChecker.getInstance(getActivity()).lacksPermissions(Constant.PERMISSIONS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(Constant.PERMISSIONS, 0);
            } else {
                startActivityForResult(new Intent(getActivity(), ChoosePictureActivity.class), 4000);
            }
        } else {
            startActivityForResult(new Intent(getActivity(), ChoosePictureActivity.class), 4000);
        }

    }

    /**
     * Request code 2000 is read back in onActivityResult, which sends the chosen path as a file
     * message.
     */
    @Override
    public void onSendFile() {
        startActivityForResult(new Intent(getActivity(), ChooseFileActivity.class), 2000);
    }

    /**
     * Runtime permission requests exist only from Android 6.0, so older versions do nothing here.
     */
    @Override
    public void onRequestPermission(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 0);
        }
    }

    @Override
    public void showSoftInput() {
        LogCat.e(TAG, "-showSoftInput-");
        SoftInputUtil.showSoftInput(getActivity(), getActivity().findViewById(R.id.message_chat_room_ll));
        scrollToBottom();
        messageChatBottom.hideAreaView();
    }

    @Override
    public void onAtSomebody() {
        // Mentions only apply to team chats. The picker gets the team id, and the chosen member
        // comes back under request code 100.
        if (sessionTypeEnum == SessionTypeEnum.Team) {
            Intent atSomebodyIntent = new Intent(getActivity(), AtSomebodyActivity.class);
            atSomebodyIntent.putExtra("team_id", chatID);
            startActivityForResult(atSomebodyIntent, 100);
        }

    }

    /**
     * Starts or resumes a team voice call. When the call service is already running, the call's
     * floating window target is reopened if both its view and intent exist; otherwise the running
     * call is exited, and no new call is started. Otherwise missing permissions are requested
     * first, and getTeamMediaInfo(true) runs only when all are granted.
     */
    @Override
    public void doSccGroupCall() {
        LogCat.d("SccLog", "doSccGroupCall ");
        if (ActivityLifeCycleManager.isServiceRunning(getContext(), SccGroupService.class.getName())) {
            //如果浮层存在
            if (SccFloatWindowManager.getInstance().getFloatWindowView() != null && SccFloatWindowManager.getInstance().getJumpIntent() != null) {
                startActivity(SccFloatWindowManager.getInstance().getJumpIntent());
            } else {
                SccChatEngineManager.getInstance().onExitVideo();
            }
            return;
        }
        // Closes the input panels before any permission dialog or call screen appears.
        hideSoftInput();
        String[] permissions = checkLeakSccPermisson();
        if (permissions != null) {
            PermissionUtil.requestPermissions(getActivity(), permissions, new PermissionListener() {
                @Override
                public void onAllGranted() {
                    // 全部允许
                    getTeamMediaInfo(true);
                }

                @Override
                public void onDenied(List<String> deniedList, List<String> alwaysDeniedList, String[] permissions, int[] paramResult) {
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            getTeamMediaInfo(true);
        }
    }

    /**
     * Fetches the team's call state for this chat and records the participant count, room id and
     * participants, showing the join banner only when the count is above 0. With isStartGroup, an
     * ongoing call opens the join dialog, and no call opens ChooseGroupActivity with request code
     * 3. The banner is hidden first, so a failed request leaves it hidden.
     */
    private void getTeamMediaInfo(final boolean isStartGroup) {
        startMediaView.setVisibility(View.GONE);
        SccHandleRoomImpl.getGroupInfo(chatID, new YRequestCallback<GetGroupInfoResponseBean>() {
            @Override
            public void onSuccess(GetGroupInfoResponseBean response) {
                // A missing response or empty user list resets the count and participant list, so
                // the join check below treats the team as having no call.
                if (response != null && response.getUserInfo() != null && response.getUserInfo().size() > 0) {
                    mGroupUserCount = response.getUserCount();
                    roomId = response.getRoomId();
                    mTeaMediaUserInfo.clear();
                    mTeaMediaUserInfo.addAll(response.getUserInfo());
                    startMediaView.setVisibility(mGroupUserCount > 0 ? View.VISIBLE : View.GONE);
                    startMediaTx.setText(getString(R.string.team_media_info, mTeaMediaUserInfo.size() + ""));
                } else {
                    mGroupUserCount = 0;
                    mTeaMediaUserInfo.clear();
                }
                // Participants are sorted by status code: 1 goes to invitedSccUserInfo and 2 to
                // connectedSccUserInfo. Other codes go to neither list.
                List<SccUserInfo> invitedSccUserInfo = new ArrayList<>();
                List<SccUserInfo> connectedSccUserInfo = new ArrayList<>();
                if (mGroupUserCount > 0 && ListUtils.isNotEmpty(mTeaMediaUserInfo)) {
                    for (SccUserInfo info : response.getUserInfo()) {
                        // The split only runs when a call exists. In the other case the response
                        // may be null, and the loop is never reached.
                        if (info.getStatus() == 1) {
                            invitedSccUserInfo.add(info);
                        } else if (info.getStatus() == 2) {
                            connectedSccUserInfo.add(info);
                        }
                    }
                }
                boolean isSccInfoContainSelf = SccUserUtil.isSccUserListContainSelf(invitedSccUserInfo);
                // If the current user is among the status-1 participants, the room is exited and
                // the whole lookup runs again with the same flag. Exit failures end the flow
                // silently.
                if (isSccInfoContainSelf) {
                    // 退出房间后重新获取
                    SccHandleRoomImpl.exitRoom(response.getRoomId(), new YRequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            getTeamMediaInfo(isStartGroup);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // 退出房间失败
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // 退出房间异常
                        }
                    });
                }
                // Stops here while the exit-and-refetch is pending, so no dialog or screen opens
                // twice.
                if (isSccInfoContainSelf) return;
                if (isStartGroup) {
                    // Example: a response with user count 3 and three user entries means a call is
                    // running, so the user is asked to join instead of starting a new one.
                    if (mGroupUserCount > 0 && ListUtils.isNotEmpty(mTeaMediaUserInfo)) {
                        showJoinGroupDialog();
                        return;
                    }
                    ChooseGroupActivity.startActivityForResult(getActivity(), chatID, 3);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // 获取数据失败
            }

            @Override
            public void onException(Throwable exception) {
                // 获取数据异常
            }
        });
    }

    /**
     * Asks the user to join the running team call. It is also called from the banner click. On
     * confirm, and only while the stored state still shows a call, the current user is added to
     * the participants if absent and SccGroupActivity opens with the stored room id.
     */
    private void showJoinGroupDialog() {
        new CommomDialog(getContext(), "正在语音通话，是否加入?", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    if (mGroupUserCount > 0 && ListUtils.isNotEmpty(mTeaMediaUserInfo)) {
                        // Adds the user only once, so confirming repeatedly does not duplicate
                        // them. A missing profile gives an empty avatar.
                        if (!SccUserUtil.isSccUserListContainSelf(mTeaMediaUserInfo)) {
                            mTeaMediaUserInfo.add(new SccUserInfo(UserInfoManager.getUserID(), UserInfoManager.getUserName(), UserInfoManager.getUserInfo() == null ? "" : UserInfoManager.getUserInfo().getAvatar()));
                        }
                        SccGroupActivity.startActivity(getContext(), chatID, 0, 0, roomId, true, mTeaMediaUserInfo);
                    }
                }
            }
        }).setPositiveButton("确定").show();
    }

    /**
     * Starts a person-to-person call of the given type after the four call permissions are
     * granted. Denial or cancel does nothing.
     */
    @Override
    public void doSccP2PCall(final int callTypeVideo) {
        hideSoftInput();
        String[] permissions = checkLeakSccPermisson();
        if (permissions != null) {
            PermissionUtil.requestPermissions(getActivity(), permissions, new PermissionListener() {
                @Override
                public void onAllGranted() {
                    // 全部允许
                    startAVChatActivity(callTypeVideo);
                }

                @Override
                public void onDenied(List<String> deniedList, List<String> alwaysDeniedList, String[] permissions, int[] paramResult) {
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            startAVChatActivity(callTypeVideo);
        }

    }

    /**
     * Only acts in person-to-person sessions. The list must hold both participants, and
     * getSccUserInfoList builds exactly two entries: self first, then the peer.
     */
    private void startAVChatActivity(int callTypeVideo) {
        SccLog.d("SccLog", "PermissionUtil requestPermissions onAllGranted");
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            List<SccUserInfo> groupUserInfoList = getSccUserInfoList();
            // Team sessions fall through and nothing is started.
            if (groupUserInfoList == null || groupUserInfoList.size() < 2) {
                return;
            }
            SccP2PActivity.startActivity(getContext(), chatID, callTypeVideo, 1, groupUserInfoList);
        }
    }

    /**
     * 通话双方的默认信息：自己和对方
     */
    private List<SccUserInfo> getSccUserInfoList() {
        // The current user gets empty avatar and room name. The peer's id, name and avatar are
        // looked up from the chat id through IMManager.
        List<SccUserInfo> sccUserInfoList = new ArrayList<>();
        sccUserInfoList.clear();
        SccUserInfo selfUser = new SccUserInfo();

        selfUser.setUserId(UserInfoManager.getUserID());
        selfUser.setDisplayName(UserInfoManager.getUserName());
        selfUser.setAvatarUrl("");
        selfUser.setRoomName("");
        sccUserInfoList.add(selfUser);

        SccUserInfo peerUser = new SccUserInfo();
        peerUser.setUserId(IMManager.getUserId(chatID));
        peerUser.setDisplayName(IMManager.getUserName(chatID));
        peerUser.setAvatarUrl(IMManager.getUserAvatar(chatID));
        peerUser.setRoomName("");
        sccUserInfoList.add(peerUser);

        return sccUserInfoList;
    }

    /**
     * Collects those of camera, microphone, and external storage read and write that are not yet
     * granted. It returns null rather than an empty array when all four are granted, and callers
     * test for null.
     */
    private String[] checkLeakSccPermisson() {
        ArrayList<String> leakPermissionsAl = new ArrayList<>();
        if (!PermissionUtil.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            leakPermissionsAl.add(Manifest.permission.CAMERA);
        }
        if (!PermissionUtil.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            leakPermissionsAl.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!PermissionUtil.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            leakPermissionsAl.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!PermissionUtil.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            leakPermissionsAl.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return leakPermissionsAl.size() > 0 ? leakPermissionsAl.toArray(new String[leakPermissionsAl.size()]) : null;
    }

    /**
     * Enters reply mode: the bar shows the sender's display name and the quoted content, and the
     * view scrolls to the bottom. In a team chat, an @-mention of the sender is also added to the
     * input.
     */
    @Override
    public void onReplyListener(IMMessage message) {
        this.replyMessage = message;
        replyRl.setVisibility(View.VISIBLE);
        replyTitleTv.setText(IMManager.showName(message.getFromAccount()));
        replyContentTv.setText(IMManager.showName(message.getContent()));
        scrollToBottom();
        if (message.getSessionType() == SessionTypeEnum.Team) {
            messageChatBottom.getMsgEditText().addAtSpan("@" + IMManager.showName(message.getFromAccount()), "", message.getFromAccount());
        }
    }

    /**
     * Adapter-driven send callback. The message is removed first and then inserted at index 0, so
     * a message that is sent again moves to the newest position without a duplicate. The draft and
     * the input are cleared as well.
     */
    @Override
    public void onSent(IMMessage message) {
        if (this.imMessageList.contains(message)) {
            this.imMessageList.remove(message);
        }
        ChatNotSendMsgDatabase.getInstance().syncDelete(chatID);
        messageChatBottom.clearEditText();
        imMessageList.add(0, message);
        adapter.setDatas(imMessageList);
        scrollToBottom();
    }

    /**
     * Redraws row 0, where onSent just put the message.
     */
    @Override
    public void onSuccess() {
        adapter.notifyItemChanged(0);
    }

    /**
     * Handles incoming messages for this chat only. New messages are auto-shown when the user is
     * near the bottom and counted as unread otherwise. Team notifications that remove the current
     * user close the screen. After the batch, the banner shows the unread count or is hidden.
     */
    @Override
    public void onReceiver(List<IMMessage> imMessages) {
        for (IMMessage message : imMessages) {
            if (TextUtil.equals(message.getSessionId(), chatID)) {
                // Messages already in the list are skipped, so the same delivery is not added
                // twice. The kick check below still runs for them.
                if (imMessageList == null || imMessageList.contains(message)) {
                    Log.e(TAG, "onReceiver: 这条消息重复了");
                } else {
                    recyclerView.setLayoutManager(manager);
                    // Example: when the first fully visible position is 3, the message is inserted
                    // at 0 and the list scrolls to it. At position 20 the counter goes up instead.
                    // Position -1 also counts as near the bottom.
                    if (firstPosition < 15) {
                        // A read receipt is sent only while readListenerOpen is set and the
                        // message was shown directly.
                        if (readListenerOpen) {
                            IMManager.sendMessageReceipt(chatID, message);
                        }
                        bottomUnreadCount = 0;
                        imMessageList.add(0, message);
                        adapter.setDatas(imMessageList);
                        scrollToBottom();
                    } else {
                        // The message is only added to the adapter, not to imMessageList, and the
                        // list does not scroll, so the user's reading position is kept.
                        bottomUnreadCount++;
                        adapter.addData(0, message);
                    }
                }
                if (message.getSessionType() == SessionTypeEnum.Team) {
                    if (message.getMsgType() == MsgTypeEnum.notification) {
                        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
                        if (attachment != null) {
                            switch (attachment.getType()) {
                                case KickMember://踢出群聊
                                    MemberChangeAttachment memberChangeAttachment = (MemberChangeAttachment) attachment;
                                    // The removal targets are compared with the current user's
                                    // account from IMManager.getNimAccount. A match removes the
                                    // recent-contact entry, shows a toast and finishes the host
                                    // activity. Removal of other members is ignored.
                                    if (memberChangeAttachment.getTargets().contains(IMManager.getNimAccount(UserInfoManager.getUserID()))) {
                                        MessageFragment.isResume = true;
                                        IMManager.deleteRecentContact2(message.getSessionId(), message.getSessionType());
                                        WToast.showText(HouseApplication.getContext(), "你已经被移除群聊");
                                        getActivity().finish();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }


        // Example: three arrivals while scrolled up show "3条新消息". A zero count hides the banner.
        if (newMsgRl != null) {
            if (bottomUnreadCount > 0) {
                newMsgRl.setVisibility(View.VISIBLE);
                newMsgTv.setText(bottomUnreadCount + "条新消息");
            } else {
                newMsgRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates outgoing messages only, matching by object identity (==), so only the very instance
     * held in the list is changed. The adapter is then told not to reload images when that row is
     * redrawn.
     */
    @Override
    public void onMessageStatusChanged(IMMessage message) {
        for (int i = 0; i < imMessageList.size(); i++) {
            if (imMessageList.get(i) == message && message.getDirect() == MsgDirectionEnum.Out) {
                imMessageList.get(i).setStatus(message.getStatus());
                adapter.setNotLoadImage(true, i);
            }
        }
    }

    /**
     * Read receipts do not say which row changed, so the whole list is redrawn without reloading
     * images.
     */
    @Override
    public void onMessageReceipt(List<MessageReceipt> imMessages) {
        Log.e(TAG, "onMessageReceipt: 收到已读消息");
        adapter.notifyDataSetChanged();
        adapter.setNotLoadImage(true, -1);
    }

    /**
     * Finds the revoked message by isTheSame, removes it, and sends a local tip naming the account
     * that revoked it.
     */
    @Override
    public void onRevokeListener(RevokeMsgNotification notification) {
        for (IMMessage message : imMessageList) {
            if (message.isTheSame(notification.getMessage())) {
                imMessageList.remove(message);
                IMManager.sendTipMessage(message, 0, IMManager.showName(notification.getRevokeAccount()) + "撤回了一条消息");
                // The loop stops right after removal. Continuing the for-each over the modified
                // list would throw ConcurrentModificationException.
                break;
            }
        }
        // The adapter is refreshed even when no match was found.
        adapter.setDatas(imMessageList);
    }

    /**
     * Team read receipts redraw the whole list. The adapter may still be null if they arrive
     * before initView.
     */
    @Override
    public void onReceipt(List<TeamMessageReceipt> receipt) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the returned count in days. Failures and exceptions leave the previous value.
     */
    public void queryCourseCount() {
        FriendsImpl.queryCourseCount(new YRequestCallback<LreanBean>() {
            @Override
            public void onSuccess(LreanBean response) {
                LogCat.e(TAG, "0-------queryCourseCount----" + response);
                days = response.getCount();
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Undoes init and initListView, and must run before the fragment goes away. The audio player,
     * all five IMManager registrations and the RxBus subscription are released. Non-empty input is
     * then saved as this chat's draft; empty input deletes the draft. The draft is restored in
     * getHistoryMessages.
     */
    public void clearListener() {
        if (adapter != null) {
            adapter.unRegisterAudioPlayer();
        }
        IMManager.getInstance().unRegisterIncomingMessageObserver();
        IMManager.getInstance().unregisterMessageStatusListener();
        IMManager.getInstance().unRegisterMessageReceiptListener();
        IMManager.getInstance().unRegisterReceiptListener();
        IMManager.getInstance().unregisterRevokeListener();
        RxBus.getInstance().unSub(subscription);
        if (messageChatBottom != null) {
            String msg = messageChatBottom.getMsgEditText().getText().toString();//保存的内容
            LogCat.e(TAG, "--onDestroy----ChatNotSendMsgDatabase------" + msg);
            MessageFragment.isResume = true;
            // A missing chat id, or empty input, goes to the delete branch rather than inserting.
            if (TextUtil.isNotEmpty(chatID) && TextUtil.isNotEmpty(msg)) {
                ChatNotSendMsgDatabase.getInstance().syncInsert(chatID, msg);
            } else {
                ChatNotSendMsgDatabase.getInstance().syncDelete(chatID);
            }
        }
    }

    /**
     * Routes picker results by request code: 100 is the @ member, 2000 a file, 4000 a picture, and
     * 10002 the capture screen. Results without data are ignored, so cancelled pickers send
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 100://@某人
                    GroupMemberBean memberBean = (GroupMemberBean) data.getSerializableExtra("team_member");
                    messageChatBottom.getMsgEditText().addAtSpan(null, IMManager.showName(memberBean.getUserId()), IMManager.getNimAccount(memberBean.getUserId()));
                    break;
                case 2000://选择文件
                    Log.e(TAG, "onActivityResult: " + data.getStringExtra("file"));
                    sendFileMsg(data.getStringExtra("file"));
                    break;
                case 4000:
                    sendImageMsg(data.getStringExtra("file"));
                    break;
                // The capture screen returns one request code for both outcomes. The result code
                // 10000 means a photo and 10003 a video, and any other result code is ignored.
                case 10002:
                    switch (resultCode) {
                        case 10000://相机拍照
                            Log.e(TAG, "onActivityResult: " + data.getStringExtra("path"));
                            sendImageMsg(data.getStringExtra("path"));
                            break;
                        case 10003://小视频录制
                            Log.e(TAG, "onActivityResult: " + data.getStringExtra("video_path"));
                            sendVideoMsg(data.getStringExtra("video_path"));
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

}
