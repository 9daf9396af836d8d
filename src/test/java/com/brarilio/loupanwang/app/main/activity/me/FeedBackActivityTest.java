/*
 * The helpers answer for the image picker dialog that several screens share. They tap an image
 * view, choose the camera or gallery entry, and answer the started activity-for-result the way
 * that source would, with real PNG bytes behind the returned URI. The test drives the feedback
 * screen, opened from settings, through a gallery pick, a camera pick and a pick with no file. It
 * then checks form validation and the final submission that StubServer records.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends AppTestSupport {

    /**
     * A 640×480 ARGB bitmap compressed to PNG, so the screen receives a decodable image of known
     * size.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the image view, picks the menu entry, and answers as the gallery (a media-store image) or the camera would. */
    static void pickImage(Activity a, int imageView, boolean camera) throws Exception {
        a.findViewById(imageView).performClick();
        // btn_sure2 is the camera entry and btn_sure1 the gallery entry of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.btn_sure2 : R.id.btn_sure1).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        if (camera) {
            byte[] photo = png();
            // The camera is handed an output URI. Registering a stream on that URI lets the screen
            // read the photo from there, and the result carries no data intent, as with a camera
            // writing to EXTRA_OUTPUT.
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(a.getContentResolver()).registerInputStreamSupplier(out, () -> new ByteArrayInputStream(photo));
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
            return;
        }
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        // Inserting a row makes the media store assign a file path in its DATA column. The PNG is
        // written to that path so that reading it yields real bytes.
        Uri picked = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor c = a.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        // Creates the folder in case it does not exist yet.
        file.getParentFile().mkdirs();
        file.deleteOnExit(); // the media store names it anew each time, in the tests' fixed storage folder
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        // The result's data is the row's content URI, from which the screen resolves the file.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The gallery answers with an image for which its provider names no file. */
    static void pickWithoutFile(Activity a, int imageView, Uri picked) {
        // The given URI is returned with no file written for it, so resolving it must fail.
        a.findViewById(imageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure1).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void sendsTextPhoneAndAnImageOverHttps() throws Exception {
        logIn();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_feedback).performClick();
        Activity a = launch(nextStarted());
        ImageView preview = (ImageView) a.findViewById(R.id.iv_add);
        // Kept to show that the preview drawable is replaced after the first upload.
        Drawable empty = preview.getDrawable();
        pickImage(a, R.id.iv_add, false);
        assertTrue(toast("上传成功"));
        assertNotSame(empty, preview.getDrawable());
        // Clearing the recorded toasts makes the camera pick show its own success toast instead of
        // passing on the earlier one.
        ShadowToast.reset();
        pickImage(a, R.id.iv_add, true);
        assertTrue(toast("上传成功"));
        // Id 987654 has no media row, so the screen finds no file and reports the file error.
        pickWithoutFile(a, R.id.iv_add, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 987654));
        assertTrue(toast("头像文件错误"));
        type(a, R.id.et_content, "地图很好用");
        // Content alone is refused until a phone is typed.
        a.findViewById(R.id.tv_sub).performClick();
        assertTrue(toast("请填写电话"));
        type(a, R.id.et_phone, "13900001111");
        a.findViewById(R.id.tv_sub).performClick();
        assertTrue(toast("提交成功"));
        assertTrue(a.isFinishing());
        List<String> got = StubServer.feedback();
        // The last feedback entry must read phone, colon and content, then one uploaded image path
        // of digits ending .jpg. The whole list is the failure message.
        assertTrue(got.toString(), got.get(got.size() - 1).matches("13900001111: 地图很好用\\[图片:/upload/feedback/\\d+\\.jpg]"));
    }
}
