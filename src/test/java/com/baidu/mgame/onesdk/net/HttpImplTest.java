/*
 * Sends four requests straight through NetUtil and expects each to reach the listener exactly once
 * after one settle. They are a refused connection, an HTTP 503, a request rejected for a missing
 * uid, and a statistics post answered with errno 0. Results are matched with contains and
 * anyMatch, so their arrival order does not matter.
 */
package com.baidu.mgame.onesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.teltevo.baidu.UnityHostExample;
import com.teltevo.stub.SdkServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request path every SDK call takes: which answers reach onRequestSuccess and which onRequestError. */
@RunWith(RobolectricTestRunner.class)
public class HttpImplTest {

    private final List<String> results = new ArrayList<String>();

    private final NetUtil.IRequestListener listener = new NetUtil.IRequestListener() {
        @Override
        public void onRequestSuccess(BaseResult responseData) {
            results.add("ok " + responseData.getmContent());
        }

        @Override
        public void onRequestError(int requestId, int errorCode, String msg) {
            results.add("error " + errorCode + " " + msg);
        }
    };

    @Test
    public void failuresReachOnRequestErrorAndUnparsedTagsComeBackWhole() throws Exception {
        SdkServer server = SdkServer.start();
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the first request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Map<String, String> noUid = new HashMap<String, String>();
        // Points the order-id request at the stub.
        Constants.SLIENTPROMOTION_SERVER = server.root() + "genOnesdkOrderId";
        server.setStatus("getIdentityInfo", 503);

        NetUtil.getInstance().requestSimpleDataFromServer(noUid, "http://127.0.0.1:" + closedPort + "/", listener);
        NetUtil.getInstance().requestSimpleDataFromServer(noUid, server.root() + "getIdentityInfo", listener);
        // The empty map has no uid, which is expected to yield error code 1 with the message "uid
        // empty".
        NetUtil.getInstance().requestGetOrderId(noUid, listener);
        NetUtil.getInstance().dataStatistics(null, server.root() + "point?ac=t&data=e30=", listener);
        UnityHostExample.settle();
        server.setStatus("getIdentityInfo", 0);

        assertEquals(4, results.size());
        // A connection failure arrives as code -1, with the exception's text as the message.
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.startsWith("error -1 java.net.ConnectException")));
        assertTrue(results.contains("error 503 HTTP 503"));
        assertTrue(results.contains("error 1 uid empty"));
        assertTrue(results.contains("ok {\"errno\":0}"));
    }
}
