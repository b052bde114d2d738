// Stand-in for the SDK's server (Constants.SERVER_HOST and its URLs, NewConstant's URLs, Constants.CRASH_URL) and the log
// bucket: a plain HTTP server on 127.0.0.1 that answers each path from what the request carries and what it was set to hold.
package com.teltevo.stub;

import com.baidu.mgame.onesdk.utils.UtilTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

public class SdkServer {

    private static final String PREFIX = "/onesdk/";
    private static final List<String> ORDER_PATHS = Arrays.asList("vivoOrder", "amigoOrder", "bsOrder", "kuaikanOrder",
            "samsungOrder", "iapppayOrder");
    private static final String BAD_REQUEST = "{\"errno\":1,\"errmsg\":\"bad request\"}";
    private static SdkServer instance;

    private final HttpServer server;
    private final Map<String, List<String>> received = new HashMap<String, List<String>>();
    private final Map<String, Integer> statuses = new HashMap<String, Integer>();
    private final Map<String, byte[]> objects = new HashMap<String, byte[]>();
    private final List<String> refused = new ArrayList<String>();
    private final Map<String, int[]> identities = new HashMap<String, int[]>();
    /** uid -> {totalDuration, isReset} */
    private final Map<String, int[]> playTimes = new HashMap<String, int[]>();
    private final Map<String, Integer> played = new HashMap<String, Integer>();
    private int versionInt;
    private String versionUrl;
    private String updateLog;
    private int updateType;
    private int[] verifyRules = {0, 0, 0};
    private int logStatus;
    private String logTaskId = "";
    private int orderCount;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext(PREFIX, this::handle);
    }

    /** The one server of this JVM, started on first call */
    public static synchronized SdkServer start() {
        if (instance == null) {
            try {
                SdkServer s = new SdkServer();
                // started from a daemon thread so that the dispatcher thread it creates is a daemon too
                Thread starter = new Thread(s.server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                instance = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public String crashUrl() {
        return root() + "crash";
    }

    public synchronized void setLatestVersion(int versionInt, String url, String updateLog, int type) {
        this.versionInt = versionInt;
        this.versionUrl = url;
        this.updateLog = updateLog;
        this.updateType = type;
    }

    /** That path answers this HTTP status with an empty body from now on; 0 or 200 clears it */
    public synchronized void setStatus(String path, int httpStatus) {
        if (httpStatus == 0 || httpStatus == 200) {
            statuses.remove(path);
        } else {
            statuses.put(path, httpStatus);
        }
    }

    public synchronized void refuseLogin(String uid) {
        refused.add(uid);
    }

    public synchronized void setVerifyRules(int isNeedVerify, int isForceVerify, int isAdultVerify) {
        verifyRules = new int[]{isNeedVerify, isForceVerify, isAdultVerify};
    }

    public synchronized void setIdentity(String uid, int isRealname, int isAdult) {
        identities.put(uid, new int[]{isRealname, isAdult});
    }

    /** Seconds; isReset is answered once, then cleared */
    public synchronized void setPlayTime(String uid, int totalDuration, int isReset) {
        playTimes.put(uid, new int[]{totalDuration, isReset});
    }

    public synchronized void setLogSwitch(int status, String taskId) {
        logStatus = status;
        logTaskId = taskId;
    }

    /** What each request to that path carried, in order (the point path: the decoded data) */
    public synchronized List<String> received(String path) {
        List<String> list = received.get(path);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PREFIX.length());
        byte[] body = ex.getRequestBody().readAllBytes();
        Object reply = answer(ex.getRequestMethod(), name, ex.getRequestURI().getRawQuery(), body);
        if (reply instanceof Integer) {
            ex.sendResponseHeaders((Integer) reply, -1);
        } else {
            byte[] out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                    : name.startsWith("cos/") ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /** An Integer is a bare HTTP status; anything else a 200 body */
    private synchronized Object answer(String method, String name, String query, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            if (name.equals("point")) {
                text = new String(Base64.getMimeDecoder().decode(param(query, "data")), StandardCharsets.UTF_8);
            }
            received.computeIfAbsent(name, k -> new ArrayList<String>()).add(text);
            Integer status = statuses.get(statuses.containsKey(name) || !name.startsWith("cos/") ? name : "cos");
            if (status != null) {
                return status;
            }
            if (name.startsWith("cos/")) {
                String key = name.substring(4);
                if (method.equals("GET")) {
                    return objects.containsKey(key) ? objects.get(key) : (Object) 404;
                }
                objects.put(key, body);
                return root() + name;
            }
            JSONObject ok = new JSONObject().put("errno", 0);
            switch (name) {
                case "point":
                case "crash":
                case "getRecordSdkLog":
                    return ok;
                case "checkVersion":
                    if (Integer.parseInt(new JSONObject(text).getString("version_int")) >= versionInt) {
                        return new JSONObject().put("svalid", 0);
                    }
                    return new JSONObject().put("svalid", 1).put("type", updateType)
                            .put("url", URLEncoder.encode(versionUrl, StandardCharsets.UTF_8))
                            .put("update_log", URLEncoder.encode(updateLog, StandardCharsets.UTF_8));
                case "loginProxy": {
                    JSONObject req = new JSONObject(text);
                    String uid = req.optString("uid");
                    String token = req.optString("token");
                    String why = uid.isEmpty() || token.isEmpty() ? "uid or token empty"
                            : refused.contains(uid) ? "login refused" : null;
                    if (why != null) {
                        return new JSONObject().put("errcode", 1).put("code", 1).put("errMsg", why);
                    }
                    return new JSONObject().put("errcode", 0).put("code", 0).put("errMsg", "")
                            .put("userinfo", new JSONObject().put("id", uid).put("token", token).put("name", uid));
                }
                case "genOnesdkOrderId":
                    if (new JSONObject(text).optString("uid").isEmpty()) {
                        return new JSONObject().put("errno", 1).put("errmsg", "uid empty");
                    }
                    // a new id from the request and a counter
                    return ok.put("errmsg", "").put("orderid",
                            String.format("%06d%s", ++orderCount, UtilTool.getMD5Str(text).substring(0, 16)));
                case "getCertificationState":
                    return ok.put("is_need_verify", verifyRules[0]).put("is_force_verify", verifyRules[1])
                            .put("is_adult_verify", verifyRules[2]);
                case "getIdentityInfo": {
                    int[] id = identities.get(new JSONObject(text).optString("uid"));
                    return ok.put("is_realname", id == null ? 0 : id[0]).put("is_adult", id == null ? 0 : id[1]);
                }
                case "reportGameDuration": {
                    JSONObject req = new JSONObject(text);
                    String uid = req.getString("uid");
                    int duration = Integer.parseInt(req.getString("duration"));
                    int[] plan = playTimes.containsKey(uid) ? playTimes.get(uid) : new int[]{0, 0};
                    // a reset starts the played sum again from this report
                    int sum = plan[1] == 1 ? duration : played.getOrDefault(uid, 0) + duration;
                    played.put(uid, sum);
                    ok.put("is_reset", plan[1]).put("total_duration", plan[0]).put("already_duration", sum);
                    plan[1] = 0;
                    return ok;
                }
                case "getQuerySdkLogConfig":
                    return ok.put("status", logStatus).put("task_id", logTaskId);
                case "ucSign":
                case "nubiaSign":
                    return ok.put("errmsg", "").put("orderSign", UtilTool.getMD5Str(text));
                case "proxy/channelMsg": {
                    JSONObject req = new JSONObject(text);
                    TreeSet<String> sorted = new TreeSet<String>();
                    req.keys().forEachRemaining(sorted::add);
                    StringBuilder params = new StringBuilder();
                    for (String k : sorted) {
                        params.append(params.length() == 0 ? "" : "&").append(k).append('=').append(req.get(k));
                    }
                    return ok.put("errmsg", "").put("loginParams", params + "&sign=" + UtilTool.getMD5Str(params.toString()));
                }
                default:
                    if (ORDER_PATHS.contains(name)) {
                        return ok.put("errmsg", "").put("orderinfo", new JSONObject(text).put("transNo", UtilTool.getMD5Str(text)));
                    }
                    return 404;
            }
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            return BAD_REQUEST;
        }
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                // a bare '+' is a Base64 character here, not a space
                return URLDecoder.decode(pair.substring(name.length() + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
