package com.brarilio.loupanwang.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.app.bean.HousePic;
import com.brarilio.loupanwang.app.bean.HousePicType;
import com.brarilio.loupanwang.app.bean.HotSearch;
import com.brarilio.loupanwang.app.bean.IndexBanner;
import com.brarilio.loupanwang.app.bean.Rate;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.bean.VersionMsg;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.SPUtil;
import com.brarilio.loupanwang.util.Util;
import com.brarilio.loupanwang.util.ValidateUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** One request per reply family through HttpFactory → the xUtils stand-in → the stand-in server → DataUnit. */
public class HttpFactoryTest extends AppTestSupport {

    private static final String V1 = "http://www.listings.example/appdata/";
    private static final String V2 = "http://www.house-portal.example/index.php/app_data_v2/";

    /** Status replies: a list (101), a detail from datalist[0] (302) and its unknown id, an object (901). */
    @Test
    public void statusRepliesGiveListsDetailsAndObjects() {
        DataUnit sites = post(101, "http://www.house-portal.example/appdata/getSitesList", params("state", "3", "type", "1"));
        assertTrue(sites.isSuccess());
        assertEquals("1", sites.getMsg());
        Site cs = (Site) sites.getDatas().get(0);
        assertEquals(3, sites.getDatas().size());
        assertEquals(11, cs.getId());
        assertEquals("长沙", cs.getName());
        assertEquals("changsha", cs.getPinyin());
        assertEquals(28.2282f, cs.getMap_lat(), 1e-4);

        DataUnit detail = post(302, "http://www.house-portal.example/appdata/houseDetail", params("id", "11001"));
        assertTrue(detail.isSuccess());
        BrariLioDetail house = (BrariLioDetail) detail.getDatas().get(0);
        assertEquals(11001, house.getId());
        assertEquals(3, house.getImg_focus().size());
        assertEquals(2, house.getHouse_trends().size());
        assertFalse(house.getHouse_draw().isEmpty());

        DataUnit unknown = post(302, "http://www.house-portal.example/appdata/houseDetail", params("id", "99999"));
        assertFalse(unknown.isSuccess());
        assertTrue(unknown.getDatas().isEmpty());

        DataUnit rate = post(901, "http://www.rates.example/appdata/getLilv", new RequestParams());
        assertEquals(0.049, ((Rate) rate.getDatas().get(0)).getS10(), 1e-9);
    }

    /** Code replies: sign-in gives the user (402) or fails on a wrong password; a list inside an object (201). */
    @Test
    public void codeRepliesGiveUserOrFailOnWrongPassword() {
        UserInfo user = logIn();
        assertEquals("13800138000", user.getAccount());
        assertEquals("测试用户", user.getNickname());
        assertFalse(user.getToken().isEmpty());

        RequestParams wrong = new RequestParams();
        wrong.addBodyParameter("account", "13800138000");
        wrong.addBodyParameter("passwd", "abc124");
        DataUnit refused = post(402, "http://user.housing.example/index.php/app_user_for_site/appSignIn", wrong);
        assertFalse(refused.isSuccess());
        assertEquals("帐号或密码错误", refused.getMsg());
        assertTrue(refused.getDatas().isEmpty());

        DataUnit hot = post(201, "http://www.estate-portal.example/index.php/app_data_v2/appGetHot", params("site_id", "12"));
        assertTrue(hot.isSuccess());
        assertFalse(((HotSearch) hot.getDatas().get(0)).getBorough_name().isEmpty());
    }

    /** Favourites: 703 gives an Integer, 704 the raw datalist text, and an unknown house fails 703. */
    @Test
    public void favouriteRepliesGiveACountAndRawText() {
        UserInfo user = logIn();
        DataUnit check = post(703, V2 + "appCheckCollect",
                params("user_id", user.getId(), "token", user.getToken(), "house_id", "11002", "type", "1"));
        assertTrue(check.isSuccess());
        assertTrue(check.getDatas().get(0) instanceof Integer);

        DataUnit list = post(704, "http://www.listings.example/index.php/app_data_v2/appCollectList",
                params("user_id", user.getId(), "token", user.getToken(), "type", "1"));
        assertTrue(list.isSuccess());
        assertTrue(((String) list.getDatas().get(0)).startsWith("{\"list\":["));

        DataUnit unknown = post(703, V2 + "appCheckCollect",
                params("user_id", user.getId(), "token", user.getToken(), "house_id", "99999", "type", "1"));
        assertFalse(unknown.isSuccess());
        assertTrue(unknown.getDatas().isEmpty());
    }

    /** 102: the home lists go to secondDatas by name. */
    @Test
    public void homeReplyFillsTheNamedLists() {
        DataUnit home = post(102, V2 + "appGetHome", params("site_id", "12"));
        assertTrue(home.isSuccess());
        for (String key : new String[] {"news", "guess_like", "esf", "zu", "ad", "ad1", "ad2", "headline"}) {
            assertFalse(key, home.getSecondDatas().get(key).isEmpty());
        }
        assertTrue(((IndexBanner) home.getSecondDatas().get("ad").get(0)).ishouse());
    }

    /** 401: success is the nested code 0; registering the same mobile again gets the nested code 1. */
    @Test
    public void registrationReadsTheNestedCode() {
        RequestParams reg = params("user", "13700137023", "pass", "abc123", "ip", "1", "site_id", "11",
                "token", ValidateUtil.getAuthcodeString("13700137023", "abc123"));
        DataUnit first = post(401, "http://www.housing.example/appdata/userRegist", reg);
        assertTrue(first.getMsg(), first.isSuccess());
        DataUnit again = post(401, "http://www.housing.example/appdata/userRegist", reg);
        assertFalse(again.isSuccess());
        assertEquals("该手机号已注册", again.getMsg());
    }

    /** 100001: each album type sits under its 1-based position. */
    @Test
    public void albumReplyGivesTheTypesInOrder() {
        DataUnit album = send(100001, "GET", "http://www.estate-app.example/appdata/houseAlbumList", params("house_id", "11001"));
        HousePic pic = (HousePic) album.getDatas().get(0);
        List<HousePicType> types = pic.getPicarrtype();
        assertEquals(8, pic.getPicarr_num());
        assertArrayEquals(new String[] {"效果图", "实景图", "样板间", "区位图"},
                new String[] {types.get(0).getName(), types.get(1).getName(), types.get(2).getName(), types.get(3).getName()});
        assertEquals(3, types.get(0).getPic().size());
    }

    /** The version check (1001, GET without params) and the APK download to a file (1002). */
    @Test
    public void versionThenDownloadToAFile() {
        DataUnit version = send(1001, "GET", "http://www.updates.example/index.php/app_data/getVersion", null);
        VersionMsg msg = (VersionMsg) version.getDatas().get(0);
        assertEquals("2.1.0", msg.getVersion());

        File target = new File(app().getCacheDir(), "update.apk");
        final Object[] got = new Object[2];
        HttpFactory http = new HttpFactory();
        http.setHttpListener((op, taskId, id, content, extra) -> {
            if (op == HttpFactory.HttpListener.TAG_HTTP_RESULT || op == HttpFactory.HttpListener.TAG_HTTP_ERRO) {
                got[0] = content;
                got[1] = extra;
            }
        });
        http.setHttpVocationalId(1002);
        http.download(msg.getDownload(), target.getPath(), null, true, false, -1);
        assertTrue(waitFor(() -> got[1] != null));
        DataUnit file = (DataUnit) got[1];
        assertTrue(file.isSuccess());
        assertEquals(target.getAbsolutePath(), got[0]);
        assertEquals(4096, file.getDownloadFileInfo().result.length());
    }

    /** An HTTP error reaches the listener as TAG_HTTP_ERRO with the exception in content and in the DataUnit. */
    @Test
    public void httpErrorGivesTheException() {
        final Object[] got = new Object[3];
        HttpFactory http = new HttpFactory();
        http.setHttpListener((op, taskId, id, content, extra) -> {
            got[0] = op;
            got[1] = content;
            got[2] = extra;
        });
        http.setHttpVocationalId(301);
        http.doGet(V1 + "noSuchCall", params("site_id", "11"), -1);
        assertTrue(waitFor(() -> got[2] != null));
        assertEquals(HttpFactory.HttpListener.TAG_HTTP_ERRO, got[0]);
        DataUnit error = (DataUnit) got[2];
        assertFalse(error.isSuccess());
        assertEquals("网络连接错误", error.getMsg());
        assertTrue(got[1] instanceof HttpException);
        assertEquals(got[1], error.getDatas().get(0));
    }

    /** FeedBackActivity's https calls reach the server through CONNECT and TLS: the text (903) and the image upload (904). */
    @Test
    public void feedbackOverHttpsReachesTheServer() throws Exception {
        UserInfo user = logIn();
        DataUnit text = post(903, "https://www.realty-portal.example/index.php/app_data_v2/appFeedback",
                params("user_id", user.getId(), "token", user.getToken(), "mobile", "13800138000", "bodys", "地图定位不准"));
        assertTrue(text.getMsg(), text.isSuccess());
        assertTrue(StubServer.feedback().contains("13800138000: 地图定位不准"));

        File image = new File(app().getCacheDir(), "shot.png");
        Files.copy(new File("stubs/server/data/placeholder.png").toPath(), image.toPath());
        RequestParams upload = params("user_id", user.getId(), "token", user.getToken());
        upload.addBodyParameter("ImgFile", image, Util.getMimeTypeFromFileName(image.getAbsolutePath()));
        DataUnit sent = send(904, "UPLOAD", "https://www.realty-portal.example/index.php/app_data_v2/appFeedbackImage", upload);
        assertTrue(sent.getMsg(), sent.isSuccess());
        assertTrue(((String) sent.getDatas().get(0)).startsWith("[图片:/upload/feedback/"));
    }

    /** logIn() stores the account in SPUtil's static preferences, which later tests would see: sign it out again. */
    @After
    public void forgetTheAccount() {
        SPUtil.setIsLogin(false);
        SPUtil.setUserInfo(new UserInfo());
    }

    private static RequestParams params(String... pairs) {
        RequestParams p = new RequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            p.addQueryStringParameter(pairs[i], pairs[i + 1]);
        }
        return p;
    }

    private static DataUnit post(int id, String url, RequestParams params) {
        return send(id, "POST", url, params);
    }

    /** Sends as the screens do (a new HttpFactory per request) and returns the DataUnit of the result event. */
    private static DataUnit send(int id, String how, String url, RequestParams params) {
        final Object[] got = new Object[2];
        HttpFactory http = new HttpFactory();
        http.setHttpListener((op, taskId, vocationalId, content, extra) -> {
            if (op == HttpFactory.HttpListener.TAG_HTTP_RESULT || op == HttpFactory.HttpListener.TAG_HTTP_ERRO) {
                got[0] = op;
                got[1] = extra;
            }
        });
        http.setHttpVocationalId(id);
        if (how.equals("GET")) {
            http.doGet(url, params, -1);
        } else if (how.equals("POST")) {
            http.doPost(url, params, -1);
        } else {
            http.upload(url, params, -1);
        }
        assertTrue(waitFor(() -> got[1] != null));
        assertEquals(HttpFactory.HttpListener.TAG_HTTP_RESULT, got[0]);
        return (DataUnit) got[1];
    }
}
