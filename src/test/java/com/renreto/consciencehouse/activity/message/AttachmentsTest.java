/*
 * Checks picture and file attachments in a chat between two accounts. Files are picked from a fake
 * media store through the chat's plus panel, the other account is checked to hear the message, a
 * picture is opened large, and a received file is downloaded over an earlier partial copy.
 * MediaStoreOfTheDevice serves the files that deviceFile writes, so each test writes its files
 * before opening a picker. pickTheOnly passes the picker's result code and intent back to the chat
 * by hand.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.GridView;
import android.widget.TextView;

import com.renreto.consciencehouse.Constant;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.SeePictureActivity;
import com.renreto.consciencehouse.activity.message.view.LeftImgView;
import com.renreto.consciencehouse.activity.message.view.LeftVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.renreto.consciencehouse.activity.message.Views.row;
import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat attachments: pictures and files picked on the device, shown large, downloaded. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    /** The device's media store: the files it lists, pictures under images, the rest under files. */
    public static class MediaStoreOfTheDevice extends ReadOnlyProvider {
        /**
         * A static list shared by every query; setup clears it, so one test's files never show up
         * in the next test's picker.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI alone picks the table: any URI containing images lists only .png files, and
            // any other lists only the rest.
            boolean images = uri.toString().contains("images");
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : FILES) {
                // Kinds that do not match are skipped: with images true a .pdf is skipped, with
                // images false a .png is.
                if (f.getName().endsWith(".png") != images) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    // Every requested column gets a value: _data the path, _size the length,
                    // mime_type always image/png, and any other column 1, so the cursor answers
                    // whatever projection the picker asks for.
                    row[i] = col.equals("_data") ? f.getPath() : col.equals("_size") ? f.length()
                            : col.equals("mime_type") ? "image/png" : 1;
                }
                c.addRow(row);
            }
            return c;
        }
    }

    private String a;
    private Peer b;

    @Before
    public void twoAccountsAndADevice() throws Exception {
        Peer.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.PERMISSIONS);
        MediaStoreOfTheDevice.FILES.clear();
        // Registered after the list is cleared, so queries from the pickers in this test see only
        // this test's files.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreOfTheDevice());
    }

    private static File deviceFile(String name, byte[] bytes) throws Exception {
        // Files go to the app's external files directory, and the fake store reports that path as
        // _data.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(f.toPath(), bytes);
        MediaStoreOfTheDevice.FILES.add(f);
        return f;
    }

    /** Opens the "+" area of the chat and picks the item; answers the picker it starts. */
    public static Intent attach(Activity chat, String item) {
        chat.findViewById(R.id.chat_bottom_add_btn).performClick();
        GridView grid = (GridView) chat.findViewById(R.id.gv_group_send_contect);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid cell's view is built fresh only to read its label, and every cell whose
            // texts include item is clicked.
            if (texts(grid.getAdapter().getView(i, null, grid)).contains(item)) {
                grid.performItemClick(null, i, i);
            }
        }
        return StandIn.nextStarted();
    }

    /** Checks the one entry of a picker's list, confirms, and hands the result to the chat. */
    private static void pickTheOnly(Activity chat, Intent pick) throws Exception {
        Activity picker = StandIn.start(pick);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.list_view);
        // Exactly one row must show: the single file written for this test.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        picker.findViewById(R.id.tv_right_btn).performClick();
        // Hands the picker's result to the chat the way a finished activity's result would arrive.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPictureFromTheGalleryGoesOutAndOpensLarge() throws Exception {
        a = Peer.signInAs("13914000011", "甲六");
        b = Peer.signIn("13914000012", "乙六");
        Peer.signInAs("13914000011", "甲六");
        deviceFile("garden.png", PNG);
        Activity chat = ChatTest.open(b.id, 1);

        Intent pick = attach(chat, "相册");
        assertEquals(ChoosePictureActivity.class.getName(), pick.getComponent().getClassName());
        pickTheOnly(chat, pick);
        // The message the other account hears must begin with the [image]| prefix.
        assertTrue(b.hears(a, false, h -> h.startsWith("[image]|")));

        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_chat_recycle_view);
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).findViewById(R.id.iv_msg).performClick();
        assertEquals(SeePictureActivity.class, StandIn.start(StandIn.nextStarted()).getClass());
    }

    @Test
    public void aFileGoesOutAndAReceivedOneIsDownloaded() throws Exception {
        a = Peer.signInAs("13914000013", "甲七");
        b = Peer.signIn("13914000014", "乙七");
        Peer.signInAs("13914000013", "甲七");
        deviceFile("plan.pdf", "%PDF-1.4 plan".getBytes("UTF-8"));
        Activity chat = ChatTest.open(b.id, 1);

        Intent pick = attach(chat, "文件");
        assertEquals(ChooseFileActivity.class.getName(), pick.getComponent().getClassName());
        pickTheOnly(chat, pick);
        // A file attachment is heard with the [file]| prefix.
        assertTrue(b.hears(a, false, h -> h.startsWith("[file]|")));

        byte[] notes = "第三章讲义".getBytes("UTF-8");
        b.sendFile(a, "file", "notes.doc", notes);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_chat_recycle_view);
        // The received file's bubble shows its name once the message arrives.
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("notes.doc"), 10000));
        // a partial copy from an earlier, interrupted download is not taken for the file
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "SiHeYuan/Download/notes.doc");
        saved.getParentFile().mkdirs();
        // Writes the first four bytes of the notes at the download path as a broken copy; the
        // final check compares the whole file, so the download must replace it.
        Files.write(saved.toPath(), Arrays.copyOf(notes, 4));
        row(list, "notes.doc").findViewById(R.id.rl_msg_content).performClick();
        Activity download = StandIn.start(StandIn.nextStarted());
        assertEquals(ChatDownLoadActivity.class, download.getClass());
        TextView label = (TextView) download.findViewById(R.id.chat_download_open_tv);
        // The label still offers download because the partial copy is not accepted as the file.
        assertEquals("下 载", label.getText().toString());
        download.findViewById(R.id.chat_download_open_btn).performClick();
        assertTrue(StandIn.idleUntil(() -> "用其他应用打开".equals(label.getText().toString()), 10000));
        // After the download the saved file must match the sent bytes exactly.
        assertArrayEquals(notes, Files.readAllBytes(saved.toPath()));

        // a received video plays from its URL
        b.sendFile(a, "video", "clip.mp4", new byte[]{0, 0, 0, 24});
        // Three rows are expected once the video message arrives.
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 3, 10000));
        // the image and video bubbles show a transfer's progress
        LeftImgView image = new LeftImgView(chat);
        image.setPercent(30);
        assertEquals("30%", ((TextView) image.findViewById(R.id.tv_percent)).getText().toString());
        // The video bubble is found by type under the first laid-out row.
        LeftVideoView video = (LeftVideoView) StandIn.find(list.getChildAt(0), LeftVideoView.class, new int[1]);
        video.setPercent(40);
        assertEquals("40%", ((TextView) video.findViewById(R.id.tv_percent)).getText().toString());
        list.getChildAt(0).findViewById(R.id.iv_msg).performClick();
        Intent play = StandIn.nextStarted();
        // The player is started with the video's URL, which ends with the file name.
        assertTrue(play.getStringExtra("url").endsWith("clip.mp4"));
        assertEquals(VideoPlayerActivity.class, StandIn.start(play).getClass());
    }
}
