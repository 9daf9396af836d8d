/*
 * Exercises TgSingUpActivity, the sign-up form, reached from an offer detail and from a new-house
 * detail. The helpers load TgDetailActivity until its "已报名" counter is filled, then either read
 * that counter or press the sign-up button and launch the intent it starts. Success is judged by
 * the toast, the request recorded by StubServer and the counter read from a freshly loaded detail
 * screen. Each test uses a different offer id, so a count changed by one test is not read by
 * another.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.util.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TgSingUpActivityTest extends AppTestSupport {

    /** The offer's detail screen, loaded. */
    private static Activity offer(String youhuiId) {
        Intent it = new Intent(app(), TgDetailActivity.class);
        it.putExtra("id", youhuiId);
        Activity d = Robolectric.buildActivity(TgDetailActivity.class, it).setup().get();
        // The wait ends once the counter text, a number followed by 已报名, has been filled in.
        assertTrue(waitFor(() -> texts(d.findViewById(R.id.ll_container)).contains("已报名\n")));
        return d;
    }

    /** The offer's "N已报名" as its detail screen shows it. */
    private static String signedUp(String youhuiId) {
        // The text is the count followed by "已报名\n"; callers strip that suffix before parsing.
        return texts(offer(youhuiId).findViewById(R.id.tv_person));
    }

    /** Opens the form from the offer's detail, as its sign-up button does. */
    private static Activity fromOffer(String youhuiId) throws Exception {
        offer(youhuiId).findViewById(R.id.tv_tg).performClick();
        return launch(nextStarted());
    }

    @Test
    public void signsUpForAnOffer() throws Exception {
        // current_cityid is cached as 11 before signing up.
        app().cacheBasicData("current_cityid", 11);
        String before = signedUp("11505");
        Activity a = fromOffer("11505");
        // Opened from an offer, the form shows the house name and the offer line.
        assertTrue(texts(a.getWindow().getDecorView()).contains("春华花园\n优惠：首付分期\n"));
        ((EditText) a.findViewById(R.id.et_phone)).setText("13912345678");
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        a.findViewById(R.id.tv_sing_up).performClick();
        assertTrue(toast("报名成功"));
        // StubServer keeps the appGroupBuy request, and its record must begin with "https ".
        assertTrue(StubServer.request("appGroupBuy").startsWith("https "));
        assertTrue(a.isFinishing());
        // The counter must rise by exactly one: both readings have the suffix stripped and are
        // parsed as integers.
        assertEquals(Integer.parseInt(before.replace("已报名\n", "")) + 1, Integer.parseInt(signedUp("11505").replace("已报名\n", "")));
    }

    @Test
    public void signsUpFromANewHouse() throws Exception {
        app().cacheBasicData("current_cityid", 11);
        String before = signedUp("11503");
        // the site the app has chosen, parsed as the site list is
        BrariLioApplication.currentSite = JSONUtil.parseObject(new JSONObject("{\"id\":11,\"name\":\"长沙\",\"domain\":\"cs.housing.example\"}"), Site.class);
        Intent it = new Intent(app(), BrariLioDetailActivity.class);
        it.putExtra("id", "11003");
        it.putExtra("name", "滨江花园");
        // The new-house detail for house 11003 opens the same form without an offer, so no 优惠 line
        // is shown.
        Activity d = Robolectric.buildActivity(BrariLioDetailActivity.class, it).setup().get();
        assertTrue(waitFor(() -> texts(d.getWindow().getDecorView()).contains("滨江花园样板间开放")));
        d.findViewById(R.id.tv_tg).performClick();
        Activity a = launch(nextStarted());
        String t = texts(a.getWindow().getDecorView());
        assertTrue(t.contains("滨江花园\n"));
        assertFalse(t.contains("优惠："));
        ((EditText) a.findViewById(R.id.et_phone)).setText("13912345678");
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        a.findViewById(R.id.tv_sing_up).performClick();
        assertTrue(toast("报名成功"));
        // Signing up from house 11003 must change the counter of offer 11503, which was read
        // before the sign-up.
        assertNotEquals(before, signedUp("11503"));
    }

    @Test
    public void checksAgreementAndPhone() throws Exception {
        // The logged-in user's phone fills the phone field.
        logIn();
        Activity a = fromOffer("11507");
        EditText phone = a.findViewById(R.id.et_phone);
        assertEquals("13800138000", phone.getText().toString());
        // The agreement is checked before the phone: with the box unticked, even a valid number
        // gives the agreement toast.
        a.findViewById(R.id.tv_sing_up).performClick();
        assertTrue(toast("请阅读并同意用户服务协议"));
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        // Ten digits are rejected as a wrong phone number.
        phone.setText("1380013800");
        a.findViewById(R.id.tv_sing_up).performClick();
        assertTrue(toast("手机号码错误"));
        a.findViewById(R.id.tv_clear_phone).performClick();
        assertEquals("", phone.getText().toString());

        EditText name = a.findViewById(R.id.et_name);
        name.setText("张三");
        a.findViewById(R.id.iv_clear_name).performClick();
        assertEquals("", name.getText().toString());
        // The name's clear icon hides once the field is empty.
        assertEquals(View.GONE, a.findViewById(R.id.iv_clear_name).getVisibility());

        a.findViewById(R.id.tv_agreement).performClick();
        Activity agreement = launch(nextStarted());
        assertTrue(((TextView) agreement.findViewById(R.id.textView)).getText().toString().startsWith("用户服务协议"));
    }

    @Test
    public void withoutNetworkNothingIsLeftSpinning() throws Exception {
        Activity a = fromOffer("11509");
        // A null active network makes the connection unavailable; after submitting, no progress
        // dialog may stay showing, whether none was created or it was dismissed.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) a.findViewById(R.id.et_phone)).setText("13912345678");
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        a.findViewById(R.id.tv_sing_up).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || !d.isShowing());
    }
}
