package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.mgame.onesdk.net.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public class ConfigUtils {

    /**
     * Reads debug flag and server host overrides from onesdk_config.json in the app's own files folder, if present.
     */
    public static void initConfigFromLocalFile(Context context) {
        File jsonFile = new File(context.getFilesDir(), "onesdk_config.json");
        if (jsonFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(jsonFile));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                String jsonString = sb.toString();
                Log.e("TAG", jsonString);

                JSONObject json = new JSONObject(jsonString);

                if (json.has("is_debug")) {
                    boolean is_debug = json.getBoolean("is_debug");
                    Constants.DEBUG = is_debug;
                }

                if (json.has("server_path")) {
                    String server_path = json.getString("server_path");
                    Constants.SERVER_HOST = server_path;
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
