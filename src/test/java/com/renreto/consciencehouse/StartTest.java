package com.renreto.consciencehouse;

import android.app.Activity;

import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.OneClickLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1 + J2: the process starts, the splash checks the version, loads the tabs and goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    @Test
    public void withoutTokenTheSplashGoesToLogin() throws Exception {
        Activity splash = StandIn.launch();
        Activity next = StandIn.follow(10000);
        assertEquals(OneClickLoginActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
        assertFalse(HomeActivity.mTabSortList.isEmpty());
    }

    @Test
    public void withTokenTheSplashGoesHomeWithTheServersTabs() throws Exception {
        StandIn.signIn("13800000001");
        HomeActivity.mTabSortList.clear();
        StandIn.launch();
        Activity home = StandIn.follow(10000);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(5, HomeActivity.mTabSortList.size());
    }

    @Test
    public void anExpiredTokenGoesToLogin() throws Exception {
        StandIn.signIn("13800000001");
        ToKenUtil.saveToken("expired-token");
        StandIn.launch();
        assertEquals(OneClickLoginActivity.class, StandIn.follow(10000).getClass());
    }
}
