/*
 * Checks the behaviour records. Six screen visits are stored, sent to the server in one batch
 * found in its log, and then removed from the table. Events are stored only while the user id is
 * not empty. A register event carries the saved link data and then clears it. serverLog scans the
 * log file from its end so the newest matching line wins, and stored counts the table's rows,
 * treating a null list as zero.
 */
package com.renreto.consciencehouse.db;

import android.app.Activity;

import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.TestActivity;
import com.renreto.consciencehouse.activity.message.HomeworkActivity;
import com.renreto.consciencehouse.activity.message.LearningStatisActivity;
import com.renreto.consciencehouse.activity.message.SearchActivity;
import com.renreto.consciencehouse.activity.message.SendVerificationActivity;
import com.renreto.consciencehouse.activity.study.WorkBenchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Behaviour analytics: page views kept in the database and uploaded in batches; register events. */
@RunWith(RobolectricTestRunner.class)
public class UserBehaviorTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    @Test
    public void sixPageViewsGoToTheServerInOneBatch() throws Exception {
        StandIn.signIn("13917000021");
        String me = UserInfoManager.getUserID();
        // the database outlives the test's app (xUtils keeps it open): start from an empty table
        UserBehaviorManager.getInstance().deleteUserBehavior();
        // Six screens, each run through its whole lifecycle from create to destroy, one after
        // another.
        List<Class<? extends Activity>> screens = Arrays.asList(SearchActivity.class, SendVerificationActivity.class,
                TestActivity.class, WorkBenchActivity.class, HomeworkActivity.class, LearningStatisActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        // The batch line is matched by this user's id, so lines left by earlier tests do not
        // count.
        assertTrue(StandIn.idleUntil(() -> serverLog("events from " + me + ": ") != null, 10000));
        String batch = serverLog("events from " + me + ": ");
        for (Class<? extends Activity> screen : screens) {
            // Each screen's simple name must appear as a "name" field in the same batch line.
            assertTrue(screen.getSimpleName(), batch.contains("\"name\":\"" + screen.getSimpleName() + "\""));
        }
        // After the upload the stored rows are deleted.
        assertTrue(StandIn.idleUntil(() -> UserBehaviorManager.getInstance().getUserBeHavior().isEmpty(), 5000));
    }

    @Test
    public void eventsAreKeptOnlyWhileAUserIsSignedIn() throws Exception {
        // The count is taken first, because the table may already hold rows.
        int before = stored();
        // With an empty user id the event must not be stored: the count stays at before.
        UserInfoManager.saveUserID("");
        UserBehaviorManager.getInstance().UserUVEvent("", "我的", "", "", "", 0);
        assertEquals(before, stored());
        // With a user id set, the same call adds one row.
        UserInfoManager.saveUserID("100000000000001001");
        UserBehaviorManager.getInstance().UserUVEvent("", "收音机", "", "", "", 0);
        assertEquals(before + 1, stored());
    }

    @Test
    public void aRegisterEventCarriesTheLinkData() throws Exception {
        StandIn.signIn("13917000022");
        String me = UserInfoManager.getUserID();
        // The link data is saved before the register event so that the event can carry it.
        ShareDataManager.getInstance().setOpenInstallData("{\"gid\":\"t1\"}");
        UserBehaviorManager.getInstance().takeVscodeBehavior(false);
        assertTrue(StandIn.idleUntil(() -> serverLog("from \"" + me + "\"") != null, 10000));
        assertTrue(serverLog("from \"" + me + "\"").contains("\"bhvName\":\"注册\""));
        // The link data appears as escaped JSON inside the logged body.
        assertTrue(serverLog("from \"" + me + "\"").contains("{\\\"gid\\\":\\\"t1\\\"}"));
        // Once it has been sent, the saved link data is emptied.
        assertTrue(StandIn.idleUntil(() -> ShareDataManager.getInstance().getOpenInstallData().isEmpty(), 5000));
    }

    private static int stored() {
        List<?> rows = UserBehaviorManager.getInstance().getUserBeHavior();
        // A null list counts as zero rows.
        return rows == null ? 0 : rows.size();
    }

    /** The last line of the stand-in server's log that holds the text, or null. */
    private static String serverLog(String text) {
        try {
            // The log is read again on every call; a missing file raises an IOException, which
            // becomes an AssertionError.
            List<String> lines = Files.readAllLines(Paths.get("target/standin/server.log"), StandardCharsets.UTF_8);
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i).contains(text)) {
                    return lines.get(i);
                }
            }
            return null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
