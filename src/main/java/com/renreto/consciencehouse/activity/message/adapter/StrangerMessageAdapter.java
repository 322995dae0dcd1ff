package com.renreto.consciencehouse.activity.message.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.MessageChatActivity;
import com.renreto.consciencehouse.activity.message.helper.TeamNotificationHelper;
import com.renreto.consciencehouse.bean.message.model.MemberExt;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.fragment.MessageFragment;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.nim.CustomMessage;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class StrangerMessageAdapter extends RecyclerView.Adapter<StrangerMessageAdapter.StrangerViewHolder> {

    private String TAG="StrangerMessageAdapter";
    private Context mContext;

    private List<RecentContact> recentContacts;
    public StrangerMessageAdapter(Context context) {
        this.mContext = context;
        recentContacts = new ArrayList<>();
    }

    public void setRecentContacts(List<RecentContact> recentContacts) {
        this.recentContacts = recentContacts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StrangerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StrangerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_list,null));
    }

    @Override
    public void onBindViewHolder(@NonNull StrangerViewHolder holder, int position) {
        final RecentContact recentContact = recentContacts.get(position);
        switch (recentContact.getMsgType()){
            case text:
                showContent(recentContact,holder.contentTv,recentContact.getContent());
                break;
            case audio:
                showContent(recentContact,holder.contentTv,"[语音]");
                break;
            case notification:
                holder.contentTv.setText(TeamNotificationHelper.getTeamNotificationText(recentContact.getContactId(),
                        recentContact.getFromAccount(),(NotificationAttachment)
                                recentContact.getAttachment()));
                break;
            case file:
                if(recentContact==null || recentContact.getAttachment()==null){
                    showContent(recentContact,holder.contentTv,"[文件]");
                }else{
                    FileAttachment attachment = (FileAttachment) recentContact.getAttachment();
                    if(attachment == null){
                        showContent(recentContact,holder.contentTv,"[文件]");
                    }else {
                        showContent(recentContact,holder.contentTv,"[文件]"+attachment.getDisplayName());
                    }
                }
                break;
            case image:
                showContent(recentContact,holder.contentTv,"[图片]");
                break;
            case video:
                showContent(recentContact,holder.contentTv,"[视频]");
                break;
            case tip:
                IMMessage msg = IMManager.queryMessageListByUuidBlock(recentContact.getRecentMessageId());
                if(msg!=null && TextUtil.isNotEmpty(msg.getContent())){
                    holder.contentTv.setText(msg.getContent());
                }else {
                    holder.contentTv.setText(recentContact.getContent());
                }
                break;
            case custom:
                CustomMessage attachment = (CustomMessage) recentContact.getAttachment();
                if(attachment!=null){
                    MsgExt msgExt = new Gson().fromJson(attachment.getExt(),MsgExt.class);
                    switch (attachment.getType()){
                        case 100:
                            showContent(recentContact,holder.contentTv,msgExt.getSecondContent());
                            break;
                        case 101:
                            showContent(recentContact,holder.contentTv,msgExt.getContent());
                            break;
                        case 105:
                            holder.contentTv.setText(msgExt.getContent());
                            break;
                        case 102:
                            holder.contentTv.setText(msgExt.getTitle());
                            break;
                        case 998:
                            // no preview text for this type
                            break;
                        default:
                            showContent(recentContact,holder.contentTv,msgExt.getContent());
                            break;
                    }
                }
                break;
        }
        holder.avatarIv.setVisibility(View.GONE);
        holder.groupAvatarIv.setVisibility(View.GONE);

        switch (recentContact.getSessionType()){
            case P2P:
                holder.avatarIv.setVisibility(View.VISIBLE);
                holder.groupTypeStudyLabeltv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.groupTypeStudyLabeltv, View.GONE);
                holder.name.setText(IMManager.showName(recentContact.getContactId()));
                final UserInfo userInfo = IMManager.getUserInfo(recentContact.getContactId());
                if(userInfo!=null){
                    MemberExt.setUserTag(((NimUserInfo)userInfo).getExtension(), holder.groupTypeStudyLabeltv);

                    Glide.with(mContext).load(userInfo.getAvatar())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .dontAnimate()
                            .placeholder(R.mipmap.ic_default_head)
                            .error(R.mipmap.ic_default_head)
                            .into(holder.avatarIv);
                }else {
                    List<String> list = new ArrayList<>();
                    list.add(recentContact.getContactId());
                    IMManager.fetchUserInfo(list, new IMManager.FetchUserInfo() {
                        @Override
                        public void getUserInfo(final NimUserInfo fetchedUserInfo) {
                            MemberExt.setUserTag(fetchedUserInfo.getExtension(), holder.groupTypeStudyLabeltv);

                            Glide.with(mContext).load(fetchedUserInfo.getAvatar())
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .dontAnimate()
                                    .placeholder(R.mipmap.ic_default_head)
                                    .error(R.mipmap.ic_default_head)
                                    .into(holder.avatarIv);
                        }
                    });
                }
                break;
            case Team:
                holder.groupAvatarIv.setVisibility(View.VISIBLE);
                holder.groupTypeStudyLabeltv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.groupTypeStudyLabeltv, View.GONE);
                Team team = IMManager.queryTeamBlock(recentContact.getContactId());
                holder.name.setText(team != null ? team.getName() : "");
                IMManager.getGroupMembersAvatar(recentContact.getContactId(), new IMManager.CallbackGroupMembersAvatar() {
                    @Override
                    public void onAvatars(String[] avatars) {
                        CombineBitmap.init(mContext)
                                .setLayoutManager(new DingLayoutManager())
                                .setSize(52)
                                .setGap(1)
                                .setPlaceholder(R.mipmap.ic_default_head)
                                .setUrls(avatars)
                                .setImageView(holder.groupAvatarIv)
                                .build();
                    }
                });
                break;
            default:
                break;
        }

        holder.timeTv.setText(TimeUtil.getTimeShowStrNew(recentContact.getTime()));
        if(recentContact.getUnreadCount()>0){
            holder.unReadTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.unReadTv, View.VISIBLE);
            if(recentContact.getUnreadCount()> 99){
                holder.unReadTv.setText("99+");
            }else {
                holder.unReadTv.setText(""+recentContact.getUnreadCount());
            }
        }else {
            holder.unReadTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.unReadTv, View.GONE);
        }

        holder.listWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //打开对应聊天窗口
                if(recentContact.getSessionType()== SessionTypeEnum.P2P){ //个人
                    MessageChatActivity.startActivity(mContext, recentContact.getContactId(), 1);
                }else if (recentContact.getSessionType() == SessionTypeEnum.Team){ //群
                    if (recentContact != null && recentContact.getExtension() != null) {
                        if(recentContact.getExtension().containsKey("is_at")) {
                            recentContact.setExtension(null);
                            NIMClient.getService(MsgService.class).updateRecent(recentContact);
                        }
                    }

                    MessageChatActivity.startActivity(mContext, recentContact.getContactId(), 2);
                }
                IMManager.clearUnreadCount(recentContact.getContactId(),recentContact.getSessionType());
            }
        });

        holder.listWrapper.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommomDialog cb = new CommomDialog(mContext,"确定要删除该会话吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if(confirm){
                            MessageFragment.isResume = true;

                            IMManager.deleteRecentContact2(recentContact.getContactId(),recentContact.getSessionType());
                            recentContacts.remove(recentContact);
                            notifyDataSetChanged();
                        }
                    }
                }).setTitle("删除确认").setPositiveButton("确定");
                cb.show();
                VdsAgent.showDialog((Dialog) cb);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return recentContacts.size();
    }

    private void showContent(RecentContact recentContact,TextView tv,String content){
        switch (recentContact.getSessionType()){
            case P2P:
                if(TextUtil.isNotEmpty(content)){
                    tv.setText(content);
                }else {
                    IMMessage imMessage = IMManager.queryMessageListByUuidBlock(recentContact.getRecentMessageId());
                    if(IMManager.isMyMessage(recentContact) && imMessage != null && imMessage.isRemoteRead()){
                        tv.setText("[已读]"+recentContact.getContent());
                    }else {
                        tv.setText(recentContact.getContent());
                    }
                }
                break;
            case Team:
                // 群会话：发送者：最后一条消息
                tv.setText(IMManager.showName(recentContact.getFromAccount()) + "："
                        + (TextUtil.isNotEmpty(content) ? content : recentContact.getContent()));
                break;
            default:
                break;
        }
    }

    class StrangerViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout listWrapper;
        CircleImageView avatarIv;
        CircleImageView groupAvatarIv;
        TextView groupTypeStudyLabeltv;
        TextView name;
        TextView contentTv;
        TextView unReadTv;
        TextView timeTv;

        public StrangerViewHolder(View view) {
            super(view);
            listWrapper=(RelativeLayout)view.findViewById(R.id.list_wrapper);
            avatarIv=(CircleImageView)view.findViewById(R.id.iv_avatar_personal);
            groupAvatarIv=(CircleImageView)view.findViewById(R.id.iv_avatar_group);
            name=(TextView)view.findViewById(R.id.tv_name);
            groupTypeStudyLabeltv=(TextView)view.findViewById(R.id.tv_group_type_study_label);
            contentTv=(TextView)view.findViewById(R.id.tv_recent_contact_content);
            unReadTv=(TextView)view.findViewById(R.id.tv_unread_number);
            timeTv=(TextView)view.findViewById(R.id.recent_contact_time_tv);
        }
    }
}
