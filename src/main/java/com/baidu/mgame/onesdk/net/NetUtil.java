/*
 * Sends SDK requests through the shared IHttpInterface and routes each asynchronous answer back to
 * the caller's listener. Each request method builds a JSON body from a map (or crash data, or no
 * body), calls sendRequest with itself as the INetListener, and stores the caller's listener under
 * the returned request id. onNetResponse and onNetResponseErr look that id up, deliver the result,
 * then drop the entry, so a listener is called at most once per request. The integer passed to
 * sendRequest tells the request kinds apart, from 1001 up to 1010.
 */
package com.baidu.mgame.onesdk.net;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.mgame.onesdk.json.JSONManager;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.util.Map;

/**
 * 连接SDK代理网络请求
 * <p/>
 */
public class NetUtil implements INetListener {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NetUtil mInstance;
    private IHttpInterface mHttpIml;
    /**
     * Request id to caller listener; an entry is added after sendRequest returns its id and
     * removed when that id's response or error arrives.
     */
    private SparseArray<IRequestListener> mObservers = new SparseArray<IRequestListener>();
    /**
     * Id of the most recent request from any method; each request method overwrites it before
     * registering and returning it.
     */
    private int mCurrentRequestId;

    /**
     * On success the listener gets the result with its request id already set; on error it gets
     * the id, code and message directly.
     */
    public static interface IRequestListener {
        public void onRequestSuccess(BaseResult responseData);

        public void onRequestError(int requestId, int errorCode, String msg);
    }

    private NetUtil() {
        // Uses the NetManager singleton, so every request made here goes through the same
        // HttpImpl.
        mHttpIml = NetManager.getHttpConnect();
    }

    public static NetUtil getInstance() {
        if (mInstance == null)
            mInstance = new NetUtil();
        return mInstance;
    }

    private void addObserver(int key, IRequestListener observer) {
        mObservers.put(key, observer);
    }

    private void removeObserver(int key) {
        mObservers.remove(key);
    }

    /**
     * Posts the map as a simple JSON request with type 1004 to a caller-given url. The body is
     * built once for the log and again for the send. The returned id matches the requestId later
     * passed to onRequestError.
     */
    public int requestSimpleDataFromServer(Map<String, String> map, String url, IRequestListener observer) {
        String adata = JSONManager.getJsonBuilder().buildSimpleRequest(map);
        LogUtils.d("onesdk", url + adata);
        mCurrentRequestId = mHttpIml.sendRequest(true, url, 1004,
                JSONManager.getJsonBuilder().buildSimpleRequest(map), this);

        addObserver(mCurrentRequestId, observer);
        return mCurrentRequestId;
    }

    /**
     * Uses the second JSON builder's order-id format and reads SLIENTPROMOTION_SERVER at call
     * time, so a refreshHost before this call changes the target; type 1001.
     */
    public int requestGetOrderId(Map<String, String> map, IRequestListener observer) {
        String adata = JSONManager.getJsonBuilder2().buildGetOrderId(map);
        LogUtils.log_release("上行ACT=1", adata);
        LogUtils.d("onesdk", Constants.SLIENTPROMOTION_SERVER + adata);
        mCurrentRequestId = mHttpIml.sendRequest(true, Constants.SLIENTPROMOTION_SERVER, 1001,
                adata, this);

        addObserver(mCurrentRequestId, observer);
        return mCurrentRequestId;
    }

    public int sessionVerification(Map<String, String> map, IRequestListener observer) {
        // Sends first with type 1003, then builds the body again only for logging; the url is read
        // at call time, like the order-id request.
        mCurrentRequestId = mHttpIml.sendRequest(true, Constants.SessionVerification_url,
                1003, JSONManager.getJsonBuilder().buildSimpleRequest(map), this);
        String adata = JSONManager.getJsonBuilder().buildSimpleRequest(map);
        LogUtils.d("onesdk", Constants.SessionVerification_url + adata);
        LogUtils.log_release("上行ACT=0", adata);
        addObserver(mCurrentRequestId, observer);

        return mCurrentRequestId;
    }

    /**
     * The body is crash data built from the context rather than from a map; sent with false as the
     * first argument and type 1002.
     */
    public int uploadData(Context mContext, String url, IRequestListener observer) {
        String adata = JSONManager.getJsonBuilder().buildUploadCrash(mContext);
        LogUtils.d("onesdk", url + adata);
        mCurrentRequestId = mHttpIml.sendRequest(false, url, 1002,
                JSONManager.getJsonBuilder().buildUploadCrash(mContext), this);
        addObserver(mCurrentRequestId, observer);

        return mCurrentRequestId;
    }

    /**
     * 上报统计数据，请求不带数据体
     *
     * @param url      统计地址
     * @param observer 请求结果监听
     *
     * @return 请求ID
     */
	public int dataStatistics(Context mContext, String url, IRequestListener observer) {
        // Sends no body (null) with type 1010; the caller's url must already carry any data, for
        // example a formatted POINT_URL.
        mCurrentRequestId = mHttpIml.sendRequest(false, url, 1010,
                null, this);
        addObserver(mCurrentRequestId, observer);
        return mCurrentRequestId;
    }
	
    public int sendOrderInfo(Context mContext, String url, Map<String, String> map, IRequestListener observer) {		
    	
    	String adata = JSONManager.getJsonBuilder().buildSimpleRequest(map);
        LogUtils.d("onesdk", url + adata);
        LogUtils.log_release("上行ACT=3", "查单前:"+adata);
    	
        // Type 1005 to a caller-given url, with the same simple JSON body that was logged just
        // above.
        mCurrentRequestId = mHttpIml.sendRequest(true, url, 1005,
                JSONManager.getJsonBuilder().buildSimpleRequest(map), this);
        addObserver(mCurrentRequestId, observer);
        		
        return mCurrentRequestId;
    }
	
    public int requestGetOrderSign(String url,Map<String, String> map, IRequestListener observer) {		
    	
    	String adata = JSONManager.getJsonBuilder().buildSimpleRequest(map);
        LogUtils.d("onesdk", url + adata);
        
    	
        // Same body as requestGetParamsSign below; the two differ only in the false flag here and
        // type 1006 versus true and 1007.
        mCurrentRequestId = mHttpIml.sendRequest(false, url, 1006,
        		adata, this);
        addObserver(mCurrentRequestId, observer);
        		
        return mCurrentRequestId;
    }
    
    public int requestGetParamsSign(String url,Map<String, String> map, IRequestListener observer) {		
    	
    	String adata = JSONManager.getJsonBuilder().buildSimpleRequest(map);
        LogUtils.d("onesdk", url + adata);
        
    	
        // Type 1007 with true as the first argument; the logged string is the one sent.
        mCurrentRequestId = mHttpIml.sendRequest(true, url, 1007,
        		adata, this);
        addObserver(mCurrentRequestId, observer);
        		
        return mCurrentRequestId;
    }
    
    /**
     * SDK内部异步请求获取响应数据的接口函数
     */
    @Override
    public void onNetResponse(BaseResult responseData, int requestId) {

        // A missing entry, for an id never registered or already answered, means the result is
        // dropped. The id is set on the result before forwarding so the listener can tell which
        // call it answers.
        IRequestListener _listener = mObservers.get(requestId);
        if (_listener != null) {
            responseData.setRequestID(requestId);
            // The entry is removed afterwards whether or not a listener was found;
            // SparseArray.remove does nothing for an absent key.
            _listener.onRequestSuccess(responseData);
						  
        }

        // 清理已经完成的请求
        removeObserver(requestId);
    }

    /**
     * 网络错误接口，返回该接口后表明此次请求没能成功完成
     */
    @Override
    public void onNetResponseErr(int requestId, int errorCode, String msg) {

        // Error path mirrors the success path: lookup by id, deliver if present, then remove the
        // entry so later callbacks for this id are ignored.
        IRequestListener _listener = mObservers.get(requestId);
        if (_listener != null) {
            _listener.onRequestError(requestId, errorCode, msg);
        }

        // 清理已经完成的请求
        removeObserver(requestId);
    }


    /**
     * Left empty, so download status never reaches IRequestListener, which has no method for it.
     */
    @Override
    public void onDownLoadStatus(DownLoadStatus status, int requestId) {

    }

    /**
     * Progress updates are likewise not forwarded to any listener.
     */
    @Override
    public void onDownLoadProgressCurSize(long curSize, long totalSize, int requestId) {

    }

}
