/*
 * Creates a single HttpImpl lazily, under a lock on a private object so concurrent first calls
 * still make only one manager. That same instance goes to every getHttpConnect caller as an
 * IHttpInterface.
 */
package com.baidu.mgame.onesdk.net;

/**
 * 网络连接管理器，由HttpImpl实现
 * <p/>
 */
public class NetManager {

    private static final Object mInstanceSync = new Object();
    private static NetManager mNetManagerInstance = null;

    private HttpImpl mHttpImpl = null;

    private NetManager() {
        mHttpImpl = new HttpImpl();
    }

    public static IHttpInterface getHttpConnect() {

        return _getNetManager().mHttpImpl;
    }

    /**
     * 获取管理器单例
     *
     * @return 管理器实例
     */
    private static NetManager _getNetManager() {
        synchronized (mInstanceSync) {
            if (mNetManagerInstance == null) {
                mNetManagerInstance = new NetManager();
            }
        }
        return mNetManagerInstance;
    }

}
