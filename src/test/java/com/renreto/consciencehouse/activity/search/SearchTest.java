/*
 * Runs the search screens under Robolectric. A keyword search lists a person whose row opens a
 * chat, and a phone-number search opens that person's profile or shows a dialog when the number
 * matches no one. Search calls made with a replaced token report NetworkException, and a message
 * search lists matching chats, each opening its own list. Each test signs people in through Peer,
 * starts activities with StandIn and waits, with a time limit, for conditions that do not hold at
 * once.
 */
package com.renreto.consciencehouse.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.message.MessageChatActivity;
import com.renreto.consciencehouse.activity.message.PersonalDetailActivity;
import com.renreto.consciencehouse.activity.message.Peer;
import com.renreto.consciencehouse.bean.message.SearchImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.ToKenUtil;
import retrofit.callback.NetworkException;

import static com.renreto.consciencehouse.activity.message.Views.row;
import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search for people by keyword and phone number, and full-text search of messages. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * JUnit calls this before every test; Peer.newProcess is the only setup the tests in this
     * class share.
     */
    @Before
    public void newProcess() throws Exception {
        Peer.newProcess();
    }

    @Test
    public void aKeywordFindsAPersonAndAPhoneNumberOpensTheProfile() throws Exception {
        // Peer b is kept for its id, which both the chat intent and the profile intent must carry;
        // signInAs for 甲十三 is the last sign-in before the search screen starts.
        Peer b = Peer.signIn("13914000025", "乙十三号");
        Peer.signInAs("13914000024", "甲十三");
        Activity search = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), SearchAllTypeActivity.class));
        EditText input = (EditText) search.findViewById(R.id.search_all_type_search_et);

        // The partial name 乙十三 must match the full name 乙十三号; texts joins the visible TextViews of
        // the contact section with "|", so contains finds the full name among them.
        input.setText("乙十三");
        View contacts = search.findViewById(R.id.search_all_type_contact_ll);
        RecyclerView list = ((SuperRecyclerView) search.findViewById(R.id.search_all_type_contact_rcv)).getRecyclerView();
        assertTrue(StandIn.idleUntil(() -> texts(contacts).contains("乙十三号"), 5000));
        // row returns the first list child whose texts hold the name, or throws AssertionError
        // listing what the list shows; the click must start MessageChatActivity.
        row(list, "乙十三号").performClick();
        Intent chat = StandIn.nextStarted();
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        // chat_id must be b's id, not the searcher's.
        assertEquals(b.id, chat.getStringExtra("chat_id"));

        // The full number is typed into the same input; the phone row must echo it with no wait,
        // so the echo has to happen as the text changes.
        input.setText("13914000025");
        TextView phone = (TextView) search.findViewById(R.id.search_all_type_phone_tv);
        assertEquals("13914000025", phone.getText().toString());
        // Clicking the top row with a known number leads to PersonalDetailActivity, whose id extra
        // must be b's id.
        search.findViewById(R.id.search_all_type_top_rl).performClick();
        Activity profile = StandIn.follow(5000);
        assertEquals(PersonalDetailActivity.class, profile.getClass());
        assertEquals(b.id, profile.getIntent().getStringExtra("id"));

        // a number nobody has: the user is told so
        input.setText("13914000099");
        // The same top row is clicked with a number that matches no user; the test passes only if
        // the latest dialog exists and is showing within 5000 ms.
        search.findViewById(R.id.search_all_type_top_rl).performClick();
        assertTrue(StandIn.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void aSearchThatCannotReachTheServerReportsIt() throws Exception {
        Peer.signInAs("13914000046", "甲十五");
        // With this token saved, both the keyword search and the mobile search are expected to
        // answer with NetworkException.
        ToKenUtil.saveToken("expired-token");
        AtomicReference<Object> byWords = new AtomicReference<>();
        AtomicReference<Object> byMobile = new AtomicReference<>();
        SearchImpl.byKeyWords("乙", 0, StandIn.into(byWords));
        SearchImpl.searchByMobile("13914000025", StandIn.into(byMobile));
        // The condition stays false while either reference is still null or holds any other kind
        // of answer; 10000 ms allows for both failures.
        assertTrue(StandIn.idleUntil(() -> byWords.get() instanceof NetworkException
                && byMobile.get() instanceof NetworkException, 10000));
    }

    @Test
    public void fullTextSearchFindsTheChatsAndTheirMessages() throws Exception {
        String a = Peer.signInAs("13914000026", "甲十四");
        Peer b = Peer.signIn("13914000027", "乙十四");
        Peer c = Peer.signIn("13914000028", "丙十四");
        // B sends three texts, two of them with 论语, and C sends one with 论语, so a search for 论语
        // should give two chats: B's with two matches and C's with one.
        b.sendText(a, false, "今天读论语第一章");
        b.sendText(a, false, "晚饭吃什么");
        b.sendText(a, false, "论语第二章明天读");
        c.sendText(a, false, "论语读书会几点？");
        // Signing in again as 甲十四 after b and c have sent means the search runs for the user all
        // four messages went to.
        Peer.signInAs("13914000026", "甲十四");

        // the search screen's "more chat records"
        Activity search = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), SearchAllTypeActivity.class));
        // The search screen serves only as the context for startActivity; the list of matching
        // chats is started from the intent it fires.
        SearchMsgHistoryActivity.startActivity(search, "论语");
        Activity all = StandIn.start(StandIn.nextStarted());
        RecyclerView chats = (RecyclerView) all.findViewById(R.id.search_msg_rcv);
        // Exactly two chats are expected, B's and C's; the message 晚饭吃什么 adds no chat.
        assertTrue(StandIn.idleUntil(() -> chats.getAdapter().getItemCount() == 2, 5000));

        // the newest match is C's, with one match; B's chat has two and opens its own list
        chats.getChildAt(1).performClick();
        // Child 1, the older match, is B's chat; its click starts a per-chat list whose session_id
        // must be b's id.
        Intent one = StandIn.nextStarted();
        assertEquals(b.id, one.getStringExtra("session_id"));
        Activity within = StandIn.start(one);
        RecyclerView found = ((SuperRecyclerView) within.findViewById(R.id.search_msg_with_sb_srcv)).getRecyclerView();
        // The per-chat list must hold B's two messages that contain 论语.
        assertTrue(StandIn.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 2, 5000));
        // The title quotes the other person's name inside "" followed by 的记录.
        assertEquals("\"乙十四\"的记录", ((TextView) within.findViewById(R.id.search_msg_with_sb_name_tv)).getText().toString());
    }
}
