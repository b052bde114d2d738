/*
 * Offers a newer APK to the user and installs it. downloadApk shows a non-cancelable dialog. Its
 * confirm button installs a copy already saved under the app's external Downloads folder, named by
 * the MD5 of the URL, when UtilTool reports it installable; otherwise it starts download. download
 * runs a DownLoadRunnable on a new thread and gets progress through a Handler keyed by
 * DownloadManager status codes. The handler drives a progress dialog and, on success, installs the
 * file and sends EXIT_GAME to the game.
 */
package com.baidu.mgame.onesdk.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mgame.onesdk.OneSDKAbstract;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.download.DownLoadRunnable;

import java.io.File;

public class DownloadUtils {

    /**
     * alertMode picks the negative button: 1 always offers exit; 0 offers exit on Wi-Fi and a
     * do-nothing cancel otherwise; 2 offers the cancel. Any other value leaves only the confirm
     * button. The dialog is not cancelable, so one of the shown buttons is the only way out.
     */
    public static void downloadApk(final OneSDKAbstract os, final String url, String content, final int alertMode) {
        // show a dialog asking the user to download this version
        AlertDialog.Builder normalDia = new AlertDialog.Builder(os.activity);
        normalDia.setTitle("\u63D0\u793A");

        String showString = "\u53D1\u73B0\u65B0\u7248\u672C,\u5EFA\u8BAE\u5728WIFI\u7F51\u7EDC\u4E0B\u8F7D\uFF01";
        // A null or empty content, or the four-letter text null, keeps the default message.
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            showString = content;
        }
        normalDia.setMessage(showString);
        normalDia.setCancelable(false);

        normalDia.setPositiveButton("\u7ACB\u5373\u4E0B\u8F7D", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirm whether the apk of the newest version already exists locally
                Context context = os.activity;
                // The success branch of the download handler rebuilds this same path, so both look
                // at the same file. Keying the name by the URL hash means a second offer of the
                // same URL finds the earlier file.
                File apkFile = new File(context.getExternalFilesDir(null), Environment.DIRECTORY_DOWNLOADS
                        + File.separator + UtilTool.getMD5Str(url) + ".apk");

                if (apkFile.exists() && apkFile.isFile()) {
                    // the file exists; install it if it is a valid, not yet installed apk
                    boolean uninstallApkInfo = UtilTool.getUninstallApkInfo(os.activity, apkFile.getAbsolutePath());
                    if (uninstallApkInfo) {
                        UtilTool.installApk(os.activity, apkFile.getAbsolutePath());
                        // EXIT_GAME is sent right after the install request, so the running game
                        // is asked to close while the installer is up.
                        os.onCallBack(OneSDKListener.EXIT_GAME, "");
                    } else {
                        download(os, url);
                    }
                } else {
                    download(os, url);
                }
            }
        });

        if (alertMode == 1) {
            normalDia.setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    os.onCallBack(OneSDKListener.EXIT_GAME, "");
                }
            });
        } else if (alertMode == 0) {
            if (UtilTool.isWifiConnected(os.activity)) {
                // now is in wifi
                normalDia.setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        os.onCallBack(OneSDKListener.EXIT_GAME, "");
                    }
                });
            } else {
                normalDia.setNegativeButton("\u53D6\u6D88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        } else if (alertMode == 2) {
            normalDia.setNegativeButton("\u53D6\u6D88", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        normalDia.create().show();
    }

    // start download work
    private static void download(final OneSDKAbstract os, final String url) {
        // The no-argument Handler binds to the thread running this dialog click. handleMessage
        // therefore runs on that thread and may touch dialogs while the download itself runs on
        // the thread started below.
        DownLoadRunnable download = new DownLoadRunnable(os.activity, url, new Handler() {

            // Created lazily by showDialog and kept for the whole download. The RUNNING and
            // SUCCESSFUL branches use it without creating it, so they depend on a PENDING message
            // having come first.
            ProgressDialog downloadDialog = null;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DownloadManager.STATUS_RUNNING:
                        // arg1 is read as a percentage against setMax(100) below; for example,
                        // arg1 = 40 fills the bar to 40 of 100.
                        int progress = msg.arg1; // this is the download progress
                        downloadDialog.setProgress(progress);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        // download failed
                        canceledDialog();
                        break;
                    case DownloadManager.STATUS_PENDING:
                        showDialog();
                        break;
                    // Success checks the same hashed path again and installs only when the file
                    // exists and passes the installability check. Otherwise the dialog simply
                    // closes.
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // download finished
                        downloadDialog.setProgress(100);
                        canceledDialog();
                        Context context = os.activity;
                        File apkFile = new File(context.getExternalFilesDir(null), Environment.DIRECTORY_DOWNLOADS
                                + File.separator + UtilTool.getMD5Str(url) + ".apk");

                        if (apkFile.exists() && apkFile.isFile()) {
                            boolean uninstallApkInfo = UtilTool.getUninstallApkInfo(os.activity, apkFile.getAbsolutePath());
                            if (uninstallApkInfo) {
                                UtilTool.installApk(os.activity, apkFile.getAbsolutePath());
                                os.onCallBack(OneSDKListener.EXIT_GAME, "");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // The guards make repeated PENDING messages harmless: the dialog is built once and
            // shown only when not already visible. setCancelable(false) keeps the user from
            // closing it.
            private void showDialog() {
                if (downloadDialog == null) {
                    downloadDialog = new ProgressDialog(os.activity);
                    downloadDialog.setProgress(0);
                    downloadDialog.setTitle("\u6B63\u5728\u4E0B\u8F7D");
                    downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    downloadDialog.setMax(100);
                    downloadDialog.setCancelable(false);

                }
                if (!downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
            }

            // Dismisses only a visible dialog, so a FAILED message arriving before any PENDING
            // does nothing.
            private void canceledDialog() {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }

        });
        // No reference to the thread is kept, so progress and completion reach the UI only through
        // the Handler's messages.
        new Thread(download).start();
    }

}
