/*
 * Drives the application's connectivity handling by swapping the active network on the shadow
 * ConnectivityManager, sending the connectivity-change broadcast and reading ShadowToast. A second
 * test fills the image loader's disk cache past its file limit and waits for the oldest file to
 * go.
 */
package com.brarilio.loupanwang.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.WelcomeActivity;
import com.brarilio.loupanwang.util.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The network-change toast the application shows while an activity is in front; the image loader's disk cache. */
public class BrariLioApplicationTest extends AppTestSupport {

    private static void change(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        // Clearing the toasts first means the next toast counted belongs to this change.
        ShadowToast.reset();
        app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private static String toastOn(NetworkInfo network) {
        change(network);
        // Waits up to 10 s for the first toast after the change.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void connectivityChangeToastsTheNewStateOnlyInFront() throws Exception {
        // Building and resuming an activity puts the app in front, which the first three toasts
        // need.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // A null active network means no connection and gives the error tip.
        assertEquals(app().getString(R.string.net_error_tip), toastOn(null));
        assertEquals(app().getString(R.string.net_wifi_tip), toastOn(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        assertEquals(app().getString(R.string.net_mobile_tip), toastOn(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)));
        // the toasts leave no thread of their own behind
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith(ToastUtil.class.getName())));

        // A process entry for the app's own package with importance CACHED marks the app as not in
        // front.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        change(null);
        // idle(0) runs posted work, and the 500 ms sleep gives a toast made off the main thread
        // time to show, so a count of 0 means none was made.
        idle(0);
        Thread.sleep(500);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The image disk cache keeps to its 100 files: the 101st saved pushes out the least recently used. */
    @Test
    public void imageDiskCacheKeepsToItsFileCount() throws Exception {
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        File first = null;
        // Indexes 0 to 100 save 101 one-byte entries, one more than the file limit, so total size
        // plays no part.
        for (int i = 0; i <= 100; i++) {
            cache.save("http://img.example/" + i + ".png", new ByteArrayInputStream(new byte[]{1}), null);
            if (i == 0) {
                first = cache.get("http://img.example/0.png");
            }
        }
        // a get() while the trim runs would make the entry the most recently used: watch its file instead
        File firstFile = first;
        // waitFor polls because the trim may finish after the last save returns.
        assertTrue(waitFor(() -> !firstFile.exists()));
    }
}
