// Stand-in for the app's API server: a JDK HttpServer on loopback that speaks its encrypted protocol.
package com.calvozo.gogonetpastv.stubserver;

import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.api_domain_detection.ApiDomainDetectionData;
import com.calvozo.gogonetpastv.api.model.check_version.CheckVersionData;
import com.calvozo.gogonetpastv.api.model.check_version.CheckVersionRequeset;
import com.calvozo.gogonetpastv.api.model.debug.DebugRequest;
import com.calvozo.gogonetpastv.api.model.end.EndData;
import com.calvozo.gogonetpastv.api.model.end.EndRequest;
import com.calvozo.gogonetpastv.api.model.heartbeat.HeartBeatData;
import com.calvozo.gogonetpastv.api.model.heartbeat.HeartBeatRequest;
import com.calvozo.gogonetpastv.api.model.login.LoginData;
import com.calvozo.gogonetpastv.api.model.login.logindata.*;
import com.calvozo.gogonetpastv.api.model.news.NewsData;
import com.calvozo.gogonetpastv.api.model.news.Notice;
import com.calvozo.gogonetpastv.api.model.preprocess.*;
import com.calvozo.gogonetpastv.api.model.qr_token.*;
import com.calvozo.gogonetpastv.api.model.start.*;
import com.calvozo.gogonetpastv.api.model.token_login.TokenLoginRequest;
import com.calvozo.gogonetpastv.api.model.tvlogin.TvLoginRequest;
import com.calvozo.gogonetpastv.api.model.upload_qr_token.UploadQrTokenRequest;
import com.calvozo.gogonetpastv.core.model.*;
import com.calvozo.gogonetpastv.scheduler.crypto.TokenCipher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServerStub {
    public static final String LATEST_VERSION = "1.1.0";
    static final long QR_TOKEN_LIFETIME_MS = 120_000;
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String UPDATE_LOG = "1. 优化加速线路\n2. 修复已知问题";

    private static final class Account { int uid; String nickname; String product; LocalDate expiry; }
    private static final class QrToken { long expiresAt; Integer confirmedUid; }
    private static final class Session { int pid; int uid; String mac; }
    private static final class BadRequest extends RuntimeException { static final long serialVersionUID = 1; }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, QrToken> qrTokens = new HashMap<>();
    private final Map<String, Integer> secretTokens = new HashMap<>();
    private final Map<Integer, String> acks = new HashMap<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<Integer, String> activeMac = new HashMap<>();
    private final Map<Integer, Set<String>> kickedMacs = new HashMap<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final List<DebugRequest> debugReports = new ArrayList<>();
    private String newestQrToken;
    private int nextPid = 1001;
    private volatile int tunnelPort;

    public static ApiServerStub start(int port, File accountsFile) throws IOException {
        ApiServerStub stub = new ApiServerStub();
        stub.loadAccounts(accountsFile);
        stub.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server-stub");
            t.setDaemon(true);
            return t;
        });
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setTunnelPort(int port) {
        this.tunnelPort = port;
    }

    /** The paths served, in order. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** The newest issued QR token while it is unconfirmed and unexpired, else null. */
    public synchronized String currentQrToken() {
        QrToken t = liveQrToken(newestQrToken);
        return t == null || t.confirmedUid != null ? null : newestQrToken;
    }

    private QrToken liveQrToken(String token) {
        QrToken t = token == null ? null : qrTokens.get(token);
        return t == null || t.expiresAt < System.currentTimeMillis() ? null : t;
    }

    private Set<String> kicked(int uid) {
        return kickedMacs.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private void loadAccounts(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split(",");
            if (p.length != 4) throw new IOException("bad account line: " + line);
            Account a = new Account();
            a.uid = Integer.parseInt(p[0].trim());
            a.nickname = p[1].trim();
            a.product = p[2].trim();
            a.expiry = LocalDate.parse(p[3].trim());
            accounts.put(a.uid, a);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requestLog.add(path);
        try {
            String remote = ex.getRemoteAddress().getAddress().getHostAddress();
            if (path.equals("/api/ip")) {
                reply(ex, 200, TEXT, remote);
            } else if (path.equals("/version/tv-check-update")) {
                reply(ex, 200, "application/json; charset=utf-8", checkUpdate(ex.getRequestURI().getRawQuery()));
            } else if (path.equals("/download/app.apk")) {
                reply(ex, 200, "application/vnd.android.package-archive", "APK stand-in " + LATEST_VERSION);
            } else {
                BaseResponse<?> response = dispatch(path, readJson(ex), remote);
                if (response == null) {
                    reply(ex, 404, TEXT, "no such endpoint: " + path);
                } else {
                    reply(ex, 200, TEXT, TokenCipher.encrypt(gson.toJson(response)));
                }
            }
        } catch (BadRequest e) {
            reply(ex, 400, TEXT, "body is not data=<cipher text of a JSON object>");
        } catch (RuntimeException e) {
            reply(ex, 500, TEXT, String.valueOf(e));
        }
    }

    private BaseResponse<?> dispatch(String path, String json, String remote) {
        switch (path) {
            case "/api/common/host": {
                ApiDomainDetectionData d = new ApiDomainDetectionData();
                d.setDomain(url());
                d.setUser_ip(remote);
                return ok(d);
            }
            case "/api/common/user/preprocess":
                return preprocess(parse(json, PreprocessRequest.class));
            case "/api/tv/user/get-login-qr-token":
                return issueQrToken(parse(json, QrTokenRequest.class));
            case "/api/phone/upload-qr-token":
                return confirmQrToken(parse(json, UploadQrTokenRequest.class));
            case "/api/tv/user/login":
                return tvLogin(parse(json, TvLoginRequest.class));
            case "/api/common/user/token-login":
                return tokenLogin(parse(json, TokenLoginRequest.class));
            case "/api/common/v5/start":
                return start(parse(json, StartRequest.class));
            case "/api/common/user/heart-beat":
                return heartBeat(parse(json, HeartBeatRequest.class));
            case "/api/common/user/end":
                return end(parse(json, EndRequest.class));
            case "/api/common/content/get-news": {
                NewsData d = new NewsData();
                d.setNotices(notices());
                return ok(d);
            }
            case "/api/common/user/check-version": {
                CheckVersionData d = new CheckVersionData();
                d.setVersion(version(parse(json, CheckVersionRequeset.class).getClient_version()));
                return ok(d);
            }
            case "/api/common/debug/upload":
                synchronized (this) {
                    debugReports.add(parse(json, DebugRequest.class));
                }
                return ok(null);
            default:
                return null;
        }
    }

    private BaseResponse<?> preprocess(PreprocessRequest r) {
        PreprocessData d = new PreprocessData();
        d.setVersion(version(r.getClient_version()));
        d.setNotices(notices());
        d.setServer_time(System.currentTimeMillis() / 1000);
        return ok(d);
    }

    private synchronized BaseResponse<?> issueQrToken(QrTokenRequest r) {
        long now = System.currentTimeMillis();
        qrTokens.values().removeIf(t -> t.expiresAt < now);
        String token = randomToken(16);
        QrToken t = new QrToken();
        t.expiresAt = now + QR_TOKEN_LIFETIME_MS;
        qrTokens.put(token, t);
        newestQrToken = token;
        QrTokenData d = new QrTokenData();
        d.setQr_token(token);
        d.setExpire_in((int) (QR_TOKEN_LIFETIME_MS / 1000));
        return ok(d);
    }

    private synchronized BaseResponse<?> confirmQrToken(UploadQrTokenRequest r) {
        QrToken t = liveQrToken(r.getQr_token());
        if (t == null) return error(3102, "二维码已失效");
        if (!accounts.containsKey(r.getUid())) return error(3104, "用户不存在");
        t.confirmedUid = r.getUid();
        return ok(null);
    }

    private synchronized BaseResponse<?> tvLogin(TvLoginRequest r) {
        QrToken t = liveQrToken(r.getQr_token());
        if (t == null) return error(3102, "二维码已失效");
        if (t.confirmedUid == null) return error(3101, "等待扫码");
        qrTokens.remove(r.getQr_token());
        String secret = randomToken(24);
        secretTokens.put(secret, t.confirmedUid);
        return ok(loginData(accounts.get(t.confirmedUid), secret, r.getMac(), null));
    }

    private synchronized BaseResponse<?> tokenLogin(TokenLoginRequest r) {
        Integer uid = r.getToken() == null ? null : secretTokens.get(r.getToken());
        if (uid == null) return error(3105, "登录已失效，请重新登录");
        return ok(loginData(accounts.get(uid), r.getToken(), r.getMac(), r));
    }

    /** With a token-login request, sections whose key the client already holds are left out. */
    private LoginData loginData(Account a, String secret, String mac, TokenLoginRequest known) {
        kicked(a.uid).remove(mac);
        String ack = randomToken(8);
        acks.put(a.uid, ack);
        CacheKeys keys = new CacheKeys();
        keys.setUser_info(key(userInfo(a)));
        keys.setProxy_rule(key(proxyRule()));
        keys.setEntrance_info(key(entranceInfo()));
        keys.setGroup_info(key(groupInfo()));
        LoginData d = new LoginData();
        d.setToken(secret);
        d.setHeart_beat_ack(ack);
        d.setCache_keys(keys);
        Ports ports = new Ports(); // empty port lists: every port is carried
        ports.setTcp_ports(new ArrayList<>());
        ports.setUdp_ports(new ArrayList<>());
        d.setPorts(ports);
        d.setLoad_info(loadInfo());
        if (known == null || !keys.getUser_info().equals(known.getKey_user_info())) {
            d.setUser_info(userInfo(a));
        }
        if (known == null || !keys.getProxy_rule().equals(known.getKey_proxy_rule())) {
            d.setProxy_rule(proxyRule());
        }
        if (known == null || !keys.getEntrance_info().equals(known.getKey_entrance_info())) {
            d.setEntrance_info(entranceInfo());
        }
        if (known == null || !keys.getGroup_info().equals(known.getKey_group_info())) {
            d.setGroup_info(groupInfo());
        }
        return d;
    }

    private synchronized BaseResponse<?> start(StartRequest r) {
        Account a = accounts.get(r.getUid());
        if (a == null) return error(3104, "用户不存在");
        if (isExpired(a)) return error(3147, "您的会员已到期，请续费后使用");
        if (kicked(a.uid).remove(r.getMac())) return error(3123, "您的账号已在其他设备上开启加速");
        String entranceKey = key(entranceInfo());
        String groupKey = key(groupInfo());
        if (!entranceKey.equals(r.getKey_entrance_info()) || !groupKey.equals(r.getKey_group_info())) {
            StartData d = new StartData();
            d.setEntrance_info(entranceInfo());
            d.setKey_entrance_info(entranceKey);
            d.setGroup_info(groupInfo());
            d.setKey_group_info(groupKey);
            d.setLoad_info(loadInfo());
            BaseResponse<StartData> resp = error(3143, "线路信息已更新");
            resp.setData(d);
            return resp;
        }
        String previous = activeMac.get(a.uid);
        if (previous != null && !previous.equals(r.getMac())) {
            kicked(a.uid).add(previous);
        }
        activeMac.put(a.uid, r.getMac());
        sessions.values().removeIf(s -> s.uid == a.uid);
        Session s = new Session();
        s.pid = nextPid++;
        s.uid = a.uid;
        s.mac = r.getMac();
        sessions.put(s.pid, s);

        SwitchList switches = new SwitchList(); // all_udp and is_debug stay false
        LossConfig loss = new LossConfig();
        loss.setIs_open(false);
        loss.setLoss_threshold(5);
        loss.setResend_count(2);
        StartData d = new StartData();
        d.setPid(s.pid);
        d.setDns(new ArrayList<>(Arrays.asList("8.8.8.8", "114.114.114.114")));
        d.setMtu(1500);
        d.setMax_speed(a.product.toLowerCase().contains("trial") ? 2048 : 102400);
        d.setProtocol("tcp");
        d.setSwitch_list(switches);
        d.setLoss_config(loss);
        d.setAb_delay_upload(false);
        d.setProxy_rule(proxyRule());
        d.setKey_proxy_rule(key(proxyRule()));
        d.setMovies_tunnel(tunnel(s.pid));
        d.setGame_tunnel(tunnel(s.pid));
        return ok(d);
    }

    private synchronized BaseResponse<?> heartBeat(HeartBeatRequest r) {
        if (kicked(r.getUid()).remove(r.getMac())) return error(3123, "您的账号已在其他设备上开启加速");
        Session s = sessions.get(r.getPid());
        if (s == null || s.uid != r.getUid() || !s.mac.equals(r.getMac())) return error(3130, "加速会话已结束");
        String expected = acks.get(r.getUid());
        if (expected == null || !expected.equals(r.getHeart_beat_ack())) return error(3131, "心跳校验失败");
        String ack = randomToken(8);
        acks.put(r.getUid(), ack);
        HeartBeatData d = new HeartBeatData();
        d.setHeart_beat_ack(ack);
        d.setPid(s.pid);
        return ok(d);
    }

    private synchronized BaseResponse<?> end(EndRequest r) {
        Session s = sessions.get(r.getPid());
        if (s == null || s.uid != r.getUid()) return error(3130, "加速会话已结束");
        sessions.remove(s.pid);
        EndData d = new EndData();
        d.setPid(s.pid);
        return ok(d);
    }

    private String checkUpdate(String rawQuery) {
        JsonObject o = new JsonObject();
        o.addProperty("update", compareVersions(formValue(rawQuery, "version"), LATEST_VERSION) < 0 ? "Yes" : "No");
        o.addProperty("new_version", LATEST_VERSION);
        o.addProperty("update_log", UPDATE_LOG);
        o.addProperty("apk_file_url", url() + "/download/app.apk");
        o.addProperty("target_size", "5M");
        return o.toString();
    }

    private Version version(String clientVersion) {
        Version v = new Version();
        v.setIs_newest(compareVersions(clientVersion, LATEST_VERSION) >= 0);
        v.setIs_force(false);
        v.setVersion_name(LATEST_VERSION);
        v.setUpdate_log(UPDATE_LOG);
        v.setDownload_url(url() + "/download/app.apk");
        return v;
    }

    /** Compares dotted version numbers; a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        int c = 0;
        for (int i = 0; c == 0 && i < Math.max(x.length, y.length); i++) {
            c = Long.compare(part(x, i), part(y, i));
        }
        return c;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*$", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private ArrayList<Notice> notices() {
        ArrayList<Notice> list = new ArrayList<>();
        Notice n = new Notice();
        n.setId(1);
        n.setTitle("新版本 " + LATEST_VERSION);
        n.setContent(UPDATE_LOG);
        n.setUrl(url() + "/download/app.apk");
        n.setCreate_time(System.currentTimeMillis() / 1000);
        list.add(n);
        return list;
    }

    private static boolean isExpired(Account a) {
        return a.expiry.isBefore(LocalDate.now());
    }

    private UserInfo userInfo(Account a) {
        UserInfo u = new UserInfo();
        u.setUid(a.uid);
        u.setNickname(a.nickname);
        u.setProduct_name(a.product);
        u.setExpire_date(a.expiry.toString());
        u.setIs_expire(isExpired(a));
        return u;
    }

    private static ProxyRule proxyRule() {
        RuleItem item = new RuleItem();
        item.setHost(new ArrayList<>(Arrays.asList("localhost", "*.lan", "*.local")));
        ProxyRule rule = new ProxyRule();
        rule.setBlack_list(new ArrayList<>(Collections.singletonList(item)));
        rule.setBlack_app(new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.gms")));
        return rule;
    }

    private ArrayList<String> entranceInfo() {
        return new ArrayList<>(Collections.singletonList("127.0.0.1:" + tunnelPort));
    }

    private static ArrayList<GroupInfo> groupInfo() {
        ArrayList<GroupInfo> groups = new ArrayList<>();
        groups.add(group(1, "Video", false, "Video line A", "Video line B"));
        groups.add(group(2, "Game", true, "Game line A"));
        return groups;
    }

    private static GroupInfo group(int id, String name, boolean game, String... pathNames) {
        GroupInfo g = new GroupInfo();
        g.setGroup_id(id);
        g.setGroup_name(name);
        g.setGroup_icon("");
        g.setIs_game(game);
        g.setPath_list(new ArrayList<>());
        for (String pathName : pathNames) {
            Path p = new Path();
            p.setPath_id(id * 10 + g.getPath_list().size() + 1);
            p.setPath_name(pathName);
            g.getPath_list().add(p);
        }
        return g;
    }

    /** One entry per path: the number of live sessions (every session runs on the first path). */
    private ArrayList<LoadInfo> loadInfo() {
        ArrayList<LoadInfo> list = new ArrayList<>();
        for (GroupInfo g : groupInfo()) {
            for (Path p : g.getPath_list()) {
                LoadInfo l = new LoadInfo();
                l.setPath_id(p.getPath_id());
                l.setLoad(p.getPath_id() == 11 ? sessions.size() : 0);
                list.add(l);
            }
        }
        return list;
    }

    private TunnelInfo tunnel(int pid) {
        TunnelInfo t = new TunnelInfo();
        t.setIp("127.0.0.1");
        t.setPort(tunnelPort);
        t.setPid(pid);
        return t;
    }

    /** A content key: the first 16 hex digits of the SHA-256 of the section's JSON. */
    private String key(Object section) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(gson.toJson(section).getBytes(StandardCharsets.UTF_8));
            return hex(Arrays.copyOf(h, 8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    private static <T> BaseResponse<T> ok(T data) {
        BaseResponse<T> r = error(0, "success");
        r.setData(data);
        return r;
    }

    private static <T> BaseResponse<T> error(int code, String msg) {
        BaseResponse<T> r = new BaseResponse<>();
        r.setCode(code);
        r.setMsg(msg);
        return r;
    }

    /** The decrypted JSON of the form field data=..., or null when there is none or it is not valid. */
    private static String readJson(HttpExchange ex) throws IOException {
        String data = formValue(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "data");
        try {
            return data == null ? null : TokenCipher.decrypt(data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private <T> T parse(String json, Class<T> type) {
        try {
            T request = json == null ? null : gson.fromJson(json, type);
            if (request != null) return request;
        } catch (JsonParseException e) {
            // falls through to BadRequest
        }
        throw new BadRequest();
    }

    /** The URL-decoded value of name in a form body or query string, or null. */
    private static String formValue(String form, String name) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: port (0 = any free port), accounts file, optional tunnel server port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File accounts = new File(args.length > 1 ? args[1] : "stubs/servers-data/accounts.txt");
        ApiServerStub stub = start(port, accounts);
        if (args.length > 2) {
            stub.setTunnelPort(Integer.parseInt(args[2]));
        }
        System.out.println("API server stand-in on " + stub.url());
    }
}
