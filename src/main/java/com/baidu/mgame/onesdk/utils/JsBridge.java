package com.baidu.mgame.onesdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Bridge exposed to JavaScript in a WebView; the methods annotated with
 * {@link JavascriptInterface} are callable from the page.
 */
public class JsBridge {

    private Context mContext;
    private Dialog mDlg;

    public JsBridge(Context context) {
        mContext = context;
    }

    public void setDialog(Dialog dlg) {
        mDlg = dlg;
    }

    /** Closes the dialog set through {@link #setDialog(Dialog)} */
    @JavascriptInterface
    public void closeOneSDKDialog() {
        LogUtils.e("onesdk", "to closeOneSDKDialog");
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
        }
    }

    /**
     * The anti-addiction timer starts only when the page passes exactly "0" and
     * TimerUtils.isNeedVer is set. Any other value is only logged.
     */
    @JavascriptInterface
    public void isMinor(String common) {
        LogUtils.e("onesdk", "to isMinor is " + common);

        if ("0".equals(common) && TimerUtils.isNeedVer) {
            TimerUtils.getInstance().startAntiAddiction();
        }
    }

    /** Goes to the home screen and stops the anti-addiction timer */
    @JavascriptInterface
    public void stopOneSDKGame() {
        LogUtils.e("onesdk", "to stopOneSDKGame");
        // The home screen is requested first, then the timer is stopped on the instance returned
        // by newInstance(mContext), not getInstance().
        Intent home = new Intent(Intent.ACTION_MAIN, null);
        home.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(home);

        TimerUtils tu = TimerUtils.newInstance(mContext);
        tu.stopAntiAddiction();
    }
}
