/*
 * Exercises a study group's detail screen as its leader: renaming, writing the notice, muting and
 * pinning, adding and removing a friend, handing over leadership and leaving, disbanding alone,
 * and changing the plan. Each test builds its group with studyGroup or create, then opens the
 * screen with detail, which waits until the member grid and the group name have loaded. It then
 * drives views and dialogs and checks the results on the server through Groups.info and in the IM
 * client through IMManager. Screens opened for a result are started by the test itself, so their
 * result is handed back with receiveResult. Setting items are read by position: the value text
 * sits at index 0 and the switch at index 1 of the item's second child.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.study.JoinOrChangeActivity;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.GroupInfo;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A study group's settings, as its leader and its members use them. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

    @Test
    public void leaderRenamesWritesTheNoticeMutesAndPins() throws Exception {
        // The leader signs in with one friend already in the group as its member.
        String tid = studyGroup("13915000011", "13915000012");
        Activity detail = detail(tid);
        // Clicking the name asks for the edit screen, and edit fills it in, saves, and passes the
        // result back to detail.
        click(detail, R.id.group_name);
        edit(detail, "晨读一组");
        click(detail, R.id.ll_remark_wrapper);
        edit(detail, "每天六点晨读");
        // The screen must show both new values from the returned results before anything is read
        // from the server.
        assertEquals("晨读一组", value(detail.findViewById(R.id.group_name)));
        assertEquals("每天六点晨读", ((TextView) detail.findViewById(R.id.tv_remark)).getText().toString());
        // Both switches are reached through switchOf, and the mute is then awaited in the IM
        // client for up to five seconds.
        switchOf(detail.findViewById(R.id.msg_disturb)).performClick();
        switchOf(detail.findViewById(R.id.sv_top)).performClick();
        assertTrue(StandIn.idleUntil(() -> IMManager.queryTeamBlock(tid).mute(), 5000));

        StudyGroupInfoBean group = Groups.info(tid);
        assertEquals("晨读一组", group.getGroupName());
        assertEquals("每天六点晨读", group.getAnnouncement());
        assertEquals("晨读一组", IMManager.queryTeamBlock(tid).getName());
        assertTrue(IMManager.queryTeamBlock(tid).mute());
        // Pinning is checked in the local list of top recent contacts, not on the server.
        assertTrue(UserInfoManager.getTopRecentContact().contains(tid));
    }

    @Test
    public void leaderAddsAFriendThenRemovesHim() throws Exception {
        // Index 1 is the accepter's id, because friends returns {askerId, accepterId}; this friend
        // is made before the group exists, so the friend is not in it.
        String friend = Groups.friends("13915000014", "13915000015")[1];
        String tid = studyGroup("13915000014", "13915000016");
        Activity detail = detail(tid);
        operate(detail, "+");
        Activity add = StandIn.follow(5000);
        RecyclerView friends = add.findViewById(R.id.list_view);
        // The leader has two friends, and one of them is already a member, so exactly one
        // candidate row is expected: the friend who is not yet in the group.
        assertTrue(StandIn.idleUntil(() -> friends.getChildCount() == 1
                && friends.getChildAt(0).findViewById(R.id.ll_member_checkbox_wrapper) != null, 10000));
        friends.getChildAt(0).findViewById(R.id.ll_member_checkbox_wrapper).performClick();
        add.findViewById(R.id.tv_right_btn).performClick();
        assertNotNull(Groups.started(MessageChatActivity.class, 10000));
        // The leader, the first member and the added friend make three members.
        assertEquals(3, Groups.info(tid).getNumberOfGroup());

        // The detail screen is opened afresh so its grid reflects the new member.
        detail = detail(tid);
        operate(detail, "-");
        Activity remove = StandIn.follow(5000);
        RecyclerView members = remove.findViewById(R.id.list_view);
        // Two rows are expected, one fewer than the group's three members.
        assertTrue(StandIn.idleUntil(() -> members.getChildCount() == 2, 5000));
        for (int i = 0; i < 2; i++) {
            View row = members.getChildAt(i);
            // The row whose name equals IMManager.showName for the friend is the only one ticked.
            if (((TextView) row.findViewById(R.id.tv_username)).getText().toString().equals(IMManager.showName(friend))) {
                row.findViewById(R.id.ll_member_checkbox_wrapper).performClick();
            }
        }
        remove.findViewById(R.id.tv_right_btn).performClick();
        // Removing a member must be confirmed in a dialog.
        confirm(R.id.submit);
        assertNotNull(Groups.started(MessageChatActivity.class, 10000));
        assertEquals(2, Groups.info(tid).getNumberOfGroup());
        // After the server shows two members, the IM team's count is awaited separately, for up to
        // five seconds.
        assertTrue(StandIn.idleUntil(() -> IMManager.queryTeamBlock(tid).getMemberCount() == 2, 5000));
    }

    @Test
    public void leaderHandsOverTheGroupThenLeavesIt() throws Exception {
        String tid = studyGroup("13915000017", "13915000018");
        // The first entry of the member list is expected to be the other phone's user, who is
        // later checked as the new leader.
        String member = Groups.info(tid).getGroupMemberInfoList().get(0).getUserId();
        Activity detail = detail(tid);
        click(detail, R.id.transfer_headman);
        Activity transfer = StandIn.follow(5000);
        RecyclerView members = transfer.findViewById(R.id.list_view);
        assertTrue(StandIn.idleUntil(() -> members.getChildCount() == 1, 5000));
        members.getChildAt(0).findViewById(R.id.ll_member_checkbox_wrapper).performClick();
        transfer.findViewById(R.id.tv_right_btn).performClick();
        confirm(R.id.submit);
        // Once the transfer screen finishes, its result code and intent go to detail as though the
        // transfer screen had returned to it.
        assertTrue(StandIn.idleUntil(transfer::isFinishing, 10000));
        shadowOf(detail).receiveResult(new Intent(detail, TransferHeadmanActivity.class),
                shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
        // the page loads again as a member's: no handing over (its exit button reads as before)
        assertTrue(StandIn.idleUntil(() -> detail.findViewById(R.id.transfer_headman).getVisibility() == View.GONE, 10000));
        TextView exit = detail.findViewById(R.id.tv_delete_exit);
        assertEquals("删除并退出", exit.getText().toString());
        // The server now names that member as leader.
        assertEquals(member, Groups.info(tid).getGroupLeaderId());
        click(detail, R.id.ll_remark_wrapper);
        Activity notice = StandIn.follow(5000);
        assertEquals(GroupNoticeActivity.class, notice.getClass());
        // The notice screen is handed the new leader as its groupOwner extra.
        assertEquals(member, ((GroupMemberBean) notice.getIntent().getSerializableExtra("groupOwner")).getUserId());

        exit.performClick();
        // Leaving is confirmed with dialog_confirm, after which the app is expected to return to
        // HomeActivity.
        confirm(R.id.dialog_confirm);
        assertNotNull(Groups.started(HomeActivity.class, 10000));
        // Only the new leader remains.
        assertEquals(1, Groups.info(tid).getNumberOfGroup());
        Team team = IMManager.queryTeamBlock(tid);
        // The team may no longer be known locally at all, so a null team also counts as having
        // left.
        assertTrue(team == null || !team.isMyTeam());
    }

    @Test
    public void leaderAloneDisbandsTheGroup() throws Exception {
        StandIn.signIn("13915000019");
        String tid = create("", "301");
        Activity detail = detail(tid);
        // The same delete-and-exit button is used here, with the leader as the only member.
        click(detail, R.id.tv_delete_exit);
        confirm(R.id.dialog_confirm);
        assertNotNull(Groups.started(HomeActivity.class, 10000));
        AtomicReference<Object> answer = new AtomicReference<>();
        FriendsImpl.queryStudyGroupInfo(tid, StandIn.<StudyGroupInfoBean>into(answer));
        assertTrue(StandIn.idleUntil(() -> answer.get() != null, 10000));
        // Once the group is gone, the query's answer is expected to be an AssertionError instead
        // of a group.
        assertTrue(answer.get() instanceof AssertionError);
    }

    @Test
    public void leaderChangesTheGroupsPlan() throws Exception {
        String tid = studyGroup("13915000020", "13915000021");
        String groupId = Groups.info(tid).getGroupId();
        Activity detail = detail(tid);
        // The plan item shows "变更" only after the group has loaded, so the test waits for it
        // before clicking.
        assertTrue(StandIn.idleUntil(() -> "变更".equals(value(detail.findViewById(R.id.transfer_study_plan))), 5000));
        click(detail, R.id.transfer_study_plan);
        Activity change = StandIn.follow(5000);
        assertEquals(JoinOrChangeActivity.class, change.getClass());
        RecyclerView plans = change.findViewById(R.id.join_or_change_rcv);
        // At least two plans must be listed so that the row at index 1 can be picked.
        assertTrue(StandIn.idleUntil(() -> plans.getChildCount() > 1, 10000));
        plans.getChildAt(1).findViewById(R.id.item_study_plan_check_box).performClick();
        change.findViewById(R.id.join_or_change_tv).performClick();
        // The first confirm submits the change; the second dismisses the dialog titled "更换成功",
        // after which the change screen has finished.
        confirm(R.id.submit);
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && "更换成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()), 10000));
        confirm(R.id.submit);
        assertTrue(change.isFinishing());

        AtomicReference<Object> answer = new AtomicReference<>();
        StudyPlanImpl.queryStudyPlan(groupId, StandIn.<PlayList>into(answer));
        // The server's plan name for the group must equal the name shown on the picked row.
        assertEquals(((TextView) plans.getChildAt(1).findViewById(R.id.item_study_plan_name_tv)).getText().toString(),
                StandIn.<PlayList>await(answer).getStudyPlanName());
    }

    // ---------------------------------------------------------------- the user's part

    /** The leader's study group on plan 301, with the member (a friend) in it; signed in as the leader. */
    private static String studyGroup(String leader, String member) throws Exception {
        // Index 1 is the member's id, and friends ends signed in as the member, so the leader
        // signs in again afterwards.
        String memberId = Groups.friends(leader, member)[1];
        StandIn.signIn(leader);
        return create(memberId, "301");
    }

    private static String create(String userIds, String planId) {
        AtomicReference<Object> answer = new AtomicReference<>();
        StudyPlanImpl.createStudyGroup("晨读组", userIds, planId, "论语百日读", "", "", "", StandIn.<GroupInfo>into(answer));
        // await waits on the answer that the callback fills, and only the tid is kept.
        return StandIn.<GroupInfo>await(answer).getTid();
    }

    /** As the chat screens open it; answers once the group has loaded. */
    private static Activity detail(String tid) throws Exception {
        // The group is passed by its IM team id under "teamId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyGroupDetailActivity.class);
        intent.putExtra("teamId", tid);
        Activity detail = StandIn.start(intent);
        GridView grid = detail.findViewById(R.id.gv_group_member);
        // More than one grid cell and a non-empty name together mean that both the members and the
        // group have loaded.
        assertTrue(StandIn.idleUntil(() -> grid.getChildCount() > 1 && value(detail.findViewById(R.id.group_name)).length() > 0, 10000));
        return detail;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** EditNameActivity, opened for a result: types the text, saves, and hands the result back. */
    private static void edit(Activity detail, String text) throws Exception {
        // The same queued intent starts the edit screen and later serves as the request when its
        // result is handed back.
        Intent request = StandIn.nextStarted();
        Activity edit = StandIn.start(request);
        ((EditText) edit.findViewById(R.id.et_name)).setText(text);
        edit.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(StandIn.idleUntil(edit::isFinishing, 10000));
        shadowOf(detail).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void operate(Activity detail, String sign) {
        GridView grid = detail.findViewById(R.id.gv_group_member);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            // A cell's second child is its label; only a visible label whose text equals the sign
            // is clicked, so "+" and "-" are told apart, and nothing happens if no cell matches.
            if (cell.getChildAt(1).getVisibility() == View.VISIBLE && sign.equals(((TextView) cell.getChildAt(1)).getText().toString())) {
                cell.getChildAt(1).performClick();
            }
        }
    }

    private static void confirm(int button) {
        // This acts on the latest dialog, so it must run just after the dialog expected by the
        // test appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    private static String value(View settingItem) {
        // A setting item holds its value area as its second child, and that area's first child is
        // the text.
        return ((TextView) ((ViewGroup) ((ViewGroup) settingItem).getChildAt(1)).getChildAt(0)).getText().toString();
    }

    private static CompoundButton switchOf(View settingItem) {
        return (CompoundButton) ((ViewGroup) ((ViewGroup) settingItem).getChildAt(1)).getChildAt(1);
    }
}
