/*
 * Caches each basic-data key through the application, then makes a fresh BrariLioApplication and
 * reads every key back through getBasicData. This means the values must come from shared
 * preferences through SPUtil and not from the first instance's memory. restoreDefaults puts SPUtil
 * back afterwards so later tests start clean.
 */
package com.brarilio.loupanwang.util;

import static org.junit.Assert.assertEquals;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.bean.UserInfo;

import org.junit.After;
import org.junit.Test;

/** What cacheBasicData stores comes back from SP through getBasicData after a restart (a new, empty application). */
public class SPUtilTest extends AppTestSupport {

    @Test
    public void basicDataComesBackFromSpAfterARestart() {
        UserInfo user = new UserInfo();
        user.setAccount("13800138000");
        user.setId("1");
        user.setCity_id("12");
        user.setNickname("测试用户");
        user.setMobile("13900139000");
        user.setAvatar("/avatar/1.png");
        user.setToken("t0k3n");
        // Flat key and value pairs that the loops read two at a time, e.g. i = 0 gives "is_first"
        // and false. The value types are mixed (boolean, long, String, int, double), so each one
        // must come back as the same boxed type: 12 is equal only to an Integer 12.
        Object[] values = {"is_first", false, "site_last_motify", 1500000000000L, "current_city", "湘潭", "current_cityid", 12,
                "current_address", "岳麓区麓山路", "current_lat", 27.829, "current_lon", 112.944, "current_street", "麓山路", "is_login", true};
        for (int i = 0; i < values.length; i += 2) {
            app().cacheBasicData((String) values[i], values[i + 1]);
        }
        app().cacheBasicData("user_info", user);

        BrariLioApplication restarted = new BrariLioApplication();
        for (int i = 0; i < values.length; i += 2) {
            // The key is the assertion message, so a failure names the key that did not come back.
            assertEquals((String) values[i], values[i + 1], restarted.getBasicData((String) values[i]));
        }
        UserInfo back = (UserInfo) restarted.getBasicData("user_info");
        // The seven fields are joined into one string, so a mismatch in any of them fails this
        // single assertion.
        assertEquals(user.getAccount() + user.getId() + user.getCity_id() + user.getNickname() + user.getMobile() + user.getAvatar() + user.getToken(),
                back.getAccount() + back.getId() + back.getCity_id() + back.getNickname() + back.getMobile() + back.getAvatar() + back.getToken());
    }

    /** SPUtil holds the first test's preferences in static fields, so later tests would see these values: put the defaults back. */
    @After
    public void restoreDefaults() {
        // Each setter gets the value the test treats as the default, and user_info is reset to an
        // empty UserInfo.
        SPUtil.setIsFirstIn(true);
        SPUtil.setSiteLastMotify(0);
        SPUtil.setCurrentCity("");
        SPUtil.setCurrentCityId(0);
        SPUtil.setCurrentAddress("");
        SPUtil.setCurrentLat(0.0);
        SPUtil.setCurrentLon(0.0);
        SPUtil.setCurrentStreet("");
        SPUtil.setIsLogin(false);
        SPUtil.setUserInfo(new UserInfo());
    }
}
