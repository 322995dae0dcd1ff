/*
 * Covers group creation and use under Robolectric as signed-in users: a group chat started from a
 * one-to-one chat, a regional study group made from its form, the list of my groups, joining a
 * group by its id, and the group's QR card. Friendships come from Groups.friends, and some groups
 * are created directly through FriendsImpl instead of a screen. Results are read back from the
 * started intents and from the server through Groups.info. The decode helper reads a QR bitmap
 * with ZXing, so the card's link can be compared with a string built from the URL constant, the
 * user id, the tid and the user's name.
 */
package com.renreto.consciencehouse.activity.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.BaseGroupBean;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group chat from a 1:1 chat, a study group in a region, my groups, joining a group by its id, the group's QR card. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Test
    public void startAGroupFromAOneToOneChat() throws Exception {
        // The signed-in user becomes friends with two users, and only their ids are kept.
        String friend = Groups.friends("13915000003", "13915000004")[1];
        String other = Groups.friends("13915000003", "13915000005")[1];
        StandIn.signIn("13915000003");
        // as PersonalChatDetailActivity opens it from the chat with the friend
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseContactsActivity.class);
        // These extras copy the request the chat detail screen makes, with the chat's friend
        // passed as choose_userid.
        intent.putExtra("status", 2);
        intent.putExtra("has_name", true);
        intent.putExtra("choose_userid", friend);
        Activity choose = StandIn.start(intent);
        RecyclerView list = choose.findViewById(R.id.list_view);
        // Row 0 holds the group-name field and row 1 the other friend's checkbox.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2, 10000));
        ((EditText) list.getChildAt(0).findViewById(R.id.member_checkbox_edit_text_ll)).setText("读书会");
        list.getChildAt(1).findViewById(R.id.ll_member_checkbox_wrapper).performClick();
        TextView done = choose.findViewById(R.id.tv_right_btn);
        // The button counts one ticked friend.
        assertEquals("完成(1)", done.getText().toString());
        done.performClick();

        Intent chat = Groups.started(MessageChatActivity.class, 10000);
        assertNotNull(chat);
        StudyGroupInfoBean group = Groups.info(chat.getStringExtra("chat_id"));
        assertEquals("读书会", group.getGroupName());
        List<String> members = new ArrayList<>();
        for (GroupMemberBean m : group.getGroupMemberInfoList()) {
            members.add(m.getUserId());
        }
        assertTrue(members.containsAll(Arrays.asList(friend, other)));
        // With both friends present and a size of two, the list holds those two and nobody else.
        assertEquals(2, members.size());
    }

    @Test
    public void createAStudyGroupInARegionThenChooseItsMembers() throws Exception {
        StandIn.signIn("13915000025");
        Activity create = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), CreateStudyGroupActivity.class));
        assertEquals("[]", StandIn.blankButtons(create).toString());
        ((EditText) create.findViewById(R.id.et_group_name)).setText("东城晨读");
        // The city picker field is read by reflection and must exist before the address field is
        // clicked.
        assertTrue(StandIn.idleUntil(() -> ReflectionHelpers.getField(create, "mCityPicker") != null, 10000));
        create.findViewById(R.id.et_address).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.create_group).performClick();

        Intent choose = Groups.started(ChooseContactsActivity.class, 10000);
        // After creation the app asks for the contact chooser with status 1 and passes the new
        // group's yxId and groupId.
        assertEquals(1, choose.getIntExtra("status", 0));
        StudyGroupInfoBean group = Groups.info(choose.getStringExtra("yxId"));
        assertEquals(choose.getStringExtra("groupId"), group.getGroupId());
        assertEquals("东城晨读", group.getGroupName());
        assertEquals(1, group.getGroupType());
        assertEquals(2, group.getIsOpenJoin()); // "允许任何人加入" left off
        // The address field ends with a space followed by the county name the server stored.
        assertTrue(((EditText) create.findViewById(R.id.et_address)).getText().toString().endsWith(" " + group.getCountyName()));
    }

    @Test
    public void myGroupsListsTheGroupsIAmInAndOpensOne() throws Exception {
        StandIn.signIn("13915000006");
        AtomicReference<Object> answer = new AtomicReference<>();
        // The group is created directly through FriendsImpl, with the signed-in user as creator.
        FriendsImpl.addOrdinaryGroup("周末读书", "", StandIn.<BaseGroupBean>into(answer));
        String tid = StandIn.<BaseGroupBean>await(answer).getTid();

        Activity groups = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class));
        RecyclerView list = groups.findViewById(R.id.list_view);
        // Exactly one group is expected, and its row must have bound its name.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_username) != null, 10000));
        assertEquals("周末读书", ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
        list.getChildAt(0).performClick();
        // Opening the group asks for NewMessageChatActivity with the group's tid as chat_id.
        Intent chat = Groups.started(NewMessageChatActivity.class, 5000);
        assertEquals(tid, chat.getStringExtra("chat_id"));
    }

    @Test
    public void joinAnOrganisationsGroupByItsId() throws Exception {
        StandIn.signIn("13915000009");
        AtomicReference<Object> answer = new AtomicReference<>();
        FriendsImpl.addOrdinaryGroup("企业读书群", "", StandIn.<BaseGroupBean>into(answer));
        String tid = StandIn.<BaseGroupBean>await(answer).getTid();
        // A second user signs in and opens the group's page by its tid.
        StandIn.signIn("13915000010");

        // as ReplaceGroupInfoActivity.startActivity(context, groupId) asks
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplaceGroupInfoActivity.class);
        intent.putExtra("groupId", tid);
        Activity page = StandIn.start(intent);
        TextView count = page.findViewById(R.id.tv_ordinary_group_number);
        assertTrue(StandIn.idleUntil(() -> count.getText().length() > 0, 10000));
        assertEquals("企业读书群", ((TextView) page.findViewById(R.id.tv_ordinary_group_name)).getText().toString());
        // Before the join the group shows one member, and after it the server counts two.
        assertEquals("(1人)", count.getText().toString());
        page.findViewById(R.id.tv_join_ordinary_group).performClick();

        assertEquals(tid, Groups.started(MessageChatActivity.class, 10000).getStringExtra("chat_id"));
        assertEquals(2, Groups.info(tid).getNumberOfGroup());
    }

    @Test
    public void theGroupsQrCardCarriesItsJoinLinkAndSavesAsAPicture() throws Exception {
        UserInfoBean me = StandIn.signIn("13915000022");
        AtomicReference<Object> answer = new AtomicReference<>();
        FriendsImpl.addOrdinaryGroup("扫码群", "", StandIn.<BaseGroupBean>into(answer));
        String tid = StandIn.<BaseGroupBean>await(answer).getTid();
        // The storage permission is granted so that saving the card as a picture can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupQRCodeActivity.class);
        intent.putExtra("status", GroupQRCodeActivity.GROUP_QRCODE);
        intent.putExtra("yxTid", tid);
        Activity card = StandIn.start(intent);
        ImageView code = card.findViewById(R.id.iv_group_qrcode);
        ImageView avatars = card.findViewById(R.id.iv_group_pic);
        assertTrue(StandIn.idleUntil(() -> code.getDrawable() != null && avatars.getDrawable() != null, 10000));
        assertEquals("扫码群", ((TextView) card.findViewById(R.id.tv_group_name)).getText().toString());
        // The expected link appends cid, gid and the URI-encoded cName to URL_QC_SHARE, and decode
        // reads the actual link out of the QR bitmap.
        assertEquals(UrlConstant.URL_QC_SHARE + "&cid=" + UserInfoManager.getUserID() + "&gid=" + tid + "&cName=" + Uri.encode(me.getName()),
                decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

        card.findViewById(R.id.tv_save_camera).performClick();
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be a media scan for the saved picture, whose file must not be
        // empty.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);

        // The looper is idled so that work left by the save runs before the forward button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        card.findViewById(R.id.group_qrcode_friend_pr_group_tv).performClick();
        Intent forward = Groups.started(RecentContactActivity.class, 1000);
        // The forward request carries a MsgExt whose gid is the group's tid.
        assertEquals(tid, ((MsgExt) forward.getSerializableExtra("msg_ext")).getGid());
    }

    /** The text of the QR code in the picture, as a scanner reads it. */
    static String decode(Bitmap bitmap) throws Exception {
        // The pixels are copied row by row with a stride equal to the width, giving width times
        // height ARGB ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white, and QRCodeReader throws if it
        // finds no code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
