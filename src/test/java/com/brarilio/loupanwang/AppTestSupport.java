/*
 * Base class for the app's tests. It runs under Robolectric with the shadows from RealTabHost and
 * starts StubServer once per class. Before each test it resets the application's static state and
 * installs storage and the ChkVersionService binding. Tests then drive the app through its
 * helpers: call and logIn for direct server requests, waitFor, toast and idle to run the main
 * looper, and find, tap, texts and launch for views and started activities. Every wait is bounded
 * to 10 s of real time.
 */
package com.brarilio.loupanwang;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.service.ChkVersionService;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.ResourceUtil;
import com.brarilio.loupanwang.util.SPUtil;
import com.lidroid.xutils.http.RequestParams;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Shared set-up of the app's tests: the stand-in server, the device position, calls, waiting for replies and toasts, finding and tapping texts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class AppTestSupport {

    // One fixed path under java.io.tmpdir, so every test and every run sees the same external
    // storage folder.
    private static final Path STORAGE = Paths.get(System.getProperty("java.io.tmpdir"), "loupanwangStorage");

    public interface Condition {
        boolean met();
    }

    public interface Step {
        void run() throws Exception;
    }

    @BeforeClass
    public static void startServerAndPosition() {
        // Runs once per test class, before any activity is built, so the server and the location
        // properties are in place for the app's first request.
        StubServer.start();
        System.setProperty("location.lat", "28.2282");
        System.setProperty("location.lng", "112.9388");
        System.setProperty("location.city", "长沙市");
        System.setProperty("location.district", "岳麓区");
    }

    /**
     * Each test is a new run of the app, as in a new process: the static state that the last test's
     * application left behind (database handle, SharedPreferences, resources, current site) goes.
     */
    @Before
    public void newProcess() throws Exception {
        DBFactory.close();
        // Mode 0 is MODE_PRIVATE. The same preference names are reopened on this test's
        // application, so SPUtil's static fields point at it rather than at the previous test's
        // application.
        setStatic(SPUtil.class, "LP_SP_APPINFO", app().getSharedPreferences("LP_APPINFO_SP", 0));
        setStatic(SPUtil.class, "LP_SP_USERINFO", app().getSharedPreferences("LP_USERINFO_SP", 0));
        setStatic(ResourceUtil.class, "res", app().getResources());
        BrariLioApplication.currentSite = null;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField reaches private fields, and a renamed field throws NoSuchFieldException
        // and fails the set-up; the null target works because the field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * The host's part: a mounted external storage, at one fixed folder in the system temp folder (set
     * before ChkVersionService takes its download path); and bindService: the system would create the
     * service and hand on its binder.
     */
    @Before
    public void hostServices() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app(), ChkVersionService.class);
        // A new ChkVersionService is created for each test and its onBind result is registered, so
        // a bindService for that component connects to this binder.
        Shadows.shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ChkVersionService.class),
                Robolectric.buildService(ChkVersionService.class, intent).create().get().onBind(intent));
    }

    protected static BrariLioApplication app() {
        return (BrariLioApplication) RuntimeEnvironment.getApplication();
    }

    /** One call to the stand-in server through the app's HttpFactory, for a test's set-up or check: its reply. */
    protected static DataUnit call(int id, String url, String... query) {
        // A one-element array lets the listener lambda hand the reply back, since captured locals
        // must be effectively final.
        final DataUnit[] reply = new DataUnit[1];
        HttpFactory http = new HttpFactory();
        http.setHttpListener((tag, taskId, vocationalId, content, extra) -> {
            // Only the result tag carries the DataUnit and other callbacks are ignored, so a call
            // that never gets a result returns null after the 10 s wait.
            if (tag == HttpFactory.HttpListener.TAG_HTTP_RESULT) reply[0] = (DataUnit) extra;
        });
        http.setHttpVocationalId(id);
        RequestParams params = new RequestParams();
        for (int i = 0; i < query.length; i += 2) params.addQueryStringParameter(query[i], query[i + 1]);
        http.doPost(url, params, -1);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Signs the stand-in server's test account in (402) and stores it as LoginActivity does. */
    protected static UserInfo logIn() {
        UserInfo info = (UserInfo) call(402, "http://user.housing.example/index.php/app_user_for_site/appSignIn",
                "account", "13800138000", "passwd", "abc123").getDatas().get(0);
        app().cacheBasicData("user_info", info);
        app().cacheBasicData("is_login", true);
        return info;
    }

    /** Runs the step with the stand-in server out of reach for "http" or "https" calls, as when the connection fails. */
    protected static void serverDown(String scheme, Step step) throws Exception {
        String key = scheme + ".proxyPort", port = System.getProperty(key);
        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so the
        // scheme's proxy port points at a refused connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(key, "" + closed.getLocalPort());
        }
        try {
            step.run();
        } finally {
            // Restored in finally, so later steps and tests reach the server again even when the
            // step fails.
            System.setProperty(key, port);
        }
    }

    /** Runs the main looper until the latest toast shows the text, or 10 s pass. */
    protected static boolean toast(String text) {
        // Only the latest toast is compared: a matching toast followed by another one does not
        // count.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper (posted replies, delayed tasks) until the condition holds or 10 s pass. */
    protected static boolean waitFor(Condition condition) {
        // The deadline is wall-clock time, not the looper's clock, so background threads such as
        // HTTP replies get real time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs everything already due on the main looper before checking, so posted replies
            // are seen at once.
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return true;
            }
            // Then moves the looper clock 10 ms and sleeps 10 ms, so short delayed tasks also come
            // due. A condition that never holds makes this a plain 10 s run, as StartApp uses it.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.met();
    }

    /** Lets the main looper run for the given time (timers, delays). */
    protected static void idle(long millis) {
        // Moves the looper clock forward and runs what comes due, with no real waiting; idle(0)
        // runs only what is due now.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        // Each call takes the intent off the queue, so repeated calls walk through the started
        // activities in order until they return null.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component. setup() takes the activity through create, start and
        // resume, and shows it.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The view showing the text, or null. */
    protected static View find(View v, String text) {
        // Searches depth-first in child order for an exact text match, and also searches hidden
        // views, unlike texts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest parent that takes taps; returns the Intent it started, or null. */
    protected static Intent tap(View root, String text) {
        View v = find(root, text);
        // Climbs to the first ancestor with a click listener, since the text view itself may have
        // none.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return nextStarted();
    }

    /** The texts shown on screen, in layout order. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, as on screen.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
