/*
 * Tests DailyCurriculumActivity against a server started before each test, as a signed-in user.
 * The list holds one lesson under a header row, and tapping the lesson shows its name in a toast.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.RecommendBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The daily lessons are the enterprise lives; a tapped lesson names itself. */
@RunWith(RobolectricTestRunner.class)
public class DailyCurriculumTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    @Test
    public void theListShowsTodaysLessonsUnderItsHeader() throws Exception {
        StandIn.signIn("13912000004");
        Activity a = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), DailyCurriculumActivity.class));
        SuperRecyclerView view = a.findViewById(R.id.list_view);
        RecyclerView list = view.getRecyclerView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // One data item but two child views, because the header takes the first row.
        assertTrue(StandIn.idleUntil(() -> adapter.getData().size() == 1 && list.getChildCount() == 2, 10000));
        assertEquals("c1001", ((RecommendBean) adapter.getData().get(0)).getPlayListId());

        // Child 1 is the lesson, after the header at 0.
        list.getChildAt(1).performClick();
        assertEquals("企业经营中的良知（全天直播间）", ShadowToast.getTextOfLatestToast());
    }
}
