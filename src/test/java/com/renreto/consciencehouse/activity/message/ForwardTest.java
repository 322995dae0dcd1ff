/*
 * Forwards content into a recent chat through the recent-contact picker, from two sources: a card
 * made from a MsgExt, and a file received in a one-to-one chat and forwarded from its download
 * screen. Each test first has the target write to the forwarder, so the target appears among
 * recent chats, then signs the forwarder back in. The choose helper ticks the target's row and
 * confirms. The result is checked through what the target hears and through the picker finishing.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.message.model.MsgExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.renreto.consciencehouse.activity.message.Views.row;
import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a message and sharing a card into a recent chat. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Before
    public void newProcess() throws Exception {
        Peer.newProcess();
    }

    /** The picker of recent chats: checks the row of the name and confirms. */
    private static void choose(Activity picker, String name) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recent_contact_recycle_view);
        // The name must show somewhere in the list within five seconds; row then finds the row
        // holding it.
        assertTrue(StandIn.idleUntil(() -> texts(list).contains(name), 5000));
        // Clicking the checkbox wrapper selects the chat, and tv_right_btn confirms the choice.
        row(list, name).findViewById(R.id.ll_member_checkbox_wrapper).performClick();
        picker.findViewById(R.id.tv_right_btn).performClick();
    }

    @Test
    public void aCardIsSharedWithAWordIntoARecentChat() throws Exception {
        String a = Peer.signInAs("13914000017", "甲十");
        Peer c = Peer.signIn("13914000018", "丙十");
        // The target writes first so that a chat with the forwarder exists and can be picked from
        // the recent list.
        c.sendText(a, false, "最近在读什么？");
        // The forwarder signs in again after the target's sign-in, so the screens that follow run
        // as the forwarder.
        Peer.signInAs("13914000017", "甲十");

        // the share of a page, from the screen that shows it
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RecentContactActivity.startActivity(page,
                new MsgExt("论语导读", "一起来学论语", "https://apph5.service.example/course", ""), 997);
        // The picker's intent is taken from the queue of started activities and launched by hand.
        Activity picker = StandIn.start(StandIn.nextStarted());
        choose(picker, "丙十");
        // After a chat is chosen for a card, a dialog opens whose message field takes a word that
        // is sent along with the card.
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et_message)).setText("推荐给你");
        share.findViewById(R.id.submit).performClick();

        // The expected prefix joins, with "|", the word, the card's description marked [custom],
        // and the earlier text; anything may follow.
        assertTrue(c.hears(a, false, h -> h.startsWith("推荐给你|[custom]一起来学论语|最近在读什么？|")));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aReceivedFileIsForwardedToAnotherChat() throws Exception {
        String a = Peer.signInAs("13914000019", "甲十一");
        Peer b = Peer.signIn("13914000020", "乙十一");
        Peer c = Peer.signIn("13914000021", "丙十一");
        c.sendText(a, false, "资料发我一份");
        Peer.signInAs("13914000019", "甲十一");
        // The file is sent after the forwarder has signed in again, so it arrives in the
        // forwarder's chat with b.
        b.sendFile(a, "file", "notes.doc", "第三章讲义".getBytes("UTF-8"));

        Activity chat = ChatTest.open(b.id, 1);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_chat_recycle_view);
        // The chat gets up to ten seconds to show the file's name before its content view is
        // clicked.
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("notes.doc"), 10000));
        row(list, "notes.doc").findViewById(R.id.rl_msg_content).performClick();
        Activity download = StandIn.start(StandIn.nextStarted());
        download.findViewById(R.id.base_setting_layout).performClick();
        // The popup raised from the download screen's settings item holds the entry that starts
        // the picker, and the next line checks the picker's class.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.phone_pop_call_tv).performClick();
        Activity picker = StandIn.start(StandIn.nextStarted());
        assertEquals(RecentContactActivity.class, picker.getClass());
        choose(picker, "丙十一");

        // The target sees the forwarded file marked [file], followed by its own earlier text.
        assertTrue(c.hears(a, false, h -> h.startsWith("[file]|资料发我一份|")));
        assertTrue(picker.isFinishing());
    }
}
