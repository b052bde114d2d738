/*
 * Turns request parameters into JSON strings for the SDK's network calls. buildGetOrderId maps the
 * caller's map keys onto the server's field names and fills defaults for some missing ones,
 * buildSimpleRequest copies a map as is, and buildUploadCrash returns the content of the upload
 * log file read through FileStorage. Each method works independently and the class keeps no state.
 */
package com.baidu.mgame.onesdk.json;

import android.content.Context;
import android.util.Log;

import com.baidu.mgame.onesdk.crash.FileStorage;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONBuilder {

    public JSONBuilder() {
    }

    /**
     * build json for GetOrderId
     * 
     * @param map
     * @return
     */
    public String buildGetOrderId(Map<String, String> map) {
        String res = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // Keys are renamed: gameKey becomes appid, appKey appkey, orderNo orderid, userId uid
            // and userToken token; a null map value makes put drop the key instead of writing
            // null.
            jsonObj.put("appid", map.get("gameKey"));
            jsonObj.put("appkey", map.get("appKey"));
            jsonObj.put("orderid", map.get("orderNo"));
            if (map.containsKey("serverId")) {
                jsonObj.put("cpsid", map.get("serverId"));
                Log.e("TAG", map.get("serverId"));
            } else {
                // Without serverId the field is sent as the string "0", and a missing ext as an
                // empty string; productcode and channel are left out entirely when absent.
                jsonObj.put("cpsid", "0");
            }
            if (map.containsKey("ext")) {
                jsonObj.put("ext", map.get("ext"));
                Log.e("TAG", map.get("ext"));
            } else {
                jsonObj.put("ext", "");
            }
            if (map.containsKey("productcode")) {
                jsonObj.put("productcode",
                        map.get("productcode"));
            }

            jsonObj.put("uid", map.get("userId"));
            jsonObj.put("token", map.get("userToken"));

            if (map.containsKey("channel")) {
                jsonObj.put("channel", map.get("channel"));
            }

            // On a JSONException the method returns the empty string, not partial JSON.
            res = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * build simple json from the given params
     * 
     * @param params
     * @return
     */
    public String buildSimpleRequest(Map<String, String> params) {

        JSONObject job = new JSONObject();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // An entry whose put fails is skipped and the others are still added.
                job.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return job.toString();

    }

    /**
     * build upload crash data json
     * 
     * @param mContext
     * @return
     */
    public String buildUploadCrash(Context mContext) {

        File logFile = FileStorage.getInstance(mContext).getUploadLogFile();
        // No JSON is built here; the result is whatever readFile returns for the upload log.
        return FileStorage.getInstance(mContext).readFile(logFile);

    }

}
