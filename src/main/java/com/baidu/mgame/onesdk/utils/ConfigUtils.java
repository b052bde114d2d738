/*
 * Applies optional developer overrides at startup: a JSON file in the app's private files
 * directory can replace the global debug flag and the server host, after which the host-derived
 * settings are rebuilt. A missing file changes nothing. A malformed file is caught and printed,
 * and the current values stay as they are.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.mgame.onesdk.crash.FileStorage;
import com.baidu.mgame.onesdk.net.Constants;

import java.io.File;

import org.json.JSONObject;

public class ConfigUtils {

    /**
     * Reads debug flag and server host overrides from onesdk_config.json in the app's own files folder, if present.
     */
    public static void initConfigFromLocalFile(Context context) {
        File jsonFile = new File(context.getFilesDir(), "onesdk_config.json");
        if (jsonFile.exists()) {
            try {
                String jsonString = FileStorage.getInstance(context).readFile(jsonFile);
                Log.e("TAG", jsonString);

                // A parse error or a wrong value type jumps to the catch below. Keys already
                // applied keep their new values, so is_debug can take effect even when server_path
                // then fails.
                JSONObject json = new JSONObject(jsonString);

                if (json.has("is_debug")) {
                    boolean is_debug = json.getBoolean("is_debug");
                    Constants.DEBUG = is_debug;
                }

                if (json.has("server_path")) {
                    String server_path = json.getString("server_path");
                    Constants.SERVER_HOST = server_path;
                    // SERVER_HOST is assigned before refreshHost receives the same string, so both
                    // end up holding the override.
                    Constants.refreshHost(server_path);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", jsonFile.getAbsolutePath());
        }
    }
}
