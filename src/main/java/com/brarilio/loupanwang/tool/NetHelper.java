/*
 * Static helpers that read network state: whether an active network is usable, reporting each
 * failure kind to a Handler, whether Wi-Fi is switched on, and the device's IPv4 address taken
 * either from the Wi-Fi connection or from the network interfaces.
 */
package com.brarilio.loupanwang.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetHelper {

    /**
     * 得到网络是否能用
     */
    public static boolean IsHaveInternet(Context context, Handler handler) {
        boolean bHaveNet = false;
        // A new Message is made each call and sent only on a failure path; when the result is true
        // nothing is sent.
        Message message = new Message();
        try {
            ConnectivityManager manger;
            manger = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getActiveNetworkInfo();
            // No active network sends what = 100; a network that is not available sends 101; any
            // exception in the lookup sends 102.
            if (info == null) {
                message.what = 100;
                handler.sendMessage(message);
            } else {
                if (info.isAvailable()) {
                    bHaveNet = true;
                } else {
                    message.what = 101;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            message.what = 102;
            handler.sendMessage(message);
        }
        return bHaveNet;
    }

    public static boolean isWifiEnable(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // A null WifiManager counts as Wi-Fi disabled rather than throwing.
        return (wifiManager != null) && wifiManager.isWifiEnabled();
    }

    public static String getWifiIpAddress(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return String.format("%d.%d.%d.%d", ipAddress & 0xff,
                (ipAddress >> 8) & 0xff, (ipAddress >> 16) & 0xff,
                (ipAddress >> 24) & 0xff);
    }

    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, skipping IPv6
            // addresses; gives null when none exists or the lookup throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if ((!inetAddress.isLoopbackAddress())
                            && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
