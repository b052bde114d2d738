/*
 * Stand-in for the channel platform's sign-in, billing, float-window and exit service, which OneSDK calls.
 * Not the real platform: sign-in derives the account's uid and token from the account the player types,
 * billing answers unpaid unless a test calls setPaid(true), the float button is a plain view over the game
 * and exit asks the player to confirm.
 */
package com.teltevo.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mgame.onesdk.utils.UtilTool;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPlatform {

    public static final int OK = 0;
    public static final int FAIL = 1;
    public static final int CANCEL = 2;

    /** What the platform answers: a result code and its data. */
    public interface Callback {
        void onResult(int code, String data);
    }

    private static String appId;
    private static String signedInUid;
    private static boolean paid = false;

    public static void init(Activity activity, String appKey) {
        appId = appKey;
        signedInUid = null;
    }

    /** Only a test's own call sets billing to paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Sign-in dialog: the account the player enters gives the uid and token. */
    public static void login(Activity activity, final Callback callback) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity).setTitle("登录").setView(account).setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (appId == null || name.isEmpty()) {
                            callback.onResult(FAIL, appId == null ? "渠道未初始化" : "账号为空");
                            return;
                        }
                        signedInUid = UtilTool.getMD5Str(appId + "/" + name).substring(0, 16);
                        JSONObject user = new JSONObject();
                        try {
                            user.put("uid", signedInUid);
                            user.put("token", UtilTool.getMD5Str(signedInUid + System.nanoTime()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onResult(OK, user.toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(CANCEL, "登录取消");
                    }
                }).show();
    }

    /** Billing dialog for one order: paid gives the channel's trade number, unpaid a failure. */
    public static void pay(Activity activity, final String orderId, String money, String productName,
                           final Callback callback) {
        new AlertDialog.Builder(activity).setTitle("支付").setMessage(productName + " " + money)
                .setCancelable(false)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (paid) {
                            callback.onResult(OK, "CH" + UtilTool.getMD5Str(orderId).substring(0, 16));
                        } else {
                            callback.onResult(FAIL, "支付失败：未付款");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(CANCEL, "支付取消");
                    }
                }).show();
    }

    /** A plain float button over the game, added once. */
    public static void showFloat(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content.findViewWithTag("float") != null) {
            return;
        }
        TextView button = new TextView(activity);
        button.setTag("float");
        button.setText("浮窗");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
        button.setPadding(24, 16, 24, 16);
        content.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /** Role info is taken for a signed-in account with a role id. */
    public static boolean submitRoleInfo(Map role) {
        return signedInUid != null && role != null && role.get("roleId") != null;
    }

    /** Exit asks the player to confirm. */
    public static void exit(Activity activity, final Callback callback) {
        new AlertDialog.Builder(activity).setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(OK, "");
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
