/*
 * Shows one chat file attachment with its name, a type icon and a single button that downloads the
 * file, shows progress and then opens it with another app. The button's label text is the state:
 * the download label starts a download, the open label opens the saved file, and any other text (a
 * percentage) cancels. Download callbacks only set flags and post messages, and the handler
 * changes the label, toasts and leftover files. Files live at path plus fileName, and a title-bar
 * icon opens a popup that forwards the message or opens the file.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.utils.OpenFileUtil;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.elrolor.yunshllibrary.utils.DownloadUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.io.File;

public class ChatDownLoadActivity extends BaseActivity {

    private final String TAG = "ChatDownLoadActivity";

    @Bind(R.id.chat_download_name_tv)
    TextView nameTv;
    @Bind(R.id.chat_download_open_btn)
    RelativeLayout openBtn;
    @Bind(R.id.chat_download_open_tv)
    TextView openTv;
    @Bind(R.id.chat_download_open_x_tv)
    ImageView openXTv;
    @Bind(R.id.chat_download_type_iv)
    ImageView iv_type;

    /**
     * Both come from intent extras, and fileName is cut down to its last path component by
     * localFileName.
     */
    private String fileName, url;

    //下载成功
    private final int DOWNLOAD_SUCCESS = 1;
    //下载失败
    private final int DOWNLOAD_FAIL = 2;
    //下载进度
    private final int DOWNLOAD_PROGRESS = 3;

    /**
     * Directory that downloads are written to and where an earlier download is looked for; it is
     * built once from the external storage root.
     */
    private String path = Environment.getExternalStorageDirectory().getPath() + "/SiHeYuan/Download";

    /**
     * Set by the first handled success message so later success messages are ignored; nothing here
     * resets it.
     */
    private boolean isDownSuccess;

    private LoadingDialog loadingDialog;

    /**
     * True when no download is running: it goes false on the first progress callback and back to
     * true on success or failure.
     */
    private boolean isDownload = true;
    /**
     * False from starting a download until its first callback, so clicks in that gap do nothing.
     */
    private boolean canClick = true;

    /**
     * Message passed in by startActivity; its attachment size decides the initial label and the
     * popup forwards it.
     */
    private IMMessage imMessageIntent;
    /**
     * Set only by onDownloadFailed and cleared on success; the handler deletes the saved file only
     * while it is set.
     */
    private boolean downloadFail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_down_load);

        // initViews must run first because bindEvents builds the saved-file path from fileName and
        // reads the attachment from imMessageIntent.
        initViews();
        bindEvents();
    }

    public void initViews() {
        if (getIntent() != null) {
            // Only the last name component is kept, so the file lands directly inside path, for
            // example "docs/report.pdf" becomes "report.pdf".
            fileName = localFileName(getIntent().getStringExtra("file_name"));
            url = getIntent().getStringExtra("url");
            imMessageIntent = (IMMessage) getIntent().getSerializableExtra("im_message_intent");
            setType(fileName);
            nameTv.setText(fileName);
        }
    }

    /**
     * Returns the last component via File.getName, and prefixes "." or ".." with an underscore so
     * it is not a directory reference. For example "../a.doc" gives "a.doc", ".." gives "_..", and
     * null stays null.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.equals(".") || base.equals("..")) {
            return "_" + base;
        }
        return base;
    }

    /**
     * Branches are tested in order on the raw suffix, case-sensitive and without requiring a dot,
     * so "report.PDF" gets the others icon and "notes.mp3" the music icon.
     */
    public void setType(String fileName) {
        if (fileName.endsWith("ppt") || fileName.endsWith("pptx")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_ppt);
        } else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_excle);
        } else if (fileName.endsWith("pdf")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_pdf);
        } else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_word);
        } else if (fileName.endsWith("rar") || fileName.endsWith("zip")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_rar);
        } else if (fileName.endsWith("mp3") || fileName.endsWith("wav")) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_music);
        } else if (TextUtil.isNotEmpty(fileName)) {
            iv_type.setImageResource(R.mipmap.message_icon_adjunct_others);
        }
    }

    public void bindEvents() {
        // An existing file of that name counts as downloaded when it has the attachment's size;
        // another file of that name, or a partial one, is downloaded again.
        File saved = new File(path + "/" + fileName);
        if (saved.exists() && saved.length() == ((FileAttachment) imMessageIntent.getAttachment()).getSize()) {
            openTv.setText("用其他应用打开");
        } else {
            openTv.setText("下 载");
        }
        // The switch compares the label to exact strings, including the space in the download
        // label, so changing label text elsewhere changes which branch a click takes.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    switch (openTv.getText().toString()) {
                        case "下 载":
                            // Starts a download only when none is running; the label then moves
                            // through percentages and back to the download or open label.
                            if (isDownload) {
                                canClick = false;
                                loadingDialog = LoadingDialog.Build(ChatDownLoadActivity.this);
                                loadingDialog.setContent("准备下载中...");
                                loadingDialog.show();
                                Log.e(TAG, "url => " + url + " --- path => " + path);
                                DownloadUtil.get().download(url, path, fileName, new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(File file) {
                                        canClick = true;
                                        downloadFail = false;
                                        Log.e(TAG, "下载成功 => " + file.getPath());
                                        handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                                        isDownload = true;
                                    }

                                    @Override
                                    public void onDownloading(long progress, long total) {
                                        canClick = true;
                                        loadingDialog.dismiss();
                                        // Computed in long arithmetic before the int cast, for
                                        // example 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                                        Log.e(TAG, "下载进度 => " + (progress * 100 / total));
                                        Message message = new Message();
                                        message.what = DOWNLOAD_PROGRESS;
                                        // The handler shows this as "25%", which sends the next
                                        // click to the cancel branch.
                                        message.arg1 = (int) (progress * 100 / total);
                                        handler.sendMessage(message);
                                        isDownload = false;
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        // Set before posting DOWNLOAD_FAIL so the handler sees it
                                        // when deciding whether to delete the file.
                                        downloadFail = true;
                                        canClick = true;
                                        loadingDialog.dismiss();
                                        Log.e(TAG, "下载失败 => ");
                                        handler.sendEmptyMessage(DOWNLOAD_FAIL);
                                        isDownload = true;
                                    }
                                });
                            }
                            break;
                        case "用其他应用打开":
                            try {
                                Log.e(TAG, "路径 => " + path + "/" + fileName);
                                // OpenFileUtil builds a viewing intent for the saved file; a null
                                // intent and any exception both end in the same failure toast.
                                Intent intent = OpenFileUtil.openFile(path + "/" + fileName);
                                if (intent != null) {
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ChatDownLoadActivity.this, "打开失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(ChatDownLoadActivity.this, "打开失败", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            break;
                        // Reached while the label shows a percentage, so the click cancels the
                        // download for url.
                        default:
                            DownloadUtil.get().cancelDownload(url);
                            break;
                    }
                }

            }
        });

        // The title-bar icon opens the forward and open popup built in showPop.
        setTitleRightImage(getResources().getDrawable(R.mipmap.camera_group_icon), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    /**
     * Puts the three extras that initViews reads; the IMMessage travels as a Serializable extra.
     */
    public static void startActivity(Context context, String fileName, String url, IMMessage imMessageIntent) {
        Intent intent = new Intent(context, ChatDownLoadActivity.class);
        intent.putExtra("file_name", fileName);
        intent.putExtra("url", url);
        intent.putExtra("im_message_intent", imMessageIntent);
        context.startActivity(intent);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    // Only the first success message updates the screen, and removeMessages drops
                    // any queued duplicates.
                    if (isDownSuccess) {
                        return;
                    }
                    removeMessages(DOWNLOAD_SUCCESS);
                    isDownSuccess = true;
                    Log.e(TAG, "下载成功");
                    openTv.setText("用其他应用打开");
                    openXTv.setVisibility(View.GONE);
                    Toast.makeText(ChatDownLoadActivity.this, "文件保存在" + path, Toast.LENGTH_SHORT).show();
                    break;
                case DOWNLOAD_FAIL:
                    Log.e(TAG, "下载失败");
                    openTv.setText("下 载");
                    openXTv.setVisibility(View.GONE);
                    Toast.makeText(ChatDownLoadActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    File file = new File(path + "/" + fileName);
                    // Deletes what was written before the failure, so the next attempt starts
                    // without a leftover partial file.
                    if (file.exists() && downloadFail) {
                        file.delete();
                    }
                    break;
                case DOWNLOAD_PROGRESS:
                    openTv.setText(msg.arg1 + "%");
                    // The visible cancel mark shows while the label is a percentage, and the
                    // success and failure cases hide it again.
                    openXTv.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any download still running for url when the screen goes away.
        DownloadUtil.get().cancelDownload(url);
    }

    /**
     * Reuses phone_pop_layout: the content row is hidden, the call row becomes forward to a
     * contact, and the copy row becomes open with another app. It is shown at the bottom of
     * chat_download_ll.
     */
    private void showPop() {

        View view = LayoutInflater.from(this).inflate(R.layout.phone_pop_layout, null);
        final ElroLorPopupWinow elroLorPopupWinow = new ElroLorPopupWinow(view, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        elroLorPopupWinow.setCommonConfig(this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP);
        TextView tv_content = (TextView) view.findViewById(R.id.phone_pop_content_tv);
        TextView tv_call = (TextView) view.findViewById(R.id.phone_pop_call_tv);
        TextView tv_copy = (TextView) view.findViewById(R.id.phone_pop_copy_tv);
        TextView tv_cancel = (TextView) view.findViewById(R.id.phone_pop_cancel_tv);

        tv_content.setVisibility(View.GONE);

        tv_call.setText("发送给联系人");
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwarding needs the message; without it the click does nothing and the popup
                // stays open.
                if (imMessageIntent != null) {
                    RecentContactActivity.startActivity(ChatDownLoadActivity.this, imMessageIntent);
                    elroLorPopupWinow.dismiss();
                }
            }
        });

        tv_copy.setText("用其他应用打开");
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.e(TAG, "路径 => " + path + "/" + fileName);
                    Intent intent = OpenFileUtil.openFile(path + "/" + fileName);
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(ChatDownLoadActivity.this, "打开失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ChatDownLoadActivity.this, "打开失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // The popup is dismissed whether or not opening the file succeeded.
                elroLorPopupWinow.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elroLorPopupWinow.dismiss();
            }
        });
        elroLorPopupWinow.showAtLocation(findViewById(R.id.chat_download_ll), Gravity.BOTTOM, 0, 0);
    }
}
