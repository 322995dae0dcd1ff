/*
 * Runs a student chat room screen. It reads a recommendation bean and a content-details bean from
 * the arguments, enters the room whose id comes from the content's customer chat room, and then
 * shows either the message list or the error view through the base-class callbacks. History pages
 * and live messages are de-duplicated by UUID in the shared mUuidSet before they reach the
 * adapter. The input box is enabled or disabled by the room's mute state. A send goes through
 * checks for a closed room, blank text, repeated content and rapid taps. When the room closes, a
 * three-second notice counts down inside the list, and the input box is then locked.
 */
package com.renreto.consciencehouse.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.adapter.chatroom.LiveChatRoomMessageAdapter;
import com.renreto.consciencehouse.adapter.chatroom.loadmore.MsgListFetchLoadMoreView;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.ShareBean;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.ShareDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import retrofit.callback.YRequestCallback;

/**
 * 功能：学员聊天室
 */

public class StudentChatRoomFragment extends BaseChatRoomFragment {
    /**
     * Bundle keys used by getInstance to store the two beans and by onCreate to read them back.
     */
    private static final String EXTRA_RECOMMEND = "recommendBean";
    private static final String EXTRA_CONTENT_DETAILS = "contentDetailsBean";

    /**
     * Either bean may be null. With no RecommendBean the input box is hidden. Without a customer
     * chat room on the ContentDetailsBean, the error view is shown instead of entering a room.
     */
    public static StudentChatRoomFragment getInstance(RecommendBean recommendBean, ContentDetailsBean contentDetailsBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECOMMEND, recommendBean);
        bundle.putSerializable(EXTRA_CONTENT_DETAILS, contentDetailsBean);
        StudentChatRoomFragment fragment = new StudentChatRoomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView mChatMessageListView;
    private EditText mInputChatMessageEditTv;
    private TextView mSendTv;

    private ViewGroup mViewChatRoomContainer;
    private ViewGroup mViewChatRoomErrorContainer;

    /**
     * Created in onCreate on the main thread, so delayed scrolls run on the UI thread.
     * onDestroyView clears its pending callbacks.
     */
    private Handler mMainHandler;
    private LiveChatRoomMessageAdapter mMessageAdapter;

    /**
     * The edit box's touch listener returns the negation of this flag. While it is false, every
     * touch is consumed and the box cannot be used.
     */
    private boolean mEnableInput;
    /**
     * Time of the last send attempt that reached the debounce check, used to drop taps that come
     * within 800 ms of each other.
     */
    private long mLastSendTime = 0L;
    private ContentDetailsBean mContentDetailsBean;
    private RecommendBean mRecommendBean;
    /**
     * Set just before entering the room so that the first history load scrolls to the newest
     * message. It is cleared after that load.
     */
    private boolean mFirstLoad;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 主线程Handler
        mMainHandler = new Handler();

        // Arguments are expected to come from getInstance. The instanceof checks leave a field
        // null when its value is missing or of another type.
        Bundle bundle = getArguments();
        Serializable bean = bundle.getSerializable(EXTRA_RECOMMEND);
        Serializable content = bundle.getSerializable(EXTRA_CONTENT_DETAILS);

        if (bean instanceof RecommendBean) {
            mRecommendBean = (RecommendBean) bean;
        }

        if (content instanceof ContentDetailsBean) {
            mContentDetailsBean = (ContentDetailsBean) content;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_chat_room, container, false);

        mChatMessageListView = (RecyclerView) view.findViewById(R.id.recycler_view_student_chat_message);
        mInputChatMessageEditTv = (EditText) view.findViewById(R.id.edit_input_student_chat_message);
        int inputVisibility = mRecommendBean == null ? View.GONE : View.VISIBLE;
        mInputChatMessageEditTv.setVisibility(inputVisibility);
        VdsAgent.onSetViewVisibility(mInputChatMessageEditTv, inputVisibility);
        mViewChatRoomContainer = (ViewGroup) view.findViewById(R.id.view_student_chat_room);
        mViewChatRoomErrorContainer = (ViewGroup) view.findViewById(R.id.view_chat_room_error);
        mSendTv = (TextView) view.findViewById(R.id.txt_chat_room_send);


        // The text and touch listeners are attached only when both beans exist. Otherwise the box
        // stays in its inflated state.
        if (mRecommendBean != null && mContentDetailsBean != null) {
            initEditText();
        }
        return view;
    }

    private void initEditText() {
        mInputChatMessageEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while the box holds text. The state is
                // re-evaluated on every text change, including the programmatic setText("") calls.
                if (TextUtil.isEmpty(mInputChatMessageEditTv.getText().toString())) {
                    mSendTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mSendTv, View.GONE);
                } else {
                    mSendTv.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mSendTv, View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On touch-down a scroll to the last message is queued 200 ms later, so the list follows
        // the keyboard as it opens.
        mInputChatMessageEditTv.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mMainHandler.postDelayed(this::doScrollToBottom, 200);
            }
            // 返回true：拦截任何事件；返回false：编辑框可交互
            return !mEnableInput;
        });

        // The box starts locked. onEnterChatRoomSuccess later unlocks it through doCancelMute, or
        // keeps it locked through doMute.
        enableInputArea(false);
    }

    /**
     * 是否允许输入
     */
    private void enableInputArea(boolean enable) {
        if (enable) {
            mEnableInput = true;
            // setFocusableInTouchMode(true) also makes the view focusable again, which undoes the
            // setFocusable(false) set in the disabled branch.
            mInputChatMessageEditTv.setFocusableInTouchMode(true);
        } else {
            // Disabling clears any typed text and closes the keyboard before removing
            // focusability, so a muted or closed user keeps no draft.
            if (!TextUtil.isEmpty(mInputChatMessageEditTv.getText().toString()))
                mInputChatMessageEditTv.setText("");

            if (isSoftKeyboardActive(mInputChatMessageEditTv))
                hideSoftKeyboard(mInputChatMessageEditTv);

            mEnableInput = false;
            // 关闭输入框焦点
            mInputChatMessageEditTv.setFocusable(false);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 首次进入，滚动至聊天列表最底端
        if (mContentDetailsBean != null && mContentDetailsBean.getCustomerChatRoom() != null) {
            mFirstLoad = true;
            // Entering the room starts the flow that ends in onEnterChatRoomSuccess or
            // onEnterChatRoomFailed.
            enterChatRoom(mContentDetailsBean.getCustomerChatRoom().getRoomId());
        } else {
            showErrorView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不可见时收起软键盘
        if (!isVisibleToUser && isSoftKeyboardActive(mInputChatMessageEditTv)) {
            hideSoftKeyboard(mInputChatMessageEditTv);
        }
    }

    @Override
    protected void onChatRoomClosed() {
        super.onChatRoomClosed();
        // startLeaveChatRoomCountDown ignores repeat calls while a countdown is running.
        startLeaveChatRoomCountDown();
    }

    @Override
    protected void onEnterChatRoomFailed(String msg) {
        showErrorView();
    }

    @Override
    protected void onEnterChatRoomSuccess() {
        // Builds a fresh message list, UUID set and adapter. Entering again therefore discards
        // earlier messages and de-duplication state.
        showMessageFlowView();

        if (isInMutedChatRoomList()) {
            doMute();
        } else {
            doCancelMute();
        }

        // Observers are registered only after the adapter exists, because incoming messages are
        // appended through mMessageAdapter.
        registerObservers(true);

        sendNotification(getString(R.string.chat_room_enter_success));
    }

    @Override
    protected void onHistoryMessageLoadedFailed(String msg) {
        mMessageAdapter.fetchMoreFailed();
    }

    @Override
    protected void onHistoryMessageLoaded(String msg, List<ChatRoomMessage> messageList) {
        List<ChatRoomMessage> messageFilterList = new ArrayList<>();
        if (messageList != null) {
            for (ChatRoomMessage message : messageList) {
                // Set.add returns false for a UUID already seen, so messages that arrived live or
                // in an earlier page are skipped.
                if (mUuidSet.add(message.getUuid())) {
                    messageFilterList.add(message);
                }
            }
        }

        if (messageFilterList.size() == 0) {
            // A page whose messages are all duplicates counts as the end of history. For example,
            // a page of 20 already-seen messages stops further fetching.
            mMessageAdapter.fetchMoreEnd(messageFilterList, true);
        } else {
            // The filtered page is reversed before it is handed to the adapter as the fetched
            // batch.
            Collections.reverse(messageFilterList);
            mMessageAdapter.fetchMoreComplete(messageFilterList);
        }

        if (mFirstLoad) {
            doScrollToBottom();
        }
        mFirstLoad = false;
    }

    @Override
    protected void onNewMessageInComing(List<ChatRoomMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }

        // Visibility is checked before appending. After appending, the last index moves, and the
        // check would no longer reflect where the user was reading.
        boolean isScrollToBottom = isLastMessageVisible();

        for (ChatRoomMessage message : messageList) {
            if (mUuidSet.add(message.getUuid())) {
                mMessageAdapter.appendData(message);
            }
        }

        // The list auto-scrolls only if the user was already at the bottom, so reading older
        // messages is not interrupted.
        if (isScrollToBottom) {
            doScrollToBottom();
        }
    }

    @Override
    protected void onMuted(boolean muted) {
        if (muted) {
            // The muted-list entry keeps the mute state, so the next successful entry restores it
            // through isInMutedChatRoomList.
            addMutedChatRoomList();
            doMute();
        } else {
            removeFromMutedChatRoomList();
            doCancelMute();
        }
    }

    /**
     * 设置禁言
     */
    private void doMute() {
        mInputChatMessageEditTv.setHint(getString(R.string.chat_room_you_have_been_mute));
        enableInputArea(false);
    }

    /**
     * 取消禁言
     */
    private void doCancelMute() {
        mInputChatMessageEditTv.setHint(getString(R.string.chat_room_normal_input_hint));
        enableInputArea(true);
    }

    @Override
    protected void onSendMessageFailed(int code, String error) {
        WToast.showText(HouseApplication.getContext(), error);
    }

    @Override
    protected void onSendMessageSuccess(ChatRoomMessage message) {
        // The sent message goes through the incoming path. Its UUID entry makes a later echo of
        // the same message be ignored.
        onNewMessageInComing(Arrays.asList(message));
        mInputChatMessageEditTv.setText("");
        doScrollToBottom();
    }

    @Override
    protected void onRoleChanged(boolean isAdmin) {
        if (mContentDetailsBean != null) {
            mContentDetailsBean.setAdmin(isAdmin);
        }
    }

    /**
     * 显示列表
     */
    private void showMessageFlowView() {
        mViewChatRoomErrorContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mViewChatRoomErrorContainer, View.GONE);
        mViewChatRoomContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mViewChatRoomContainer, View.VISIBLE);
        // The same list object is shared with the adapter and the countdown timer, which edit it
        // directly and then call notifyDataSetChanged.
        mMessageList = new LinkedList<>();
        mUuidSet = new HashSet<>();
        mMessageAdapter = new LiveChatRoomMessageAdapter(mChatMessageListView, mMessageList);
        mMessageAdapter.closeLoadAnimation();
        mMessageAdapter.setFetchMoreView(new MsgListFetchLoadMoreView());
        mMessageAdapter.setOnFetchMoreListener(new MessageLoader());
        mChatMessageListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mChatMessageListView.setAdapter(mMessageAdapter);
        // The send click listener is attached only once the room has been entered.
        initListener();

    }

    /**
     * 显示错误页面
     */
    private void showErrorView() {
        mViewChatRoomContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mViewChatRoomContainer, View.GONE);
        mViewChatRoomErrorContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mViewChatRoomErrorContainer, View.VISIBLE);
    }

    /**
     * 发送信息
     */
    private void doSendMessage(String message) {
        if (message == null || mContentDetailsBean == null || mRecommendBean == null) {
            WToast.showText(HouseApplication.getContext(), getString(R.string.chat_room_send_failed));
            return;
        }

        if (isChatRoomClosed) {
            WToast.showText(HouseApplication.getContext(), getString(R.string.chat_room_can_not_send_message));
            return;
        }

        // 判空
        if (TextUtil.isEmpty(message.trim())) {
            // A whitespace-only message is not sent; the box is just cleared.
            mInputChatMessageEditTv.setText("");
            return;
        }

        // With no previous message, lastSendTime stays 0. difTime is then the whole epoch time in
        // seconds, so the repeat check cannot block.
        long lastSendTime = 0L;
        // 判断时间及内容是否可以发送
        if (mLastSendChatRoomMessage != null) {
            lastSendTime = mLastSendChatRoomMessage.getTime();
        }
        // 计算与上一条消息时间差，单位毫秒
        long difTime = System.currentTimeMillis() - lastSendTime;
        // 时间差：秒
        difTime /= 1000;

        // 判断是否为管理员
        if (!mContentDetailsBean.isAdmin() && mLastSendChatRoomMessage != null &&
                message.equals(mLastSendChatRoomMessage.getContent()) && difTime <= 10) {
            WToast.showText(HouseApplication.getContext(), getString(R.string.chat_room_can_not_send_same_content));
            mInputChatMessageEditTv.setText("");
            return;
        }

        // 防止过快重复点击, 两次发送时间差：毫秒
        if (System.currentTimeMillis() - mLastSendTime <= 800) {
            mLastSendTime = System.currentTimeMillis();
        } else {
            mLastSendTime = System.currentTimeMillis();
            String userID = UserInfoManager.getUserID();
            // The same user id is passed in both of the first two parameters.
            sendMessage(userID,
                    userID,
                    mRecommendBean.getPlayListId(),
                    mContentDetailsBean.getTopicId(),
                    message,
                    mContentDetailsBean.getNeedApprovedCount());

        }
    }

    /**
     * 监听事件
     */
    public void initListener() {
        mSendTv.setOnClickListener(v -> doSendMessage(mInputChatMessageEditTv.getText().toString()));
    }

    private void doScrollToBottom() {
        if (mChatMessageListView != null && mMessageAdapter != null) {
            if (mMessageAdapter.getItemCount() > 0) {
                // The last adapter position is newest, because new messages are appended at the
                // end.
                mChatMessageListView.scrollToPosition(mMessageAdapter.getItemCount() - 1);
            }
        }
    }

    private boolean isLastMessageVisible() {
        RecyclerView.LayoutManager layoutManager = mChatMessageListView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = null;
        if (layoutManager instanceof LinearLayoutManager)
            linearLayoutManager = (LinearLayoutManager) layoutManager;

        // 判断最后一项是否可见
        if (linearLayoutManager != null) {
            // findLastCompletelyVisibleItemPosition returns -1 when nothing is fully visible. With
            // an empty adapter the test is -1 >= -1, which counts as being at the bottom.
            return linearLayoutManager.findLastCompletelyVisibleItemPosition() >= mMessageAdapter.getItemCount() - 1;
        }
        return false;
    }

    /**
     * 点赞
     */
    private void doPraise() {
        // A praise is sent only once. isLike blocks further calls after a success.
        if (mRecommendBean == null || mContentDetailsBean == null || mContentDetailsBean.isLike()) {
            return;
        }

        // This call differs from the one in incrementShareTimes only in its third argument.
        Contentlmpl.multifunction(
                mRecommendBean.getPlayListId(),
                2,
                1,
                new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // 点赞成功后，将映射的数据改变
                        mContentDetailsBean.setPraises(mContentDetailsBean.getPraises() + 1);
                        mContentDetailsBean.setLike(true);
                    }

                    @Override
                    public void onFailed(int status, String message) {
                        LogCat.d("BaseChatRoomFragment", "点赞失败：" + message);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LogCat.d("BaseChatRoomFragment", "点赞失败：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 分享到微信成功后，累计转发数量加 1
     */
    private void incrementShareTimes() {
        if (mRecommendBean == null || mContentDetailsBean == null) {
            return;
        }

        // The share count is updated locally only on success, one per completed share.
        Contentlmpl.multifunction(
                mRecommendBean.getPlayListId(),
                2,
                2,
                new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // 分享成功后，将映射的数据改变
                        mContentDetailsBean.setShareds(mContentDetailsBean.getShareds() + 1);
                    }

                    @Override
                    public void onFailed(int status, String message) {
                        LogCat.d("BaseChatRoomFragment", "分享失败：" + message);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LogCat.d("BaseChatRoomFragment", "分享失败：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 分享到微信
     */
    private void doShareToWx() {
        if (mContentDetailsBean == null)
            return;

        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(mContentDetailsBean.getTitle());
        shareBean.setContent(mContentDetailsBean.getContent());
        shareBean.setUrl(mContentDetailsBean.getUrl());

        // 微信分享成功后，需要改变累计分享数量并发送至后台
        ShareDialog dialog = new ShareDialog(getActivity(), shareBean);
        // The dialog calls incrementShareTimes after a successful share. Cancelling the dialog
        // leaves the count unchanged.
        dialog.setCallback(this::incrementShareTimes);
        dialog.show();
    }

    /**
     * 计时
     */
    private CountDownTimer mCountDownTimer;
    private boolean mIsCountingDown;

    /**
     * mIsCountingDown allows one countdown at a time. It is reset if the notice cannot be created,
     * when the timer finishes and when the view is destroyed.
     */
    private void startLeaveChatRoomCountDown() {
        if (mIsCountingDown) {
            return;
        }

        mIsCountingDown = true;

        final String content = getString(R.string.chat_room_closing);
        // The notice starts at "3s", so the list shows a value before the first tick replaces it.
        final ChatRoomMessage message = createChatRoomNotificationMessage(content + "3s");
        if (message == null) {
            mIsCountingDown = false;
            return;
        }
        // The notice goes through the normal incoming path. It may auto-scroll into view and is
        // de-duplicated by its UUID.
        onNewMessageInComing(Arrays.asList(message));

        // Runs for 3,000 ms with a tick every 1,000 ms.
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are skipped while the fragment is hidden. The notice keeps its last text
                // until a later tick or onFinish.
                if (!isFragmentVisible())
                    return;

                // The notice is found by object in the shared list. If a re-entry replaced the
                // list, it is not found and the tick does nothing.
                int index = mMessageList.indexOf(message);
                if (index < 0) {
                    return;
                }
                // Adding 1 rounds the remaining time up. For example, 1,990 ms gives 1 + 1 and
                // shows "2s".
                String text = content + (millisUntilFinished / 1000 + 1) + "s";
                mMessageList.get(index).setContent(text);
                mMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                mIsCountingDown = false;

                // A destroyed view has no list to update, so the countdown ends without changes.
                if (getView() == null)
                    return;

                ChatRoomMessage tag = createChatRoomNotificationMessage(getString(R.string.chat_room_closed));
                // The countdown notice is replaced by the closed notice. The input is then locked
                // with a finished hint.
                mMessageList.remove(message);
                mMessageList.add(tag);
                mMessageAdapter.notifyDataSetChanged();
                mInputChatMessageEditTv.setText("");
                enableInputArea(false);
                mInputChatMessageEditTv.setHint(getString(R.string.chat_room_finish));
                hideSoftKeyboard(mInputChatMessageEditTv);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // The room is exited before the base class tears down the view.
        exitChatRoom();
        super.onDestroyView();

        if (mMainHandler != null) {
            // Passing null removes every pending scroll posted from the touch listener.
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Reset here because a cancelled timer never reaches onFinish, which otherwise clears the
        // flag.
        mIsCountingDown = false;
    }

    @Override
    protected String getChatRoomName() {
        return "互动";
    }
}
