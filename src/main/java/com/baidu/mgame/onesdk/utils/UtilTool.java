/*
 * Static helpers that read package, network, device, screen and storage facts from a Context or
 * the platform, with no fields and so no state kept between calls. getVerCode and getVerName share
 * getPackageInfo, and the three network checks share getActiveNetworkInfo, so each call asks the
 * system afresh. getMid chains getDeviceId into getMD5Str, so it stays fixed while the device id
 * does. An unreadable package, a missing network or an interface lookup failure gives "", "none"
 * or false, while a missing MD5 or UTF-8 support is rethrown unchecked.
 */
package com.baidu.mgame.onesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Device, package and network details used by the SDK.
 */
public class UtilTool {

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** versionCode as a string, "" when the package can't be read */
    public static String getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The int code is turned into text, so versionCode 12 gives "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** versionName, "" when the package can't be read */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The package manager can report a null versionName when the manifest sets none, and that
        // null is passed through; "" covers only an unreadable package.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections. NameNotFoundException is the only failure
            // caught, and it becomes null, which both callers turn into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network, and each of the three checks below treats it as
        // not connected.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none" */
    public static String getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** ANDROID_ID; without one, an id made from the build's fields, so never null */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty id counts as missing and falls through to the build-derived one.
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes is deterministic, so the same build fields give the same id on every
        // call, and devices with identical fields share it. getBytes() uses the default charset.
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    /** {width, height} in pixels */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The metrics follow the current configuration, so width and height trade places when the
        // screen rotates.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** First non-loopback IPv4 address, "" when there is none */
    public static String getLocalHostIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // The enumeration may be null when there are no interfaces, which ends the loop with
            // "".
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped, and the first match in enumeration
                    // order wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The failure is only logged; the method then falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    /** Whether the app may write the crash dump to external storage */
    public static boolean hasPermission(Context context) {
        // checkCallingOrSelfPermission also passes when the caller of an IPC holds the permission,
        // not only this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** A stable id of this device: MD5 of the device id */
    public static String getMid(Context context) {
        // Always 32 lower-case hex characters, because getDeviceId never returns null.
        return getMD5Str(getDeviceId(context));
    }

    public static boolean isMounted() {
        // Only the fully mounted read-write state counts; MEDIA_MOUNTED_READ_ONLY gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** External storage root */
    public static String getDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of str */
    public static String getMD5Str(String str) {
        try {
            // A null str throws NullPointerException here, before any digest is made.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask maps a signed byte to 0..255 and %02x pads it, so byte -1 gives "ff"
                // and byte 5 gives "05"; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide both MD5 and UTF-8, so these branches rethrow
            // unchecked rather than make callers handle them.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the file at path is a readable APK */
    public static boolean getUninstallApkInfo(Context context, String path) {
        // getPackageArchiveInfo returns null for a missing or unparsable file, which gives false.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /** Opens the package installer on the APK at path */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK is required when the context is not an activity, for example the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** MAC address of the Wi-Fi connection, "" when there is no connection info */
    public static String getMACAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // With no connection info the result is "".
        return info == null ? "" : info.getMacAddress();
    }

    /** Carrier name of the SIM */
    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }
}
