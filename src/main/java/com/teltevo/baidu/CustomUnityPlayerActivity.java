/*
 * Unity activity that bridges the game to the OneSDK platform: its SDK_ request methods hop onto
 * the UI thread, build parameter maps and guard named SDK calls with isSupportFunction. Lifecycle
 * events and activity results are forwarded to the OneSDK singleton after the Unity base class has
 * handled them. SDK results come back through onCallBack, registered as the listener in
 * initBaiDuSdk, which maps known codes to a toast, a dialog, a follow-up SDK call, finishing the
 * activity, or a JSON message to Unity through Unity3DCallback. The static thisActivity, set in
 * onCreate, is the shared context for the toast, dialog and device-id helpers.
 */
package com.teltevo.baidu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.push.PushManager;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomUnityPlayerActivity extends UnityPlayerActivity implements OneSDKListener {
    public static final int BANNER_ID = 1050717;
    public static final int BLOCK_ID = 2050754;
    public static final int VIDEO_ID = 1050718;
    /**
     * Null until onCreate runs; showToast, showMessage and both device-id helpers read this field
     * rather than using this, so they depend on onCreate having happened first.
     */
    public static CustomUnityPlayerActivity thisActivity = null;
    /**
     * Singletons fetched when the activity is constructed; onesdk receives the lifecycle forwards
     * and every named-function call below, while dataUtils supplies the fixed role map for pay and
     * role submission.
     */
    PushManager push = PushManager.getInstance();
    OneSDK onesdk = OneSDK.getInstance();
    DataUtils dataUtils = DataUtils.getInstance();
    private boolean shownNow;

    //banner广告相关控件对象
    private FrameLayout adBanner;


    public static CustomUnityPlayerActivity getContext() {
        return thisActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("u3d : oncreate");
        // Assigned after super.onCreate, so getContext returns this activity only once the Unity
        // base setup has run.
        thisActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override runs the Unity base first and then mirrors the same event to
        // OneSDK, so the SDK sees the activity's lifecycle sequence.
        onesdk.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onesdk.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onesdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onesdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onesdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onesdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded unfiltered, whatever its request code.
        onesdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void ShowNotification(String nt_name, String nt_content, String nt_key, long nt_delay) {
        Log.e("CALL SDK ShowNotification-----day==", "");
        System.out.println("CALL SDK ShowNotification-----day==" + nt_delay);
    }

    public void showToast(String toast) {
        final String fToast = toast;
        // Toasts are posted to the UI thread so callers such as onCallBack need not be on it;
        // fToast is the final copy the anonymous Runnable can capture, and thisActivity, not this,
        // is the context.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(thisActivity, fToast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void SDK_init() {
        Log.e("Unity onCreate--SDK_init", "ppidset=");
        // Both initBaiDuSdk and the Unity init reply run inside this one posted Runnable, one
        // after the other, on the UI thread of UnityPlayer.currentActivity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initBaiDuSdk();
                // Code 0 is reported to Unity whatever init does; the data is the device's id from
                // getUniquePsuedoID.
                Unity3DCallback.doInitResultCallback(0, getUniquePsuedoID());
            }
        });
    }


    /**
     * SDK 初始化
     */
    public void initBaiDuSdk() {
        // Registered before init so codes reported during init, such as 2, can reach onCallBack.
        onesdk.setListener(this);
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("appKey", "YOUR_APP_KEY");
        map.put("appSecret", "YOUR_APP_SECRET");
        map.put("privateSecret", "YOUR_PRIVATE_SECRET");
        // The same map instance is passed to OneSDK and then to PushManager.
        onesdk.init(this, map);
        push.init(this, map);
    }

    private void initAds() {

    }

    private void initPause() {

    }


    /**
     * SDK 登录
     */
    public void SDK_doLogin() {
        Log.e("Unity SDK_doLogin 2 ", "");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // When openLogin is unsupported the request is dropped with nothing sent to Unity;
                // otherwise results return through onCallBack codes 11 to 13.
                if (onesdk.isSupportFunction("openLogin")) {
                    Map<String, Object> extList = new HashMap<String, Object>();
                    extList.put("extendInfo", "游戏扩展数据！");
                    onesdk.callFunction("openLogin", extList);
                }
            }
        });
    }

    /**
     * SDK 支付
     */
    public void SDK_doPayment(final String price, final String productId, final String productName) {
        System.out.println("SDK_doPayment productId=" + productId + " price=" + price + " productName=" +productName);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // A new random order number per call, so repeated purchases of the same product
                // get distinct order numbers; it is not stored, and the success path in onCallBack
                // code 31 reports extendInfo to Unity instead.
                String orderNo = UUID.randomUUID().toString();
                map.put("orderNo", orderNo);
                // price is passed through as the string given, with no parsing, under the key
                // money; count is fixed at one unit and the description reuses productName.
                map.put("money", price);
                map.put("productId", productId);
                map.put("productName", productName);
                map.put("productDesc", productName);
                map.put("count", "1");
                map.put("productUnit", "份");
                map.put("extendInfo", "extendInfo");

                // Role entries are merged last, so a role key equal to one of the pay keys above
                // would replace it; the role keys set in DataUtils (roleId, roleName, roleLevel
                // and so on) do not overlap them.
                map.putAll(dataUtils.getRoleInfo()); // 角色信息
                // If pay is unsupported, no pay callback of any code reaches Unity.
                if (onesdk.isSupportFunction("pay")) {
                    onesdk.callFunction("pay", map);
                }
            }
        });

    }

    /**
     * 展示浮点
     */
    public void SDK_CreateFloatWindow() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same button is also created from onCallBack when code 11 arrives.
                if (onesdk.isSupportFunction("createFloatButton")) {
                    onesdk.callFunction("createFloatButton");
                }
            }
        });

    }

    /**
     * SDK 切换账号
     */
    public void SDK_switchAccount() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 提交角色信息到SDK
     */
    public void SDK_SubmitGameInfoToSDK(final String roleid, final String roleName, final String rolelv,
                                        final String zoneid
                                        ) {

    }


    /**
     * SDK 退出接口
     */
    public void SDK_exitSDK() {
        System.out.println("SDK_exitSDK");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A supported exitSDK comes back through onCallBack: code 91 calls finish, which
                // ends this activity.
                if (onesdk.isSupportFunction("exitSDK")) {
                    onesdk.callFunction("exitSDK");
                }
            }
        });
    }

    private void exitWithMigu() {

    }

    private void exitGameDirectly() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.finish();
            }
        });
    }

    private void hideBanner() {

    }


    /**
     * 获取广告banner
     */
    public void getADBanner(int postion) {
    }

    /**
     * 获取底部的广告banner
     */
    public void getADBannerDown() {
    }

    public void getBlockView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getBlockViewDemo();
            }
        });
    }

    public void getBlockViewDemo() {
    }

    public void getVideoView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getVideoViewDemo();
            }
        });
    }

    public void getVideoViewDemo() {

    }

    public void showVideoView() {

    }

    public void showMessage(final String message) {
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              // The single button has a null listener, so pressing it just
                              // dismisses the dialog; setCancelable also lets back or an outside
                              // tap close it. Used for onCallBack code -1.
                              AlertDialog dialog = new AlertDialog.Builder(thisActivity)
                                      .setTitle("回调参数")
                                      .setMessage(message)
                                      .setCancelable(true)
                                      .setPositiveButton("确定",
                                              null
                                      )
                                      .show();
                          }
                      }

        );
    }

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    public void onCallBack(int code, String msg) {
        // Several cases share one action by falling through; any code not listed reaches default
        // and is ignored.
        switch (code) {
            case -1:
                showMessage(msg);
                break;

            case 2: // 初始化成功
                showToast(msg);
                break;

            case 11: // 登录开始
                // Login start creates the float button and submits the fixed DataUtils role map,
                // each only if the SDK reports that function as supported.
                if (onesdk.isSupportFunction("createFloatButton")) {
                    onesdk.callFunction("createFloatButton");
                }
                if (onesdk.isSupportFunction("extendInfoSubmit")) {
                    onesdk.callFunction("extendInfoSubmit", dataUtils.getRoleInfo());
                }
                break;
            case 12: // 账号登录成功回调
            case 13: // 登录失败
                showToast(msg);
                break;

            case 21: // 账号开始注销
            case 22: // 账号注销成功
            case 23: // 账号注销失败
                showToast(msg);
                break;

            case 31: // 支付中接入SDK完成
                try {
                    // A non-JSON msg or any missing key makes getString or the constructor throw
                    // JSONException, so the catch only logs and Unity gets no pay callback;
                    // otherwise Unity gets code 0 with the extendInfo value.
                    JSONObject jsonObject = new JSONObject(msg);
                    String gameTradeNo = jsonObject.getString("gameTradeNo");
                    String channelTradeNo = jsonObject.getString("channelTradeNo");
                    String oneSDKTradeNo = jsonObject.getString("oneSDKTradeNo");
                    String extendInfo = jsonObject.getString("extendInfo");
                    Unity3DCallback.doPayCallback(0, extendInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 41:
            case 42:
                try {
                    // These codes reach Unity as a pay result with code 1 and the raw msg, and are
                    // toasted as well.
                    Unity3DCallback.doPayCallback(1, msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast(msg);
                break;

            case 61: // 切换账号开始
            case 63: // 登录超时
                // Both call openLogin again, with no argument map.
                onesdk.callFunction("openLogin");
                break;
            case 62: // 切换账号成功
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String userId = jsonObject.getString("uid");
                    String token = jsonObject.getString("token");

                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                break;
            case 81: // 删除账号缓存
                // Clearing the account cache also goes straight to openLogin, and its outcome
                // arrives later as code 82 or 83.
                onesdk.callFunction("openLogin");
                break;
            case 82: // 删除账号缓存成功
            case 83: // 删除账号缓存失败
                showToast(msg);
                break;
            case 91: // 游戏退出成功
                // Goes through this class's finish override, which only defers to the base.
                finish();
                break;
            case 101: // 暂停界面显示
                showToast(msg);
                break;
            case 102: // 暂停界面加载错误
                showToast(msg);
                break;
            case 103: // 暂停界面关闭
                showToast(msg);
                break;
            case 104: // 不显示暂停界面
                showToast(msg);
                break;
            default:
                break;
        }
   }


    /**
     * Built from a fixed prefix and the device's id from UtilTool.getDeviceId, so each device gets
     * its own id.
     */
    public static String getUniquePsuedoID()
    {
        // Relies on thisActivity already being set by onCreate.
        String serial = UtilTool.getDeviceId(thisActivity);
        String m_szDevIDShort = "35";

        // "35".hashCode() is 51*31+53 = 1634, so the high 64 bits are always 0x662 and the string
        // starts 00000000-0000-0662-; the low half is serial.hashCode() sign-extended, for example
        // a hash of -1 gives ffff-ffffffffffff.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }


    public static String getDeviceID()
    {
        // Returned when anything in the try throws, for example a null TelephonyManager or a
        // SecurityException from a denied phone-state permission.
        String devid = "no device id";

        try
        {
            final TelephonyManager tm = (TelephonyManager) thisActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            // Concatenating with "" turns a null result into the text "null", so the hashCode
            // calls below cannot throw on it.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            // androidId's hash fills the high 64 bits, sign-extended; in the low half the
            // 0xffffffffL mask stops a negative SIM hash from spilling into the device-id half, so
            // -1 becomes 0x00000000ffffffff rather than all ones.
            androidId = "" + Settings.Secure.getString(thisActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The low 64 bits combine the device-id hash in the upper half with the SIM-serial
            // hash in the lower half.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            devid = deviceUuid.toString();
        }
        catch (Exception e)
        {
        }
        return devid;
    }

}
