/*
 * Tests the ways of finding people to add: searching a phone number opens that person's profile,
 * and the phone-book screen lists the device's contacts. Each test starts with Peer.newProcess,
 * and the phone-book test installs ContactsOfTheDevice as the contacts provider and grants
 * READ_CONTACTS before opening the add-friends screen.
 */
package com.renreto.consciencehouse.activity.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.search.SearchAllTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding people to add: by phone number, and from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    /** The phone's contacts: a mobile number and a landline. */
    public static class ContactsOfTheDevice extends ReadOnlyProvider {
        /**
         * Answers every query with the same two rows, whatever the selection, in the columns the
         * caller asked for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(row(projection, "13914000036", "王老师"));
            c.addRow(row(projection, "01088886666", "书店座机"));
            return c;
        }

        /**
         * Puts the number in the Phone.NUMBER column and the name in every other column.
         */
        private static Object[] row(String[] projection, String number, String name) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? number : name;
            }
            return row;
        }
    }

    private Activity addFriends;

    @Before
    public void theAddFriendsScreen() throws Exception {
        Peer.newProcess();
    }

    @Test
    public void aPhoneNumberOpensThePersonsProfile() throws Exception {
        Peer b = Peer.signIn("13914000035", "乙十八");
        Peer.signInAs("13914000037", "甲十八");
        addFriends = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class));
        addFriends.findViewById(R.id.rl_search_wrapper).performClick();
        Activity search = StandIn.follow(5000);
        assertEquals(SearchAllTypeActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.search_all_type_search_et)).setText("13914000035");
        search.findViewById(R.id.search_all_type_top_rl).performClick();
        Activity profile = StandIn.follow(5000);
        assertEquals(PersonalDetailActivity.class, profile.getClass());
        // The profile opens with B's account id in its id extra.
        assertEquals(b.id, profile.getIntent().getStringExtra("id"));
    }

    @Test
    public void thePhoneBookListsTheMobileNumbers() throws Exception {
        Peer.signInAs("13914000037", "甲十八");
        // Contacts are readable only with the permission granted and the provider registered under
        // ContactsContract.AUTHORITY.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsOfTheDevice());
        addFriends = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class));
        addFriends.findViewById(R.id.sv_contact).performClick();
        Activity book = StandIn.follow(5000);
        assertEquals(AddBookFriendsActivity.class, book.getClass());
        RecyclerView list = (RecyclerView) book.findViewById(R.id.list_view);
        // Only one row shows: the mobile number, while the landline is left out, with the name
        // listed before the number.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 1, 5000));
        assertTrue(texts(list).startsWith("王老师|13914000036|"));
    }
}
