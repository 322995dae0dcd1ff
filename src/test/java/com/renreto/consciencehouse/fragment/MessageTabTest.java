/*
 * Robolectric tests of the messages tab, which is built on the NIM SDK's recent contacts. Each
 * test first calls Peer.newProcess. It then uses Peer to sign up a sender, send messages from that
 * sender, and sign back in as the device's own user. heard blocks until the SDK's recent-contact
 * observer reports the session, so the tab later learns of it from its own query. The tests open
 * the tab through the home grid at the position from messagesTab. They check the stranger unread
 * count and list, a group row and its deletion, and that a recreated HomeActivity still receives
 * new messages.
 */
package com.renreto.consciencehouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.message.Groups;
import com.renreto.consciencehouse.activity.message.Peer;
import com.renreto.consciencehouse.activity.message.StrangerMessagesActivity;
import com.renreto.consciencehouse.manager.IMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static com.renreto.consciencehouse.activity.message.Views.row;
import static com.renreto.consciencehouse.activity.message.Views.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The messages tab lists recent sessions; a stranger's messages go to "stranger messages". */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Before
    public void newProcess() throws Exception {
        Peer.newProcess();
    }

    /** The home screen's position of the messages tab. */
    private static int messagesTab() {
        // Searches the static tab list for the entry whose index is 5 and returns its grid
        // position. If none matches, it throws, so a missing tab fails with a clear message.
        for (int i = 0; i < HomeActivity.mTabSortList.size(); i++) {
            if (HomeActivity.mTabSortList.get(i).getIndex() == 5) {
                return i;
            }
        }
        throw new AssertionError("no messages tab");
    }

    /**
     * Runs the app until its device has heard of the new message in the contact's session, as a
     * device would before the user opens the home screen: the tab then counts it from its own
     * query only, and a later message is not undone by that query's answer.
     */
    private static void heard(String contactId) {
        AtomicBoolean seen = new AtomicBoolean();
        Observer<List<RecentContact>> o = list -> {
            for (RecentContact r : list) {
                // Once seen is true, compareAndSet(false, …) can no longer change it. A later
                // batch without the contact therefore cannot reset a match already found.
                seen.compareAndSet(false, contactId.equals(r.getContactId()));
            }
        };
        // The observer is registered with true and removed with false after the wait, so it does
        // not stay attached after this method returns. The wait itself lasts up to 10 s.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(o, true);
        assertTrue(StandIn.idleUntil(seen::get, 10000));
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(o, false);
    }

    @Test
    public void aStrangersMessageShowsWithItsUnreadCount() throws Exception {
        // The second account is created while signed in elsewhere, so the first user signs in
        // again afterwards and the app runs as the receiver.
        String a = Peer.signInAs("13914000001", "甲一");
        Peer b = Peer.signIn("13914000002", "乙一");
        Peer.signInAs("13914000001", "甲一");
        // false marks a one-to-one session; the group test passes true with the team id instead.
        b.sendText(a, false, "你好，我是新来的");
        heard(b.id);

        StandIn.launch();
        Activity home = StandIn.follow(10000);
        assertEquals(HomeActivity.class, home.getClass());
        GridView tabs = (GridView) home.findViewById(R.id.home_tab_gv);
        // The grid's item click gets the tab's view, position and id, all taken from the same
        // messagesTab lookup.
        tabs.performItemClick(tabs.getChildAt(messagesTab()), messagesTab(), messagesTab());
        TextView strangerUnread = (TextView) home.findViewById(R.id.message_stranger_unread_tv);
        assertTrue(StandIn.idleUntil(() -> strangerUnread.getVisibility() == View.VISIBLE, 10000));
        // The count of 1 comes from the tab's own recent-contact query, because the message
        // arrived before the screen existed.
        assertEquals("1", strangerUnread.getText().toString());

        // a second message while the tab shows: the recent-session observer counts it
        b.sendText(a, false, "在吗？");
        assertTrue(StandIn.idleUntil(() -> "2".equals(strangerUnread.getText().toString()), 10000));

        home.findViewById(R.id.message_stranger_ll).performClick();
        Activity strangers = StandIn.follow(5000);
        assertEquals(StrangerMessagesActivity.class, strangers.getClass());
        RecyclerView list = (RecyclerView) strangers.findViewById(R.id.stranger_recent_contact_rcv);
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 1, 5000));
        View row = list.getChildAt(0);
        // The stranger list shows the newest message and the combined unread count of 2 for the
        // one sender.
        assertEquals("在吗？", ((TextView) row.findViewById(R.id.tv_recent_contact_content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_unread_number)).getText().toString());
    }

    @Test
    public void aGroupsConversationShowsItsNameAndLastMessageAndIsDeleted() throws Exception {
        String a = Peer.signInAs("13914000042", "甲二一");
        Peer b = Peer.signIn("13914000043", "乙二一");
        // The group is created through the server API with the receiver as a member. The team id
        // is read from the tid field of the JSON reply.
        String tid = b.api("newapp/createStudyGroup", "groupName", "晨读小组", "userIds", a)
                .getAsJsonObject().get("tid").getAsString();
        Peer.signInAs("13914000042", "甲二一");
        b.sendText(tid, true, "明早六点开始");
        heard(tid);

        StandIn.launch();
        Activity home = StandIn.follow(10000);
        GridView tabs = (GridView) home.findViewById(R.id.home_tab_gv);
        tabs.performItemClick(tabs.getChildAt(messagesTab()), messagesTab(), messagesTab());
        RecyclerView list = (RecyclerView) home.findViewById(R.id.message_recent_contact_rcv);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("明早六点开始"), 10000));
        View row = row(list, "明早六点开始");
        assertEquals("晨读小组", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // In a group row the last message is prefixed with the sender's name and a full-width
        // colon.
        assertEquals("乙二一：明早六点开始", ((TextView) row.findViewById(R.id.tv_recent_contact_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_avatar_group).getVisibility());

        // A long press opens a confirmation dialog, and its submit button deletes the session. The
        // row must then leave the list within 2 s.
        row.findViewById(R.id.list_wrapper).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(StandIn.idleUntil(() -> !texts(list).contains("明早六点开始"), 2000));
        AtomicReference<Object> answer = new AtomicReference<>();
        // Querying the SDK's recent contacts directly checks that the deletion reached the SDK,
        // not just the list. StandIn.await returns the list that the callback stores in answer.
        IMManager.queryRecentContacts(Groups.nim(answer));
        for (RecentContact r : StandIn.<List<RecentContact>>await(answer)) {
            assertNotEquals(tid, r.getContactId());
        }
    }

    /** After a logout and a new login the home screen is a new one; it still hears new messages. */
    @Test
    public void aNewHomeScreenHearsNewMessages() throws Exception {
        String a = Peer.signInAs("13914000040", "甲二十");
        Peer b = Peer.signIn("13914000041", "乙二十");
        Peer.signInAs("13914000040", "甲二十");
        StandIn.launch();
        Intent intent = null;
        // Polls up to 200 times at 50 ms intervals (about 10 s) until a started intent names a
        // component. Intents without one are passed over.
        for (int i = 0; i < 200 && (intent == null || intent.getComponent() == null); i++) {
            StandIn.idleUntil(() -> false, 50);
            intent = StandIn.nextStarted();
        }
        // The first HomeActivity built from that intent is taken through pause, stop and destroy.
        // A second one is then created with index_select set to open the messages tab.
        StandIn.setup(HomeActivity.class, intent).pause().stop().destroy();
        Activity home = StandIn.setup(HomeActivity.class, intent.putExtra("index_select", messagesTab())).get();
        // the tab's own query has answered (no sessions yet) before the message comes in
        View empty = home.findViewById(R.id.message_empty_tv);
        // The empty view showing means the new screen's own query has already answered with no
        // sessions.
        assertTrue(StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));

        b.sendText(a, false, "新的一天");
        TextView strangerUnread = (TextView) home.findViewById(R.id.message_stranger_unread_tv);
        // The message arrives after that query, so only a live listener on the new screen can
        // raise the count to 1.
        assertTrue(StandIn.idleUntil(() -> "1".equals(strangerUnread.getText().toString()), 10000));
    }
}
