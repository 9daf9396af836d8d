/*
 * Covers the update check that the main tabs start through a bound ChkVersionService. The service
 * compares the server's version with the installed versionName and shows an offer dialog whose
 * texts equal OFFER. Confirming downloads with progress shown in notification 10101. Declining or
 * a failed download unbinds the service, and an equal version offers nothing, so the timer's next
 * tick asks again. The helpers wait for the offer, count version replies in the log, and step the
 * main looper so that each notification text can be read.
 */
package com.brarilio.loupanwang.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;
import com.brarilio.loupanwang.util.FileUtil;
import com.brarilio.loupanwang.util.PathUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChkVersionServiceTest extends AppTestSupport {

    /**
     * The offer is recognised by all its texts joined as texts() collects them from the decor view
     * (title, message, then both buttons, each followed by a newline); any other dialog fails the
     * equals.
     */
    private static final String OFFER = "更新\n有新版本了，你要更新么？\n以后再说\n确定\n";

    /** The main tabs bind the service; its first tick finds 2.1.0 newer than 2.0.2 and offers it; "确定" downloads with progress; the download fails the signature check and is deleted. */
    @Test
    public void updateIsOfferedDownloadedAndDroppedWhenItFailsTheCheck() throws Exception {
        Dialog offer = mainTabsAndOffer();
        // The path is built before the click, so the test can check afterwards that the downloaded
        // file was removed.
        File apk = new File(PathUtil.getDownloadRootPath() + "Brarilio.apk");
        offer.findViewById(R.id.system_dialog_sure_btn).performClick();
        assertFalse(offer.isShowing());

        List<String> seen = notificationsUntil("下载完成！");
        assertEquals("已下载0%", seen.get(0));
        // The progress steps in between can vary, so only the first text, 100% and the last text
        // are fixed; the whole list is the failure message.
        assertTrue(seen.toString(), seen.contains("已下载100%"));
        assertEquals("下载完成！", seen.get(seen.size() - 1));
        // Lets the tasks queued after "下载完成！", the check and the deletion among them, run before
        // the file is checked.
        idle(0);
        assertFalse(apk.exists());
        // Drains every started intent; none may be ACTION_VIEW, so nothing ever tries to open the
        // rejected file.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    /** "以后再说" closes the offer, downloads nothing and ends the round: the main tabs unbind. */
    @Test
    public void laterEndsTheRound() throws Exception {
        Dialog offer = mainTabsAndOffer();
        offer.findViewById(R.id.system_dialog_cancel_btn).performClick();
        assertFalse(offer.isShowing());
        // Exactly one unbound connection, the main tabs' own, shows that declining ended the
        // round.
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
        idle(1000);
        // After a second of idling, notification 10101 has never been posted, so no download
        // began.
        assertNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(10101));
    }

    /** A server version equal to the installed one offers nothing, and the next tick checks again. */
    @Test
    public void sameVersionOffersNothingAndTheNextTickChecksAgain() throws Exception {
        // With the installed name equal to the server's 2.1.0, the comparison finds nothing newer.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "2.1.0";
        Activity main = launch(new Intent(app(), MainTabActivity.class));
        // One logged 1001 reply means the first tick's check has come back.
        assertTrue(waitFor(() -> versionReplies() == 1));
        idle(0);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may be some other dialog or none; the assertion fails only if the
        // dialog showing is the offer.
        assertFalse(latest != null && latest.isShowing() && OFFER.equals(texts(latest.getWindow().getDecorView())));

        // the next tick of the service's timer, brought forward
        app().bindService(new Intent(app(), ChkVersionService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ((ChkVersionService.ChkVersionServiceBindler) binder).getChkVersionServiceInstance(main).startTimer();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // A second 1001 reply proves the service asked again after offering nothing.
        assertTrue(waitFor(() -> versionReplies() == 2));
    }

    /** Versions compare part by part: an installed 2.0.10 is older than the server's 2.1.0, so it is offered. */
    @Test
    public void versionsComparePartByPart() throws Exception {
        // The second parts differ, 0 against 1, so 2.1.0 is newer whatever the two-digit third
        // part holds; mainTabsAndOffer fails unless the offer shows.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "2.0.10";
        mainTabsAndOffer();
    }

    /** The download folder may sit under a folder named with a digit, as it does under /storage/emulated/0. */
    @Test
    public void downloadFolderUnderADigitFolder() throws Exception {
        // mkDirs gets the file's full path, and the assertion shows it created the folders above
        // the file name with the digit-named "0" folder kept.
        File dir = new File(Environment.getExternalStorageDirectory(), "0/LPDownload");
        assertTrue(FileUtil.mkDirs(dir + "/Brarilio.apk"));
        assertTrue(dir.isDirectory());
    }

    private static long versionReplies() {
        // Each version reply logs one "HttponSuccess" line starting with "1001:", so the count
        // equals the number of replies so far.
        return ShadowLog.getLogsForTag("HttponSuccess").stream().filter(l -> l.msg.startsWith("1001:")).count();
    }

    /** A download that cannot reach the server reports the failure and ends the round. */
    @Test
    public void failedDownloadEndsTheRound() throws Exception {
        Dialog offer = mainTabsAndOffer();
        // The click and the wait for "下载失败！" both sit inside the block handed to serverDown, so
        // the download runs under what that call sets up.
        serverDown("http", () -> {
            offer.findViewById(R.id.system_dialog_sure_btn).performClick();
            List<String> seen = notificationsUntil("下载失败！");
            assertEquals("下载失败！", seen.get(seen.size() - 1));
        });
        // As when declining, one unbound connection shows the round ended after the failure.
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
    }

    private static Dialog mainTabsAndOffer() throws Exception {
        app().cacheBasicData("is_first", false);
        launch(new Intent(app(), MainTabActivity.class));
        // Returns only once the latest dialog is the offer, judged by its texts rather than by any
        // dialog appearing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && OFFER.equals(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))));
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper one task at a time and notes each new text of the download notification. */
    private static List<String> notificationsUntil(String last) throws InterruptedException {
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!seen.contains(last) && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
            Notification n = shadowOf(nm).getNotification(10101);
            if (n != null) {
                // The text lives only in the notification's RemoteViews, so they are inflated to
                // read notify_txt.
                String text = ((TextView) n.contentView.apply(app(), null).findViewById(R.id.notify_txt)).getText().toString();
                if (seen.isEmpty() || !text.equals(seen.get(seen.size() - 1))) {
                    seen.add(text);
                }
            }
        }
        return seen;
    }
}
