/*
 * Creates a study group as one user through StudyPlanImpl and reads its tid from the answer. It
 * then signs in a second user, opens the join page for that tid, joins, and checks that the chat
 * opens and that the group lists the new member. Opening the page again shows 发送消息 instead of
 * 加入该小组, and that button opens the same chat. open starts JoinGroupActivity through its own
 * startActivity and then starts the intent it fired.
 */
package com.renreto.consciencehouse.activity.study;

import android.app.Activity;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.message.Groups;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.GroupInfo;
import com.renreto.consciencehouse.db.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A user opens a study group's join page (from a shared card or a scanned code) and joins. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

    @Test
    public void joinAStudyGroupThenTheButtonSendsMessages() throws Exception {
        StandIn.signIn("13915000007");
        AtomicReference<Object> answer = new AtomicReference<>();
        StudyPlanImpl.createStudyGroup("百日晨读", "", "301", "论语百日读", "", "", "", StandIn.<GroupInfo>into(answer));
        // The tid from the creator's answer is the group id that the join page, the chat and
        // Groups.info all use.
        String tid = StandIn.<GroupInfo>await(answer).getTid();
        // The second user is not yet a member, so the page must offer to join.
        StandIn.signIn("13915000008");

        Activity join = open(tid);
        TextView submit = join.findViewById(R.id.join_group_submit_tv);
        TextView plan = join.findViewById(R.id.join_group_plan_tv);
        // the plan shows (the layout's label is empty and visible) and the IM team answered
        assertTrue(StandIn.idleUntil(() -> plan.getText().length() > 0
                && "加入该小组".equals(submit.getText().toString()), 10000));
        assertEquals("百日晨读", ((TextView) join.findViewById(R.id.join_group_name_tv)).getText().toString());
        assertEquals("论语百日读", plan.getText().toString());
        // （共1人） counts only the creator before the join; after it, the group reports 2.
        assertEquals("（共1人）", ((TextView) join.findViewById(R.id.join_group_count_tv)).getText().toString());
        submit.performClick();

        assertEquals(tid, Groups.started(NewMessageChatActivity.class, 10000).getStringExtra("chat_id"));
        // The user now signed in is the joiner, and that user must head the group's member list.
        assertEquals(UserInfoManager.getUserID(), Groups.info(tid).getGroupMemberInfoList().get(0).getUserId());
        TextView again = open(tid).findViewById(R.id.join_group_submit_tv);
        // For a member the button reads 发送消息 instead of 加入该小组, and its click must open the chat
        // for the same tid.
        assertTrue(StandIn.idleUntil(() -> "发送消息".equals(again.getText().toString()), 10000));
        again.performClick();
        assertEquals(tid, Groups.started(NewMessageChatActivity.class, 5000).getStringExtra("chat_id"));
        // Two members: the creator and the joiner.
        assertEquals(2, Groups.info(tid).getNumberOfGroup());
    }

    /**
     * Starts the join page from the application context and runs the intent it fires, so each call
     * gives a fresh page for the tid.
     */
    private static Activity open(String tid) throws Exception {
        JoinGroupActivity.startActivity(RuntimeEnvironment.getApplication(), tid);
        return StandIn.start(StandIn.nextStarted());
    }
}
