package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.PoemData.map;

/**
 * Stand-in for the app's API server (cannot be had here): a small working replacement over HTTP on
 * loopback, with the paths, fields and envelopes the app's models read and a small data set of
 * public-domain poems (see PoemData). Point the app at it with -Dpoems.api.host=baseHost().
 *
 * <p>Requests are checked the way SignInterceptor signs them (form fields apiVersion ... reqData and
 * sign = HMAC-SHA1 hex; an empty POST comes as a JSON object); the call's own fields are read from
 * reqData and the session token from the field token. Answers use the envelope
 * {code, message, flag, stamp, data}; calls whose models read {status, msg, msg_code, _stamp, tok}
 * get those fields too. A call that needs a user answers 203 without a token and 202 for an
 * unknown or expired one. Stub-only: POST /stub/sms/send for the SMS SDK stand-in; GET /file/ad.png,
 * /file/apk/*.apk and /page/*.html are files the answers link to.
 */
public final class StubServer {
    /** The values SignInterceptor signs with (appKey, clientPwd). */
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String CLIENT_PWD = "YOUR_CLIENT_PWD";
    static final long ACCESS_TTL = 2 * 3600_000L, REFRESH_TTL = 30 * 86400_000L, CODE_TTL = 5 * 60_000L;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern ONE_KEY = Pattern.compile("onekey-(1\\d{10})-[A-Za-z0-9]+");

    private static final class Session { String phone, access, refresh; long accessUntil, refreshUntil; }
    private static final class Sms { String code, token; long until; boolean used; }

    private final HttpServer http;
    private final ExecutorService pool;
    private final PoemData data = new PoemData();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] adPng = makeAdPng(), apk = makeApk();

    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<String, LinkedHashSet<Integer>> likes = new HashMap<>();
    private final Map<String, Sms> outbox = new HashMap<>();
    private int nextUserId = 10001;

    private String appVersion = "9.0.0", forceVersion = "";
    private boolean showUpdate = true, adEnabled = true;
    private String agreementVersion = "1";
    private int pageSize = 20;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        data.host = baseHost();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public String baseHost() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    // ---- knobs for tests and the launcher ----

    /** The last SMS code issued for this phone (used or not), or null. */
    public synchronized String lastCode(String phone) {
        Sms s = outbox.get(phone);
        return s == null ? null : s.code;
    }

    /** Every access token expires now: the next call that needs a user answers 202 (refresh still works). */
    public synchronized void expireTokens() {
        for (Session s : byAccess.values()) s.accessUntil = 0;
    }

    /** Access and refresh tokens expire now: after the 202 the refresh fails too (login again). */
    public synchronized void expireSessions() {
        expireTokens();
        for (Session s : byRefresh.values()) s.refreshUntil = 0;
    }

    /** What app/version/android answers (default 9.0.0, no forced version, shown). */
    public synchronized void setAppVersion(String version, String forceVersion, boolean isShow) {
        this.appVersion = version;
        this.forceVersion = forceVersion == null ? "" : forceVersion;
        this.showUpdate = isShow;
    }

    /** The current privacy agreement version (default "1"). */
    public synchronized void setAgreementVersion(String version) { agreementVersion = version; }

    /** Whether app/ad/start answers an ad (default true). */
    public synchronized void setAdEnabled(boolean on) { adEnabled = on; }

    /** Page size of the lists whose request names none (works, collection works/quotes; default 20). */
    public synchronized void setPageSize(int size) { pageSize = Math.max(1, size); }

    // ---- HTTP ----

    private static final class Req {
        String method, path;
        Map<String, String> query = new HashMap<>(), fields = new HashMap<>();
        JsonObject params = new JsonObject();

        String field(String k) { String v = fields.get(k); return v == null ? "" : v; }

        String param(String k) {
            JsonElement e = params.get(k);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int intParam(String k, int def) {
            try { return Integer.parseInt(param(k).trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            if (r.path.startsWith("/stub/")) {
                Object o;
                synchronized (this) { o = stubCall(r); }
                sendJson(ex, o == null ? 404 : 200, o == null ? failure("404", "no such path") : o);
            } else if (r.path.startsWith("/file/") || r.path.startsWith("/page/")) {
                sendFile(ex, r.path);
            } else if (!"POST".equals(r.method)) {
                sendJson(ex, 405, failure("405", "请使用POST"));
            } else {
                Object o;
                if (!signOk(r)) o = failure("401", "签名校验失败");
                else synchronized (this) { o = api(r); }
                sendJson(ex, o == null ? 404 : 200, o == null ? failure("404", "接口不存在") : o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, failure("500", "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            // An empty POST: SignInterceptor sends its fields as a JSON object.
            for (Map.Entry<String, JsonElement> e : gson.fromJson(body, JsonObject.class).entrySet()) {
                JsonElement v = e.getValue();
                r.fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(body, r.fields);
        }
        String reqData = r.fields.get("reqData");
        if (reqData != null && reqData.trim().startsWith("{")) r.params = gson.fromJson(reqData, JsonObject.class);
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Rebuilds SignInterceptor's signed text from the sent fields and compares the HMAC-SHA1. */
    static boolean signOk(Req r) {
        String text = "apiVersion=" + r.field("apiVersion") + "&dateTime=" + r.field("dateTime")
                + "&appVersion=" + r.field("appVersion") + "&clientType=" + r.field("clientType")
                + "&clientMark=" + r.field("clientMark") + "&token=" + r.field("token")
                + "&imei=" + r.field("imei") + "&clientIp=" + r.field("clientIp")
                + "&magic=" + r.field("magic") + "&reqData=" + r.field("reqData") + "&pwd=" + CLIENT_PWD;
        return !r.field("sign").isEmpty() && r.field("sign").equals(hmacSha1Hex(text, APP_KEY));
    }

    static String hmacSha1Hex(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendJson(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        if (path.equals("/file/ad.png")) {
            send(ex, 200, "image/png", adPng);
        } else if (path.startsWith("/file/apk/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            String html = page(path);
            if (html == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String page(String path) {
        Matcher m = Pattern.compile("/page/author/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            PoemData.Author a = data.author(Integer.parseInt(m.group(1)));
            if (a == null) return null;
            StringBuilder sb = new StringBuilder("<p>" + a.intro + "</p><ul>");
            for (PoemData.Work w : data.worksOf(a)) sb.append("<li>").append(w.title).append("</li>");
            return html(a.name + "（" + a.dynasty + "）", sb.append("</ul>").toString());
        }
        switch (path) {
            case "/page/ad.html":
                return html("诗词之旅", "<p>每日一句，读懂古诗词。打开名句页，看今天的名句。</p>");
            case "/page/service.html":
                return html("用户服务协议", "<p>本应用提供古诗词的阅读、检索与收藏服务。使用本服务即表示您同意遵守本协议。</p>");
            case "/page/privacy.html":
                return html("隐私政策", "<p>我们仅收集登录所需的手机号，用于账号识别与收藏同步；您可以随时注销账号，注销后相关数据一并删除。</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---- envelopes ----

    private static Map<String, Object> envelope(boolean ok, String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("flag", ok);
        m.put("stamp", String.valueOf(System.currentTimeMillis()));
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) { return envelope(true, "200", "success", data); }

    private static Map<String, Object> failure(String code, String message) { return envelope(false, code, message, null); }

    /** Adds the fields of the older envelope (CommonReturn, SceneCodeReturn, PhoneCodeTokensReturn). */
    private static Map<String, Object> legacy(Map<String, Object> m) {
        boolean ok = Boolean.TRUE.equals(m.get("flag"));
        m.put("status", ok ? "1" : "0");
        m.put("msg", m.get("message"));
        m.put("msg_code", m.get("code"));
        m.put("_stamp", System.currentTimeMillis());
        m.put("tok", "");
        return m;
    }

    /** {rows, total, page, size} for the 1-based page. */
    private static Map<String, Object> paged(List<?> all, int page, int size) {
        page = Math.max(1, page);
        size = size < 1 ? 20 : size;
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return map("rows", new ArrayList<>(all.subList(from, to)), "total", all.size(), "page", page, "size", size);
    }

    // ---- API ----

    private Object api(Req r) {
        switch (r.path) {
            case "/app/app/ad/start": return ad();
            case "/app/app/version/android":
                return ok(map("version", appVersion, "forceVersion", forceVersion, "isShow", showUpdate,
                        "msg", "1. 新增每日名句卡片\n2. 优化诗文检索", "url", baseHost() + "/file/apk/poems-" + appVersion + ".apk"));
            case "/app/app/getPrivacyAgreement": return privacy(r.param("privacyAgreementVersion"));
            case "/app/app/sceneCodeList":
                return legacy(ok(Arrays.asList(map("name", "一键登录", "code", "SCENE_ONEKEY"),
                        map("name", "短信登录", "code", "SCENE_SMS"))));
            case "/app/app/phoneCodeUpdateToken":
                return legacy(ok(map("bizToken", token("biz"), "stsAccessKeyId", token("sts-id"), // fields of the
                        "stsAccessKeySecret", token("sts-secret"), "stsToken", token("sts"), // Tokens stand-in
                        "expireTime", System.currentTimeMillis() + ACCESS_TTL)));
            case "/app/app/localNumberLogin": {
                Matcher m = ONE_KEY.matcher(r.param("token"));
                return m.matches() ? login(m.group(1), "onekey") : failure("400", "一键登录失败，请使用其他方式登录");
            }
            case "/app/app/loginByCode": return loginByCode(r.param("mobile"), r.param("code"), r.param("smsToken"));
            case "/app/app/oauthRefreshToken": return refresh(r.param("refreshToken"));
            case "/app/app/loginOut": return loginOut(r);
            case "/app/app/accountCancellation": return cancelAccount(r);

            case "/poems/collectionKinds/getCollectionKinds": {
                List<Object> list = new ArrayList<>();
                for (PoemData.Kind k : data.kinds) list.add(PoemData.kindBean(k));
                return versioned(r, data.collectionsVersion, list);
            }
            case "/poems/collections/getAllCollections":
                return versioned(r, data.collectionsVersion, allCollections());
            case "/poems/collections/list": return legacy(ok(allCollections()));
            case "/poems/collections/getCollectionDetail":
            case "/poems/collections/id": {
                PoemData.Coll c = data.collection(r.intParam("id", -1));
                Map<String, Object> m = c == null ? failure("404", "合集不存在") : ok(data.collectionBean(c));
                return r.path.endsWith("/id") ? legacy(m) : m;
            }
            case "/poems/collectionWorks/getListById":
            case "/poems/collectionQuotes/getListById": {
                PoemData.Coll c = data.collection(r.intParam("collectionId", -1));
                if (c == null) return failure("404", "合集不存在");
                List<?> rows = r.path.contains("Works") ? data.collectionWorks(c) : data.collectionQuotes(c);
                return ok(paged(rows, r.intParam("page", 1), pageSize));
            }
            case "/poems/authors/getDetailById": {
                PoemData.Author a = data.author(r.intParam("id", -1));
                return a == null ? failure("404", "作者不存在") : ok(data.authorBean(a));
            }
            case "/poems/authors/getAuthorsByDynasty": {
                List<Object> list = new ArrayList<>();
                for (PoemData.Author a : data.authors) {
                    if (r.param("dynasty").isEmpty() || a.dynasty.equals(r.param("dynasty"))) list.add(data.authorBean(a));
                }
                return ok(list);
            }
            case "/poems/authors/getAuthorsListByDynastyList": {
                List<Object> groups = new ArrayList<>();
                for (String d : r.param("dynastyList").split("[,，]")) {
                    List<Object> list = new ArrayList<>();
                    for (PoemData.Author a : data.authors) if (a.dynasty.equals(d.trim())) list.add(data.authorShort(a));
                    if (!list.isEmpty()) groups.add(map("dynasty", d.trim(), "authorList", list));
                }
                return versioned(r, data.authorsVersion, groups);
            }
            case "/poems/works/getListByOptions": {
                String opt = r.param("optionMap").trim();
                JsonObject options = opt.startsWith("{") ? gson.fromJson(opt, JsonObject.class) : new JsonObject();
                List<Object> rows = new ArrayList<>();
                for (PoemData.Work w : data.worksByOptions(options)) rows.add(data.workBean(w));
                return ok(paged(rows, r.intParam("page", 1), pageSize));
            }
            case "/poems/works/getDetailById": {
                PoemData.Work w = data.work(r.intParam("id", -1));
                if (w == null) return failure("404", "作品不存在");
                return ok(map("author", data.authorBean(data.author(w.authorId)), "works", data.workBean(w)));
            }
            case "/poems/quotes/quotesToday": {
                List<Object> list = new ArrayList<>();
                for (PoemData.Quote q : data.quotesToday()) list.add(data.quoteBean(q));
                return ok(list);
            }
            case "/poems/like/work/getLikeStatus":
            case "/poems/like/work/addOrDelete":
            case "/poems/like/work/getLikeList":
                return like(r);
            case "/poemsSearch/search/searchAuthors":
            case "/poemsSearch/search/searchWorks":
                return search(r);
            default:
                return null;
        }
    }

    /** A list with a version: a request that already holds the current version gets an empty list. */
    private static Map<String, Object> versioned(Req r, int version, List<?> list) {
        boolean same = r.param("version").equals(String.valueOf(version));
        Map<String, Object> m = ok(map("version", version, "data", same ? new ArrayList<>() : list));
        if (same) m.put("message", "已经是最新版本");
        return m;
    }

    private List<Object> allCollections() {
        List<Object> list = new ArrayList<>();
        for (PoemData.Coll c : data.collections) list.add(data.collectionBean(c));
        return list;
    }

    private Object ad() {
        if (!adEnabled) return envelope(true, "200", "暂无广告", null);
        return ok(map("adName", "诗词之旅·每日一句", "detailId", "1", "imgUrl", baseHost() + "/file/ad.png",
                "loadColor", "#1D3557", "jumpType", "web", "linkUrl", baseHost() + "/page/ad.html"));
    }

    private Object privacy(String version) {
        if (agreementVersion.equals(version)) return envelope(true, "200", "已经是最新版本", null);
        String link = "#2F8F83";
        return ok(map("title", "诗词之旅隐私政策", "title_color", "#333333", "color", "#666666",
                "desc", "欢迎使用诗词之旅！我们依据相关法律制定了{{0}}和{{1}}，请您在使用前仔细阅读并充分理解。"
                        + "我们仅在登录时使用您的手机号，不会向第三方提供您的个人信息。",
                "params", Arrays.asList(
                        map("key", "《用户服务协议》", "color", link, "type", "link", "link_url", baseHost() + "/page/service.html"),
                        map("key", "《隐私政策》", "color", link, "type", "link", "link_url", baseHost() + "/page/privacy.html")),
                "button", Arrays.asList(
                        map("action", "exit", "key", "不同意", "color", "#999999", "bulletincd", ""),
                        map("action", "continue", "key", "同意", "color", link, "bulletincd", "")),
                "version", agreementVersion));
    }

    private Object search(Req r) {
        JsonObject q = new JsonObject();
        String s = r.param("searchMap").trim();
        if (s.startsWith("{")) q = gson.fromJson(s, JsonObject.class);
        Req sq = new Req();
        sq.params = q;
        String kw = sq.param("keywords").trim();
        List<Object> rows = new ArrayList<>();
        if (!kw.isEmpty()) {
            if (r.path.endsWith("searchAuthors")) {
                for (PoemData.Author a : data.searchAuthors(kw)) rows.add(map("id", a.id, "name", a.name, "dynasty", a.dynasty));
            } else {
                for (PoemData.Work w : data.searchWorks(kw)) rows.add(data.workSearchBean(w));
            }
        }
        return ok(paged(rows, sq.intParam("pageNum", 1), sq.intParam("pageSize", 20)));
    }

    // ---- accounts ----

    private String token(String prefix) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix).append('-');
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private Object login(String phone, String source) {
        Map<String, Object> u = users.get(phone);
        if (u == null) {
            u = map("id", nextUserId++, "userName", phone, "password", "", "phone", phone, "email", "",
                    "created", now(), "updated", now(), "sourceType", source, "nickName", "诗友" + phone.substring(7),
                    "name", "", "status", "1", "headPic", "", "qq", "", "isMobileCheck", "1", "isEmailCheck", "0",
                    "sex", "0", "userLevel", 1, "points", 0, "experienceValue", 0, "birthday", "",
                    "lastLoginTime", now(), "loginTimes", 0, "delFlag", 0, "wxNo", "");
            users.put(phone, u);
        }
        u.put("lastLoginTime", now());
        u.put("loginTimes", (Integer) u.get("loginTimes") + 1);
        Session s = new Session();
        s.phone = phone;
        s.refresh = token("rt");
        s.refreshUntil = System.currentTimeMillis() + REFRESH_TTL;
        newAccess(s);
        byRefresh.put(s.refresh, s);
        return ok(map("token", tokenBean(s), "userInfo", new LinkedHashMap<>(u)));
    }

    private void newAccess(Session s) {
        if (s.access != null) byAccess.remove(s.access);
        s.access = token("at");
        s.accessUntil = System.currentTimeMillis() + ACCESS_TTL;
        byAccess.put(s.access, s);
    }

    private static Map<String, Object> tokenBean(Session s) {
        return map("jwt", s.access, "token", s.access, "refreshToken", s.refresh);
    }

    private Object loginByCode(String phone, String code, String smsToken) {
        if (!PHONE.matcher(phone).matches()) return failure("400", "手机号格式不正确");
        Sms s = outbox.get(phone);
        if (s == null || s.used || !s.token.equals(smsToken)) return failure("400", "请先获取验证码");
        if (s.until < System.currentTimeMillis()) return failure("400", "验证码已过期，请重新获取");
        if (!s.code.equals(code)) return failure("400", "验证码错误");
        s.used = true;
        return login(phone, "sms");
    }

    /** Never answers 202: an unknown or expired refresh token is a plain failure. */
    private Object refresh(String refreshToken) {
        Session s = byRefresh.get(refreshToken);
        if (s == null || s.refreshUntil < System.currentTimeMillis()) return failure("401", "登录已过期，请重新登录");
        newAccess(s);
        return ok(tokenBean(s));
    }

    /** The caller's session, or null with the failure put in out[0] (203 no token, 202 unknown/expired). */
    private Session user(Req r, Object[] out) {
        String t = r.field("token");
        Session s = byAccess.get(t);
        if (t.isEmpty()) out[0] = failure("203", "请您登录");
        else if (s == null || s.accessUntil < System.currentTimeMillis()) out[0] = failure("202", "登录已过期");
        else return s;
        return null;
    }

    private void dropSessions(String phone) {
        for (Iterator<Session> it = byRefresh.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.phone.equals(phone)) { byAccess.remove(s.access); it.remove(); }
        }
    }

    private Object loginOut(Req r) {
        Object[] out = new Object[1];
        Session s = user(r, out);
        if (s == null) return legacy(castMap(out[0]));
        byAccess.remove(s.access);
        byRefresh.remove(s.refresh);
        return legacy(envelope(true, "200", "已退出登录", null));
    }

    private Object cancelAccount(Req r) {
        Object[] out = new Object[1];
        Session s = user(r, out);
        if (s == null) return legacy(castMap(out[0]));
        users.remove(s.phone);
        likes.remove(s.phone);
        dropSessions(s.phone);
        return legacy(envelope(true, "200", "账号已注销", null));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) { return (Map<String, Object>) o; }

    private Object like(Req r) {
        Object[] out = new Object[1];
        Session s = user(r, out);
        if (s == null) return out[0];
        LinkedHashSet<Integer> mine = likes.get(s.phone);
        if (mine == null) likes.put(s.phone, mine = new LinkedHashSet<>());
        if (r.path.endsWith("getLikeList")) {
            List<Integer> ids = new ArrayList<>(mine);
            Collections.reverse(ids); // newest first
            List<Object> rows = new ArrayList<>();
            for (int id : ids) rows.add(data.workBean(data.work(id)));
            return ok(paged(rows, r.intParam("page", 1), r.intParam("pageSize", 20)));
        }
        PoemData.Work w = data.work(r.intParam("workId", -1));
        if (w == null) return failure("404", "作品不存在");
        if (r.path.endsWith("addOrDelete")) {
            String c = r.param("collect");
            if (c.equals("true")) { mine.remove(w.id); mine.add(w.id); }
            else if (c.equals("false")) mine.remove(w.id);
            else return failure("400", "collect 应为 true 或 false");
        }
        return ok(map("workId", w.id, "collect", mine.contains(w.id)));
    }

    // ---- stub-only endpoints for the SMS SDK stand-in ----

    private Object stubCall(Req r) throws IOException {
        Map<String, String> p = new HashMap<>(r.query);
        p.putAll(r.fields);
        String phone = p.get("phone") == null ? "" : p.get("phone").trim();
        if (r.path.equals("/stub/sms/send")) {
            if (!PHONE.matcher(phone).matches()) return map("code", "600001", "msg", "手机号格式不正确");
            Sms s = new Sms();
            s.code = String.valueOf(100000 + random.nextInt(900000));
            s.token = token("sms");
            s.until = System.currentTimeMillis() + CODE_TTL;
            outbox.put(phone, s);
            return map("code", "600000", "msg", "ok", "smsVerifyToken", s.token);
        }
        return null;
    }

    // ---- generated files ----

    /** A 540x960 splash placeholder: one solid colour. */
    private static byte[] makeAdPng() {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(540, 960, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x264653));
        g.fillRect(0, 0, 540, 960);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stand-in "APK": a small zip of fixed pseudo-random bytes (about 8 KB). */
    private static byte[] makeApk() {
        // The bytes served under /file/apk/ are a plain zip with no manifest or signature, so
        // unlike an update package from a real server, the system installer that InstallUtils
        // hands them to cannot install them.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/stub.txt"));
                zip.write("Stand-in update package served by the stub API server.\n".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.bin"));
                byte[] b = new byte[8000];
                new Random(7).nextBytes(b);
                zip.write(b);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
