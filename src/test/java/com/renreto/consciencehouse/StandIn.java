package com.renreto.consciencehouse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.view.common.LoadingDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.ToKenUtil;
import retrofit.TokenBean;
import retrofit.callback.YRequestCallback;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android does and Robolectric leaves to the caller: the stand-in server,
 * running the main looper while the app's IO threads answer, starting the activity an activity
 * asked for, and drawing a screen to a file.
 */
public final class StandIn {

    private StandIn() {
    }

    public static void startServer() {
        standin.server.StandInServer.startInProcess();
        // A loading dialog an earlier test left showing belongs to that test's windows and looper.
        try {
            Field shown = LoadingDialog.class.getDeclaredField("sDialog");
            shown.setAccessible(true);
            shown.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's media framework for MediaPlayer: a URL the stand-in server serves opens and
     * plays for the length its WAV header gives; any other source fails as it would on a device.
     */
    public static void playsMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field f = DataSource.class.getDeclaredField("dataSource");
                f.setAccessible(true);
                byte[] h = new byte[44];
                try (InputStream in = new URL((String) f.get(source)).openStream()) {
                    new DataInputStream(in).readFully(h);
                    while (in.read(new byte[8192]) > 0) {
                        // the player reads the whole stream
                    }
                }
                long byteRate = (h[28] & 0xffL) | (h[29] & 0xffL) << 8 | (h[30] & 0xffL) << 16;
                long size = (h[40] & 0xffL) | (h[41] & 0xffL) << 8 | (h[42] & 0xffL) << 16 | (h[43] & 0xffL) << 24;
                return new ShadowMediaPlayer.MediaInfo((int) (size * 1000 / byteRate), 0);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** Runs the main looper, its clock stepping 50 ms at a time, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Moves the main looper's clock on by the given time, running in order the tasks due before
     * then. The clock moves 1 ms past each task, as time passes on a device while a task runs, so
     * a task that posts itself again at once (a Scroller-driven animation such as the pull-to-refresh
     * header's) goes on with its animation instead of keeping idle() from ever returning.
     */
    private static void step(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long stepEnd = SystemClock.uptimeMillis() + millis;
        while (true) {
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next >= stepEnd) {
                break;
            }
            main.runOneTask();
            if (SystemClock.uptimeMillis() < stepEnd) {
                SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1);
            }
        }
        SystemClock.setCurrentTimeMillis(stepEnd);
    }

    /** The MAIN/LAUNCHER activity of the manifest, started the way the launcher starts it. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return setup(cls, intent).get();
    }

    /**
     * ActivityController.setup()'s steps. Robolectric runs the due tasks after each step without
     * moving the main looper's clock; here the clock moves 1 ms each time tasks are due, as in
     * step(), so a task that posts itself again at once (the pull-to-refresh header's) comes to an end.
     */
    public static <T extends Activity> ActivityController<T> setup(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        Handler main = new Handler(Looper.getMainLooper());
        Runnable clock = new Runnable() {
            @Override
            public void run() {
                long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
                if (next != 0 && next <= SystemClock.uptimeMillis()) {
                    SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1);
                    main.post(this);
                }
            }
        };
        for (Runnable step : new Runnable[]{c::create, c::start, () -> c.postCreate(null), c::resume, c::visible,
                () -> c.topActivityResumed(true)}) {
            main.removeCallbacks(clock);
            main.post(clock);
            step.run();
        }
        main.removeCallbacks(clock);
        return c;
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the app until it asks for another of its own activities, then starts that one. Requests
     * that no activity of the app answers (the system's permission dialog, settings) are passed
     * over, as on a device where the user leaves them.
     */
    public static Activity follow(long timeoutMillis) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        if (!idleUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null,
                timeoutMillis)) {
            return null;
        }
        return start(next[0]);
    }

    /** The latest SMS code the stand-in server sent to the phone, from its log. */
    public static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/standin/server.log"), StandardCharsets.UTF_8);
        Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        String code = null;
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Waits on the main looper for an app callback's answer; fails on a failure or timeout. */
    public static <T> T await(AtomicReference<Object> answer) {
        if (!idleUntil(() -> answer.get() != null, 15000)) {
            throw new AssertionError("no answer from the stand-in server");
        }
        if (answer.get() instanceof Throwable) {
            throw new AssertionError("request failed", (Throwable) answer.get());
        }
        @SuppressWarnings("unchecked") T t = (T) answer.get();
        return t;
    }

    public static <T> YRequestCallback<T> into(AtomicReference<Object> answer) {
        return new YRequestCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set(data == null ? "" : data);
            }

            @Override
            public void onFailed(int code, String errMessage) {
                answer.set(new AssertionError(code + " " + errMessage));
            }

            @Override
            public void onException(Throwable exception) {
                answer.set(exception);
            }
        };
    }

    /**
     * Signs in by SMS code through the app's own calls, stores what LoginActivity stores (user id,
     * token, user info, IM token) and logs in to IM; returns the user.
     */
    public static UserInfoBean signIn(String phone) throws Exception {
        startServer();
        AtomicReference<Object> answer = new AtomicReference<>();
        UserInfoImpl.sendValidateCode(phone, into(answer));
        await(answer);
        answer.set(null);
        UserInfoImpl.login(phone, smsCode(phone), 2, "", "", StandIn.<TokenBean>into(answer));
        TokenBean token = await(answer);
        UserInfoManager.saveUserID(token.getUserId());
        ToKenUtil.saveToken(token.getUserToken());
        answer.set(null);
        UserInfoImpl.getUserInfo(phone, StandIn.<UserInfoBean>into(answer));
        UserInfoBean user = await(answer);
        UserInfoManager.saveUserInfo(user);
        // a device with a signed-in user has had its first start, which reported the install
        ShareDataManager.getInstance().setInstallApp(true);
        answer.set(null);
        UserInfoImpl.getYxToken(StandIn.<String>into(answer));
        ToKenUtil.saveIMToken(StandIn.<String>await(answer));
        answer.set(null);
        IMManager.loginIM(IMManager.loginInfo(), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                answer.set(info);
            }

            @Override
            public void onFailed(int code) {
                answer.set(new AssertionError("IM login " + code));
            }

            @Override
            public void onException(Throwable exception) {
                answer.set(exception);
            }
        });
        await(answer);
        return user;
    }

    /** Draws the activity's window at 720x1280 into a PNG. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The shown image buttons (tapped, or in a tapped frame) of the screen that show no image, by id name. */
    public static List<String> blankButtons(Activity screen) {
        return blankButtons(screen.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> blankButtons(View v, List<String> blank) {
        if (v.getVisibility() != View.VISIBLE) {
            return blank;
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() == null
                && (v.hasOnClickListeners() || ((View) v.getParent()).hasOnClickListeners())) {
            blank.add(v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                blankButtons(((ViewGroup) v).getChildAt(i), blank);
            }
        }
        return blank;
    }

    /** The view of the type inside v that left[0] more of its kind come before, depth first. */
    public static View find(View v, Class<?> type, int[] left) {
        if (type.isInstance(v) && left[0]-- == 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks each text view inside v that reads the text. */
    public static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
