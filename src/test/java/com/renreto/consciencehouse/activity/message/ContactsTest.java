/*
 * Tests the address book and friend requests as account A, with B sending a request and B's friend
 * list read back over the API. A friend request sent by B shows in the new-friends list, is
 * accepted there, and then shows in the address book.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.renreto.consciencehouse.activity.message.Views.row;
import static com.renreto.consciencehouse.activity.message.Views.tap;
import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The address book and the friend requests (new friends). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void newProcess() throws Exception {
        Peer.newProcess();
    }

    /**
     * Turns any API failure into an AssertionError, so the helper can be used in a plain
     * assertTrue.
     */
    private static boolean friends(Peer peer, String with) {
        try {
            for (JsonElement e : peer.apiGet("newapp/friend/getFriendList", "Type", "1").getAsJsonObject()
                    .getAsJsonArray("imFriendListRes")) {
                if (with.equals(e.getAsJsonObject().get("friendId").getAsString())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFriendRequestIsAcceptedWithAGreeting() throws Exception {
        String a = Peer.signInAs("13914000022", "甲十二");
        Peer b = Peer.signIn("13914000023", "乙十二");
        // B asks A to be friends with the greeting 一起读书吧.
        b.api("newapp/addFriend", "friendId", a, "msg", "一起读书吧", "type", "2", "source", "1", "joinType", "1");
        Peer.signInAs("13914000022", "甲十二");

        Activity book = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class));
        RecyclerView contacts = (RecyclerView) book.findViewById(R.id.list_view);
        // The address book has two rows before A has any friends, one of them 新的朋友.
        assertTrue(StandIn.idleUntil(() -> contacts.getChildCount() == 2, 5000));
        row(contacts, "新的朋友").performClick();
        Activity requests = StandIn.follow(5000);
        assertEquals(NewFriendsActivity.class, requests.getClass());
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.list_view);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("通过验证"), 5000));
        // B's request row shows B's name, the greeting and the 通过验证 button.
        assertEquals("乙十二|一起读书吧|通过验证|", texts(row(list, "乙十二")));

        tap(row(list, "乙十二").findViewById(R.id.tv_btn));
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("已添加"), 5000));
        assertTrue(friends(b, a));
        // Accepting also sends B a fixed greeting from A.
        assertTrue(b.hears(a, false, h -> h.equals("我通过了你的朋友验证请求，现在我们可以开始聊天了|")));

        Activity again = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class));
        RecyclerView now = (RecyclerView) again.findViewById(R.id.list_view);
        assertTrue(StandIn.idleUntil(() -> texts(now).contains("乙十二"), 5000));
    }
}
