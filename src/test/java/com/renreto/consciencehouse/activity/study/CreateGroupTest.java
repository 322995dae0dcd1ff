/*
 * Walks a leader through creating a study group: a name and the first plan are chosen on
 * CreateGroupActivity, one friend is ticked on CreateSuccessActivity, and the finish button opens
 * the group chat. The group is then read back through Groups.info by the chat_id of that intent,
 * and its name, type and first member are checked. The steps must run in this order, since each
 * screen is only reached through the click on the one before.
 */
package com.renreto.consciencehouse.activity.study;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.message.Groups;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

/** A leader creates a study group on a plan, then adds a friend to it. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Test
    public void createStudyGroupOnAPlanAndAddAFriend() throws Exception {
        // ids[1] must be the id of the person who is added to the group, as the last assertion
        // checks.
        String[] ids = Groups.friends("13915000002", "13915000001");
        StandIn.signIn("13915000002");
        // as CreateGroupActivity.startActivity(context, 1) asks
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class);
        // group_type 1 is also the type the saved group must report at the end.
        intent.putExtra("group_type", 1);
        Activity create = StandIn.start(intent);
        RecyclerView plans = create.findViewById(R.id.create_group_study_plan_rcv);
        // The plans fill in after the screen starts, so wait up to 10 s until the list has an
        // adapter and at least one row.
        assertTrue(StandIn.idleUntil(() -> plans.getAdapter() != null && plans.getChildCount() > 0, 10000));
        ((EditText) create.findViewById(R.id.create_group_name_et)).setText("晨读小组");
        // The first plan's checkbox is ticked before the right-hand button submits the name and
        // the plan.
        plans.getChildAt(0).findViewById(R.id.item_study_plan_check_box).performClick();
        create.findViewById(R.id.tv_right_btn).performClick();

        Activity success = StandIn.follow(10000);
        assertEquals(CreateSuccessActivity.class, success.getClass());
        RecyclerView friends = success.findViewById(R.id.create_success_recycle_view);
        // Wait until a child at index 1 exists, since that row is the one clicked next.
        assertTrue(StandIn.idleUntil(() -> friends.getChildCount() > 1, 10000));
        friends.getChildAt(1).findViewById(R.id.item_create_success_ll).performClick();
        TextView done = success.findViewById(R.id.tv_right_btn);
        // The finish button counts the selected friends: 完成(1) for the one row clicked.
        assertEquals("完成(1)", done.getText().toString());
        done.performClick();

        Intent chat = Groups.started(NewMessageChatActivity.class, 10000);
        assertNotNull(chat);
        StudyGroupInfoBean group = Groups.info(chat.getStringExtra("chat_id"));
        assertEquals("晨读小组", group.getGroupName());
        assertEquals(1, group.getGroupType());
        // The added friend must be the first member listed.
        assertEquals(ids[1], group.getGroupMemberInfoList().get(0).getUserId());
    }
}
