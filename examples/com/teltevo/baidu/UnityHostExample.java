package com.teltevo.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mgame.onesdk.net.Constants;
import com.teltevo.stub.SdkServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays Unity's part. It starts the SDK server stand-in, points the SDK at it with the SDK's own
 * settings (onesdk_config.json's server_path, Constants.CRASH_URL), lets Robolectric create the app from the
 * manifest and launch CustomUnityPlayerActivity, then calls the activity's public methods named in -Dcalls, in
 * order, with their string arguments ("SDK_doPayment:6,g1,Gem"), as Unity's scripts call them. "type:TEXT" and
 * "tap:BUTTON" are the player's part on the dialog shown. It prints what Unity receives, every toast and dialog.
 *
 * mvn -q test -Dtest=UnityHostExample -Dcalls='SDK_init;SDK_doLogin;type:player1;tap:登录;SDK_exitSDK;tap:退出'
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    public static SdkServer server;
    private static ActivityController<CustomUnityPlayerActivity> controller;
    /**
     * These count the toasts and dialogs already printed, so printShown reports only the new ones.
     */
    private static int toastsShown;
    private static int dialogsShown;

    /** The device as the game finds it (storage mounted and granted, Wi-Fi) and the SDK pointed at the stand-in. */
    public static void device() throws Exception {
        // The server must be up first, because CRASH_URL and the config file both take its
        // addresses.
        server = SdkServer.start();
        Constants.CRASH_URL = server.crashUrl();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The config is written into the app's files directory. run() calls device() before
        // launch(), so the file exists when the activity starts.
        FileWriter config = new FileWriter(new File(app.getFilesDir(), "onesdk_config.json"));
        config.write("{\"is_debug\":false,\"server_path\":\"" + server.root() + "\"}");
        config.close();
    }

    /** Unity creates the activity. */
    public static CustomUnityPlayerActivity launch() {
        controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        return controller.get();
    }

    /** The activity ends as Android ends it. */
    public static void close() {
        // The guard lets close() run twice, or after the activity destroyed itself, without
        // driving the lifecycle again.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        controller = null;
    }

    /** One step: an activity method as Unity calls it, or the player's "type:"/"tap:" on the dialog shown. */
    public static void call(Activity activity, String step) throws Exception {
        // This needs a shown dialog that holds an EditText. Otherwise findView returns null and
        // this line throws.
        if (step.startsWith("type:")) {
            findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null)
                    .setText(step.substring(5));
        } else if (step.startsWith("tap:")) {
            // The button is matched by its exact text, for example "tap:登录" matches a button
            // reading 登录.
            findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, step.substring(4))
                    .performClick();
        } else {
            // "SDK_doPayment:6,g1,Gem" gives the name SDK_doPayment and the arguments
            // ["6","g1","Gem"]. Split with -1 keeps empty fields, so "f:a," gives ["a",""] and
            // "f:" gives one empty argument.
            int colon = step.indexOf(':');
            String name = colon < 0 ? step : step.substring(0, colon);
            Object[] args = colon < 0 ? new Object[0] : step.substring(colon + 1).split(",", -1);
            // Every public method, inherited ones included, with this name and this many
            // parameters is invoked, so overloads of equal arity all run. All arguments are
            // Strings, so a parameter of any other type makes invoke throw. When no method
            // matches, nothing happens.
            for (Method method : activity.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    method.invoke(activity, args);
                }
            }
        }
        settle();
    }

    /** Lets the main looper and the network settle: runs what is due until nothing has come for a while. */
    public static void settle() throws InterruptedException {
        // This stops after 20 idle checks in a row, about 500 ms of quiet at 25 ms each, or after
        // 400 rounds, about 10 s. The sleep gives background threads time to post their results.
        for (int quiet = 0, i = 0; quiet < 20 && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    private static <T extends View> T findView(View view, Class<T> type, String text) {
        // A non-null text is compared only after a cast to Button, so text may be passed only when
        // type is Button.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the toasts and dialogs shown since the last call. */
    private static void printShown() {
        // Only the latest toast is printed, even if several were shown since the last step.
        if (toastsShown < ShadowToast.shownToastCount()) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsShown < dialogs.size(); dialogsShown++) {
            Dialog dialog = dialogs.get(dialogsShown);
            if (dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | "
                        + shadowOf((AlertDialog) dialog).getMessage());
            } else {
                System.out.println("dialog: " + dialog.getClass().getSimpleName());
            }
        }
    }

    @Test
    public void run() throws Exception {
        device();
        CustomUnityPlayerActivity activity = launch();
        // Steps are separated by ';'. Without -Dcalls only SDK_init runs.
        for (String step : System.getProperty("calls", "SDK_init").split(";")) {
            System.out.println("> " + step);
            call(activity, step);
            printShown();
        }
        System.out.println("activity finishing: " + activity.isFinishing());
        close();
    }
}
