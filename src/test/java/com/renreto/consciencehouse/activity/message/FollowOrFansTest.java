/*
 * Drives the follow and fan lists for one signed-in user under Robolectric. The list helper starts
 * the screen with a type extra and idles until the expected number of rows have bound their name
 * view. The names helper reads those rows in display order. The test checks both lists and that
 * tapping a followed user asks for that user's page.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.FillFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Whom the user follows and who follows the user (the seed's follows of 张明). */
@RunWith(RobolectricTestRunner.class)
public class FollowOrFansTest {

    @Test
    public void followsAndFansListTheUsersAndOpenTheirPages() throws Exception {
        StandIn.signIn("13800000001");
        // The follow list must reach exactly two bound rows within ten seconds, or the idle check
        // fails the test.
        RecyclerView follows = list(FollowOrFansActivity.TYPE_FOLLOW, 2);
        assertEquals("[李华, 小助手]", names(follows).toString());
        // Clicking the first row asks for a page, and nextStarted hands back that request, which
        // carries the person's id in the "userid" extra.
        follows.getChildAt(0).performClick();
        Intent page = StandIn.nextStarted();
        assertEquals(FillFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("100000001000001002", page.getStringExtra("userid"));

        // Fans are read from a new activity started with the other type, where one row is
        // expected.
        assertEquals("[李华]", names(list(FollowOrFansActivity.TYPE_FANS, 1)).toString());
    }

    private static RecyclerView list(int type, int rows) throws Exception {
        // as FollowOrFansActivity.startActivity(context, type) asks
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowOrFansActivity.class);
        intent.putExtra("type", type);
        Activity activity = StandIn.start(intent);
        RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.list_view)).getRecyclerView();
        // The count alone is not enough, because a row can be laid out before its tv_username is
        // bound, so the wait also checks the first row's name view.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == rows && list.getChildAt(0).findViewById(R.id.tv_username) != null, 10000));
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are read by index, so the names come out in on-screen order, and the
            // bracketed string comparison depends on that order.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_username)).getText().toString());
        }
        return names;
    }
}
