/*
 * Hosts the admin chat room for one content item. It takes the live recommendation and content
 * details from its arguments and enters the room whose id comes from the content details, showing
 * an error view if that room or the bean is missing. After entry succeeds, it builds a fresh
 * message list, uuid set and adapter, unlocks the input and registers observers. History pages,
 * incoming messages and the user's own sent messages all pass through the same uuid set, so each
 * message is shown at most once. The input area is shown only when the user is an admin, and it is
 * locked again when the room closes.
 */
package com.renreto.consciencehouse.fragment;

import android.os.Bundle;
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
import com.renreto.consciencehouse.adapter.chatroom.LiveAdminChatRoomMessageAdapter;
import com.renreto.consciencehouse.adapter.chatroom.loadmore.MsgListFetchLoadMoreView;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class AdminChatRoomFragment extends BaseChatRoomFragment {

    /**
     * Argument keys written by getInstance and read back in onCreate; the two must stay identical.
     */
    private static final String EXTRA_CONTENT_DETAILS = "contentDetailsBean";

    private static final String EXTRA_RECOMMEND = "recommendBean";
    // 历史消息
    private RecyclerView mChatMessageListView;
    // 聊天室错误视图
    private ViewGroup mChatRoomError;
    // 输入区域
    private ViewGroup mInputArea;
    // 输入框
    private EditText mInputChatMessageEditTv;
    // 发送
    private TextView mSendTv;
    // 适配器
    private LiveAdminChatRoomMessageAdapter mMessageAdapter;
    // 上次发送消息时间
    private long mLastSendTime = 0;
    // 内容详情数据
    private ContentDetailsBean mContentDetailsBean;
    // 是否为第一次加载
    private boolean mFirstLoad;
    // 直播数据
    private RecommendBean mRecommendBean;

    /**
     * While false, the touch listener consumes touches on the edit text, so the user cannot focus
     * it or type into it.
     */
    private boolean mEnableInput;

    /**
     * Runs the delayed scroll-to-bottom posted on touch; its pending callbacks are dropped in
     * onDestroyView.
     */
    private Handler mMainHandler;

    public AdminChatRoomFragment() {
    }

    /**
     * Use this factory rather than the bare constructor: onCreate reads getArguments() without a
     * null check, so a fragment created without arguments would crash there.
     */
    public static AdminChatRoomFragment getInstance(RecommendBean recommendBean, ContentDetailsBean contentDetailsBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECOMMEND, recommendBean);
        bundle.putSerializable(EXTRA_CONTENT_DETAILS, contentDetailsBean);
        AdminChatRoomFragment adminChatRoomFragment = new AdminChatRoomFragment();
        adminChatRoomFragment.setArguments(bundle);
        return adminChatRoomFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainHandler = new Handler();
        Bundle bundle = getArguments();
        // A missing or wrongly typed entry leaves the field null; onViewCreated then shows the
        // error view, and doSendMessage does nothing.
        Serializable detailsBeanSer = bundle.getSerializable(EXTRA_CONTENT_DETAILS);
        if (detailsBeanSer instanceof ContentDetailsBean) {
            mContentDetailsBean = (ContentDetailsBean) detailsBeanSer;
        }
        Serializable recommendSer = bundle.getSerializable(EXTRA_RECOMMEND);
        if (recommendSer instanceof RecommendBean) {
            mRecommendBean = (RecommendBean) recommendSer;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_admin_chat_room, container, false);
        mChatMessageListView = (RecyclerView) inflate.findViewById(R.id.recycler_view_admin_chat_message);
        mChatRoomError = (ViewGroup) inflate.findViewById(R.id.view_chat_room_error);
        mInputArea = (ViewGroup) inflate.findViewById(R.id.view_input_group);
        mInputChatMessageEditTv = (EditText) inflate.findViewById(R.id.edit_input_student_chat_message);
        // The edit text itself is made visible, but its parent area stays hidden until
        // onEnterChatRoomSuccess shows it according to the admin flag.
        mInputChatMessageEditTv.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mInputChatMessageEditTv, View.VISIBLE);
        mSendTv = (TextView) inflate.findViewById(R.id.txt_chat_room_send);
        // 默认隐藏输入框
        showInputArea(false);
        initEditText();

        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mFirstLoad lets only the first history page scroll the list to the bottom.
        if (mContentDetailsBean != null && mContentDetailsBean.getAdministratorChatRoom() != null) {
            mFirstLoad = true;
            enterChatRoom(mContentDetailsBean.getAdministratorChatRoom().getRoomId());
        } else {
            showErrorView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keyboard when the fragment becomes invisible, for example when a pager moves
        // away from it while the user is typing.
        if (!isVisibleToUser && isSoftKeyboardActive(mInputChatMessageEditTv)) {
            hideSoftKeyboard(mInputChatMessageEditTv);
        }
    }

    private void initEditText() {
        mInputChatMessageEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the edit text rather than s, and shows the send button only while the
                // content is non-empty.
                String content = mInputChatMessageEditTv.getText().toString();
                if (TextUtil.isEmpty(content)) {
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
        mInputChatMessageEditTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Waits 200 ms before scrolling, giving the touch and any layout change it
                    // causes time to happen first; the scroll itself does nothing until an adapter
                    // with items exists.
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doScrollToBottom();
                        }
                    }, 200);
                }
                // Returning true consumes the touch, so while input is disabled the EditText never
                // receives it and cannot gain focus.
                return !mEnableInput;
            }
        });
        // Input starts locked and is unlocked only after the room is entered successfully.
        enableInputArea(false);
    }

    /**
     * Enabling only makes the field focusable in touch mode. Disabling also clears any text and
     * hides the keyboard before removing focusability.
     */
    private void enableInputArea(boolean enable) {
        if (enable) {
            mEnableInput = true;
            mInputChatMessageEditTv.setFocusableInTouchMode(true);
        } else {
            // 清空输入
            if (!TextUtil.isEmpty(mInputChatMessageEditTv.getText().toString())) {
                mInputChatMessageEditTv.setText("");
            }
            if (isSoftKeyboardActive(mInputChatMessageEditTv)) {
                hideSoftKeyboard(mInputChatMessageEditTv);
            }
            mEnableInput = false;
            mInputChatMessageEditTv.setFocusable(false);
        }
    }


    /**
     * Does nothing unless content and both beans are non-null. A closed room shows a toast, and
     * whitespace-only content just clears the field. The timestamp is refreshed even when a tap is
     * rejected, so steady tapping keeps being blocked. For example, a send at 0 ms, a tap at 500
     * ms (rejected, last becomes 500) and a tap at 1200 ms (700 ≤ 800, rejected) produce only one
     * send.
     */
    private void doSendMessage(String content) {
        if (content != null &&
                mContentDetailsBean != null &&
                mRecommendBean != null) {
            if (isChatRoomClosed) {
                WToast.showText(HouseApplication.getContext(), getString(R.string.chat_room_can_not_send_message));
                return;
            }
            // 判断是否空消息
            if (!TextUtil.isEmpty(content.trim())) {
                // 800ms 内的重复点击不发送
                if (System.currentTimeMillis() - mLastSendTime <= 800) {
                    mLastSendTime = System.currentTimeMillis();
                    return;
                } else {
                    mLastSendTime = System.currentTimeMillis();
                    String userId = UserInfoManager.getUserID();
                    // The current user id is passed for both of the first two arguments.
                    sendMessage(userId, userId, mRecommendBean.getPlayListId(), mContentDetailsBean.getTopicId(), content, mContentDetailsBean.getNeedApprovedCount());
                }
            } else {
                mInputChatMessageEditTv.setText("");
            }
        }
    }

    /**
     * Replaces the message list and uuid set with new empty ones each time it runs, so
     * deduplication starts over with the new adapter.
     */
    private void showChatRoomView() {
        mChatMessageListView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mChatMessageListView, View.VISIBLE);
        mChatRoomError.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mChatRoomError, View.GONE);
        showInputArea(mContentDetailsBean.isAdmin());
        // build chat room message list
        mMessageList = new LinkedList<>();
        mUuidSet = new HashSet<>();
        mMessageAdapter = new LiveAdminChatRoomMessageAdapter(mChatMessageListView, mMessageList);
        mMessageAdapter.closeLoadAnimation();
        mMessageAdapter.setFetchMoreView(new MsgListFetchLoadMoreView());
        mMessageAdapter.setOnFetchMoreListener(new MessageLoader());
        mChatMessageListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mChatMessageListView.setAdapter(mMessageAdapter);
        // add listener
        initListener();
    }

    public void initListener() {
        // The click reads the text at click time. Setting the listener again on a later room entry
        // replaces the earlier one.
        mSendTv.setOnClickListener(v -> doSendMessage(mInputChatMessageEditTv.getText().toString()));
    }

    private void showInputArea(boolean show) {
        // The null check covers calls made before onCreateView has found the input area.
        if (mInputArea != null) {
            int visibility = show ? View.VISIBLE : View.GONE;
            mInputArea.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(mInputArea, visibility);
        }
    }

    private void showErrorView() {
        mChatMessageListView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mChatMessageListView, View.GONE);
        mChatRoomError.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mChatRoomError, View.VISIBLE);

    }

    @Override
    protected String getChatRoomName() {
        // Display name this fragment hands to its superclass for the room.
        return "主讲";
    }

    @Override
    protected void onEnterChatRoomFailed(String msg) {
        showErrorView();
    }

    /**
     * The order matters: showChatRoomView must create the adapter and uuid set before observers
     * are registered, because incoming messages are appended through them.
     */
    @Override
    protected void onEnterChatRoomSuccess() {
        // 显示
        showChatRoomView();
        //聊天室进入后
        enableInputArea(true);
        // 注册消息监听
        registerObservers(true);
    }

    @Override
    protected void onHistoryMessageLoadedFailed(String msg) {
        // Assumes the adapter exists, which is true once showChatRoomView has run after a
        // successful room entry.
        mMessageAdapter.fetchMoreFailed();
    }

    @Override
    protected void onHistoryMessageLoaded(String msg, List<ChatRoomMessage> messages) {
        // mUuidSet.add returns false for a uuid already seen, so duplicates are dropped. An empty
        // result, including a null list, ends fetching. Otherwise the page is reversed before
        // fetchMoreComplete, so [c, b, a] is passed as [a, b, c].
        List<ChatRoomMessage> bufferList = new ArrayList<>();
        if (messages != null) {
            for (ChatRoomMessage message : messages) {
                if (mUuidSet.add(message.getUuid())) { // 去重
                    bufferList.add(message);
                }
            }
        }
        if (bufferList.size() == 0) {
            mMessageAdapter.fetchMoreEnd(bufferList, true);
        } else {
            Collections.reverse(bufferList);
            mMessageAdapter.fetchMoreComplete(bufferList);
        }
        // Only the first page scrolls to the bottom; later pages leave the scroll position alone.
        if (mFirstLoad) {
            doScrollToBottom();
        }
        mFirstLoad = false;
    }

    @Override
    protected void onNewMessageInComing(List<ChatRoomMessage> messages) {

        // 移除聊天室通知消息
        List<ChatRoomMessage> filteredMessages = removeChatRoomNotificationMessage(messages);

        if (filteredMessages == null || filteredMessages.size() == 0) {
            return;
        }
        // 更新聊天室消息
        boolean needScrollToButtom = isLastMessageVisible();
        for (ChatRoomMessage message : filteredMessages) {
            if (mUuidSet.add(message.getUuid())) { // 去重
                mMessageAdapter.appendData(message);
            }
        }
        if (needScrollToButtom) {
            doScrollToBottom();
        }

    }

    @Override
    protected void onSendMessageSuccess(ChatRoomMessage message) {
        // Reuses the incoming path, so the uuid set also drops this message if the same one later
        // arrives as an incoming message.
        onNewMessageInComing(Arrays.asList(message));
        mInputChatMessageEditTv.setText("");
        doScrollToBottom();
    }

    @Override
    protected void onChatRoomClosed() {
        super.onChatRoomClosed();
        // Errors from clearing, disabling and re-hinting the input are caught and printed rather
        // than allowed to propagate.
        try {
            mInputChatMessageEditTv.setText("");
            enableInputArea(false);
            mInputChatMessageEditTv.setHint(getString(R.string.chat_room_finish));
            hideSoftKeyboard(mInputChatMessageEditTv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSendMessageFailed(int code, String msg) {
        WToast.showText(HouseApplication.getContext(), msg);
    }

    @Override
    protected void onRoleChanged(boolean isAdmin) {
        if (mContentDetailsBean != null) {
            mContentDetailsBean.setAdmin(isAdmin);
        }
        showInputArea(isAdmin);
    }

    private void doScrollToBottom() {
        // Does nothing before the list and adapter exist or while the list is empty.
        if (mChatMessageListView != null &&
                mMessageAdapter != null &&
                mMessageAdapter.getItemCount() > 0) {
            mChatMessageListView.scrollToPosition(mMessageAdapter.getItemCount() - 1);
        }
    }

    private boolean isLastMessageVisible() {
        RecyclerView.LayoutManager layoutManager = mChatMessageListView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = null;
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        }
        if (linearLayoutManager != null) {
            int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // Returns true when the last fully visible position is at or past the last index. With
            // an empty adapter, count − 1 is −1, and findLastCompletelyVisibleItemPosition returns
            // −1 (RecyclerView.NO_POSITION) when nothing is visible, so the result is true.
            return lastCompletelyVisibleItemPosition >= mMessageAdapter.getItemCount() - 1;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // Leaves the chat room before the view is torn down, then removes any pending delayed
        // scroll posted by the touch listener.
        exitChatRoom();
        super.onDestroyView();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }
}
