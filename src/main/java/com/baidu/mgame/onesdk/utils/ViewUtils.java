package com.baidu.mgame.onesdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

public class ViewUtils {

    /** Builds a progress dialog; the caller shows and cancels it */
    public static ProgressDialog showProgress(Activity activity, String title, String message,
            boolean indeterminate, boolean cancelable) {
        // Nothing is shown here; callers call show() and dismiss it themselves.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Tells the player how many minutes of play are left */
    public static void customToastDialog(Context context, int minutes) {
        // minutes is printed as given, including zero or negative values.
        Toast.makeText(context, "游戏时间剩余" + minutes + "分钟", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the verification page in a dialog; the page talks back through {@link JsBridge}.
     * "1" in isForce makes the dialog not cancelable.
     */
    public static void showVerWebViewDialog(Activity activity, String url, String isForce, String appKey,
            String uid, String channel, String subChannel, String sdkVersion, String type) {
        // Parameters are percent-encoded and appended after any query the url already has.
        String pageUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("appKey", appKey)
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("subChannel", subChannel)
                .appendQueryParameter("sdkVersion", sdkVersion)
                .appendQueryParameter("type", type)
                .build().toString();

        Dialog dialog = new Dialog(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge gets the dialog so that a call from the page can close it.
        JsBridge bridge = new JsBridge(activity);
        bridge.setDialog(dialog);
        // Added before loadUrl so the page finds "JsBridge" on its first load. The page calls it
        // by this exact name.
        webView.addJavascriptInterface(bridge, "JsBridge");
        webView.loadUrl(pageUrl);
        dialog.setContentView(webView);
        // Only exactly "1" forces the dialog; null or any other value leaves it cancelable.
        dialog.setCancelable(!"1".equals(isForce));
        dialog.show();
    }
}
