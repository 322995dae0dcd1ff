/*
 * One Robolectric test of the "mine" tab. Through UserInfoImpl and StandIn's into and await
 * helpers, it sets the user's profile on the server. It launches the app and renames the user on
 * the server while the tabs are already loaded. It then shows the tab and waits for the new name
 * and the learning figures. It also checks the locally stored user info and the screens that two
 * taps lead to. Finally, it removes the tab's fragment and makes it user-visible again, letting
 * any fetch that starts run for 2 s.
 */
package com.renreto.consciencehouse.fragment;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.user.SettingActivity;
import com.renreto.consciencehouse.activity.user.UserInfoActivity;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.study.LearnTabsTest;
import com.renreto.consciencehouse.utils.city.CityUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "mine" tab shows the server's profile and learning totals and leads on. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void mineTabShowsTheServersProfileAndLearningTime() throws Exception {
        StandIn.signIn("13911000801");
        CityUtil2 city = CityUtil2.getInstance();
        AtomicReference<Object> answer = new AtomicReference<>();
        // The location arguments are the first entry at each of CityUtil2's three nested option
        // levels.
        UserInfoImpl.updaeUserInfo("", "周", 0, city.getOpt1().get(0), city.getOpt2().get(0).get(0),
                city.getOpt3().get(0).get(0).get(0), StandIn.<UserInfoBean>into(answer));
        StandIn.await(answer);

        StandIn.launch();
        Activity home = StandIn.follow(10000);
        assertEquals(HomeActivity.class, home.getClass());
        // Renamed on the server while the tabs are loaded: showing the tab fetches it.
        answer.set(null);
        UserInfoImpl.updateUserInfo("", "周芳", 0, StandIn.<UserInfoBean>into(answer));
        StandIn.await(answer);
        // Finds the grid position of the tab whose index is 8. If several match, the last one
        // wins; if none matches, mine stays -1.
        int mine = -1;
        for (int i = 0; i < HomeActivity.mTabSortList.size(); i++) {
            if (HomeActivity.mTabSortList.get(i).getIndex() == 8) {
                mine = i;
            }
        }
        GridView tabs = home.findViewById(R.id.home_tab_gv);
        tabs.performItemClick(null, mine, mine);

        TextView name = home.findViewById(R.id.mine_username_tv);
        TextView time = home.findViewById(R.id.mine_learning_time_tv);
        // Both texts must match at the same time, within 10 s, because name and learning time may
        // arrive from separate fetches.
        assertTrue(StandIn.idleUntil(() -> "周芳".equals(name.getText().toString())
                && "0.0小时".equals(time.getText().toString()), 10000));
        assertEquals("0条", ((TextView) home.findViewById(R.id.mine_learning_record_tv)).getText().toString());
        // The name shown must also have been saved through UserInfoManager.
        assertEquals("周芳", UserInfoManager.getUserInfo().getName());

        home.findViewById(R.id.mine_user_info_ll).performClick();
        assertEquals(UserInfoActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        // xUtils drops a second click within 300 ms (of System.currentTimeMillis) of the last.
        StandIn.idleUntil(() -> false, 400);
        home.findViewById(R.id.sv_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());

        // the page is left while its profile and learning time are being fetched again
        MineFragment page = LearnTabsTest.fragments((HomeActivity) home, MineFragment.class).get(0);
        ((HomeActivity) home).getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        page.setUserVisibleHint(true);
        StandIn.idleUntil(() -> false, 2000);
    }
}
