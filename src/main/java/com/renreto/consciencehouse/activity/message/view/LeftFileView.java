/*
 * Shows a received file message as a card with the file name, a readable size and an icon chosen
 * from the name's ending. initData stores the message, fills the card through setName, setSize and
 * setType, and sets a tap handler that reads the attachment's local path, remote URL and display
 * name. open then asks OpenFileUtil for an intent that opens the local file. When it gets none, it
 * starts ChatDownLoadActivity with the name, URL and stored message instead. initData must run
 * before a tap, because open uses the message it stored.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.ChatDownLoadActivity;
import com.renreto.consciencehouse.utils.OpenFileUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class LeftFileView extends LinearLayout {
    private Context context;
    private View mView;

    private RelativeLayout rl_msg_content;
    private TextView tv_doc_name;
    private TextView tv_doc_size;
    private ImageView iv_type;
    /**
     * Message from the last initData call, passed on to the download screen.
     */
    private IMMessage imMessage;

    public LeftFileView(Context context) {
        super(context);
        init(context);
    }

    public LeftFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public LeftFileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_left_doc, this);
        rl_msg_content = (RelativeLayout) mView.findViewById(R.id.rl_msg_content);
        tv_doc_name = (TextView) mView.findViewById(R.id.tv_doc_name);
        tv_doc_size = (TextView) mView.findViewById(R.id.tv_doc_size);
        iv_type = (ImageView) mView.findViewById(R.id.iv_type);
    }

    // Opens the local file if possible, otherwise goes to the download screen
    private void open(String path, String urlStr, String fileName) {
        // A null intent is the signal to download instead of opening.
        Intent intent = OpenFileUtil.openFileWithDownload(path);
        if (intent == null) {
            ChatDownLoadActivity.startActivity(getContext(), fileName, urlStr, imMessage);
        } else {
            getContext().startActivity(intent);
        }
    }

    private void onOpenFile(FileAttachment attachment) {
        final String path = attachment.getPath();
        final String urlStr = attachment.getUrl();
        final String filename = attachment.getDisplayName();
        open(path, urlStr, filename);
    }

    public void initData(final IMMessage imMessage) {
        this.imMessage = imMessage;
        final FileAttachment fileAttachment = ((FileAttachment) imMessage.getAttachment());
        setName(fileAttachment.getDisplayName());
        setSize(fileAttachment.getSize());
        setType(fileAttachment.getDisplayName());
        // Logs the local path and remote URL of each bound file under the "nim" tag.
        Log.e("nim", "左文件路径 => " + fileAttachment.getPath() + "***" + fileAttachment.getUrl());
        rl_msg_content.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onOpenFile(fileAttachment);
            }
        });

        rl_msg_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false so the long press stays unconsumed.
                return false;
            }
        });
    }


    public void setType(String name) {
        Log.e("OpenFileUtil", "结尾 = > " + name);
        // Matching is on the raw ending and is case-sensitive, and the branches are tried in
        // order, so "report.PDF" falls through to the generic icon.
        if (name.endsWith("ppt") || name.endsWith("pptx")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_ppt);
        } else if (name.endsWith("xls") || name.endsWith("xlsx")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_excle);
        } else if (name.endsWith("pdf")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_pdf);
        } else if (name.endsWith("doc") || name.endsWith("docx")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_word);
        } else if (name.endsWith("rar") || name.endsWith("zip")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_rar);
        } else if (name.endsWith("mp3") || name.endsWith("wav")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_music);
        } else if (TextUtil.isNotEmpty(name)) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_others);
        }

    }

    public void setName(String name) {
        tv_doc_name.setText(name);
    }

    public void setSize(long size) {
        // 1048576 = 1024 * 1024
        double mSize = size / 1048576.0;
        // Sizes from 0.01 MB up to just under 1 MB are shown in kb. Example: 512000 bytes is about
        // 0.488 MB, and 0.488 × 1024 gives 500 before NumberUtil formats it.
        if (mSize >= 0.01 && mSize < 1) {
            tv_doc_size.setText(NumberUtil.double2String(mSize * 1024) + "kb");
        } else if (mSize < 0.01) {
            tv_doc_size.setText(NumberUtil.double2String(0.01 * 1024) + "kb");
        } else {
            // One MB and up is shown in M. Example: 3145728 bytes is 3 MB.
            tv_doc_size.setText(NumberUtil.double2String(mSize) + "M");
        }
    }
}
