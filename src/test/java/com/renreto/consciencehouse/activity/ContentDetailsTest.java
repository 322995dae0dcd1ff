/*
 * Tests for ContentDetailsActivity, opened the way the home feed opens it, with the item's
 * RecommendBean in the intent. listed and details call Contentlmpl directly, passing
 * StandIn.into(answer) as the callback and blocking in StandIn.await, so a test can compare what
 * the screen shows or counts with what the server reports. The live test signs in two accounts,
 * waits for playback and the chat room, then sends a message and finds it in the screen's list and
 * the local message cache. Finally the other account posts through the backend, and the test waits
 * for that message to arrive on screen.
 */
package com.renreto.consciencehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ijk.widget.media.IjkVideoView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.message.Peer;
import com.renreto.consciencehouse.adapter.chatroom.BaseFetchLoadAdapter;
import com.renreto.consciencehouse.adapter.viewholder.ChatRoomMessageHolder;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.RecommendHeadBean;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.db.ChatRoomMessageDatabase;
import com.renreto.consciencehouse.db.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A content item opened from the feed: article, or media with a live chat room. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailsTest {

    @Before
    public void server() {
        StandIn.startServer();
        StandIn.playsMedia();
    }

    /** The feed's bean for the item, as the home list hands it on. */
    static RecommendBean listed(String id) {
        // The callback puts the answer in this reference; await takes it out as the requested
        // type.
        AtomicReference<Object> answer = new AtomicReference<>();
        Contentlmpl.getRecommendedList(0, 10, StandIn.<RecommendHeadBean>into(answer));
        // Only the items this one call returns are searched; an id not among them ends the test
        // with an AssertionError naming it.
        for (RecommendBean b : StandIn.<RecommendHeadBean>await(answer).getData()) {
            if (b.getPlayListId().equals(id)) {
                return b;
            }
        }
        throw new AssertionError(id + " not in the feed");
    }

    static ContentDetailsBean details(String id, int type) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // type is passed unchanged to the server call; the live item is asked for with 1.
        Contentlmpl.getContentDetails(id, type, StandIn.<ContentDetailsBean>into(answer));
        return StandIn.await(answer);
    }

    static Activity open(RecommendBean bean) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class);
        // The bean travels under the key "RecommendBean", the way the feed hands an item on.
        intent.putExtra("RecommendBean", bean);
        return StandIn.start(intent);
    }

    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Before the chat loads the list has no adapter, and an empty result lets wait conditions
        // poll safely; once loaded, each item is cast to ChatRoomMessage, so any other item type
        // throws ClassCastException.
        if (list.getAdapter() != null) {
            for (Object m : ((BaseFetchLoadAdapter<?, ?>) list.getAdapter()).getData()) {
                texts.add(((ChatRoomMessage) m).getContent());
            }
        }
        return texts;
    }

    @Test
    public void aLiveOnAirPlaysAndItsChatRoomSendsAndReceives() throws Exception {
        StandIn.signIn("13912000002");
        // The second account's token and id are kept for the backend post at the end of the test.
        String otherToken = ToKenUtil.getToken();
        String other = UserInfoManager.getUserID();
        Peer.signInAs("13912000001", "丙一");
        // in again: the device's IM profile now carries the name
        StandIn.signIn("13912000001");
        // The count before opening, so the later check can require exactly one more view.
        int views = details("c1001", 1).getViews();

        Activity a = open(listed("c1001"));
        IjkVideoView player = IjkVideoView.getInstance(a);
        // Playback, an enabled input and a shown chat room each arrive asynchronously, so all
        // three are polled together for up to 15000.
        assertTrue(StandIn.idleUntil(() -> player.isPlaying()
                && a.findViewById(R.id.edit_input_student_chat_message) != null
                && a.findViewById(R.id.edit_input_student_chat_message).isEnabled()
                && a.findViewById(R.id.view_student_chat_room).isShown(), 15000));
        // the screen reports the view beside loading it, and ignores the answer
        assertTrue(StandIn.idleUntil(() -> details("c1001", 1).getViews() == views + 1, 5000));
        assertEquals("直播", ((TextView) a.findViewById(R.id.tv_live_text)).getText().toString());

        RecyclerView list = a.findViewById(R.id.recycler_view_student_chat_message);
        ((EditText) a.findViewById(R.id.edit_input_student_chat_message)).setText("大家好");
        a.findViewById(R.id.txt_chat_room_send).performClick();
        assertTrue(StandIn.idleUntil(() -> shown(list).contains("大家好"), 10000));
        ChatRoomMessageDatabase cache = ChatRoomMessageDatabase.getInstance(a);
        // The cache is written after the send, so it is polled too; syncQuery reads messages by
        // the room key.
        assertTrue(StandIn.idleUntil(() -> !cache.syncQuery("live-c1001").isEmpty(), 5000));
        assertEquals("大家好", cache.syncQuery("live-c1001").get(0).getContent());
        // kept as sent, it shows under the user's name when the room is entered again
        assertEquals("丙一", new ChatRoomMessageHolder(null).getUserName(cache.syncQuery("live-c1001").get(0)));

        // Another member speaks through the backend; it reaches this screen through the room.
        String mine = ToKenUtil.getToken();
        // The backend call authenticates with the saved token, so the other account's token is
        // swapped in and the user's own is restored once the answer arrives.
        ToKenUtil.saveToken(otherToken);
        AtomicReference<Object> answer = new AtomicReference<>();
        // System.nanoTime makes the message id differ on every run.
        Contentlmpl.sendChatRoomMessage(other, "m-" + System.nanoTime(), "欢迎", other, "c1001", "live-c1001",
                "topic-c1001", 0, 0, 0, StandIn.into(answer));
        StandIn.await(answer);
        ToKenUtil.saveToken(mine);
        // The message reaches this screen only through the room, not through the call above.
        assertTrue(StandIn.idleUntil(() -> shown(list).contains("欢迎"), 10000));
    }

    @Test
    public void anArticleShowsItsTextAndAFailedLoadOffersARetry() throws Exception {
        StandIn.signIn("13912000001");
        Activity a = open(listed("c2001"));
        TextView title = a.findViewById(R.id.content_title_tx);
        // The title is set once the details load, so the test waits for the exact text.
        assertTrue(StandIn.idleUntil(() -> "良知是经营的起点".equals(title.getText().toString()), 10000));
        assertEquals("李华", ((TextView) a.findViewById(R.id.content_at_tx)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_contect_view).getVisibility());

        // A bean built from JSON for an id the server does not have: loading the details fails,
        // and the screen shows its retry view.
        Activity b = open(new Gson().fromJson("{playListId:'c9999',type:2,detailType:1}", RecommendBean.class));
        View retry = b.findViewById(R.id.again_load_data_tx);
        assertTrue(StandIn.idleUntil(() -> retry.isShown(), 10000));
    }
}
