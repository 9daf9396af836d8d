/*
 * Tests the account screen as the me tab opens it, with a freshly signed-up user passed as extra
 * info. It changes the avatar through FeedBackActivityTest's image helpers and changes the
 * nickname and phone through the edit dialog. It also checks refusals and offline handling. Where
 * it applies, each change is checked three ways: the toast, the https path StubServer recorded,
 * and the UserInfo stored through SPUtil.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.brarilio.loupanwang.app.main.activity.me.FeedBackActivityTest.pickImage;
import static com.brarilio.loupanwang.app.main.activity.me.FeedBackActivityTest.pickWithoutFile;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.noSpinner;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.offline;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signIn;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signUp;
import static org.junit.Assert.*;

public class MyAccountActivityTest extends AppTestSupport {

    /** The screen as the me tab opens it: with the stored user as extra "info". */
    private static Activity open(String mobile) {
        signUp(mobile);
        // The extra is the UserInfo that signUp has just cached, as the me tab sends it.
        Intent it = new Intent(app(), MyAccountActivity.class).putExtra("info", (UserInfo) app().getBasicData("user_info"));
        return Robolectric.buildActivity(MyAccountActivity.class, it).setup().get();
    }

    /**
     * Opens a row's edit dialog and fills its content field without confirming, so the caller
     * chooses which button to press.
     */
    private static Dialog edit(Activity a, int row, String content) {
        a.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_dialog_content)).setText(content);
        return d;
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changesTheAvatarFromTheCameraAndFromTheGallery() throws Exception {
        Activity a = open("13700090031");
        // For the camera pick, both the image upload and the avatar change must be recorded over
        // https.
        pickImage(a, R.id.ll_icon, true);
        assertTrue(toast("头像修改成功"));
        assertEquals("https /index.php/app_user_api/appImageUpload", StubServer.request("appImageUpload"));
        assertEquals("https /index.php/app_user_api/appModifyAvatar", StubServer.request("appModifyAvatar"));
        String fromCamera = SPUtil.getUserInfo().getAvatar();
        // The avatar stored after the camera pick is an upload path, kept to tell the gallery
        // upload apart from it.
        assertTrue(fromCamera, fromCamera.startsWith("/upload/avatar/"));
        ShadowToast.reset();
        pickImage(a, R.id.ll_icon, false);
        assertTrue(toast("头像修改成功"));
        assertNotEquals(fromCamera, SPUtil.getUserInfo().getAvatar());
        // A fresh sign-in returns the same avatar, so the server kept the change and not just the
        // local copy.
        assertEquals(SPUtil.getUserInfo().getAvatar(), ((UserInfo) signIn("13700090031", "abc123").getDatas().get(0)).getAvatar());
        // A content URI with no known provider gives the file error.
        pickWithoutFile(a, R.id.ll_icon, Uri.parse("content://nothing.example/images/1"));
        assertTrue(toast("头像文件错误"));
    }

    @Test
    public void changesTheNickname() {
        Activity a = open("13700090032");
        // The default nickname is 用户 plus the last four digits of the mobile: 13700090032 gives
        // 0032.
        assertEquals("用户0032", shown(a, R.id.tv_nick));
        edit(a, R.id.ll_nick, "老王").findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertTrue(toast("昵称修改成功"));
        assertEquals("https /index.php/app_user_api/appModifyNickname", StubServer.request("appModifyNickname"));
        assertEquals("老王", shown(a, R.id.tv_nick));
        // The change must reach both the shown row and the stored UserInfo.
        assertEquals("老王", SPUtil.getUserInfo().getNickname());
    }

    @Test
    public void changesThePhoneWithTheTextedCode() {
        Activity a = open("13700090033");
        Dialog d = edit(a, R.id.ll_phone, "13700090099");
        d.findViewById(R.id.tv_get_validata).performClick();
        assertTrue(toast("验证码已发送"));
        assertEquals("https /index.php/app_user_api/appSmsModifyMobile", StubServer.request("appSmsModifyMobile"));
        EditText code = (EditText) d.findViewById(R.id.et_dialog_validate);
        // Sending a code enables the code field.
        assertTrue(code.isEnabled());
        code.setText(StubServer.smsCode("13700090099"));
        d.findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertTrue(toast("手机号修改成功"));
        assertEquals("https /index.php/app_user_api/appModifyMobile", StubServer.request("appModifyMobile"));
        // After confirming, the new number is both shown and stored.
        assertEquals("13700090099", shown(a, R.id.tv_phone));
        assertEquals("13700090099", SPUtil.getUserInfo().getMobile());
    }

    @Test
    public void refusesEmptyFieldsAWrongCodeAndAStaleToken() {
        Activity a = open("13700090034");
        // With an empty phone, asking for a code asks for a phone, and confirming reports an empty
        // phone or code.
        Dialog d = edit(a, R.id.ll_phone, "");
        d.findViewById(R.id.tv_get_validata).performClick();
        assertTrue(toast("请填写手机号"));
        d.findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertTrue(toast("手机或验证码为空"));
        d = edit(a, R.id.ll_phone, "13700090098");
        d.findViewById(R.id.tv_get_validata).performClick();
        assertTrue(toast("验证码已发送"));
        // The code typed next is sure to differ from the sent one: 111111 when the sent code is
        // 000000.
        String sent = StubServer.smsCode("13700090098");
        ((EditText) d.findViewById(R.id.et_dialog_validate)).setText(sent.equals("000000") ? "111111" : "000000");
        d.findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertTrue(toast("验证码错误"));
        // A wrong code leaves the shown phone unchanged.
        assertEquals("13700090034", shown(a, R.id.tv_phone));

        // Signing in again replaces the server's token, so the token the screen holds is refused
        // on the next change.
        signIn("13700090034", "abc123");
        edit(a, R.id.ll_nick, "老李").findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertTrue(toast("您的账号已在他处登录"));
        // The nickname keeps its signup default.
        assertEquals("用户0034", shown(a, R.id.tv_nick));
    }

    @Test
    public void withoutNetworkSaysSoAndDoesNotSpin() throws Exception {
        Activity a = open("13700090035");
        // The network is cut only after the first photo is answered. Both this pick and one made
        // while offline must end with the no-network toast and no spinner.
        pickImage(a, R.id.ll_icon, true);
        offline();
        assertTrue(toast("当前无网络"));
        assertTrue(noSpinner());
        ShadowToast.reset();
        pickImage(a, R.id.ll_icon, true);
        assertTrue(toast("当前无网络"));
        assertTrue(noSpinner());
        ShadowToast.reset();
        edit(a, R.id.ll_nick, "老赵").findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertTrue(toast("当前无网络"));
        assertTrue(noSpinner());
        ShadowToast.reset();
        Dialog d = edit(a, R.id.ll_phone, "13700090097");
        d.findViewById(R.id.tv_get_validata).performClick();
        assertTrue(toast("当前无网络"));
        // Offline, asking for a code starts no countdown.
        assertTrue(d.findViewById(R.id.tv_get_validata).isEnabled());
        ((EditText) d.findViewById(R.id.et_dialog_validate)).setText("123456");
        ShadowToast.reset();
        // Confirming with a typed code also stops at the network check.
        d.findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertTrue(toast("当前无网络"));
        assertTrue(noSpinner());
    }
}
