/*
 * Renders a chat's IMMessage list in a RecyclerView, drawing incoming messages as left rows and
 * outgoing messages as right rows. getItemViewType picks a view-type constant from the message
 * direction and type. onCreateViewHolder inflates the matching layout into a MsgLeftViewHolder or
 * MsgRightViewHolder, and onBindViewHolder fills the row by delegating to the custom message
 * views; custom attachments are dispatched again on their numeric type code. The inherited datas
 * list, the reply and send listeners, the inherited notLoadImage flag and the two lists of holders
 * that bound audio are shared across binds. unRegisterAudioPlayer uses those holder lists to
 * release the audio views.
 */
package com.renreto.consciencehouse.activity.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.AddOrRemoveGroupMembersActivity;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.activity.message.PersonalDetailActivity;
import com.renreto.consciencehouse.activity.message.helper.TeamNotificationHelper;
import com.renreto.consciencehouse.activity.message.view.AppointmentLeaderView;
import com.renreto.consciencehouse.activity.message.view.AttentionReminder;
import com.renreto.consciencehouse.activity.message.view.CreateTeamSuccessView;
import com.renreto.consciencehouse.activity.message.view.JoinStudyGroupSucessView;
import com.renreto.consciencehouse.activity.message.view.LeftAudioView;
import com.renreto.consciencehouse.activity.message.view.LeftCustomHomeworkView;
import com.renreto.consciencehouse.activity.message.view.LeftCustomReplyView;
import com.renreto.consciencehouse.activity.message.view.LeftFileView;
import com.renreto.consciencehouse.activity.message.view.LeftImgView;
import com.renreto.consciencehouse.activity.message.view.LeftReviewPayView;
import com.renreto.consciencehouse.activity.message.view.LeftReviewView;
import com.renreto.consciencehouse.activity.message.view.LeftShareGroupView;
import com.renreto.consciencehouse.activity.message.view.LeftShareView;
import com.renreto.consciencehouse.activity.message.view.LeftTextView;
import com.renreto.consciencehouse.activity.message.view.LeftVideoView;
import com.renreto.consciencehouse.activity.message.view.LiveRecommendView;
import com.renreto.consciencehouse.activity.message.view.RightAudioView;
import com.renreto.consciencehouse.activity.message.view.RightCustomHomeworkView;
import com.renreto.consciencehouse.activity.message.view.RightCustomReplyView;
import com.renreto.consciencehouse.activity.message.view.RightFileView;
import com.renreto.consciencehouse.activity.message.view.RightImgView;
import com.renreto.consciencehouse.activity.message.view.RightReviewView;
import com.renreto.consciencehouse.activity.message.view.RightShareGroupView;
import com.renreto.consciencehouse.activity.message.view.RightShareView;
import com.renreto.consciencehouse.activity.message.view.RightTextView;
import com.renreto.consciencehouse.activity.message.view.RightVideoView;
import com.renreto.consciencehouse.activity.message.view.StartReminderView;
import com.renreto.consciencehouse.activity.message.view.TeacherCustomHomeworkView;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MessageChatAdapter extends BaseRecyclerViewAdapter {

    /**
     * Log tag used by the Log.e calls in onBindViewHolder.
     */
    private String TAG = "MessageChatAdapter";

    /**
     * Constructor context, kept for the inflater and for starting activities from click handlers;
     * Glide loads and color lookups use the inherited context instead.
     */
    private Context mContext;

    /**
     * 右侧item的不同类型
     */
    public static final int RIGHT_TXT = 2;
    /**
     * Right-side types are 2 through 6 and left-side types start at 7, so no two layouts share a
     * view-type int and RecyclerView never recycles a row across sides.
     */
    public static final int RIGHT_IMAGE = 3;
    public static final int RIGHT_AUDIO = 4;
    public static final int RIGHT_CUSTOM = 5;
    public static final int RIGHT_NOTIFICATION = 6;
    /**
     * 左侧item的不同类型
     */
    public static final int LEFT_TXT = 7;
    public static final int LEFT_IMAGE = 8;
    public static final int LEFT_AUDIO = 9;
    public static final int LEFT_CUSTOM = 10;
    public static final int LEFT_NOTIFICATION = 11;
    /**
     * TIP is returned for tip messages in both directions, so tip rows share one layout whichever
     * side sent them.
     */
    public static final int TIP = 12;


    /*****
     * 左右file
     */
    public static final int LEFT_FILE = 13;
    /**
     * File and video types continue the numbering after TIP (13 to 16), which keeps every
     * view-type constant in this adapter distinct.
     */
    public static final int RIGHT_FILE = 14;
    public static final int RIGHT_VIDEO = 15;
    public static final int LEFT_VIDEO = 16;

    /**
     * Created once in the constructor and reused by every onCreateViewHolder call, so rows do not
     * look up an inflater each time.
     */
    private LayoutInflater layoutInflater;
    /**
     * Holders that have bound an audio message on the left. A holder is appended on every audio
     * bind, so the same holder can appear more than once, and unRegisterAudioPlayer walks these
     * entries.
     */
    private List<MsgLeftViewHolder> leftViewHolders;
    /**
     * Right-side counterpart of leftViewHolders, filled by the audio case of the right-hand bind.
     */
    private List<MsgRightViewHolder> rightViewHolders;

    /**
     * Handed to LeftTextView and RightTextView on each text bind. Rows bound before
     * setReplyListener runs receive the field's default null.
     */
    private IMManager.ReplyListener replyListener;
    /**
     * Passed only to the right-side text, audio, image and video views, because only outgoing rows
     * receive it.
     */
    private IMManager.SendMessageListener sendMessageListener;

    /**
     * Both holder lists start empty here, so unRegisterAudioPlayer can iterate them even before
     * any audio row has been bound.
     */
    public MessageChatAdapter(Context context) {
        super(context);
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        leftViewHolders = new ArrayList<>();
        rightViewHolders = new ArrayList<>();
    }

    /**
     * The listener is read at bind time, so a new value reaches only rows bound after this call,
     * or rows rebound by a later notify.
     */
    public void setReplyListener(IMManager.ReplyListener listener) {
        replyListener = listener;
    }

    /**
     * Like setReplyListener, this takes effect for right-side rows on their next bind.
     */
    public void setSendMessageListener(IMManager.SendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Maps a message to a layout constant: direction picks the side, then the message type picks
     * the layout. For example, an incoming image gives LEFT_IMAGE (8). An outgoing custom message
     * whose attachment type is 211 gives RIGHT_TXT (2) rather than RIGHT_CUSTOM, and its bind
     * later runs the 211 case inside the custom branch.
     */
    @Override
    public int getItemViewType(int position) {
        // The cast requires every element of the inherited datas list to be an IMMessage; any
        // other object throws ClassCastException here.
        IMMessage iMMessage = (IMMessage) datas.get(position);

        // Only MsgDirectionEnum.Out goes right; every other direction value falls into the left
        // switch.
        if (iMMessage.getDirect() == MsgDirectionEnum.Out) {//右侧
            switch (iMMessage.getMsgType()) {//根据不同类型设置
                case text:
                    return RIGHT_TXT;
                case audio:
                    return RIGHT_AUDIO;
                case notification:
                    return RIGHT_NOTIFICATION;
                case image:
                    return RIGHT_IMAGE;
                case file:
                    return RIGHT_FILE;
                case video:
                    return RIGHT_VIDEO;
                case tip:
                    return TIP;
                case custom:
                    //自定义类型
                    CustomMessage customMessage = (CustomMessage) iMMessage.getAttachment();
                    // Custom codes 211 and 212 are routed to the text layout, which is why
                    // onBindViewHolder's custom branch calls rightTextView for exactly these two
                    // codes.
                    if (customMessage != null && (customMessage.getType() == 211 ||
                            customMessage.getType() == 212)) {
                        return RIGHT_TXT;
                    }
                    return RIGHT_CUSTOM;
                default:
                    break;
            }
        } else {//左侧
            switch (iMMessage.getMsgType()) {
                case text:
                    return LEFT_TXT;
                case audio:
                    return LEFT_AUDIO;
                case notification:
                    return LEFT_NOTIFICATION;
                case image:
                    return LEFT_IMAGE;
                case file:
                    return LEFT_FILE;
                case video:
                    return LEFT_VIDEO;
                case tip:
                    return TIP;
                case custom:
                    //自定义类型
                    CustomMessage customMessage = (CustomMessage) iMMessage.getAttachment();
                    // The left side routes the same two codes, 211 and 212, to LEFT_TXT so they
                    // are drawn by leftTextView.
                    if (customMessage != null && (customMessage.getType() == 211 ||
                            customMessage.getType() == 212)) {
                        return LEFT_TXT;
                    }
                    return LEFT_CUSTOM;
                default:
                    break;
            }
        }

        // Reached only when the message type matches none of the listed cases in its direction's
        // switch.
        return 0;//可能是未知的类型
    }

    /**
     * Each constant inflates its own layout without attaching it to the parent, so RecyclerView
     * can add the view itself. The holder class follows the side, and that class decides which
     * branch of onBindViewHolder runs for the row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder constructors look up every child id they know, so a field whose id is absent
        // from the inflated layout stays null. Binding must only touch the fields that belong to
        // the row's view type.
        switch (viewType) {
            case RIGHT_TXT:
                View item_layout_rtxt = layoutInflater.inflate(R.layout.message_chat_right_text, parent, false);
                return new MsgRightViewHolder(item_layout_rtxt);
            case RIGHT_IMAGE:
                View item_layout_image = layoutInflater.inflate(R.layout.message_chat_right_image, parent, false);
                return new MsgRightViewHolder(item_layout_image);
            case RIGHT_AUDIO:
                View item_layout_raudio = layoutInflater.inflate(R.layout.message_chat_right_audio, parent, false);
                return new MsgRightViewHolder(item_layout_raudio);
            case RIGHT_CUSTOM:
                View item_layout_custom = layoutInflater.inflate(R.layout.message_chat_right_custom, parent, false);
                return new MsgRightViewHolder(item_layout_custom);
            case RIGHT_NOTIFICATION:
                View item_layout_notification = layoutInflater.inflate(R.layout.message_chat_right_notification, parent, false);
                return new MsgRightViewHolder(item_layout_notification);
            case LEFT_TXT:
                View item_layout_ltxt = layoutInflater.inflate(R.layout.message_chat_left_text, parent, false);
                return new MsgLeftViewHolder(item_layout_ltxt);
            case LEFT_IMAGE:
                View item_layout_limage = layoutInflater.inflate(R.layout.message_chat_left_image, parent, false);
                return new MsgLeftViewHolder(item_layout_limage);
            case LEFT_AUDIO:
                View item_layout_laudio = layoutInflater.inflate(R.layout.message_chat_left_audio, parent, false);
                return new MsgLeftViewHolder(item_layout_laudio);
            case LEFT_CUSTOM:
                View item_layout_lcustom = layoutInflater.inflate(R.layout.message_chat_left_custom, parent, false);
                return new MsgLeftViewHolder(item_layout_lcustom);
            case LEFT_NOTIFICATION:
                View item_layout_lnotification = layoutInflater.inflate(R.layout.message_chat_left_notification, parent, false);
                return new MsgLeftViewHolder(item_layout_lnotification);
            // Tips always get a MsgLeftViewHolder, so tip rows in either direction are bound by
            // the left branch of onBindViewHolder.
            case TIP:
                View item_layout_lTip = layoutInflater.inflate(R.layout.message_chat_tip, parent, false);
                return new MsgLeftViewHolder(item_layout_lTip);
            case LEFT_FILE:
                View item_layout_leftFile = layoutInflater.inflate(R.layout.message_chat_left_file, parent, false);
                return new MsgLeftViewHolder(item_layout_leftFile);
            case RIGHT_FILE:
                View item_layout_rightFile = layoutInflater.inflate(R.layout.message_chat_right_file, parent, false);
                return new MsgRightViewHolder(item_layout_rightFile);
            case RIGHT_VIDEO:
                View item_layout_rightVideo = layoutInflater.inflate(R.layout.message_chat_right_video, parent, false);
                return new MsgRightViewHolder(item_layout_rightVideo);
            case LEFT_VIDEO:
                View item_layout_leftVideo = layoutInflater.inflate(R.layout.message_chat_left_video, parent, false);
                return new MsgLeftViewHolder(item_layout_leftVideo);
        }
        return null;
    }

    /**
     * Binds one row. The time label is set first and the avatar click listener second, then the
     * message type chooses which child view is filled. The holder's class, fixed in
     * onCreateViewHolder, selects the left or right code path.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Declared final so the avatar click handlers below can capture the message bound at this
        // position.
        final IMMessage imMessage = (IMMessage) datas.get(position);//获取每一条消息
        Log.e(TAG, "onBindViewHolder: " + position + "; content => " + imMessage.getContent());
        if (holder instanceof MsgLeftViewHolder) {
            final MsgLeftViewHolder holderLeft = (MsgLeftViewHolder) holder;
            // Runs before the type switch because it also makes nameTv visible in team sessions.
            // Several custom codes below hide nameTv again, and they can only do that if they run
            // after this call.
            setLeftTimeTag(imMessage, position, holderLeft);
            // Notification and tip layouts may lack head_iv, so the listener is attached only when
            // the view exists. It is replaced on each bind because a recycled holder must open the
            // profile of its current message, not an earlier one.
            if (holderLeft.headIv != null) {
                holderLeft.headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sender account is passed through IMManager.removeNimAccount before
                        // it is handed to the profile screen.
                        PersonalDetailActivity.startActivity(context, IMManager.removeNimAccount(imMessage.getFromAccount()));
                    }
                });
            }
            switch (imMessage.getMsgType()) {//根据不同类型设置
                case text:
                    // The avatar URL is looked up by sender account on each bind; getUserAvatar
                    // may return null, and that value is passed to Glide unchanged.
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderLeft.headIv);
                    holderLeft.leftTextView.initData(imMessage, replyListener);
                    break;
                case audio:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderLeft.headIv);
                    holderLeft.leftAudioView.initData(imMessage);
                    // Recorded so unRegisterAudioPlayer can later reach this holder's audio view.
                    leftViewHolders.add(holderLeft);
                    break;
                case notification:
                    // Both limits are set on every bind because the TextView is reused. UpdateTeam
                    // notifications are cut to one line with an ellipsis at the end; all others
                    // allow up to 100 lines.
                    NotificationAttachment notificationAttachment = (NotificationAttachment) imMessage.getAttachment();
                    if (notificationAttachment.getType() == NotificationType.UpdateTeam) {
                        holderLeft.leftNotification.setMaxLines(1);
                        holderLeft.leftNotification.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        holderLeft.leftNotification.setMaxLines(100);
                        holderLeft.leftNotification.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    // TeamNotificationHelper.getMsgShowText builds the displayed text from the
                    // whole message, not from the attachment alone.
                    holderLeft.leftNotification.setText(TeamNotificationHelper.getMsgShowText(imMessage));
                    break;
                case image:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderLeft.headIv);
                    holderLeft.leftImgView.initData(imMessage);
                    break;
                case file:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderLeft.headIv);
                    holderLeft.msgLeftFileView.initData(imMessage);
                    break;
                case video:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderLeft.headIv);
                    holderLeft.leftVideoView.initData(imMessage);
                    break;
                case tip:
                    Log.e(TAG, "onBindViewHolder: 左有tip吗？");
                    // Falls back to the message's own content when the remote extension is
                    // missing, has no "content" key, or has a content string that
                    // TextUtil.isNotEmpty rejects.
                    if (imMessage.getRemoteExtension() == null || !imMessage.getRemoteExtension().containsKey("content")
                            || !TextUtil.isNotEmpty(imMessage.getRemoteExtension().get("content").toString())) {
                        holderLeft.tipTv.setText(imMessage.getContent());
                        break;
                    }
                    // From here a non-empty "content" value is known to exist. A "type" key is
                    // also needed; without one, nothing is written to tipTv on this bind.
                    Map<String, Object> extension = imMessage.getRemoteExtension();
                    if (extension != null && extension.containsKey("type")) {
                        // The unboxing cast requires "type" to be stored as an Integer; a Long or
                        // String value throws ClassCastException.
                        int type = (int) extension.get("type");
                        String content = imMessage.getRemoteExtension().get("content").toString();
                        // Type 0 shows the extension content as plain, non-clickable text.
                        if (type == 0) {//不可以点击
                            if (imMessage != null) {
                                if (imMessage != null && TextUtil.isNotEmpty(content)) {
                                    holderLeft.tipTv.setText(content);
                                } else {
                                    holderLeft.tipTv.setText(imMessage.getContent());
                                }
                            }
                        } else {//可以点击
                            // Any non-zero type styles characters 7 through 10 (end index 11 is
                            // exclusive), so content needs at least 11 characters or setSpan
                            // throws IndexOutOfBoundsException. For example, with a 20-character
                            // content the color and click cover the four characters at indices 7,
                            // 8, 9 and 10.
                            SpannableString spannableString = new SpannableString(content);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_991200)), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The same 7 to 11 range receives a ClickableSpan, so the colored
                            // characters and the tappable characters are the same.
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    // The click reads the static
                                    // NewMessageChatActivity.studyGroupInfoBean when it happens,
                                    // not when the row is bound, and does nothing while that field
                                    // is null.
                                    if (NewMessageChatActivity.studyGroupInfoBean != null) {
                                        Intent i = new Intent(mContext, AddOrRemoveGroupMembersActivity.class);
                                        i.putExtra("teamId", NewMessageChatActivity.studyGroupInfoBean.getGroupId());
                                        i.putExtra("yxTid", NewMessageChatActivity.studyGroupInfoBean.getYxTid());
                                        i.putExtra("groupType", NewMessageChatActivity.studyGroupInfoBean.getGroupType());
                                        i.putExtra("groupName", NewMessageChatActivity.studyGroupInfoBean.getGroupName());
                                        // status tells the target screen to run in its
                                        // ADD_GROUP_MEMBERS mode.
                                        i.putExtra("status", AddOrRemoveGroupMembersActivity.ADD_GROUP_MEMBERS);
                                        // groupNumber is the member-list size plus one, or 1 when
                                        // the list is null. For example, a group with 5 listed
                                        // members sends 6.
                                        i.putExtra("groupNumber", NewMessageChatActivity.studyGroupInfoBean.getGroupMemberInfoList() != null ?
                                                NewMessageChatActivity.studyGroupInfoBean.getGroupMemberInfoList().size() + 1 : 1);
                                        mContext.startActivity(i);
                                    }
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    // Removes the default link underline so only the color set
                                    // above marks the clickable range.
                                    ds.setUnderlineText(false);
                                }
                            }, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holderLeft.tipTv.setText(spannableString);
                            // ClickableSpan receives taps only when the TextView has a
                            // LinkMovementMethod; without this line the span would be colored but
                            // would not respond.
                            holderLeft.tipTv.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                    break;
                case custom:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderLeft.headIv);
                    // A null attachment skips the whole custom block, so only the avatar is
                    // updated for such a row.
                    CustomMessage customMessage = (CustomMessage) imMessage.getAttachment();
                    if (customMessage != null) {
                        // A recycled custom row can still show the view from its previous code, so
                        // every custom view is hidden before one is shown. Codes 211 and 212 skip
                        // this step because getItemViewType gives them the text layout, which is
                        // not the custom layout.
                        if (customMessage.getType() != 211 && customMessage.getType() != 212) {
                            // 复用的item先隐藏所有自定义视图
                            holderLeft.leftCustomReplyView.setVisibility(View.GONE);
                            holderLeft.leftCustomHomeworkView.setVisibility(View.GONE);
                            holderLeft.teacherCustomHomeworkView.setVisibility(View.GONE);
                            holderLeft.appointmentLeaderView.setVisibility(View.GONE);
                            holderLeft.startReminderView.setVisibility(View.GONE);
                            holderLeft.joinStudyGroupSucessView.setVisibility(View.GONE);
                            holderLeft.createTeamSuccessView.setVisibility(View.GONE);
                            holderLeft.liveRecommendView.setVisibility(View.GONE);
                            holderLeft.leftShareView.setVisibility(View.GONE);
                            holderLeft.attentionReminder.setVisibility(View.GONE);
                            holderLeft.leftReviewView.setVisibility(View.GONE);
                            holderLeft.mLeftReviewPayView.setVisibility(View.GONE);
                            holderLeft.leftShareGroupView.setVisibility(View.GONE);
                        }
                        // Shows exactly one custom view per known code and calls its initData,
                        // except for 103, which only makes the view visible. Card-style codes hide
                        // nameTv and headIv, while reply, review, share and homework codes keep
                        // the avatar. A code not listed here leaves every custom view hidden.
                        switch (customMessage.getType()) {
                            case 100:
                                holderLeft.headIv.setVisibility(View.VISIBLE);
                                holderLeft.leftCustomReplyView.setVisibility(View.VISIBLE);
                                holderLeft.leftCustomReplyView.initData(imMessage);
                                break;
                            // Code 108 passes true as the second argument to
                            // leftReviewView.initData; the right-side review view takes only the
                            // message.
                            case 108:
                                holderLeft.headIv.setVisibility(View.VISIBLE);
                                holderLeft.leftReviewView.setVisibility(View.VISIBLE);
                                holderLeft.leftReviewView.initData(imMessage,true);
                                break;
                            // Codes 107 and 105 share a row pair: each shows one homework view and
                            // explicitly hides the other.
                            case 107:
                                holderLeft.headIv.setVisibility(View.VISIBLE);
                                holderLeft.leftCustomHomeworkView.setVisibility(View.VISIBLE);
                                holderLeft.teacherCustomHomeworkView.setVisibility(View.GONE);
                                holderLeft.leftCustomHomeworkView.initData(imMessage);
                                break;
                            case 105:
                                holderLeft.nameTv.setVisibility(View.GONE);
                                holderLeft.headIv.setVisibility(View.GONE);
                                holderLeft.leftCustomHomeworkView.setVisibility(View.GONE);
                                holderLeft.teacherCustomHomeworkView.setVisibility(View.VISIBLE);
                                holderLeft.teacherCustomHomeworkView.initData(imMessage);
                                break;
                            case 102:
                                holderLeft.nameTv.setVisibility(View.GONE);
                                holderLeft.headIv.setVisibility(View.GONE);
                                holderLeft.appointmentLeaderView.setVisibility(View.VISIBLE);
                                holderLeft.appointmentLeaderView.initData(imMessage);
                                break;
                            // No initData call for 103; the reminder view is only made visible.
                            case 103:
                                holderLeft.nameTv.setVisibility(View.GONE);
                                holderLeft.headIv.setVisibility(View.GONE);
                                holderLeft.startReminderView.setVisibility(View.VISIBLE);
                                break;
                            case 104:
                                holderLeft.nameTv.setVisibility(View.GONE);
                                holderLeft.headIv.setVisibility(View.GONE);
                                holderLeft.joinStudyGroupSucessView.setVisibility(View.VISIBLE);
                                holderLeft.joinStudyGroupSucessView.initData(imMessage);
                                break;
                            case 106:
                                holderLeft.nameTv.setVisibility(View.GONE);
                                holderLeft.headIv.setVisibility(View.GONE);
                                holderLeft.createTeamSuccessView.setVisibility(View.VISIBLE);
                                holderLeft.createTeamSuccessView.initData(imMessage);
                                break;
                            case 998:
                                holderLeft.nameTv.setVisibility(View.GONE);
                                holderLeft.headIv.setVisibility(View.GONE);
                                holderLeft.liveRecommendView.setVisibility(View.VISIBLE);
                                holderLeft.liveRecommendView.initData(imMessage);
                                break;
                            case 997:
                                holderLeft.headIv.setVisibility(View.VISIBLE);
                                holderLeft.leftShareView.setVisibility(View.VISIBLE);
                                holderLeft.leftShareView.initData(imMessage);
                                break;
                            case 995:
                                holderLeft.headIv.setVisibility(View.VISIBLE);
                                holderLeft.leftShareGroupView.setVisibility(View.VISIBLE);
                                holderLeft.leftShareGroupView.initData(imMessage);
                                break;
                            case 996:
                                holderLeft.nameTv.setVisibility(View.GONE);
                                holderLeft.headIv.setVisibility(View.GONE);
                                holderLeft.attentionReminder.setVisibility(View.VISIBLE);
                                holderLeft.attentionReminder.initData(imMessage);
                                break;
                            // Code 994 uses the pay-review view, which exists only on the left
                            // holder, and hides the avatar without touching nameTv.
                            case 994:
                                holderLeft.headIv.setVisibility(View.GONE);
                                holderLeft.mLeftReviewPayView.setVisibility(View.VISIBLE);
                                holderLeft.mLeftReviewPayView.initData(imMessage);
                                break;
                            // Codes 211 and 212 both draw through leftTextView and differ only in
                            // the boolean passed to initData: true for 211, false for 212.
                            case 211:
                                holderLeft.headIv.setVisibility(View.VISIBLE);
                                holderLeft.leftTextView.setVisibility(View.VISIBLE);
                                holderLeft.leftTextView.initData(imMessage, true);
                                break;
                            case 212:
                                holderLeft.headIv.setVisibility(View.VISIBLE);
                                holderLeft.leftTextView.setVisibility(View.VISIBLE);
                                holderLeft.leftTextView.initData(imMessage, false);
                                break;
                        }
                    }
                    break;
            }
        } else if (holder instanceof MsgRightViewHolder) {
            // Right rows have no name label; setRightTimeTag handles only the time.
            final MsgRightViewHolder holderRight = (MsgRightViewHolder) holder;
            setRightTimeTag(imMessage, position, holderRight);
            if (holderRight.headIv != null) {
                // Unlike the left branch, this builds the Intent directly with an "id" extra and
                // starts it from mContext.
                holderRight.headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PersonalDetailActivity.class);
                        intent.putExtra("id", IMManager.removeNimAccount(imMessage.getFromAccount()));
                        mContext.startActivity(intent);
                    }
                });
            }
            switch (imMessage.getMsgType()) {//根据不同类型设置
                case text:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderRight.headIv);
                    // Outgoing text receives both listeners, while the left side receives only the
                    // reply listener.
                    holderRight.rightTextView.initData(imMessage, replyListener, sendMessageListener);
                    break;
                case audio:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderRight.headIv);
                    holderRight.rightAudioView.initData(imMessage, sendMessageListener);
                    // Recorded for unRegisterAudioPlayer, just like the left audio holders.
                    rightViewHolders.add(holderRight);
                    break;
                case notification:
                    // Same one-line versus 100-line rule as the left notification branch, applied
                    // to rightNotification.
                    NotificationAttachment notificationAttachment = (NotificationAttachment) imMessage.getAttachment();
                    if (notificationAttachment.getType() == NotificationType.UpdateTeam) {
                        holderRight.rightNotification.setMaxLines(1);
                        holderRight.rightNotification.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        holderRight.rightNotification.setMaxLines(100);
                        holderRight.rightNotification.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    holderRight.rightNotification.setText(TeamNotificationHelper.getMsgShowText(imMessage));
                    break;
                case image:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderRight.headIv);
                    // notLoadImage is the inherited flag that setNotLoadImage toggles before
                    // rebinding every row.
                    holderRight.rightImgView.initData(imMessage, sendMessageListener, notLoadImage);
                    break;
                case file:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderRight.headIv);
                    holderRight.msgRightFileView.initData(imMessage);
                    break;
                case video:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderRight.headIv);
                    holderRight.rightVideoView.initData(imMessage, sendMessageListener);
                    break;
                case tip:
                    Log.e(TAG, "onBindViewHolder: 右有tip吗？");
                    if (imMessage.getRemoteExtension() == null || !imMessage.getRemoteExtension().containsKey("content")
                            || !TextUtil.isNotEmpty(imMessage.getRemoteExtension().get("content").toString())) {
                        holderRight.tipTv.setText(imMessage.getRemoteExtension().get("content").toString());
                        break;
                    }
                    // From here the right tip follows the same type 0 plain-text rule, the same 7
                    // to 11 clickable span and the same member-screen extras as the left tip
                    // branch.
                    Map<String, Object> extension = imMessage.getRemoteExtension();
                    if (extension != null && extension.containsKey("type")) {
                        int type = (int) extension.get("type");
                        String content = imMessage.getRemoteExtension().get("content").toString();
                        if (type == 0) {//不可以点击
                            if (imMessage != null) {
                                if (imMessage != null && TextUtil.isNotEmpty(content)) {
                                    holderRight.tipTv.setText(content);
                                } else {
                                    holderRight.tipTv.setText(imMessage.getContent());
                                }
                            }
                        } else {//可以点击
                            SpannableString spannableString = new SpannableString(content);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_991200)), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    if (NewMessageChatActivity.studyGroupInfoBean != null) {
                                        Intent i = new Intent(mContext, AddOrRemoveGroupMembersActivity.class);
                                        i.putExtra("teamId", NewMessageChatActivity.studyGroupInfoBean.getGroupId());
                                        i.putExtra("yxTid", NewMessageChatActivity.studyGroupInfoBean.getYxTid());
                                        i.putExtra("groupType", NewMessageChatActivity.studyGroupInfoBean.getGroupType());
                                        i.putExtra("groupName", NewMessageChatActivity.studyGroupInfoBean.getGroupName());
                                        i.putExtra("status", AddOrRemoveGroupMembersActivity.ADD_GROUP_MEMBERS);
                                        i.putExtra("groupNumber", NewMessageChatActivity.studyGroupInfoBean.getGroupMemberInfoList() != null ?
                                                NewMessageChatActivity.studyGroupInfoBean.getGroupMemberInfoList().size() + 1 : 1);
                                        mContext.startActivity(i);
                                    }
                                }
                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holderRight.tipTv.setText(spannableString);
                            holderRight.tipTv.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                    break;
                case custom:
                    initAvatar(getUserAvatar(imMessage.getFromAccount()), holderRight.headIv);
                    CustomMessage customMessage = (CustomMessage) imMessage.getAttachment();
                    if (customMessage != null) {
                        // The right holder has no pay-review view and no name label, so this reset
                        // list is shorter than the left one.
                        if (customMessage.getType() != 211 && customMessage.getType() != 212) {
                            // 复用的item先隐藏所有自定义视图
                            holderRight.rightCustomReplyView.setVisibility(View.GONE);
                            holderRight.teacherCustomHomeworkView.setVisibility(View.GONE);
                            holderRight.rightCustomHomeworkView.setVisibility(View.GONE);
                            holderRight.appointmentLeaderView.setVisibility(View.GONE);
                            holderRight.startReminderView.setVisibility(View.GONE);
                            holderRight.joinStudyGroupSucessView.setVisibility(View.GONE);
                            holderRight.createTeamSuccessView.setVisibility(View.GONE);
                            holderRight.liveRecommendView.setVisibility(View.GONE);
                            holderRight.attentionReminder.setVisibility(View.GONE);
                            holderRight.rightReviewView.setVisibility(View.GONE);
                            holderRight.rightShareView.setVisibility(View.GONE);
                            holderRight.rightShareGroupView.setVisibility(View.GONE);
                        }
                        // Handles fewer codes than the left side: there is no 994 case here. Codes
                        // 996, 105, 102, 103, 104, 106 and 998 hide the avatar.
                        switch (customMessage.getType()) {
                            case 100:
                                holderRight.headIv.setVisibility(View.VISIBLE);
                                holderRight.rightCustomReplyView.setVisibility(View.VISIBLE);
                                holderRight.rightCustomReplyView.initData(imMessage);
                                break;
                            case 108:
                                holderRight.headIv.setVisibility(View.VISIBLE);
                                holderRight.rightReviewView.setVisibility(View.VISIBLE);
                                holderRight.rightReviewView.initData(imMessage);
                                break;
                            case 997:
                                holderRight.headIv.setVisibility(View.VISIBLE);
                                holderRight.rightShareView.setVisibility(View.VISIBLE);
                                holderRight.rightShareView.initData(imMessage);
                                break;
                            case 995:
                                holderRight.headIv.setVisibility(View.VISIBLE);
                                holderRight.rightShareGroupView.setVisibility(View.VISIBLE);
                                holderRight.rightShareGroupView.initData(imMessage);
                                break;
                            case 996:
                                holderRight.headIv.setVisibility(View.GONE);
                                holderRight.attentionReminder.setVisibility(View.VISIBLE);
                                holderRight.attentionReminder.initData(imMessage);
                                break;
                            case 107:
                                holderRight.headIv.setVisibility(View.VISIBLE);
                                holderRight.rightCustomHomeworkView.setVisibility(View.VISIBLE);
                                holderRight.rightCustomHomeworkView.initData(imMessage);
                                break;
                            case 105:
                                holderRight.headIv.setVisibility(View.GONE);
                                holderRight.teacherCustomHomeworkView.setVisibility(View.VISIBLE);
                                holderRight.teacherCustomHomeworkView.initData(imMessage);
                                break;
                            case 102:
                                holderRight.headIv.setVisibility(View.GONE);
                                holderRight.appointmentLeaderView.setVisibility(View.VISIBLE);
                                holderRight.appointmentLeaderView.initData(imMessage);
                                break;
                            // Like the left side, 103 only makes the reminder visible and calls no
                            // initData.
                            case 103:
                                holderRight.headIv.setVisibility(View.GONE);
                                holderRight.startReminderView.setVisibility(View.VISIBLE);
                                break;
                            case 104:
                                holderRight.headIv.setVisibility(View.GONE);
                                holderRight.joinStudyGroupSucessView.setVisibility(View.VISIBLE);
                                holderRight.joinStudyGroupSucessView.initData(imMessage);
                                break;
                            case 106:
                                holderRight.headIv.setVisibility(View.GONE);
                                holderRight.createTeamSuccessView.setVisibility(View.VISIBLE);
                                holderRight.createTeamSuccessView.initData(imMessage);
                                break;
                            case 998:
                                holderRight.headIv.setVisibility(View.GONE);
                                holderRight.liveRecommendView.setVisibility(View.VISIBLE);
                                holderRight.liveRecommendView.initData(imMessage);
                                break;
                            // Codes 211 and 212 reuse rightTextView with the two-argument
                            // initData: true for 211 and false for 212.
                            case 211:
                                holderRight.headIv.setVisibility(View.VISIBLE);
                                holderRight.rightTextView.setVisibility(View.VISIBLE);
                                holderRight.rightTextView.initData(imMessage, true);
                                break;
                            case 212:
                                holderRight.headIv.setVisibility(View.VISIBLE);
                                holderRight.rightTextView.setVisibility(View.VISIBLE);
                                holderRight.rightTextView.initData(imMessage, false);
                                break;
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Stores the flag in the inherited field, then notifies every position from 0 to datas.size()
     * so that bound image rows receive the new value on their next bind.
     */
    public void setNotLoadImage(boolean notLoadImage, int position) {
        this.notLoadImage = notLoadImage;
        notifyItemRangeChanged(0, datas.size());
    }

    /**
     * 右侧列的viewholder
     */
    static class MsgRightViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written only by setRightTimeTag, which either hides it or fills it with the formatted
         * time.
         */
        TextView showTimeTv;
        ImageView headIv;
        RightTextView rightTextView;
        RightAudioView rightAudioView;
        TextView rightNotification;
        RightFileView msgRightFileView;
        RightImgView rightImgView;
        RightVideoView rightVideoView;
        TextView tipTv;
        RightCustomReplyView rightCustomReplyView;
        RightCustomHomeworkView rightCustomHomeworkView;
        AppointmentLeaderView appointmentLeaderView;
        StartReminderView startReminderView;
        JoinStudyGroupSucessView joinStudyGroupSucessView;
        CreateTeamSuccessView createTeamSuccessView;
        TeacherCustomHomeworkView teacherCustomHomeworkView;
        LiveRecommendView liveRecommendView;
        RightShareView rightShareView;
        AttentionReminder attentionReminder;
        RightReviewView rightReviewView;
        RightShareGroupView rightShareGroupView;

        /**
         * Looks up every child id any right layout might contain; ids missing from the inflated
         * layout leave their fields null.
         */
        public MsgRightViewHolder(View itemView) {
            super(itemView);
            showTimeTv = (TextView) itemView.findViewById(R.id.show_time_tv);
            // Found in message layouts. onBindViewHolder checks it for null before attaching the
            // click listener.
            headIv = (ImageView) itemView.findViewById(R.id.head_iv);
            rightTextView = (RightTextView) itemView.findViewById(R.id.msg_txt);
            rightAudioView = (RightAudioView) itemView.findViewById(R.id.right_audio_view);
            rightNotification = (TextView) itemView.findViewById(R.id.msg_notification_tv);
            msgRightFileView = itemView.findViewById(R.id.msg_file_doc);
            rightImgView = itemView.findViewById(R.id.msg_image);
            rightVideoView = itemView.findViewById(R.id.msg_video);
            tipTv = (TextView) itemView.findViewById(R.id.msg_tip_tv);
            rightCustomReplyView = itemView.findViewById(R.id.custom_msg_reply_view);
            rightCustomHomeworkView = itemView.findViewById(R.id.custom_msg_homework_view);
            appointmentLeaderView = itemView.findViewById(R.id.appointment_leader_view);
            startReminderView = itemView.findViewById(R.id.start_reminder_view);
            joinStudyGroupSucessView = itemView.findViewById(R.id.join_study_group_success_view);
            createTeamSuccessView = itemView.findViewById(R.id.create_team_success_view);
            teacherCustomHomeworkView = itemView.findViewById(R.id.custom_msg_teacher_homework_view);
            liveRecommendView = itemView.findViewById(R.id.live_recommend_view);
            rightShareView = itemView.findViewById(R.id.custom_msg_share_view);
            attentionReminder = itemView.findViewById(R.id.attention_reminder_view);
            rightReviewView = itemView.findViewById(R.id.custom_msg_review_view);
            rightShareGroupView = itemView.findViewById(R.id.custom_msg_share_group_view);
        }
    }

    /**
     * 左侧列的viewholder
     */
    static class MsgLeftViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled or hidden by setLeftTimeTag using the time gap to the next row.
         */
        TextView showTimeTv;
        ImageView headIv;
        /**
         * Left-only sender name label: shown for team sessions by setLeftTimeTag and hidden by
         * several custom codes.
         */
        TextView nameTv;
        LeftTextView leftTextView;
        LeftAudioView leftAudioView;
        TextView leftNotification;
        LeftFileView msgLeftFileView;
        LeftImgView leftImgView;
        LeftVideoView leftVideoView;
        TextView tipTv;
        LeftCustomReplyView leftCustomReplyView;
        TeacherCustomHomeworkView teacherCustomHomeworkView;
        AppointmentLeaderView appointmentLeaderView;
        StartReminderView startReminderView;
        JoinStudyGroupSucessView joinStudyGroupSucessView;
        CreateTeamSuccessView createTeamSuccessView;

        LeftCustomHomeworkView leftCustomHomeworkView;
        LiveRecommendView liveRecommendView;
        LeftShareView leftShareView;
        AttentionReminder attentionReminder;
        LeftReviewView leftReviewView;
        /**
         * Left-only view used by custom code 994; the right holder has no counterpart.
         */
        LeftReviewPayView mLeftReviewPayView;
        LeftShareGroupView leftShareGroupView;

        /**
         * Same lookup scheme as the right holder; fields whose ids the inflated left layout lacks
         * stay null.
         */
        public MsgLeftViewHolder(View itemView) {
            super(itemView);
            showTimeTv = (TextView) itemView.findViewById(R.id.show_time_tv);
            headIv = (ImageView) itemView.findViewById(R.id.head_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            leftTextView = (LeftTextView) itemView.findViewById(R.id.msg_txt);
            leftAudioView = (LeftAudioView) itemView.findViewById(R.id.left_audio_view);
            leftNotification = (TextView) itemView.findViewById(R.id.msg_notification_tv);
            msgLeftFileView = itemView.findViewById(R.id.msg_file_doc);
            leftImgView = itemView.findViewById(R.id.msg_image);
            leftVideoView = itemView.findViewById(R.id.msg_video);
            tipTv = (TextView) itemView.findViewById(R.id.msg_tip_tv);
            leftCustomReplyView = itemView.findViewById(R.id.custom_msg_reply_view);
            teacherCustomHomeworkView = itemView.findViewById(R.id.custom_msg_teacher_homework_view);
            appointmentLeaderView = itemView.findViewById(R.id.appointment_leader_view);
            startReminderView = itemView.findViewById(R.id.start_reminder_view);
            joinStudyGroupSucessView = itemView.findViewById(R.id.join_study_group_success_view);
            createTeamSuccessView = itemView.findViewById(R.id.create_team_success_view);
            leftCustomHomeworkView = itemView.findViewById(R.id.custom_msg_homework_view);
            liveRecommendView = itemView.findViewById(R.id.live_recommend_view);
            leftShareView = itemView.findViewById(R.id.custom_msg_share_view);
            attentionReminder = itemView.findViewById(R.id.attention_reminder_view);
            leftReviewView = itemView.findViewById(R.id.custom_msg_review_view);
            mLeftReviewPayView = itemView.findViewById(R.id.custom_pay_review_view);
            leftShareGroupView = itemView.findViewById(R.id.custom_msg_share_group_view);
        }
    }

    /**
     * The row count is the size of the inherited datas list, which setLeftTimeTag and
     * setRightTimeTag also use to detect the last row.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Creates the list on first use, then inserts at the given index. ArrayList.add accepts 0
     * through size and throws IndexOutOfBoundsException otherwise. notifyItemInserted updates only
     * the affected range instead of rebinding every row.
     */
    public synchronized void addData(int position, IMMessage object) {
        if(this.datas == null) {
            this.datas = new ArrayList();
        }
        this.datas.add(position, object);
        this.notifyItemInserted(position);
    }

    /**
     * Glide first shows a thumbnail at half resolution (0.5f), caches the transformed result on
     * disk, crops the image to a circle, uses the default head image as both placeholder and error
     * image, and disables the fade-in animation.
     */
    private void initAvatar(String avatar, ImageView iconView) {
        Glide.with(this.context)
                .load(avatar)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CropCircleTransformation(this.context))
                .placeholder(R.mipmap.ic_default_head)
                .error(R.mipmap.ic_default_head)
                .dontAnimate()
                .into(iconView);
    }

    /**
     * Returns null when IMManager has no UserInfo for the account; otherwise returns whatever
     * avatar string that UserInfo holds.
     */
    private String getUserAvatar(String account) {
        UserInfo userInfo = IMManager.getUserInfo(account);
        if (userInfo == null) {
            return null;
        }
        return userInfo.getAvatar();
    }

    /**
     * 左侧时间tag
     *
     * @param iMMessage
     * @param position
     * @param holder
     */
    private void setLeftTimeTag(IMMessage iMMessage, int position, MsgLeftViewHolder holder) {
        // Times shorter than 13 digits are taken as seconds and multiplied by 1000 as a long. For
        // example, 1500000000 (10 digits) becomes 1500000000000, while a 13-digit value passes
        // through unchanged.
        long time = iMMessage.getTime();
        String s = time + "";
        if (s.length() < 13) {
            time = time * 1000l;
        }
        String showtime = TimeUtil.getChatTimeNew(time);

        // Every row except the last compares the next row's time with this one through
        // TimeUtil.isOneMinus and hides the label when that returns true. Both raw getTime values
        // are passed, not the scaled time. The last row always shows its label.
        if (position < getItemCount() - 1) {
            if (TimeUtil.isOneMinus(((IMMessage) datas.get(position + 1)).getTime(), iMMessage.getTime())) {
                holder.showTimeTv.setVisibility(View.GONE);
            } else {
                holder.showTimeTv.setVisibility(View.VISIBLE);
                holder.showTimeTv.setText(showtime);
            }
        } else {
            holder.showTimeTv.setVisibility(View.VISIBLE);
            holder.showTimeTv.setText(showtime);
        }

        // P2P chats hide the sender name and team chats show IMManager.showName for the sender.
        // Other session types leave nameTv's visibility as it was.
        switch (iMMessage.getSessionType()) {
            case P2P:
                holder.nameTv.setVisibility(View.GONE);
                break;
            case Team:
                holder.nameTv.setVisibility(View.VISIBLE);
                holder.nameTv.setText(IMManager.showName(iMMessage.getFromAccount()));
                break;
        }
    }

    /**
     * 右侧时间tag
     *
     * @param iMMessage
     * @param position
     * @param holder
     */
    private void setRightTimeTag(IMMessage iMMessage, int position, MsgRightViewHolder holder) {
        // Same time rule as setLeftTimeTag: normalize to milliseconds, then hide the label when
        // TimeUtil.isOneMinus is true against the next row. The last row always shows its time.
        long time = iMMessage.getTime();
        String s = time + "";
        if (s.length() < 13) {
            time = time * 1000l;
        }
        String showtime = TimeUtil.getChatTimeNew(time);

        if (position < getItemCount() - 1) {
            if (TimeUtil.isOneMinus(((IMMessage) datas.get(position + 1)).getTime(), iMMessage.getTime())) {
                holder.showTimeTv.setVisibility(View.GONE);
            } else {
                holder.showTimeTv.setVisibility(View.VISIBLE);
                holder.showTimeTv.setText(showtime);
            }
        } else {
            holder.showTimeTv.setVisibility(View.VISIBLE);
            holder.showTimeTv.setText(showtime);
        }
    }

    /**
     * 注销音频监听器
     */
    public void unRegisterAudioPlayer() {
        // Calls unRegisterAudioPlayer on the audio view of each recorded holder, skipping holders
        // whose audio view is null. The lists are not cleared here, so a later call visits the
        // same holders again.
        if (leftViewHolders != null) {
            for (MsgLeftViewHolder holder : leftViewHolders) {
                if (holder.leftAudioView != null)
                    holder.leftAudioView.unRegisterAudioPlayer();
            }
        }

        if (rightViewHolders != null) {
            for (MsgRightViewHolder holder : rightViewHolders) {
                if (holder.rightAudioView != null)
                    holder.rightAudioView.unRegisterAudioPlayer();
            }
        }
    }

    public void setStudyGroupInfoBean(StudyGroupInfoBean studyGroupInfoBean) {

    }
}
