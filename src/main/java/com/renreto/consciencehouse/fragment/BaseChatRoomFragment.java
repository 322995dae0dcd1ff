/*
 * Runs one chat-room session on the instant-messaging SDK and reports each outcome to subclasses
 * through the abstract and overridable on... hooks. enterChatRoom sets mRoomId only on success.
 * Incoming batches reach this fragment through shared receivers keyed by that id, so
 * registerObservers(true) only works once mRoomId is set. Notification messages become role, mute
 * and local notice events, and text messages are forwarded to onNewMessageInComing. Messages sent
 * through Contentlmpl.sendChatRoomMessage are saved to a local database once accepted. The inner
 * MessageLoader pulls history on a worker thread, merges it with those saved messages by time and
 * posts the result to the main thread, and exitChatRoom undoes the observers and quits that
 * thread.
 */
package com.renreto.consciencehouse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.adapter.chatroom.BaseFetchLoadAdapter;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.db.ChatRoomMessageDatabase;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.ChatRoomKickOutCallback;
import com.renreto.consciencehouse.nim.ChatRoomKickOutEventReceiver;
import com.renreto.consciencehouse.nim.ChatRoomNewMessageCallback;
import com.renreto.consciencehouse.nim.ChatRoomNewMessageReceiver;
import com.renreto.consciencehouse.utils.ChatRoomNotificationHelper;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import retrofit.callback.YRequestCallback;

@Instrumented
public abstract class BaseChatRoomFragment extends Fragment {

    protected static final String TAG = "BaseChatRoomFragment";
    protected static final int QUERY_COUNT = 10;

    // 聊天室房间属性信息
    protected String mRoomId;
    /**
     * Room details from the last successful enter; null until enterChatRoom succeeds.
     */
    protected ChatRoomInfo mChatRoomInfo;

    protected HashSet<String> mUuidSet;

    // 聊天室完整消息列表
    protected LinkedList<ChatRoomMessage> mMessageList;

    /**
     * Set only after the server accepts a send, so it holds the last accepted message, not the
     * last attempted one.
     */
    protected ChatRoomMessage mLastSendChatRoomMessage;
    /**
     * Text of the last notice shown by sendNotification; an identical notice arriving right after
     * it is dropped.
     */
    protected String mLastSendNotificationMessage;

    // 聊天室新消息回调
    private ChatRoomNewMessageCallback mNewMsgCallback = new ChatRoomNewMessageCallback() {
        @Override
        public void onReceived(List<ChatRoomMessage> messages) {
            // Once the room is closed by a kick-out or a subclass call, whole batches are ignored,
            // notifications included.
            if (isChatRoomClosed)
                return;
            // 收到的消息有可能包含通知消息,需要对通知消息特殊处理
            List<ChatRoomMessage> notificationMessages = getTargetMsgList(messages, MsgTypeEnum.notification);
            // getTargetMsgList returns null only for a null batch; notifications are handled in a
            // first pass, before the text messages of the same batch are delivered.
            if (notificationMessages != null) {
                for (ChatRoomMessage notification : notificationMessages) {
                    handleNotification(notification);
                }
            }
            // Only text messages reach the subclass from here, so other types besides
            // notifications are dropped. For a batch of 3 text messages and 1 notification, the
            // notification is handled first and onNewMessageInComing then gets a list of 3.
            List<ChatRoomMessage> textMessages = getTargetMsgList(messages, MsgTypeEnum.text);
            if (textMessages != null && !textMessages.isEmpty()) {
                onNewMessageInComing(textMessages);
                LOG(String.format("收到新消息: %d条", textMessages.size()));
            }
        }
    };

    // 聊天室被踢事件回调
    private ChatRoomKickOutCallback mKickOutCallback = new ChatRoomKickOutCallback() {
        @Override
        public void onReceived(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            // Reasons are compared by numeric value; a reason matching none of the branches logs
            // nothing but still closes the room below.
            int val = chatRoomKickOutEvent.getReason().getValue();
            if (val == ChatRoomKickOutEvent.ChatRoomKickOutReason.UNKNOWN.getValue()) {
                LOG("用户被踢:未知原因");
            } else if (val == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID.getValue()) {
                LOG("用户被踢:聊天室已经被解散");
            } else if (val == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER.getValue()) {
                LOG("用户被踢:被管理员踢出");
            } else if (val == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN.getValue()) {
                LOG("用户被踢: 被其他端踢出");
            } else if (val == ChatRoomKickOutEvent.ChatRoomKickOutReason.ILLEGAL_STAT.getValue()) {
                LOG("用户被踢:当前连接状态异常");
            } else if (val == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED.getValue()) {
                LOG("用户被踢:被加黑了");
            }
            // Every kick-out closes the room whatever its reason, so later message batches are
            // ignored.
            onChatRoomClosed();
        }
    };

    // 子类通知，聊天室关闭
    protected void onChatRoomClosed() {
        // Subclasses that override this need to call super, since this flag is what stops
        // onReceived from handling further batches; nothing in this class sets it back to false.
        isChatRoomClosed = true;
    }

    protected boolean isChatRoomClosed;

    /**
     * Set in onCreate; both the send success path and history merging read it, so they must not
     * run before onCreate.
     */
    private ChatRoomMessageDatabase mChatRoomMessageDatabase;
    private MessageLoader mMessageLoader;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database singleton is given the application context rather than the fragment's
        // activity.
        mChatRoomMessageDatabase = ChatRoomMessageDatabase.getInstance(HouseApplication.getContext());
    }

    // 发消息
    protected void sendMessage(String fromAccid,String userId,String playlistId,String topicId,String text,int needApprovedCount){
        //判断聊天室id是否为空
        if (TextUtil.isEmpty(mRoomId))
            return;
        //创建消息体
        final ChatRoomMessage tempMsg = ChatRoomMessageBuilder.createChatRoomTextMessage(mRoomId, text);
        //发送消息
        Contentlmpl.sendChatRoomMessage(fromAccid,tempMsg.getUuid(),text,userId,playlistId,mRoomId,topicId,0,0,needApprovedCount,new YRequestCallback<Object>(){


                    // The locally built message is not sent through the SDK here; its uuid goes to
                    // the server call, and on success the same object is remembered, handed to the
                    // subclass, then stored.
                    @Override
                    public void onSuccess(Object result) {
                        LOG("消息发送成功");
                        mLastSendChatRoomMessage = tempMsg;
                        onSendMessageSuccess(tempMsg);
                        // Stored after the subclass hook has run; MessageLoader later reads these
                        // stored messages back to merge with pulled history.
                        mChatRoomMessageDatabase.insert(tempMsg);

                    }

                    @Override
                    public void onFailed(int responseCode, String msg) {
                        LOG(String.format("消息发送失败:%s", msg));
                        onSendMessageFailed(responseCode, msg);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LOG(String.format("消息发送异常:%s", exception.getMessage()));
                        // An exception is reported as response code -1, so subclasses handle both
                        // kinds of failure in one hook.
                        onSendMessageFailed(-1, exception.getMessage());
                    }

        });
    }

    //进入聊天室
    protected void enterChatRoom(String roomID) {
        // Null, blank and the literal "0" are rejected before the SDK is contacted, and the
        // failure hook is then called synchronously on the caller's thread.
        if (roomID == null || TextUtil.isEmpty(roomID.trim()) || "0".equals(roomID)) {
            onEnterChatRoomFailed("roomId 为空");
            return;
        }
        EnterChatRoomData data = new EnterChatRoomData(roomID);
        Log.e(TAG, "enterChatRoom: roomID => "+roomID);
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // mRoomId changes only here, so until an enter succeeds, sending, leaving,
                // observer keys and history loading all use the previous or null id.
                mRoomId = roomID;
                LOG("进入聊天室成功");
                mChatRoomInfo = result.getRoomInfo();
                onEnterChatRoomSuccess();
            }

            @Override
            public void onFailed(int code) {
                LOG(String.format("进入聊天室失败：%d", code));
                // The numeric SDK failure code reaches the subclass as a string, the same type as
                // the exception message below.
                BaseChatRoomFragment.this.onEnterChatRoomFailed(String.valueOf(code));
            }

            @Override
            public void onException(Throwable exception) {
                LOG(String.format("进入聊天室异常：%s", exception.getMessage()));
                BaseChatRoomFragment.this.onEnterChatRoomFailed(exception.getMessage());
            }
        });
    }

    //离开聊天室
    private void leaveChatRoom() {
        // Nothing to leave when no room has been entered successfully.
        if (mRoomId == null || TextUtil.isEmpty(mRoomId.trim()))
            return;
        LOG("离开聊天室");
        NIMClient.getService(ChatRoomService.class).exitChatRoom(mRoomId);
    }



    /**
     * Errors from leaving or unregistering are logged and swallowed so teardown continues; the
     * history loader's thread is then quit.
     */
    protected void exitChatRoom() {
        try {
            //离开聊天室并注销观察者
            leaveChatRoom();
            // Unregistering looks callbacks up by mRoomId, so it must run before mRoomId is
            // changed.
            registerObservers(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only present once a subclass has created a MessageLoader; quitting its thread discards
        // any history fetch still queued on it.
        if (mMessageLoader != null)
            mMessageLoader.mWorkerThread.quit();
    }

    //删除聊天室通知消息
    protected List<ChatRoomMessage> removeChatRoomNotificationMessage(List<ChatRoomMessage> messages) {
        // Returns null for null input; otherwise a new list, in the original order, without the
        // messages the helper flags as notifications. The input list is left as it is.
        if (messages == null)
            return null;
        List<ChatRoomMessage> result = new ArrayList<>();
        for (ChatRoomMessage msg : messages) {
            if (!ChatRoomNotificationHelper.isNotificationMessage(msg)) {
                result.add(msg);
            }
        }
        return result;
    }

    //注册或注销观察者 register 是否注册 true -> 注册 false -> 注销
    protected void registerObservers(boolean register) {
        //接收消息的 Receiver
        ChatRoomNewMessageReceiver mNewMsgReceiver = ChatRoomNewMessageReceiver.getInstance();
        //接收被踢的 Receiver
        ChatRoomKickOutEventReceiver mKickOutReceiver = ChatRoomKickOutEventReceiver.getInstance();
        // Exceptions from the receivers or the SDK are printed and swallowed, so callers never see
        // a registration failure.
        try {
            // Registering adds this room's callbacks to the shared receivers before subscribing
            // the receivers to the SDK; unregistering removes the callbacks first and then
            // unsubscribes. Both directions key the callbacks by mRoomId.
            if (register) {
                //注册接收消息的观察者
                mNewMsgReceiver.registerCallback(mRoomId, mNewMsgCallback);
                //注册被踢的观察者
                mKickOutReceiver.registerCallback(mRoomId, mKickOutCallback);
                //向SDK注册接收消息的观察者
                NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mNewMsgReceiver, register);
                //向SDK注册被踢的观察者
                NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(mKickOutReceiver, register);

            } else {
                //注销接收消息的观察者
                mNewMsgReceiver.unRegisterCallback(mRoomId);
                //注销被踢的观察者
                mKickOutReceiver.unRegisterCallback(mRoomId);
                //注销被踢的观察者
                NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(mKickOutReceiver, register);
                //向SDK注销接收消息的观察者
                NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mNewMsgReceiver, register);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //进入聊天成功回到
    protected abstract void onEnterChatRoomSuccess();

    //发送成功回掉
    protected void onSendMessageSuccess(ChatRoomMessage message) {

    }

    //发送失败回调
    protected void onSendMessageFailed(int responseCode, String msg) {

    }

    //收到新的消息回调
    protected abstract void onNewMessageInComing(List<ChatRoomMessage> newMessages);

    // 成员角色变更回调 managerChanged是否成为管理员
    protected void onRoleChanged(boolean managerChanged) {

    }

    //成员禁言状态变更回调 muted 是否禁言
    protected void onMuted(boolean muted) {

    }

    // 拉取历史回调
    protected abstract void onHistoryMessageLoaded(String roomId,List<ChatRoomMessage> result);

    // 拉取历史失败回调
    protected abstract void onHistoryMessageLoadedFailed(String roomId);

    // 进入聊天室失败
    protected abstract void onEnterChatRoomFailed(String reason);


    //子类的唯一标识
    protected abstract String getChatRoomName();



    /**
     * True only while attached to an activity that is not finishing and while the fragment itself
     * is visible.
     */
    protected boolean isFragmentVisible() {
        return getActivity() != null && !getActivity().isFinishing() && isVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override below forwards the same state to VdsAgent after the super call
        // and changes nothing in this class.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }




    //处理通知消息
    private void handleNotification(ChatRoomMessage chatRoomMessage) {
        final ChatRoomNotificationAttachment attachment;
        ChatRoomNotificationAttachment temp = null;
        if ((chatRoomMessage.getAttachment() != null) && (chatRoomMessage.getAttachment() instanceof ChatRoomNotificationAttachment)) {
            temp = (ChatRoomNotificationAttachment) chatRoomMessage.getAttachment();
        }
        attachment = temp;
        // Messages without a notification attachment are ignored.
        if (attachment == null)
            return;
        // The notice text is built and logged for every type, including those that never show a
        // notice.
        String notification = ChatRoomNotificationHelper.getNotification(attachment);
        LOG(String.format("收到通知：%s", notification));
        // Black-list, info, kick, queue, role-update and mute events show a local notice. Manager
        // and common-member changes only fire onRoleChanged, and mute changes also fire onMuted,
        // in each case only when the current user is among the targets. For example,
        // ChatRoomManagerAdd naming the current user calls onRoleChanged(true) and shows no
        // notice.
        switch (attachment.getType()) {
            // 黑名单添加事件
            case ChatRoomMemberBlackAdd:
                sendNotification(notification);
                break;
            // 管理员添加事件
            case ChatRoomManagerAdd:
                if (hasMe(attachment))
                    onRoleChanged(true);
                break;
            // 管理员移除事件或普通成员添加事件
            case ChatRoomManagerRemove:
            // Losing the manager role and being set as a common member both report false.
            case ChatRoomCommonAdd:
                if (hasMe(attachment))
                    onRoleChanged(false);
                break;
            case ChatRoomMemberBlackRemove:
                sendNotification(notification);
                break;
            case ChatRoomInfoUpdated:
                sendNotification(notification);
                break;
            case ChatRoomMemberKicked:
                sendNotification(notification);
                break;
            case ChatRoomMemberMuteAdd:
            case ChatRoomMemberTempMuteAdd:
            // A whole-room mute still calls onMuted(true) only if the current user's account is
            // listed in the targets.
            case ChatRoomRoomMuted:
                sendNotification(notification);
                if (hasMe(attachment))
                    onMuted(true);
                break;
            case ChatRoomMemberMuteRemove:
            case ChatRoomMemberTempMuteRemove:
            case ChatRoomRoomDeMuted:
                sendNotification(notification);
                if (hasMe(attachment))
                    onMuted(false);
                break;
            case ChatRoomMyRoomRoleUpdated:
                sendNotification(notification);
                break;
            case ChatRoomQueueChange:
                sendNotification(notification);
                break;
            default:
                break;
        }
    }


    //是否涉及到我
    private boolean hasMe(ChatRoomNotificationAttachment attachment) {
        // The current user's IM account is derived from the app's user id through IMManager; a
        // null target list or an empty account counts as not involved.
        List<String> accounts = attachment.getTargets();
        String account = IMManager.getNimAccount(UserInfoManager.getUserID());
        return accounts != null && !TextUtil.isEmpty(account) && accounts.contains(account);
    }



    protected String get32UUID() {
        // A random UUID has 36 characters including 4 hyphens, so removing them leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }



    //创建聊天室通知消息
    protected ChatRoomMessage createChatRoomNotificationMessage(String mRoomId) {//通知聊天室消息 自定义通知
        // The parameter shadows the field of the same name: the field is passed as the room id,
        // and the parameter, which sendNotification fills with notice text, is passed as the
        // second argument.
        return ChatRoomNotificationHelper.createChatRoomNotificationMessage(this.mRoomId, mRoomId);
    }

    //发送聊天消息通知
    protected void sendNotification(String message) {
        // The notice is delivered through onNewMessageInComing as a one-element list, just like
        // received text, and is not sent to the room. For events A, A, B only the first A and then
        // B are shown, while A arriving again after B is shown.
        ChatRoomMessage chatRoomMessage = createChatRoomNotificationMessage(message);
        if (chatRoomMessage != null && message != null) {
            if (!message.equals(this.mLastSendNotificationMessage)) {
                onNewMessageInComing(Arrays.asList(chatRoomMessage));
                mLastSendNotificationMessage = message;
            }
        }
    }


    /**
     * Keeps messages of exactly this type in their original order; returns null only for a null
     * list and an empty list when nothing matches.
     */
    private List<ChatRoomMessage> getTargetMsgList(List<ChatRoomMessage> data, MsgTypeEnum typeEnum) {
        if (data == null)
            return null;
        List<ChatRoomMessage> result = new ArrayList<>();
        for (ChatRoomMessage msg : data) {
            if (msg.getMsgType() == typeEnum)
                result.add(msg);
        }
        return result;
    }

    //加载聊天室历史消息
    protected class MessageLoader implements BaseFetchLoadAdapter.RequestLoadMoreListener, BaseFetchLoadAdapter.RequestFetchMoreListener {

        /**
         * Started in the constructor; exitChatRoom quits it through the outer mMessageLoader
         * reference.
         */
        private HandlerThread mWorkerThread = new HandlerThread("message-loader");
        private Handler mMainLooper, mWorkerHandler;

        private IMMessage anchor = null;
        /**
         * Read and written on different threads, hence volatile; it keeps a second fetch from
         * being queued while one is waiting or in flight.
         */
        private volatile boolean fetching = false;

        /**
         * History pulls ask only for text messages, matching what the live callback forwards.
         */
        private MsgTypeEnum[] msgTypeEnums = new MsgTypeEnum[]{MsgTypeEnum.text};

        /**
         * Creating a loader starts its thread, makes it the outer mMessageLoader and queues the
         * first fetch. The fetch reads mMessageList and mRoomId 500 ms later on the worker thread,
         * so both must be ready by then.
         */
        public MessageLoader() {
            mWorkerThread.start();
            mMessageLoader = this;
            // Both handlers must exist before loadFromLocal posts to the worker handler below.
            mWorkerHandler = new Handler(mWorkerThread.getLooper());
            mMainLooper = new Handler(Looper.getMainLooper());
            //初始化加载本地消息
            loadFromLocal();

        }

        //入口方法 加载本地数据
        private void loadFromLocal() {
            // Ignored while a fetch is pending; because of the 500 ms delay, even the first fetch
            // starts half a second after the request.
            if (fetching)
                return;
            fetching = true;
            mWorkerHandler.postDelayed(fetchHistoryTask, 500);
        }

        //消息列表为空时使用已有锚点或空消息作为锚点
        private IMMessage anchor() {
            // fetchHistoryTask calls this only when mMessageList is non-empty, so there it returns
            // the first element, whose time becomes the start for querying older messages.
            if (mMessageList.size() == 0) {
                return anchor == null ? ChatRoomMessageBuilder.createEmptyChatRoomMessage(mRoomId, 0) : anchor;
            }
            return mMessageList.get(0);
        }

        private Runnable fetchHistoryTask = new Runnable() {
            @Override
            public void run() {
                // Each run queries backward from the oldest shown message (or the current time when
                // none is shown) for at most 10 messages, limited to the types in msgTypeEnums.
                long startTime = mMessageList.isEmpty() ? System.currentTimeMillis() : anchor().getTime();
                // The page size is the literal 10; fetching stays true until the callback below
                // answers.
                NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(mRoomId,startTime,10, QueryDirectionEnum.QUERY_OLD,msgTypeEnums).setCallback(callback);
            }
        };


        //拉取历史消息回调
        private RequestCallback<List<ChatRoomMessage>> callback = new RequestCallbackWrapper<List<ChatRoomMessage>>() {
            @Override
            public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                // Only code 200 with a non-null list counts as success, so an empty page still
                // goes to onHistoryMessageLoaded.
                if (code == 200 && result != null) {
                    // Locally stored sent messages within the pulled time range are merged with
                    // the pulled page, newest first.
                    List<ChatRoomMessage> mixResult = mixByTime(loadLocalMineMessage(result), result);
                    sendLoadSuccessOnMainThread(mixResult);
                } else {
                    sendLoadFailedOnMainThread(code);
                }
                // Drops any queued run of the task, then clears the flag so the next loadFromLocal
                // can queue another fetch.
                mWorkerHandler.removeCallbacks(fetchHistoryTask);
                fetching = false;
            }
        };

        //拉取下一页
        @Override
        public void onLoadMoreRequested() {

        }

        //下拉刷新
        @Override
        public void onFetchMoreRequested() {
            // Pull-to-refresh loads the next older page through the same guarded entry point.
            loadFromLocal();
        }

        //拉取历史消息成功 回主线程
        private void sendLoadSuccessOnMainThread(final List<ChatRoomMessage> result) {
            // Both outcomes are posted to the main looper, so the subclass hooks always run on the
            // main thread.
            mMainLooper.post(new Runnable() {
                @Override
                public void run() {
                    LOG(String.format("拉取历史消息成功: %d 条", result == null ? 0 : result.size()));
                    //加载本地历史消息回调
                    onHistoryMessageLoaded(mRoomId,result);
                    mMainLooper.removeCallbacks(this);
                }
            });
        }

        //拉取历史消息失败 回主线程
        private void sendLoadFailedOnMainThread(final int code) {
            mMainLooper.post(new Runnable() {
                @Override
                public void run() {
                    // The subclass receives only the room id; the failure code is only logged.
                    onHistoryMessageLoadedFailed(mRoomId);
                    LOG(String.format("拉取历史消息失败：%d", code));
                    mMainLooper.removeCallbacks(this);
                }
            });
        }

        //按网络消息的时间范围查询本地消息
        private List<ChatRoomMessage> loadLocalMineMessage(List<ChatRoomMessage> net) {
            // A database error yields null, which mixByTime treats as no local messages, so the
            // pulled list is returned alone.
            try {
                if (net != null && !net.isEmpty()) {
                    // The first and last pulled messages bound the time range; min and max make
                    // the bounds independent of the page's order.
                    ChatRoomMessage message0 = net.get(0);
                    ChatRoomMessage message1 = net.get(net.size() - 1);
                    // The first non-empty page queries with only its oldest time, and later pages
                    // pass both ends. With pulled times 900 and 1000, the first page calls
                    // syncQuery(room, 900) and a later page calls syncQuery(room, 900, 1000).
                    if (mFirstLoad) {
                        mFirstLoad = false;
                        long start = Math.min(message0.getTime(), message1.getTime());
                        return mChatRoomMessageDatabase.syncQuery(mRoomId, start);
                    } else {
                        long start = Math.min(message0.getTime(), message1.getTime());
                        long end = Math.max(message0.getTime(), message1.getTime());
                        return mChatRoomMessageDatabase.syncQuery(mRoomId, start, end);
                    }
                } else {
                    // With no pulled messages, the query passes only the room id.
                    return mChatRoomMessageDatabase.syncQuery(mRoomId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        /**
         * Cleared by the first non-empty pulled page, not by the first fetch.
         */
        private boolean mFirstLoad = true;//是否第一次加载

        //按时间混排
        private List<ChatRoomMessage> mixByTime(List<ChatRoomMessage> local, List<ChatRoomMessage> net) {
            // If either list is null the other is returned as it is; otherwise a new list holds
            // both, sorted newest first.
            if (local == null)
                return net;
            if (net == null)
                return local;
            List<ChatRoomMessage> result = new ArrayList<>();
            result.addAll(local);
            result.addAll(net);

            Collections.sort(result, (o1, o2) -> {
                // The sign is taken from the long difference rather than casting it to int, which
                // could overflow. With o1 at 100 and o2 at 200 the result is 1, so o1 sorts after
                // the newer o2.
                long time = o2.getTime() - o1.getTime();
                if (time == 0)
                    return 0;
                else
                    return time > 0 ? 1 : -1;
            });
            return result;
        }


    }

    /*
     * 输入法相关
     */


    //隐藏键盘
    protected void hideSoftKeyboard(EditText mEditText) {
        // With no view or no activity there is nothing to hide.
        if (mEditText == null || getActivity() == null)
            return;
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() without a view argument checks the input method as a whole, not whether
            // this EditText has focus.
            boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
            if (isOpen) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //键盘是否激活
    protected boolean isSoftKeyboardActive(EditText mEditText) {
        if (mEditText == null || getActivity() == null)
            return false;
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Same whole-input-method check as in hideSoftKeyboard; any failure reports false.
            return imm.isActive();// isOpen若返回true，则表示输入法打开
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /*
     * 聊天室
     */

    //添加聊天室被禁言列表
    protected void addMutedChatRoomList() {
        // Skipped when no room is set or the id is already stored, so each id is added at most
        // once.
        if (TextUtil.isEmpty(mRoomId) || isInMutedChatRoomList())
            return;
        // Ids are kept as one comma-separated string under this key, for example "a,b" with room c
        // becomes "a,b,c".
        String mMutedChatRoomList = ShareDataManager.getInstance().getPara("key_muted_chat_room_list");
        StringBuilder builder = new StringBuilder();
        if (!TextUtil.isEmpty(mMutedChatRoomList)) {
            builder.append(mMutedChatRoomList);
            builder.append(",");
        }
        builder.append(mRoomId);
        mMutedChatRoomList = builder.toString();
        //保存被禁言的聊天室
        ShareDataManager.getInstance().save("key_muted_chat_room_list", mMutedChatRoomList);
    }

    protected boolean isInMutedChatRoomList() {
        String mMutedChatRoomList = ShareDataManager.getInstance().getPara("key_muted_chat_room_list");
        if (TextUtil.isEmpty(mRoomId) || TextUtil.isEmpty(mMutedChatRoomList))
            return false;
        // Compares whole ids after splitting, so room "12" does not match a stored "123".
        return Arrays.asList(mMutedChatRoomList.split(",")).contains(mRoomId);
    }

    //删除聊天室禁言列表
    protected void removeFromMutedChatRoomList() {
        String mMutedChatRoomList = ShareDataManager.getInstance().getPara("key_muted_chat_room_list");
        // Nothing is rewritten unless the current room is actually in the stored list.
        if (!isInMutedChatRoomList() || TextUtil.isEmpty(mMutedChatRoomList))
            return;
        StringBuilder builder = new StringBuilder();
        // Rebuilds the string without this room or empty entries; for "a,b,c" and room b the saved
        // value is "a,c", and removing the only id saves an empty string.
        for (String id : mMutedChatRoomList.split(",")) {
            if (id.isEmpty() || id.equals(mRoomId))
                continue;
            if (builder.length() > 0)
                builder.append(",");
            builder.append(id);
        }
        mMutedChatRoomList = builder.toString();
        ShareDataManager.getInstance().save("key_muted_chat_room_list", mMutedChatRoomList);
    }

    protected void LOG(String message) {
        // Each line is prefixed with the subclass name and the current room id, which shows as
        // "null" before a successful enter, for example "[name:null]:message".
        LogCat.d(TAG, String.format("[%s:%s]:%s", getChatRoomName(), mRoomId, message));
    }

}
