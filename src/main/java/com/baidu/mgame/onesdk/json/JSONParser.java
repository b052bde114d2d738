/*
 * Parses server responses into result objects that carry a numeric code and a content string. The
 * order id, order sign and params sign parsers share one shape: read errno and errmsg into code
 * and content, and only when errno is 0 copy one extra field into the typed result.
 * sessionVerification reads differently named keys and, on success, rebuilds the user info under
 * new keys as a JSON string in the content. buildSimpleResult wraps raw text with code 0. Each
 * parsing method catches JSONException itself and returns whatever it had filled in so far.
 */
package com.baidu.mgame.onesdk.json;

import com.baidu.mgame.onesdk.model.RequestResultGetOrderId;
import com.baidu.mgame.onesdk.model.RequestResultGetOrderSign;
import com.baidu.mgame.onesdk.model.RequestResultGetParamsSign;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * parse GetOrderId json data
     * 
     * @param resData
     * @return BaseResult
     */
    public static BaseResult parseGetOrderId(String resData) {
        RequestResultGetOrderId result = null;
        try {
            // The result exists before parsing, so malformed input still returns a non-null
            // object; e.g. input lacking errmsg leaves the code unset, because getString throws
            // before setmCode runs.
            result = new RequestResultGetOrderId();
            JSONObject jsonObj = new JSONObject(resData);

            int errorcode = jsonObj.getInt("errno");
            String errorStr = jsonObj.getString("errmsg");

            result.setmCode(errorcode);
            result.setmContent(errorStr);

            if (errorcode == 0) {
                // With errno 0 but no orderid, the order id is simply not set.
                if (jsonObj.has("orderid")) {
                    String orderId = jsonObj.optString("orderid");
                    result.setOrderId(orderId);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * parse GetOrderSign json data
     * 
     * @param resData
     * @return RequestResultGetOrderSign
     */
    public static BaseResult parseGetOrderSign(String resData) {
    	RequestResultGetOrderSign result = null;
        try {
            result = new RequestResultGetOrderSign();
            JSONObject jsonObj = new JSONObject(resData);

            int errorcode = jsonObj.getInt("errno");
            String errorStr = jsonObj.getString("errmsg");

            result.setmCode(errorcode);
            result.setmContent(errorStr);

            if (errorcode == 0) {
            	// Same pattern as parseGetOrderId, copying orderSign into the result.
            	final String JSON_ORDERSIGN = "orderSign";
                if (jsonObj.has(JSON_ORDERSIGN)) {
                	String orderSign = jsonObj.optString(JSON_ORDERSIGN);
                    result.setOrderSign(orderSign);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * parse GetParamsSign json data
     * 
     * @param resData
     * @return BaseResult
     */
    public static BaseResult parseGetParamsSign(String resData) {
    	RequestResultGetParamsSign result = null;
        try {
            result = new RequestResultGetParamsSign();
            JSONObject jsonObj = new JSONObject(resData);

            int errorcode = jsonObj.getInt("errno");
            String errorStr = jsonObj.getString("errmsg");

            result.setmCode(errorcode);
            result.setmContent(errorStr);

            if (errorcode == 0) {
            	// Copies the loginParams field into the result's login params.
            	final String JSON_ORDERSIGN = "loginParams";
                if (jsonObj.has(JSON_ORDERSIGN)) {
                	String paramsSign = jsonObj.optString(JSON_ORDERSIGN);
                    result.setLoginParams(paramsSign);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * parse sessionVerification json data
     * 
     * @param resData
     * @return BaseResult
     */
    public static BaseResult sessionVerification(String resData) {
        // Always returns a plain BaseResult created up front, never null.
        BaseResult result = new BaseResult();
        try {
            JSONObject jsonObj = new JSONObject(resData);

            // This response uses errcode, code and errMsg rather than errno and errmsg; success
            // needs both errcode and code to be 0.
            int errorcode = jsonObj.getInt("errcode");
            int sessionCode = jsonObj.getInt("code");
            String errmsg = jsonObj.getString("errMsg");
            // 登录成功的后续处理
            if (errorcode == 0
                    && sessionCode == 0) {
                JSONObject userinfo = new JSONObject();
                // If userinfo is absent on success, neither code nor content is set.
                if (jsonObj.has("userinfo")) {
                    // The code is set before getJSONObject, so a userinfo value that is not a JSON
                    // object leaves code 0 with no content.
                    result.setmCode(errorcode);
                    jsonObj = jsonObj.getJSONObject("userinfo");
                    if (jsonObj.has("id")) {
                        // Fields are copied only when present, with id renamed to uid and tokenMd5
                        // to tokenmd5; e.g. {"id":"7","nick":"a"} gives content
                        // {"uid":"7","nick":"a"}.
                        userinfo.put("uid", jsonObj
                                .getString("id"));
                    }
                    if (jsonObj.has("token")) {
                        userinfo.put("token", jsonObj
                                .getString("token"));
                    }
                    if (jsonObj.has("name")) {
                        userinfo.put("name", jsonObj
                                .getString("name"));
                    }
                    if (jsonObj.has("nick")) {
                        userinfo.put("nick", jsonObj
                                .getString("nick"));
                    }
                    if (jsonObj.has("avator")) {
                        userinfo.put("avator", jsonObj
                                .getString("avator"));
                    }
                    if (jsonObj.has("sex")) {
                        userinfo.put("sex", jsonObj
                                .getString("sex"));
                    }
                    if (jsonObj.has("area")) {
                        userinfo.put("area", jsonObj
                                .getString("area"));
                    }
                    if (jsonObj.has("tokenMd5")) {
                        userinfo.put("tokenmd5", jsonObj
                                .getString("tokenMd5"));
                    }
                    if (jsonObj.has("expiresin")) {
                        userinfo.put("expiresin", jsonObj
                                .getString("expiresin"));
                    }
                    if (jsonObj.has("refrestoken")) {
                        userinfo.put("refrestoken", jsonObj
                                .getString("refrestoken"));
                    }

                    result.setmContent(userinfo.toString());
                }

            } else {
                // On failure the content is the server's errMsg text.
                result.setmCode(errorcode);
                result.setmContent(errmsg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * parse simple json data
     * 
     * @param resData
     * @return BaseResult
     */
    public static BaseResult buildSimpleResult(String resData) {
        // No parsing happens: the raw body becomes the content with code 0, so callers interpret
        // it themselves.
        BaseResult result = new BaseResult();
        result.setmCode(0);
        result.setmContent(resData);
        return result;
    }
}
