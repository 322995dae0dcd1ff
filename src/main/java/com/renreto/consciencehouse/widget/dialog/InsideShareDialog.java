/*
 * Shows a confirmation dialog that shares a MsgExt into IM sessions, with an optional typed text
 * message. The builder-style setters only store values, and onCreate then runs initView once, so
 * they must be called before the dialog is first shown. initView fills the header from the MsgExt:
 * a user name and avatar for jumpType 1, or a team name and a combined member avatar for jumpType
 * 2. Submit sends a custom message to each comma-separated target id, then shows a toast, finishes
 * the host Activity and dismisses.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;
import java.util.List;

public class InsideShareDialog extends Dialog implements View.OnClickListener {
    private TextView submitTxt, cancelTxt;
    private OnCloseListener listener;
    private boolean isHideNegative;
    /**
     * When true, the EditText is shown and the submit label is replaced; it also gates sending the
     * typed text on submit.
     */
    private boolean isHasMessage = false;
    private String  positiveName;
    private String  negativeName;
    private TextView mName;
    private TextView mContent;
    private EditText mMessage;
    private Context mContext;
    /**
     * Passed unchanged to every shareCustomMsg call on submit.
     */
    private int type;
    private MsgExt  msgExt;
    private CircleImageView mAvatar;


    public InsideShareDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public InsideShareDialog(Context context, boolean isHasMessage) {
        super(context, R.style.dialog);
        mContext = context;
        this.isHasMessage = isHasMessage;
    }

    /**
     * Returns this so calls can be chained; a null msgExt leaves the header views untouched, but
     * submit then dereferences it.
     */
    public InsideShareDialog setMsgExt(MsgExt msgExt, int type) {
        this.msgExt = msgExt;
        this.type = type;
        return this;
    }

    public InsideShareDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public InsideShareDialog hideNegative(boolean isHideNegative) {
        this.isHideNegative = isHideNegative;
        return this;
    }

    public InsideShareDialog setNegativeButton(String negativeName) {
        this.negativeName = negativeName;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inside_share);
        setCanceledOnTouchOutside(true);
        // Applied after setContentView so the window spans the full width and wraps its content
        // height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submitTxt = (TextView) findViewById(R.id.submit);;
        cancelTxt = (TextView) findViewById(R.id.cancel);
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        mAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        mContent = (TextView) findViewById(R.id.tv_content);
        mMessage = (EditText) findViewById(R.id.et_message);
        mName = (TextView) findViewById(R.id.tv_name);

        if (msgExt != null) {
            initDialogData();
        }

        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }

        if (isHideNegative) {
            cancelTxt.setVisibility(View.GONE);
        }

        // Runs after the positiveName check, so in message mode this label always wins over a
        // custom positive name.
        if (isHasMessage) {
            mMessage.setVisibility(View.VISIBLE);
            submitTxt.setText("发送");
        }
    }

    private void initDialogData() {
        mContent.setText(msgExt.getTitle());
        // For a jumpType other than 1 or 2, only the content title is set.
        switch (msgExt.getJumpType()) {
            // single user
            case 1:
                // The name is set at once from IMManager.showName, while the avatar arrives later
                // through the fetchUserInfo callback.
                mName.setText(IMManager.showName(msgExt.getContentId()));
                List<String> accounts = new ArrayList<>();
                accounts.add(msgExt.getContentId());
                IMManager.fetchUserInfo(accounts, new IMManager.FetchUserInfo() {
                    @Override
                    public void getUserInfo(NimUserInfo info) {
                        // The default head image serves as both placeholder and error image, so a
                        // failed load still shows an avatar.
                        Glide.with(mContext).load(info.getAvatar())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .dontAnimate()
                                .placeholder(R.mipmap.ic_default_head)
                                .error(R.mipmap.ic_default_head)
                                .into(mAvatar);
                    }
                });
                break;
            // group
            case 2:
                // A null team leaves the name view at its layout default, but member avatars are
                // still requested below.
                Team team = IMManager.queryTeamBlock(msgExt.getContentId());
                if (null != team) {
                    mName.setText(IMManager.showName(team.getName()));
                }
                IMManager.getGroupMembersAvatar(msgExt.getContentId(), new IMManager.CallbackGroupMembersAvatar() {
                    @Override
                    public void onAvatars(String[] avatars) {
                        // Merges the member avatar URLs into one 48-size grid image with a gap of
                        // 1 and sets it on mAvatar.
                        CombineBitmap.init(mContext)
                                .setLayoutManager(new DingLayoutManager())
                                .setSize(48)
                                .setGap(1)
                                .setPlaceholder(R.mipmap.ic_default_head)
                                .setUrls(avatars)
                                .setImageView(mAvatar)
                                .build();
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The cancel callback reports false before the dialog closes.
                if (listener != null) {
                    listener.onClick(this, false);
                }
                dismiss();
                break;
            case R.id.submit:
                if (listener != null) {
                    // The listener is told true before any message is sent.
                    listener.onClick(this, true);
                }
                // A contentId like "a,b" yields two shareCustomMsg calls, one per id, all with the
                // same session type; the typed text is not sent in this branch.
                if (msgExt.getContentId().contains(",")) {
                    String contentId[] = msgExt.getContentId().split(",");

                    for (String aContentId : contentId) {
                        // jumpType 1 maps to P2P and every other value maps to Team.
                        IMManager.shareCustomMsg(aContentId,
                                msgExt.getJumpType() == 1 ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                                msgExt.getContent(),
                                msgExt,
                                type);
                    }
                } else {

                    IMManager.shareCustomMsg(msgExt.getContentId(),
                            msgExt.getJumpType() == 1 ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                            msgExt.getContent(),
                            msgExt,
                            type);

                    // The text message goes only to a single target, and only when message mode is
                    // on and the field is non-empty.
                    if (isHasMessage & !"".equals(mMessage.getText().toString())) {
                        IMManager.sendTextMessage(msgExt.getContentId(),
                                msgExt.getJumpType() == 1 ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                                mMessage.getText().toString(),
                                null,
                                new IMManager.SendMessageListener() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onSent(IMMessage message) {
                                    }
                                });
                    }
                }
                // The toast does not wait for the sends, and the cast requires the dialog's
                // context to be an Activity.
                WToast.showText(mContext.getApplicationContext(), "已发送");
                ((Activity) mContext).finish();
                dismiss();
                break;
        }
    }

    /**
     * confirm is true for the submit button and false for cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
