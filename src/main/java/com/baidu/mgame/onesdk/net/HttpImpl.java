/*
 * Sends each request on a cached thread pool and returns its id at once, then posts the outcome
 * back to the main looper. The body goes through tag-specific parsing first and falls back to a
 * simple result; only a result with code 0 reaches onNetResponse. Every other outcome goes to
 * onNetResponseErr: a parsed nonzero code with its content, a non-200 status with "HTTP n", or any
 * other exception with code -1 and its text.
 */
package com.baidu.mgame.onesdk.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mgame.onesdk.json.JSONParser;
import com.baidu.mgame.onesdk.json.JsonHelper;
import com.baidu.mgame.onesdk.netresponse.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HttpURLConnection 实现：后台线程发送，结果回到主线程
 */
public class HttpImpl implements IHttpInterface {

    private static final int TIMEOUT = 15000;

    /**
     * Ids start at 1 and rise with each request; the caller gets the id before the work runs, so
     * it can match the later callback.
     */
    private final AtomicInteger mRequestId = new AtomicInteger();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so both listener methods run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int sendRequest(final boolean isJson, final String url, final int tag, final String data,
                           final INetListener listener) {
        final int requestId = mRequestId.incrementAndGet();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseResult result = null;
                int errorCode = -1;
                String errorMsg;
                try {
                    String body = request(isJson, url, data);
                    result = JsonHelper.parserWithTag(tag, body);
                    if (result == null) {
                        result = JSONParser.buildSimpleResult(body);
                    }
                    errorCode = result.getmCode();
                    errorMsg = result.getmContent();
                } catch (HttpStatusException e) {
                    errorCode = e.status;
                    errorMsg = e.getMessage();
                } catch (Exception e) {
                    errorMsg = e.toString();
                }
                // For example, code 3 from the server gives onNetResponseErr(id, 3, content), a
                // 404 gives (id, 404, "HTTP 404"), and a timeout gives (id, -1, exception text).
                final BaseResult fResult = errorCode == 0 ? result : null;
                final int fCode = errorCode;
                final String fMsg = errorMsg;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fResult != null) {
                            listener.onNetResponse(fResult, requestId);
                        } else {
                            listener.onNetResponseErr(requestId, fCode, fMsg);
                        }
                    }
                });
            }
        });
        return requestId;
    }

    private static String request(boolean isJson, String url, String data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // A null body means a GET; otherwise it is a POST with a UTF-8 body typed as JSON or
            // plain text.
            if (data != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        (isJson ? "application/json" : "text/plain") + "; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Only 200 counts as success; even 201 or 204 raise HttpStatusException.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Disconnects on both success and failure.
            conn.disconnect();
        }
    }

    /**
     * Carries the status so that sendRequest can report it as the error code.
     */
    private static class HttpStatusException extends Exception {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
