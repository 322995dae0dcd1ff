package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.RequestCallback;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.StudyGroupInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;

import java.util.concurrent.atomic.AtomicReference;

/** What the group tests share: users who are friends, and the server's view of a group. */
public final class Groups {

    private Groups() {
    }

    /** Signs in as each phone in turn; the first asks the second, who accepts as NewFriendsActivity does. Answers their ids. */
    public static String[] friends(String asker, String accepter) throws Exception {
        StandIn.signIn(accepter);
        String accepterId = UserInfoManager.getUserID();
        StandIn.signIn(asker);
        String askerId = UserInfoManager.getUserID();
        AtomicReference<Object> answer = new AtomicReference<>();
        FriendsImpl.addFriend(accepterId, 1, "你好", 1, 2, StandIn.into(answer));
        StandIn.await(answer);
        StandIn.signIn(accepter);
        answer.set(null);
        FriendsImpl.addFriend(askerId, 1, "", 1, 3, StandIn.into(answer));
        StandIn.await(answer);
        answer.set(null);
        IMManager.addFriend(askerId, nim(answer));
        StandIn.await(answer);
        return new String[]{askerId, accepterId};
    }

    /** The group as the signed-in user sees it on the server. */
    public static StudyGroupInfoBean info(String yxTid) {
        AtomicReference<Object> answer = new AtomicReference<>();
        FriendsImpl.queryStudyGroupInfo(yxTid, StandIn.<StudyGroupInfoBean>into(answer));
        return StandIn.await(answer);
    }

    /** Runs the app until it asks for an activity of the class, and answers that request; fails if it never does. */
    public static Intent started(Class<? extends Activity> cls, long timeoutMillis) {
        Intent[] found = new Intent[1];
        boolean asked = StandIn.idleUntil(() -> {
            Intent next;
            while ((next = StandIn.nextStarted()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, timeoutMillis);
        if (!asked) {
            throw new AssertionError("the app did not start " + cls.getSimpleName());
        }
        return found[0];
    }

    public static <T> RequestCallback<T> nim(AtomicReference<Object> answer) {
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T t) {
                answer.set(t == null ? "" : t);
            }

            @Override
            public void onFailed(int code) {
                answer.set(new AssertionError("IM " + code));
            }

            @Override
            public void onException(Throwable e) {
                answer.set(e);
            }
        };
    }
}
