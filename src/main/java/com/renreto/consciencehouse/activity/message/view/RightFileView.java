/*
 * Binds an outgoing file message to a right-aligned chat row. initData takes the IMMessage, fills
 * the name, a readable size and a type icon from its attachment, and sets the sending spinner and
 * failure icon from the message status. Tapping the row goes through onOpenFile to open, which
 * launches a viewer intent for the local file when one exists and otherwise opens the download
 * screen. Child views are found once in init, which every constructor calls, so initData can run
 * again on a reused row.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.ChatDownLoadActivity;
import com.renreto.consciencehouse.utils.OpenFileUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

/**
 * 右侧文件布局
 */

public class RightFileView extends LinearLayout {
    /**
     * Inflating with this as the root attaches the layout to this view and returns this view, so
     * the lookups below search this view's own children.
     */
    private View mView;
    private RelativeLayout rl_msg_content;
    private TextView tv_doc_name;
    private TextView tv_doc_size;
    private ImageView iv_type;
    private ProgressBar sv;
    private ImageView iv_error;
    private String TAG = RightFileView.class.getSimpleName();
    /**
     * Set by initData before it installs the click listener, so open always has a message to
     * forward to the download screen.
     */
    private IMMessage imMessage;

    public RightFileView(Context context) {
        super(context);
        init(context);
    }

    public RightFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RightFileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }



    /**
     * 用第三方的工具去打开
     * @param path 路径
     * @param url  url
     * @param displayName  文件名称
     */
    private void open(String path, String url, String displayName) {
        // A non-null intent means the local file can be handed straight to another app; the early
        // return keeps the download screen from opening as well.
        Intent intent = OpenFileUtil.openFileWithDownload(path);
        if (intent != null) {
            getContext().startActivity(intent);

            return;
        }
        // Reached only when no intent was produced; the download screen gets the display name, the
        // remote URL and the bound message.
        ChatDownLoadActivity.startActivity(getContext(), displayName, url,imMessage);
    }

    private void onOpenFile(FileAttachment fileAttachment) {
        open(fileAttachment.getPath(), fileAttachment.getUrl(), fileAttachment.getDisplayName());
    }


    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_right_doc, this);
        rl_msg_content = (RelativeLayout) mView.findViewById(R.id.rl_msg_content);
        tv_doc_name = (TextView) mView.findViewById(R.id.tv_doc_name);
        tv_doc_size = (TextView) mView.findViewById(R.id.tv_doc_size);
        iv_type = (ImageView) mView.findViewById(R.id.iv_type);
        sv = (ProgressBar) mView.findViewById(R.id.sv);
        iv_error = (ImageView) mView.findViewById(R.id.iv_error);

    }
    public void initData(IMMessage mMessage) {
        this.imMessage = mMessage;
        // The cast assumes a file message; any other attachment type throws ClassCastException
        // here.
        FileAttachment fileAttachment = (FileAttachment)(imMessage.getAttachment());

        setName(fileAttachment.getDisplayName());
        setSize(fileAttachment.getSize());
        setType(fileAttachment.getDisplayName());
        Log.e("nim", "getDisplayName() => " + fileAttachment.getDisplayName());
        // Each binding installs a new listener that captures its own attachment, replacing the old
        // one, so a tap opens the newest file.
        rl_msg_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenFile(fileAttachment);
            }
        });

        // Returning false leaves the long press unconsumed, so Android still delivers the normal
        // click on release and a long press also opens the file.
        rl_msg_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        Log.e(TAG, "initData: 消息状态是啥？=> " + mMessage.getStatus());
        MsgStatusEnum msgStatus = mMessage.getStatus();
        // Only these three states change the indicators; any other status keeps whatever a
        // previous binding left on a reused row.
        switch (msgStatus) {
            case sending:
                setError(false);
                setSending(true);
                break;
            case success:
                setError(false);
                setSending(false);
                break;
            case fail:
                setError(true);
                setSending(false);
                break;
            default:
                break;
        }
    }
    /**
     * The first suffix match wins, and endsWith is case-sensitive, so "a.PDF" gets the generic
     * icon. The name must not be null, since endsWith runs before the emptiness check. An empty
     * name sets no icon and keeps the previous one.
     */
    public void setType(String name) {
        if (name.endsWith("ppt") || name.endsWith("pptx")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_ppt);
            return;
        }
        if (name.endsWith("xls") || name.endsWith("xlsx")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_excle);
            return;
        }
        if (name.endsWith("pdf")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_pdf);
            return;
        }
        if (name.endsWith("doc") || name.endsWith("docx") ) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_word);
            return;
        }
        if (name.endsWith("rar") || name.endsWith("zip")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_rar);
            return;
        }
        if (name.endsWith("mp3") || name.endsWith("wav")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_music);
            return;
        }

        if (TextUtil.isNotEmpty(name)) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_others);
        }
    }

    public void setName(String name) {
            tv_doc_name.setText(name);
    }

    /**
     * Below 0.01 MB (about 10485 bytes) it shows the fixed value 0.01*1024 in kb. Below 1 MB it
     * shows kilobytes, otherwise megabytes. Example: 512000 bytes is 0.48828125 MB, shown as 500
     * kb; 3145728 bytes shows as 3 M.
     */
    public void setSize(long size) {
        double sizeM = size / (1024.0 * 1024.0);
        if (sizeM < 0.01) {
            tv_doc_size.setText(NumberUtil.double2String(0.01 * 1024) + "kb");
        } else if (sizeM < 1) {
            tv_doc_size.setText(NumberUtil.double2String(sizeM * 1024) + "kb");
        } else{
            tv_doc_size.setText(NumberUtil.double2String(sizeM) + "M");
        }
    }

    public void setSending(boolean sending) {
        if (sending) {
            sv.setVisibility(VISIBLE);
        } else {
            sv.setVisibility(GONE);
        }
    }

    public void setError(boolean error) {
        if (error) {
            iv_error.setVisibility(VISIBLE);
        } else {
            iv_error.setVisibility(GONE);
        }
    }
}
