/*
 * Routes a raw response to the JSONParser method that matches the numeric tag of the request that
 * produced it. Tags 1002, 1004 and 1005 wrap the raw text unparsed, while 1001, 1003, 1006 and
 * 1007 go to the order id, session, order sign and params sign parsers.
 */
package com.baidu.mgame.onesdk.json;

import android.util.Log;

import com.baidu.mgame.onesdk.net.Constants;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import org.json.JSONException;

public final class JsonHelper {

    public JsonHelper() {
    }

    public static BaseResult parserWithTag(int tag, String resData)
            throws JSONException {
        BaseResult res = null;
        if (Constants.DEBUG) {
            Log.i("JsonHelper", " resData: " + resData);
        }
        // tag identifies which request produced resData
        switch (tag) {
        case 1001:
            res = JSONParser.parseGetOrderId(resData);
            break;
            
        case 1002:
            res = JSONParser.buildSimpleResult(resData);
            break;

        case 1003:
            res = JSONParser.sessionVerification(resData);
            break;
            
        case 1004:
        	 res = JSONParser.buildSimpleResult(resData);
             break;
             
        case 1005:
        	res = JSONParser.buildSimpleResult(resData);
        	break;
        	
        case 1006:
        	res = JSONParser.parseGetOrderSign(resData);
        	break;
        	
        case 1007:
        	res = JSONParser.parseGetParamsSign(resData);
        	break;
        	
        // An unknown tag leaves res null, so callers must handle a null result.
        default:
            break;
        }
        return res;

    }

}
