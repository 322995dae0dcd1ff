/*
 * Connects MessageChatActivity's view fields to its layout through ButterKnife. bind asks the
 * Finder for each required view by resource id inside source, casts it to the field's declared
 * type and stores it on the target; unbind sets the same fifteen fields back to null. bind must
 * run after the layout is in place, because every lookup is required, and the description string
 * passed with each id names the field in the Finder's error if a view is missing or has the wrong
 * type.
 */
package com.renreto.consciencehouse.activity.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.view.MessageChatBottom;
import com.renreto.consciencehouse.activity.message.view.MessageP2PLayout;

/**
 * The type parameter lets this binder fill any subclass of MessageChatActivity, because it only
 * touches fields declared on that class.
 */
public class MessageChatActivity$$ViewBinder<T extends MessageChatActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each assignment is a two-step lookup: findRequiredView fetches the view by id, then
        // castView checks it against the field type, reusing the same id and description so a
        // failure names the exact field.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_recycle_view, "field 'recyclerView'"), R.id.message_chat_recycle_view, "field 'recyclerView'");
        target.messageChatBottom = (MessageChatBottom) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_bottom, "field 'messageChatBottom'"), R.id.message_chat_bottom, "field 'messageChatBottom'");
        target.messageP2PLayout = (MessageP2PLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_content_ll, "field 'messageP2PLayout'"), R.id.message_chat_content_ll, "field 'messageP2PLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_content_srl, "field 'swipeRefreshLayout'"), R.id.message_chat_content_srl, "field 'swipeRefreshLayout'");
        target.tppLearningLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.msg_chat_start_learning_ll, "field 'tppLearningLl'"), R.id.msg_chat_start_learning_ll, "field 'tppLearningLl'");
        // tppLearningLl and startLearningLl come from two different ids,
        // msg_chat_start_learning_ll and msg_chat_start_learning_view; keep each id paired with
        // its own field when editing.
        target.startLearningLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.msg_chat_start_learning_view, "field 'startLearningLl'"), R.id.msg_chat_start_learning_view, "field 'startLearningLl'");
        target.startMediaView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.msg_chat_media_view, "field 'startMediaView'"), R.id.msg_chat_media_view, "field 'startMediaView'");
        target.startMediaTx = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.msg_chat_media_tx, "field 'startMediaTx'"), R.id.msg_chat_media_tx, "field 'startMediaTx'");
        target.replyRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_reply_rl, "field 'replyRl'"), R.id.message_chat_reply_rl, "field 'replyRl'");
        // replyCloseIv is typed ImageView although its id ends in _rl; the cast only succeeds if
        // the layout element with that id is an ImageView.
        target.replyCloseIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_reply_close_rl, "field 'replyCloseIv'"), R.id.message_chat_reply_close_rl, "field 'replyCloseIv'");
        target.replyTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_reply_title_tv, "field 'replyTitleTv'"), R.id.message_chat_reply_title_tv, "field 'replyTitleTv'");
        target.replyContentTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_reply_content_tv, "field 'replyContentTv'"), R.id.message_chat_reply_content_tv, "field 'replyContentTv'");
        target.newMsgRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_new_msg_rl, "field 'newMsgRl'"), R.id.message_chat_new_msg_rl, "field 'newMsgRl'");
        target.newMsgTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.message_chat_new_msg_tv, "field 'newMsgTv'"), R.id.message_chat_new_msg_tv, "field 'newMsgTv'");
        // mLive is a plain View, so the result of findRequiredView is stored without a castView
        // step.
        target.mLive = (View) finder.findRequiredView(source, R.id.v_line, "field 'mLive'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field drops the references to the old view tree once unbinding runs; this
        // list must stay in step with the assignments in bind.
        target.recyclerView = null;
        target.messageChatBottom = null;
        target.messageP2PLayout = null;
        target.swipeRefreshLayout = null;
        target.tppLearningLl = null;
        target.startLearningLl = null;
        target.startMediaView = null;
        target.startMediaTx = null;
        target.replyRl = null;
        target.replyCloseIv = null;
        target.replyTitleTv = null;
        target.replyContentTv = null;
        target.newMsgRl = null;
        target.newMsgTv = null;
        target.mLive = null;
    }
}
