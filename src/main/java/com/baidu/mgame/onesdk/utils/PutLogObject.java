/*
 * Uploads the LogUtils log file with an HTTP PUT to the object URL from QServiceCfg, on a new
 * thread, and reports the result on the main looper through a CosXmlResultListener. A 200 reply
 * becomes a CosXmlResult whose accessUrl is the reply body. Any other status becomes a service
 * exception, and any thrown exception becomes a client exception.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传 LogUtils 的日志文件到日志存储桶
 */
public class PutLogObject {

    private QServiceCfg mCfg;

    public PutLogObject(QServiceCfg cfg) {
        mCfg = cfg;
    }

    /**
     * 后台线程上传，结果在主线程回调
     */
    public void startAsync(final Context context, final CosXmlResultListener listener) {
        // The file and URL are fixed on the calling thread; the object key is the device mid, an
        // underscore, the current millis and .txt, for example m1_123.txt.
        final File logFile = new File(LogUtils.Logger.externalDirPath(), LogUtils.Logger.FILE_NAME);
        final String url = mCfg.getObjectUrl(UtilTool.getMid(context) + "_"
                + System.currentTimeMillis() + ".txt");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty request object, passed back in both outcomes to fill the listener's
                // request parameter.
                final CosXmlRequest request = new CosXmlRequest();
                CosXmlResult result = null;
                CosXmlClientException clientException = null;
                CosXmlServiceException serviceException = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    // copy closes the file stream but not the connection stream, which is closed
                    // next.
                    copy(new FileInputStream(logFile), out);
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        copy(conn.getInputStream(), body);
                        result = new CosXmlResult();
                        result.accessUrl = body.toString("UTF-8");
                    } else {
                        serviceException = new CosXmlServiceException("HTTP " + status);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Covers a missing log file as well as network failures.
                    clientException = new CosXmlClientException(e.toString());
                }
                final CosXmlResult fResult = result;
                final CosXmlClientException fClient = clientException;
                final CosXmlServiceException fService = serviceException;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fResult != null) {
                            listener.onSuccess(request, fResult);
                        } else {
                            listener.onFail(request, fClient, fService);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies in 4 KB chunks until end of stream and closes only the input, leaving the output to
     * the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
    }
}
