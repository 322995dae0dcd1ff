/*
 * Exercises the settings screen of a one-to-one chat as account A, with peer B first made A's
 * friend and B's message already received. The chat is built through an ActivityController so the
 * test can pause it while settings show and resume it to check the cleared history. Each action is
 * checked where it lands: pinning in UserInfoManager, muting in IMManager, clearing in the chat's
 * adapter, the group start in the next started intent, and deletion in B's friend list fetched
 * over the API.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings of a 1:1 chat: pin, mute, clear the history, start a group, delete the friend. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    /** The on/off switch of a setting row. */
    private static CompoundButton switchOf(View row) {
        // Depth-first search: the row itself if it is a CompoundButton, else the first one among
        // its children in index order, else null when the row holds none.
        if (row instanceof CompoundButton) {
            return (CompoundButton) row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                CompoundButton b = switchOf(((ViewGroup) row).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Clicks confirm on the most recently shown dialog, so it must come right after the click that
     * opens that dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    public void aFriendsChatIsPinnedMutedClearedAndTheFriendDeleted() throws Exception {
        // A signs in first only to learn its account id; B signs in next, and A signs in again
        // last so the screens below run as A.
        Peer.newProcess();
        String a = Peer.signInAs("13914000033", "甲十七");
        Peer b = Peer.signIn("13914000034", "乙十七");
        // The body is {"data":{"account":A}}, sent by B so the chat below is a friend's.
        JsonObject add = new JsonObject();
        add.add("data", new JsonObject());
        add.getAsJsonObject("data").addProperty("account", a);
        b.im("friend/add", add);
        Peer.signInAs("13914000033", "甲十七");
        ChatTest.arrived(b.sendText(a, false, "周末一起去书店"));

        ActivityController<MessageChatActivity> chat = Robolectric.buildActivity(MessageChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class)
                        .putExtra("chat_type", 1).putExtra("chat_id", b.id)).setup();
        RecyclerView list = (RecyclerView) chat.get().findViewById(R.id.message_chat_recycle_view);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("周末一起去书店"), 10000));
        chat.get().findViewById(R.id.base_setting_layout).performClick();
        // The chat is paused while settings cover it; resuming it later is what makes it show the
        // cleared history.
        chat.pause();
        Activity settings = StandIn.follow(5000);
        assertEquals(PersonalChatDetailActivity.class, settings.getClass());
        View pin = settings.findViewById(R.id.sv_top);
        assertTrue(StandIn.idleUntil(() -> pin.getVisibility() == View.VISIBLE, 5000));
        assertEquals("乙十七", ((TextView) settings.findViewById(R.id.personal_chat_detail_name_tv)).getText().toString());
        // The settings screen must give an empty result from StandIn.blankButtons before any
        // switch is used.
        assertEquals("[]", StandIn.blankButtons(settings).toString());

        switchOf(pin).performClick();
        // Checked with no idling, so the pin is stored at once; the mute below has to be waited
        // for.
        assertTrue(UserInfoManager.getTopRecentContact().contains(b.id));
        switchOf(settings.findViewById(R.id.personal_chat_detail_notify_siv)).performClick();
        assertTrue(StandIn.idleUntil(() -> !IMManager.isNeedMessageNotify(b.id), 5000));

        // clearing the history empties the chat when it shows again
        settings.findViewById(R.id.clear_chat_records).performClick();
        confirm();
        chat.resume();
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 0, 5000));

        // a group starts from this friend
        settings.findViewById(R.id.personal_chat_detail_add_iv).performClick();
        // The add icon starts the contact chooser with B's id under choose_userid.
        Intent group = StandIn.nextStarted();
        assertEquals(ChooseContactsActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(b.id, group.getStringExtra("choose_userid"));

        // ButterKnife takes the next click once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.sv_delete_friend).performClick();
        confirm();
        TextView send = (TextView) settings.findViewById(R.id.personal_chat_detail_send_tv);
        // After deletion the send button reads 添加到通讯录, and the loop fails if A is still in B's
        // friend list.
        assertTrue(StandIn.idleUntil(() -> "添加到通讯录".equals(send.getText().toString()), 5000));
        for (JsonElement e : b.apiGet("newapp/friend/getFriendList", "Type", "1").getAsJsonObject()
                .getAsJsonArray("imFriendListRes")) {
            assertFalse(a.equals(e.getAsJsonObject().get("friendId").getAsString()));
        }
    }
}
