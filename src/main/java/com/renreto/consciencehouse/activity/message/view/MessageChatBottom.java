/*
 * Builds the chat input bar: a text field with a send button, a toggle that swaps the field for a
 * hold-to-record audio button, and an add button that opens a grid of extra actions. Each user
 * action goes to one ChatBottomListener set through setListener; with none set, only the view
 * changes happen. The isSingle flag from setSingle decides which grid entries appear the next time
 * the area opens, and whether a voice call is one-to-one or a group call. The grid items are
 * rebuilt into mDataList each time the area opens, and item clicks are matched by name against
 * that same list.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renreto.consciencehouse.Constant;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.adapter.ChatBottomAdapter;
import com.renreto.consciencehouse.bean.ChatBottomBean;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入框界面
 */
public class MessageChatBottom extends LinearLayout {
    private Button switchBtn;   //图标切换按钮（切换使用文字或是录音）
    private MsgEditText msgEditText;   //表情编辑框
    private AudioRecorderButton audioRecorderButton;   //录音控件
    private Button sendBtn;    //发送按钮
    private Button addBtn;     //添加按钮
    private LinearLayout areaLl;    //附加区域布局
    private GridView experienceRl;   //心得功能栏布局

    private ChatBottomListener listener;     //页面监听

    private String TAG = "MessageChatBottom";

    /**
     * The adapter is given this same list instance, and grid clicks index into it by position, so
     * its order must match what the grid shows.
     */
    private List<ChatBottomBean> mDataList = new ArrayList<>();
    private ChatBottomAdapter mChatBottomAdapter;
    /**
     * True for a one-to-one chat; the default false gives the group set of actions.
     */
    private boolean isSingle = false;

    public MessageChatBottom(Context context) {
        super(context);
        init(context);
    }

    public MessageChatBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageChatBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MessageChatBottom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors end here; the layout is inflated with this view as its parent, so the
     * found children live inside this bar.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_chat_bottom, this);

        switchBtn = (Button) view.findViewById(R.id.chat_bottom_text_or_voice_btn);
        sendBtn = (Button) view.findViewById(R.id.chat_bottom_send_btn);
        audioRecorderButton = (AudioRecorderButton) view.findViewById(R.id.chat_bottom_audio_record_btn);
        msgEditText = (MsgEditText) view.findViewById(R.id.chat_bottom_content_et);

        addBtn = (Button) view.findViewById(R.id.chat_bottom_add_btn);
        areaLl = (LinearLayout) view.findViewById(R.id.chat_bottom_area_ll);
        experienceRl = (GridView) view.findViewById(R.id.gv_group_send_contect);

        mDataList.clear();
        // The list is empty here, so the grid shows nothing until the add button first opens the
        // area.
        mChatBottomAdapter = new ChatBottomAdapter(context, mDataList);
        experienceRl.setAdapter(mChatBottomAdapter);
        initEvent();
    }

    private void initEvent() {
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The untrimmed text is handed over and the field is not cleared; the caller
                    // clears it with clearEditText.
                    listener.onSendText(msgEditText.getText().toString());  //将发送文字的操作交给外面
                }
            }
        });

        switchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state marks voice mode, so each tap flips between typing and
                // recording.
                switchBtn.setSelected(!switchBtn.isSelected());

                if(switchBtn.isSelected()) {
                    msgEditText.setVisibility(GONE);
                    sendBtn.setVisibility(GONE);
                    audioRecorderButton.setVisibility(VISIBLE);

                    SoftInputUtil.hideSoftInput(getContext(), v);
                }else {
                    msgEditText.setVisibility(VISIBLE);
                    msgEditText.requestFocus();
                    audioRecorderButton.setVisibility(GONE);
                    if(listener != null) {
                        listener.showSoftInput();
                    }
                    SoftInputUtil.showSoftInput(getContext(), v);
                    // The send button comes back only if the trimmed text is non-empty, the same
                    // rule afterTextChanged applies.
                    if(TextUtil.isNotEmpty(msgEditText.getText().toString().trim())) {
                        sendBtn.setVisibility(VISIBLE);
                    }
                }

                // Switching in either direction also closes the extra area.
                if(areaLl.getVisibility() == VISIBLE) {
                    areaLl.setVisibility(GONE);

                }


            }
        });

        // The recorder hands back the recorded file path and its duration, and asks for the
        // permissions in Constant.PERMISSIONS through the listener.
        audioRecorderButton.registerIAudioRecorder(new AudioRecorderButton.IAudioRecorderListener() {
            @Override
            public void onSendAudio(String path, int duration) {
                if(listener != null) {
                    listener.onSendVoice(path, duration);
                }
            }

            @Override
            public void onRequestPermission() {
                if(listener != null) {
                    listener.onRequestPermission(Constant.PERMISSIONS);
                }
            }
        });

        /**
         * 点击添加按钮
         */
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap closes the area. Opening it rebuilds the list from scratch so the
                // current isSingle value applies. For example, false gives 心得, 拍摄, 相册, 文件, 语音会议,
                // and true gives 拍摄, 相册, 文件, 语音会议, 视频会议.
                if(areaLl.getVisibility() == VISIBLE) {
                    areaLl.setVisibility(GONE);
                }else {
                    areaLl.setVisibility(VISIBLE);
                    mDataList.clear();
                    LogCat.e(TAG, "----isSingle----" + isSingle);
                    if(!isSingle) {
                        mDataList.add(new ChatBottomBean("心得", R.mipmap.words_icon));
                    }

                    mDataList.add(new ChatBottomBean("拍摄", R.mipmap.shot_icon));
                    mDataList.add(new ChatBottomBean("相册", R.mipmap.photo_icon));
                    mDataList.add(new ChatBottomBean("文件", R.mipmap.file_icon));
                    // Calls: 语音会议 in both kinds of chat, 视频会议 (a P2P call) only one-to-one.
                    mDataList.add(new ChatBottomBean("语音会议", R.mipmap.voice_meeting_icon));
                    if(isSingle) {
                        mDataList.add(new ChatBottomBean("视频会议", R.mipmap.video_meeting_icon));
                    }

                    mChatBottomAdapter.notifyData(mDataList);
                }

                // The keyboard is hidden whether the area was opened or closed.
                SoftInputUtil.hideSoftInput(getContext(), v);
            }
        });

        msgEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field closes the extra area so the keyboard can take its place.
                if(areaLl.getVisibility() == VISIBLE) {
                    areaLl.setVisibility(GONE);
                }
                if(listener != null)
                    listener.showSoftInput();
            }
        });

        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires only for a single inserted character when the whole text then ends
                // with '@'. Typing "@" after "hi" gives "hi@" with count 1, which triggers it.
                // Pasting "@@" (count 2) does not trigger it, and neither does inserting '@' in
                // the middle of text that does not end with '@'.
                if(count == 1 && s.charAt(s.length() - 1) == "@".charAt(0)) {
                    if(listener != null)
                        listener.onAtSomebody();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace hides the send button.
                if(TextUtil.isNotEmpty(s.toString().trim())) {
                    sendBtn.setVisibility(VISIBLE);
                }else {
                    sendBtn.setVisibility(GONE);
                }
            }
        });

        experienceRl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After this early return the listener is known to be non-null for the branches
                // below.
                if(listener == null) {
                    return;
                }
                // The action is chosen by its display name, so these strings must match the names
                // added in the add-button handler.
                String item = mDataList.get(position).getName();
                LogCat.e(TAG, item + "----isSingle----" + isSingle);
                if("心得".equals(item)) {
                    if(listener != null)
                        listener.onExperience();
                }else if("拍摄".equals(item)) {
                    if(listener != null)
                        listener.onCameraRecord();
                }else if("相册".equals(item)) {
                    if(listener != null)
                        listener.onSendPhoto();
                }else if("文件".equals(item)) {
                    if(listener != null)
                        listener.onSendFile();
                }else if("语音会议".equals(item)) {
                    // Voice calls pass 0 for a one-to-one chat and use the group call otherwise;
                    // video passes 1 and is offered only in one-to-one chats.
                    if(isSingle) {
                        listener.doSccP2PCall(0);
                    }else {
                        listener.doSccGroupCall();
                    }
                }else if("视频会议".equals(item)) {
                    listener.doSccP2PCall(1);
                }
            }
        });
    }

    /**
     * Passing null stops all forwarding; the bar's own view changes still happen.
     */
    public void setListener(ChatBottomListener listener) {
        this.listener = listener;
    }

    /**
     * 隐藏附加区域的界面
     */
    public void hideAreaView() {
        areaLl.setVisibility(View.GONE);
    }

    public void clearEditText() {
        // Emptying the text runs afterTextChanged, which hides the send button.
        msgEditText.setText("");
    }

    /**
     * 显示添加按钮
     */
    public void showAdd() {
        addBtn.setVisibility(View.VISIBLE);
    }

    public interface ChatBottomListener {

        void onSendText(String text);

        void onSendFile();

        void onSendPhoto();

        void onCameraRecord();

        void onExperience();

        //  录音文件，录音时间
        void onSendVoice(String filePath, int time);

        void onRequestPermission(String[] perms); //  权限请求

        void onAtSomebody();  //  输入了@字符

        void doSccGroupCall();

        /**
         * As called here, type 0 means a voice call and 1 means a video call.
         */
        void doSccP2PCall(int type);

        void showSoftInput();
    }

    /**
     * The grid shown while the area is open keeps its old items; the new value applies the next
     * time the area opens. A voice call, though, reads the flag when it is clicked.
     */
    public void setSingle(boolean single) {
        LogCat.e(TAG, isSingle + "----isSingle----" + isSingle);
        isSingle = single;
    }

    /**
     * Text changes made through the returned field still run the watcher, so the send button and
     * '@' detection follow them.
     */
    public MsgEditText getMsgEditText() {
        return msgEditText;
    }
}
