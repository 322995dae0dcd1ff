/*
 * Drives PersonalDetailActivity under Robolectric against the real backend and IM cloud, with a
 * second account acting through Peer. Each test signs in the other side through Peer first and the
 * account under test last, so the app runs as the latter while the Peer keeps the tokens it
 * captured at its own sign-in. The page's answers are checked on screen and again on the server,
 * through the Peer's friend-list calls or the app's own getFriendDetail.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile: ask to be friends, accept, give a note name, delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Each test here opens a profile, and that page observes IM, so the singleton is dropped
     * before every one.
     */
    @Before
    public void newProcess() throws Exception {
        Peer.newProcess();
    }

    /**
     * With fromRequests, the intent also carries status 1 and is_verified true, which the second
     * test needs before the accept button and the sender's validation text are shown.
     */
    private static Activity profile(String id, boolean fromRequests) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDetailActivity.class).putExtra("id", id);
        if (fromRequests) {
            intent.putExtra("status", 1).putExtra("is_verified", true);
        }
        Activity page = StandIn.start(intent);
        // The page has loaded once any of the three relation wrappers shows. The caller checks
        // which one it is.
        assertTrue(StandIn.idleUntil(() -> page.findViewById(R.id.ll_not_add_wrapper).getVisibility() == View.VISIBLE
                || page.findViewById(R.id.ll_add_wrapper).getVisibility() == View.VISIBLE
                || page.findViewById(R.id.ll_verified_wrapper).getVisibility() == View.VISIBLE, 5000));
        return page;
    }

    /** Starts the editor the page asked for, confirms the text, and hands the result back. */
    private static void edit(Activity page, String text) throws Exception {
        // The intent the page asked to start is taken and run by hand. Its result is then passed
        // back with receiveResult and the same intent, so the page handles it as the answer to its
        // own request.
        Intent asked = StandIn.nextStarted();
        Activity editor = StandIn.start(asked);
        assertEquals(EditNameActivity.class, editor.getClass());
        // A null text keeps what the editor shows. In the first test that yields the remark
        // "您好，我是甲十五", which is checked on the server.
        if (text != null) {
            ((EditText) editor.findViewById(R.id.et_name)).setText(text);
        }
        editor.findViewById(R.id.tv_right_btn).performClick();
        // The result code and intent are only read once the editor is finishing.
        assertTrue(StandIn.idleUntil(editor::isFinishing, 5000));
        shadowOf(page).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Reads the peer's friend list of Type "2", which these tests use as requests received, and
     * answers the entry whose friendId is from, or null if there is none.
     */
    private static JsonObject requestTo(Peer peer, String from) throws Exception {
        for (JsonElement e : peer.apiGet("newapp/friend/getFriendList", "Type", "2").getAsJsonObject()
                .getAsJsonArray("imFriendListRes")) {
            if (from.equals(e.getAsJsonObject().get("friendId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aStrangersProfileSendsAFriendRequest() throws Exception {
        // The peer signs in before the account under test, so the app ends up signed in as the
        // latter.
        Peer b = Peer.signIn("13914000030", "乙十五");
        String a = Peer.signInAs("13914000029", "甲十五");
        Activity page = profile(b.id, false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_not_add_wrapper).getVisibility());
        assertEquals("乙十五", ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
        assertTrue(texts(page.findViewById(R.id.sv_not_add_region)).contains("北京市 北京市"));

        page.findViewById(R.id.tv_add_address_book).performClick();
        edit(page, null);
        // The request reaches the server asynchronously, so the peer's list is polled until it
        // holds an entry from the account under test.
        assertTrue(StandIn.idleUntil(() -> {
            try {
                return requestTo(b, a) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000));
        JsonObject request = requestTo(b, a);
        assertEquals(1, request.get("status").getAsInt());
        assertEquals("您好，我是甲十五", request.get("remark").getAsString());
    }

    @Test
    public void aRequestIsAcceptedThenTheFriendGetsANoteNameAndIsDeleted() throws Exception {
        // The account under test is created first so it can be found. The app is then signed in as
        // b, who asks, and finally as the first account again, which answers.
        String a = Peer.signInAs("13914000031", "甲十六");
        Peer b = Peer.signIn("13914000032", "乙十六");
        Activity asking = profile(a, false);
        asking.findViewById(R.id.tv_add_address_book).performClick();
        edit(asking, "我是乙十六");
        // The "sent" toast shows that the request went out as b before the app switches account.
        assertTrue(StandIn.idleUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Peer.signInAs("13914000031", "甲十六");

        Activity page = profile(b.id, true);
        // The validation line is the sender's name, a full-width colon, and the text b typed in
        // the editor.
        assertEquals("乙十六：我是乙十六", ((TextView) page.findViewById(R.id.tv_sendValidation)).getText().toString());
        page.findViewById(R.id.tv_verified).performClick();
        assertTrue(StandIn.idleUntil(() -> page.findViewById(R.id.ll_add_wrapper).getVisibility() == View.VISIBLE, 5000));
        // An exact match, so b's P2P session with the account under test holds this one text
        // message and no other.
        assertTrue(b.hears(a, false, h -> h.equals("我通过了你的朋友验证请求，现在我们可以开始聊天了|")));

        page.findViewById(R.id.sv_setting_note_name).performClick();
        edit(page, "读书会老乙");
        assertEquals("读书会老乙", ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
        // The note is checked on the server as well as on the page.
        assertEquals("读书会老乙", aliasOnServer(b.id));

        page.findViewById(R.id.sv_delete_friend).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // Deleting waits for the confirm button of the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(StandIn.idleUntil(() -> page.findViewById(R.id.ll_not_add_wrapper).getVisibility() == View.VISIBLE, 5000));
        // Checked from b's side: the account under test must no longer be on b's friend list.
        assertFalse(isFriendOf(b, a));
    }

    /** The note name the signed-in user's friend has on the server (getFriendDetail's alias). */
    private static String aliasOnServer(String friendId) throws Exception {
        // Uses the app's own call, so it reads the note as whoever the app is signed in as, not as
        // a Peer.
        java.util.concurrent.atomic.AtomicReference<Object> answer = new java.util.concurrent.atomic.AtomicReference<>();
        com.renreto.consciencehouse.bean.friends.FriendsImpl.getFriendDetail(friendId,
                StandIn.<com.renreto.consciencehouse.bean.friends.model.FriendBean>into(answer));
        return StandIn.<com.renreto.consciencehouse.bean.friends.model.FriendBean>await(answer).getAlias();
    }

    /**
     * Answers whether other is on the peer's friend list of Type "1", matched by friendId.
     */
    private static boolean isFriendOf(Peer peer, String other) throws Exception {
        for (JsonElement e : peer.apiGet("newapp/friend/getFriendList", "Type", "1").getAsJsonObject()
                .getAsJsonArray("imFriendListRes")) {
            if (other.equals(e.getAsJsonObject().get("friendId").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
