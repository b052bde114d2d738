package com.baidu.mgame.onesdk.utils;

import android.os.Environment;
import android.util.Log;

import com.baidu.mgame.onesdk.net.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

public class ConfigUtils {

    /**
     * Reads debug flag and server host overrides from onesdk_config.json on external storage, if present.
     */
    public static void initConfigFromLocalFile() {
        String fullPath = Environment.getExternalStorageDirectory().getPath() + "/onesdk_config.json";
        File jsonFile = new File(fullPath);
        if (jsonFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(jsonFile));
                String jsonString = br.readLine();
                br.close();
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
