/*
 * Builds the same three request bodies as JSONBuilder, with a wider order request. buildGetOrderId
 * also sends imei, productname, payfee and subchannel and writes productcode and channel on every
 * call, while serverId and ext fall back to "0" and an empty string. buildSimpleRequest copies a
 * map entry by entry, and buildUploadCrash returns the upload log file's content via FileStorage.
 * No state is kept between calls.
 */
package com.baidu.mgame.onesdk.json;

import android.content.Context;
import android.util.Log;

import com.baidu.mgame.onesdk.crash.FileStorage;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONBuilder2 {

    public JSONBuilder2() {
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
            jsonObj.put("appid", map.get("gameKey"));
            jsonObj.put("appkey", map.get("appKey"));
            jsonObj.put("orderid", map.get("orderNo"));
            // A missing map key gives null from get, and put with a null value leaves the JSON key
            // out, so absent fields vanish rather than appear as null.
            jsonObj.put("imei", map.get("imei"));
            LogUtils.i("onesdk", "JSON_IMEI=" + map.get("imei"));
            if (map.containsKey("serverId")) {
                jsonObj.put("cpsid", map.get("serverId"));
                Log.e("TAG", map.get("serverId"));
            } else {
                jsonObj.put("cpsid", "0");
            }
            if (map.containsKey("ext")) {
                jsonObj.put("ext", map.get("ext"));
                Log.e("TAG", map.get("ext"));
            } else {
                jsonObj.put("ext", "");
            }
            // These keys are written without containsKey checks; by the null rule above, a map
            // lacking payfee yields JSON with no payfee field.
            jsonObj.put("productcode",
                    map.get("productcode"));
            jsonObj.put("productname",
                    map.get("productname"));
            jsonObj.put("uid", map.get("userId"));
            jsonObj.put("payfee", map.get("payfee"));
            jsonObj.put("token", map.get("userToken"));
            jsonObj.put("subchannel", map.get("subchannel"));
            jsonObj.put("channel", map.get("channel"));

            // Stays the empty string if any put throws JSONException.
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
                // A failing entry is skipped and the loop continues with the rest.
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
        return FileStorage.getInstance(mContext).readFile(logFile);

    }

}
